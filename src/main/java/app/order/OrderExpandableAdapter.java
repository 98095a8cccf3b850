/*
 * Drives an expandable list where each group is a card and its children are that card's orders,
 * shown under a title row and optionally followed by a "show more" footer row. The children count,
 * getChild and getChildView all use one layout: position 0 is the title, positions 1..size are
 * orders at index position-1, and position size+1 is the footer whenever visibleCount exceeds 11.
 * Tapping an order in state "0" runs queryOrder on a new thread, which fills the shared orders
 * list and posts to handler, so the results are read on the handler's thread. Other orders open
 * OrderDetail directly, and the footer asks the hosting TransactionRecords activity for the next
 * page.
 */
package app.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.PageNavigator;
import app.util.NotificationHelper;
import res.AppResources;

import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.page.OrderDetail;
import com.tordevia.tangshan.page.TransactionRecords;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import app.config.PayService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Message codes sent to handler; code 0 carries an error text in obj instead.
     */
    private static final int HANDLER_NOT_CONNECTED = 1008;
    private static final int HANDLER_START_ORDER_DETAIL = 2062;

    public Context context;

    public List<List<Order>> orderGroups;
    public List<CardsBean> cards;
    /**
     * Orders parsed by the latest queryOrder call; the worker thread writes it and handler reads
     * its first entry.
     */
    public List<Order> orders = new ArrayList<>();
    /**
     * Holds one more than the value given to setVisibleCount; a stored value above 11 adds the
     * footer row to every group.
     */
    public int visibleCount;

    public OrderExpandableAdapter(Context context, List<CardsBean> cards, List<List<Order>> orderGroups) {
        this.context = context;
        this.cards = cards;
        this.orderGroups = orderGroups;
    }

    /**
     * Example: setVisibleCount(11) stores 12, which enables the footer; setVisibleCount(10) stores
     * 11, which does not.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount + 1;
    }

    /**
     * Posts the text as what 0 so handler can show it in a long notification.
     */
    public final void sendErrorMessage(String msg) {
        Message message = new Message();
        message.what = 0;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Looks up a single order by number on the calling thread and reports back only through
     * handler messages, so callers run it on a worker thread.
     */
    public final void queryOrder(String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("STARTTIME", "");
            jsonObject.put("ENDTIME", "");
            jsonObject.put("ISPAGE", "1");
            jsonObject.put("PAGESIZE", 10);
            jsonObject.put("PAGE", "1");
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("SEARCHTYPE", "-1");
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("ORDERTYPE", "");
            // CALLTIME is put before SIGN so that it is part of the signed fields.
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // The signature is an MD5 over the string PayService builds from these keys, so any
            // field added to the request must also be added to this key list.
            jsonObject.put("SIGN", AppDes.MD5(PayService.buildSignString(jsonObject, new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO", "ORDERNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"})));

            // org.json escapes '/' as "\/", and removing every backslash undoes that before
            // sending.
            String json = PayService.callService("", jsonObject.toString().replace("\\", ""));
            QueryOrderBean queryData = GsonUtil.jsonToBean(json, QueryOrderBean.class);
            String retCode = queryData.getRETCODE();
            String retMsg = queryData.getRETMSG();
            // Only RETCODE "9000" counts as success; any other code sends RETMSG to the user
            // through sendErrorMessage.
            if ("9000".equals(retCode)) {
                List<QueryOrderBean.ORDER> list = queryData.getORDER();
                int size = list.size();
                orders.clear();
                // An empty ORDER list sends no message at all, so the tap gives no feedback.
                if (size != 0) {
                    for (int i = 0; i < size; i++) { //构建Order对象
                        QueryOrderBean.ORDER object = list.get(i);
                        Order order = new Order();
                        order.setCardNo(object.getCARDNO());
                        order.setCityNo(object.getCITYNO());
                        order.setFinishTime(object.getFINISHTIME());
                        order.setOrderMoney(object.getORDERMONEY());
                        order.setOrderNo(object.getORDERNO());
                        order.setOrderState(object.getORDERSTATE());
                        order.setOrderTime(object.getORDERTIME());
                        order.setOrderType(object.getORDERTYPE());
                        order.setPayTime(object.getPAYTIME());
                        order.setPoundage(object.getPOUNDAGE());
                        order.setPayType(object.getPAYTYPE());
                        order.setSupplyType(object.getSUPPLYTYPE());
                        order.setThirdOrderNo(object.getTHIRDORDERNO());
                        orders.add(order);
                    }
                    // Sent once after the whole list is built, because the handler opens the
                    // detail page for orders.get(0).
                    handler.sendEmptyMessage(HANDLER_START_ORDER_DETAIL);
                }
            } else {
                sendErrorMessage(retMsg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }
            handler.sendEmptyMessage(HANDLER_NOT_CONNECTED);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case HANDLER_START_ORDER_DETAIL:
                    PageNavigator.startOrderDetail(context, orders.get(0));
                    break;
                case HANDLER_NOT_CONNECTED:
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
            }
        }
    };

    public Object getChild(int groupPosition, int childPosition) {
        // Returns "" for the title row and for the footer row; the footer only exists when
        // visibleCount is above 11.
        if (childPosition == 0 || visibleCount > 11 && childPosition == orderGroups.get(groupPosition).size() + 1) {
            return "";
        }
        // Example: a group with 3 orders maps child positions 1, 2 and 3 to orders 0, 1 and 2.
        return orderGroups.get(groupPosition).get(childPosition - 1);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Matches the position just past the last order, which is the footer slot; the footer view
        // is inflated further down.
        if (childPosition - 1 == orderGroups.get(groupPosition).size()) {
            //末尾的“显示更多”行沿用convertView，下面再替换
        } else if (childPosition == 0) {
            // Views are inflated fresh on each call rather than reused from convertView, so no
            // state carries over from a recycled row.
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.order_title, null);
        } else {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.order_item, null);
            RelativeLayout content = (RelativeLayout) convertView.findViewById(AppResources.IdRes.content);
            OrderItemHolder holder = new OrderItemHolder();
            convertView.setTag(holder);
            holder.moneyView = (TextView) convertView.findViewById(AppResources.IdRes.order_moneny);
            holder.timeView = (TextView) convertView.findViewById(AppResources.IdRes.order_orderTime);
            holder.stateView = (TextView) convertView.findViewById(AppResources.IdRes.order_orderState);

            //获取订单项信息
            final String money = orderGroups.get(groupPosition).get(childPosition - 1).getOrderMoney();
            final String time = orderGroups.get(groupPosition).get(childPosition - 1).getOrderTime();
            final String state = orderGroups.get(groupPosition).get(childPosition - 1).getOrderState();

            //设置订单项信息
            holder.moneyView.setText(money + "");
            // Requires at least eight characters and reads them as year (4), month (2) and day
            // (2), joined with dashes.
            holder.timeView.setText(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8));
            String supplyTime = orderGroups.get(groupPosition).get(childPosition - 1).getSupplyTime();

            // The state must parse as an integer, or Integer.valueOf throws; states without a case
            // keep the layout's default text and colour.
            switch (Integer.valueOf(state)) {
                case 0:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.RED);
                    break;
                case 1:
                    holder.stateView.setText("已付款，待补登");
                    holder.stateView.setTextColor(Color.RED);
                    if (!supplyTime.equals("")) { //有补登记录时，显示下划线和粗体
                        holder.stateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                    }
                    break;
                case 2:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.GREEN);
                    break;
                case 5:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.BLUE);
                    break;
                case 6:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.DKGRAY);
                    break;
                case 7:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.GRAY);
                    break;
                case 8:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.RED);
                    break;
                case 9:
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.BLUE);
                    break;
            }

            //设置侦听器
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time from orderGroups, so it reflects the
                    // list as it is then, not when the row was drawn.
                    if ("0".equals(orderGroups.get(groupPosition).get(childPosition - 1).getOrderState())) {
                        // The lookup runs on a new thread and reports back through handler.
                        new Thread() {
                            @Override
                            public void run() {
                                queryOrder(orderGroups.get(groupPosition).get(childPosition - 1).getOrderNo());
                            }
                        }.start();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetail.class);
                        intent.putExtra("order", (Serializable) orderGroups.get(groupPosition).get(childPosition - 1));
                        context.startActivity(intent);
                    }
                }
            });
        }
        // Example: with visibleCount 12 and 4 orders, child position 5 becomes the footer.
        if (visibleCount > 11 && childPosition == orderGroups.get(groupPosition).size() + 1) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.item_show_more, null);
            TextView show_more = (TextView) convertView.findViewById(AppResources.IdRes.show_more);
            // The link is hidden when the group size equals the number passed to setVisibleCount.
            if (orderGroups.get(groupPosition).size() + 1 == visibleCount) {
                show_more.setVisibility(View.GONE);
            }
            show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag, page number and card number are static fields on
                    // TransactionRecords that this click shares with that activity.
                    TransactionRecords.isAppending = true;
                    TransactionRecords.pageNo++;
                    new Thread() {
                        public void run() {
                            ((TransactionRecords) context).queryOrders(TransactionRecords.clickedCardNo, TransactionRecords.pageNo);
                        }
                    }.start();
                    // Called right after the thread starts, so it refreshes before the new page
                    // has arrived.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        if (visibleCount > 11) {
            // Adds 2 for the title and footer rows; an empty orderGroups gives 0 for every group,
            // even when there are cards.
            return orderGroups.size() == 0 ? 0 : orderGroups.get(groupPosition).size() + 2;
        }
        // Adds 1 for the title row.
        return orderGroups.size() == 0 ? 0 : orderGroups.get(groupPosition).size() + 1;
    }

    public Object getGroup(int groupPosition) {
        return cards.get(groupPosition);
    }

    public int getGroupCount() {
        // A null card list is treated as no groups.
        return cards == null ? 0 : cards.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CardHolder holder = null;
        // Builds the holder once per inflated view and recovers it from the tag when Android
        // passes a recycled view.
        if (convertView == null) {
            holder = new CardHolder();
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.cardno_item, null);
            holder.cardNoView = (TextView) convertView.findViewById(AppResources.IdRes.order_cardno);
            holder.arrowView = (ImageView) convertView.findViewById(AppResources.IdRes.arrow);
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }
        // Shows the down drawable when the group is expanded and the up drawable when it is
        // collapsed.
        holder.arrowView.setBackgroundResource(isExpanded ? AppResources.DrawableRes.down : AppResources.DrawableRes.up); //更新折叠条目的箭头
        String nickName = cards.get(groupPosition).getNICKNAME();
        // A non-empty nickname is shown before the card number, separated by two spaces.
        if (!nickName.equals("")) {
            holder.cardNoView.setText(nickName+"  "+cards.get(groupPosition).getCARDNO());
        }else {
            holder.cardNoView.setText(cards.get(groupPosition).getCARDNO()); //设置卡号
        }
        return convertView;
    }

    public boolean hasStableIds() {
        // Ids are plain positions, so the list cannot treat them as stable across data changes.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stored as the tag of a group view so its two views are found only once.
     */
    public class CardHolder {
        public TextView cardNoView;
        public ImageView arrowView;
    }

    /**
     * Stored as the tag of each order row with its money, time and state text views.
     */
    public class OrderItemHolder {
        public TextView moneyView;
        public TextView timeView;
        public TextView stateView;
    }
}
