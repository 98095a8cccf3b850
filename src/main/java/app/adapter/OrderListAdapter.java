/*
 * Binds order rows for a RecyclerView. Order type "3" gets its own label with the money section
 * hidden, and every other type gets the recharge label with the amount shown. The state code is
 * mapped to a text and a color, and the mapping depends on the type. The card number and the
 * formatted creation time are set for every row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.DateUtils;

import com.tordevia.tangshan.bean.QueryOrderBean;

import res.AppResources;

import java.util.List;

public class OrderListAdapter extends BaseRecyclerAdapter {
    public Context context;
    public List<QueryOrderBean.ORDER> orders;


    public OrderListAdapter(Context context, List<QueryOrderBean.ORDER> orders) {
        super(orders);
        // This is the same list the base class holds, so addItems and clearItems on the base
        // change what bindData reads here.
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.item_order_list;
    }

    @Override
    public void bindData(ItemViewHolder holder, int position) {

        QueryOrderBean.ORDER order = orders.get(position);

        // Calling equals on the constant means a null type is not an error; it falls into the else
        // branch.
        if("3".equals(order.getORDERTYPE())){
            holder.bindText(holder.findView(AppResources.IdRes.tv_order_type), "年检订单");
            // Visibility is set in both branches because a recycled row may come from the other
            // order type.
            holder.findView(AppResources.IdRes.ll_order_money).setVisibility(View.GONE);
            // For this type, only states "0" (unfinished, gray) and "1" (completed) set the state
            // text; any other code leaves the view unchanged.
            if("0".equals(order.getORDERSTATE())){
                holder.bindText(holder.findView(AppResources.IdRes.order_state), "未完成");
                ((TextView)holder.findView(AppResources.IdRes.order_state)).setTextColor(context.getResources().getColor(AppResources.ColorRes.text_gray));
            }else if("1".equals(order.getORDERSTATE())){
                holder.bindText(holder.findView(AppResources.IdRes.order_state), "已完成");
                ((TextView)holder.findView(AppResources.IdRes.order_state)).setTextColor(context.getResources().getColor(AppResources.ColorRes.title_background_1));

            }
        }else {
            holder.bindText(holder.findView(AppResources.IdRes.tv_order_type), "充值订单");
            holder.findView(AppResources.IdRes.ll_order_money).setVisibility(View.VISIBLE);
            holder.bindText(holder.findView(AppResources.IdRes.tv_order_money), order.getORDERMONEY()+"元");
            // For recharge orders, "2" means completed, "7" refunded and "9" cancelled, while "0"
            // or "1" means unfinished. So "1" reads differently here than for type "3".
            if("2".equals(order.getORDERSTATE())){
                holder.bindText(holder.findView(AppResources.IdRes.order_state), "已完成");
                ((TextView)holder.findView(AppResources.IdRes.order_state)).setTextColor(context.getResources().getColor(AppResources.ColorRes.title_background_1));

            }else if("7".equals(order.getORDERSTATE())){
                holder.bindText(holder.findView(AppResources.IdRes.order_state), "已退款");
                ((TextView)holder.findView(AppResources.IdRes.order_state)).setTextColor(context.getResources().getColor(AppResources.ColorRes.text_gray));
            } else if("9".equals(order.getORDERSTATE())){
                holder.bindText(holder.findView(AppResources.IdRes.order_state), "已取消");
                ((TextView)holder.findView(AppResources.IdRes.order_state)).setTextColor(context.getResources().getColor(AppResources.ColorRes.text_gray));
            }else if("0".equals(order.getORDERSTATE()) || "1".equals(order.getORDERSTATE())){
                holder.bindText(holder.findView(AppResources.IdRes.order_state), "未完成");
                ((TextView)holder.findView(AppResources.IdRes.order_state)).setTextColor(context.getResources().getColor(AppResources.ColorRes.text_gray));
            }
        }

        holder.bindText(holder.findView(AppResources.IdRes.tv_order_card_no), order.getCARDNO());
        // The raw order time is converted to display form by DateUtils.formatDateTime.
        holder.bindText(holder.findView(AppResources.IdRes.tv_order_create_time), DateUtils.formatDateTime(order.getORDERTIME()));

    }
}
