/*
 * Binds recharge and repayment records for a RecyclerView. The amount's sign and color depend on
 * the state, the creation time is rewritten from dash to slash format, the state code becomes a
 * label, and the title depends on the order type. Tapping a row opens PurchaseOrderDetail with the
 * record's fields passed as intent extras.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordevia.tangshan.activity.monthly.PurchaseOrderDetail;
import com.tordevia.tangshan.bean.qrcode.RechargeBillDetail;

import res.AppResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargeRecordAdapter extends BaseRecyclerAdapter {
    public Activity activity;
    public List<RechargeBillDetail> records;
    /**
     * dateFormat parses the stored creation time, and dateFormatSlash renders it with slashes, an
     * unpadded month and a zero-padded day.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormatSlash = new SimpleDateFormat("yyyy/M/dd HH:mm:ss");

    public RechargeRecordAdapter(Activity activity, List records) {
        super(records);
        this.records = records;
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.item_yun_recharge_record;
    }

    @Override
    public void bindData(ItemViewHolder holder, final int position) {

        String rechargeState = records.get(position).getRechargeState();
        // State "7" (refunded) shows the amount with a leading minus in red, and every other state
        // shows it unsigned in black. The color is set in both branches because rows are recycled.
        if (rechargeState.equals("7")) {

            ((TextView) holder.findView(AppResources.IdRes.tv_consume_money)).setTextColor(activity.getResources().getColor(AppResources.ColorRes.pass_red));
            // The amount is substituted into the yun_riding_money format string.
            holder.bindText(holder.findView(AppResources.IdRes.tv_consume_money), String.format(activity.getString(AppResources.StringRes.yun_riding_money), "-" + records.get(position).getRechargeSum()));
        }else {
            ((TextView) holder.findView(AppResources.IdRes.tv_consume_money)).setTextColor(activity.getResources().getColor(AppResources.ColorRes.black));
            holder.bindText(holder.findView(AppResources.IdRes.tv_consume_money), String.format(activity.getString(AppResources.StringRes.yun_riding_money), records.get(position).getRechargeSum()));
        }
        String strTime = records.get(position).getCreatTime();
        // The default stays empty, so a time that fails to parse shows a blank field.
        String time = "";
        try {
            // The parsed Date is converted back to a millisecond value and wrapped in a new Date
            // before formatting.
            time =dateFormatSlash.format(new Date(dateFormat.parse(strTime).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.bindText(holder.findView(AppResources.IdRes.tv_consume_time), time);

        TextView tv_order_state = (TextView) holder.findView(AppResources.IdRes.tv_order_state);
        // Each code is tested separately. Codes with no branch, such as "4" or "6", set no text.
        if (rechargeState.equals("0")){
            tv_order_state.setText("未付款");
        }
        if (rechargeState.equals("1")){
            tv_order_state.setText("去补充");
        }
        if (rechargeState.equals("2")){
            // Success reads as repayment when the order type is "1" and as recharge otherwise.
            tv_order_state.setText("1".equals(records.get(position).getOrderType())?"还款成功":"充值成功");
        }
        if (rechargeState.equals("3")){
            tv_order_state.setText("充值失败");
        }
        if (rechargeState.equals("5")){
            tv_order_state.setText("退款中");
        }
        if (rechargeState.equals("7")){
            tv_order_state.setText("已退款");
        }
        if (rechargeState.equals("8")){
            tv_order_state.setText("退款失败");
        }
        if (rechargeState.equals("9")){
            tv_order_state.setText("订单已取消");
        }
        if (rechargeState.equals("10")){
            tv_order_state.setText("已销账");
        }
        // Order type "1" gets the repayment title, and any other type gets the recharge title.
        if (records.get(position).getOrderType().equals("1")){
            holder.bindText(holder.findView(AppResources.IdRes.tv_title), "云月票(还款)");
        }else{
            holder.bindText(holder.findView(AppResources.IdRes.tv_title), "云月票(充值)");
        }

        // This listener is replaced if an OnItemClickListener is registered on the adapter,
        // because the base class attaches its handler after bindData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, PurchaseOrderDetail.class);
                // The fields are read when the row is clicked, using the position captured at bind
                // time.
                intent.putExtra("orderState", records.get(position).getRechargeState());
                intent.putExtra("orderNo", records.get(position).getRechargeId());
                intent.putExtra("orderMoney", records.get(position).getRechargeSum());
                intent.putExtra("payType", records.get(position).getPayType());
                intent.putExtra("month", records.get(position).getMonth());
                intent.putExtra("orderType", records.get(position).getOrderType());

                activity.startActivity(intent);

            }
        });

    }
}
