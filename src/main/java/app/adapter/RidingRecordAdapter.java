/*
 * Binds ride records for a RecyclerView, one row per ride. Each row shows the line number together
 * with the bus number, the paid amount formatted with yun_riding_money, and the riding time
 * formatted by DateUtils.
 */
package app.adapter;

import android.content.Context;

import app.util.DateUtils;

import com.tordevia.tangshan.bean.qrcode.RidingBillDetail;

import res.AppResources;

import java.util.List;

public class RidingRecordAdapter extends BaseRecyclerAdapter {
    public Context context;
    public List<RidingBillDetail> rides;


    public RidingRecordAdapter(Context context, List rides) {
        super(rides);
        // The same raw list is held by the base class, so base add and clear calls change what
        // rides returns.
        this.rides = rides;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.item_yun_riding_record;
    }

    @Override
    public void bindData(ItemViewHolder holder, int position) {

        // Line "5" with bus "123" becomes "5（车辆号:123)".
        holder.bindText(holder.findView(AppResources.IdRes.tv_vehicle_no), rides.get(position).getLineNo()+"（车辆号:"+rides.get(position).getBusNo()+")");
        holder.bindText(holder.findView(AppResources.IdRes.tv_consume_money), String.format(context.getString(AppResources.StringRes.yun_riding_money),rides.get(position).getPaid()));
        holder.bindText(holder.findView(AppResources.IdRes.tv_consume_time), DateUtils.formatDateTime(rides.get(position).getRidingTime()));

    }
}
