/*
 * Shows the signed-in user's orders ten at a time, with pull-to-refresh, load-more and a
 * one-column picker that filters by order type. Every load runs loadOrders on a new background
 * thread. loadOrders builds and signs a request, calls the service and posts the outcome to
 * handler, with the requested page in arg1. handler runs on the UI thread and changes the orders
 * list that the adapter also holds. currentPage and orderType are fields shared by the UI
 * callbacks and the worker threads. Tapping a row opens one of two detail screens, chosen by the
 * row's order type.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.OrderListAdapter;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import app.util.AppConfig;
import app.util.NotificationHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.config.PayService;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.AppResources;

public class TransactionRecordsNew extends BaseActivity {

    private Context context;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private ImageView selectTypeImage;
    /**
     * This is the same list instance handed to the adapter, so it is never reassigned and is
     * changed only inside handler, followed by a notify.
     */
    private List<QueryOrderBean.ORDER> orders = new ArrayList<>();
    /**
     * This is the 1-based page of the most recent request. Refresh, a picker choice and onResume
     * reset it to 1, and load-more adds 1. After a failed load-more, handler sets it back.
     */
    private int currentPage = 1;
    /**
     * This value is sent as ORDERTYPE. It stays empty until a picker choice is made, and it is
     * kept across refresh and load-more so that paging stays within one filter.
     */
    private String orderType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(AppResources.LayoutRes.activity_transaction_records);

        smartRefreshLayout = findViewById(AppResources.IdRes.smart_refresh);
        recyclerView = findViewById(AppResources.IdRes.recycler_view);

        adapter = new OrderListAdapter(context, orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(TransactionRecordsNew.this));
        recyclerView.setAdapter(adapter);

        selectTypeImage = findViewById(AppResources.IdRes.im_select_type);
        selectTypeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker has three entries, and their positions map to order types in the
                // select listener below.
                List<String> orderTypeList = new ArrayList<String>();
                orderTypeList.add("");
                orderTypeList.add("");
                orderTypeList.add("");
                OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(TransactionRecordsNew.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int index1, int option2, int option3, View v) {
                        //返回的分别是三个级别的选中位置
                        currentPage = 1;
                        // handler calls hideLoading for every reply, so each load that shows the
                        // spinner also clears it.
                        showLoading();
                        // Index 0 maps to type "1". Index 1 maps to "3", the type that the item
                        // click below sends to the yearly inspection screen. Any other index sends
                        // an empty type.
                        if (index1 == 0) {
                            orderType = "1";
                        } else if (index1 == 1) {
                            orderType = "3";
                        } else {
                            orderType = "";
                        }

                        // loadOrders waits for the service reply and touches no views except the
                        // refresh layout, so it is started off the UI thread, and its result
                        // returns through handler.
                        new Thread() {
                            @Override
                            public void run() {
                                loadOrders(currentPage, orderType);
                            }

                        }.start();
                    }
                })
                        .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                            @Override
                            public void onOptionsSelectChanged(int options1, int options2, int options3) {

                            }
                        })
                        .setSubmitText("")

                        .setCancelText("")

                        .setTitleText("")

                        .setSubCalSize(18)
                        .setTitleSize(20)

                        .setTitleColor(0xFF000000)

                        .setSubmitColor(getResources().getColor(AppResources.ColorRes.title_background_1))

                        .setCancelColor(getResources().getColor(AppResources.ColorRes.title_background_1))

                        .setTitleBgColor(0xFFFFFFFF)

                        .setContentTextSize(18)

                        .isCenterLabel(true)

                        .setCyclic(false, true, false)

                        .setSelectOptions(0)

                        .setOutSideCancelable(true)

                        .isDialog(true)

                        .build();
                // Given a single list, the picker shows one column, so only index1 carries a
                // choice.
                pvOptions.setPicker(orderTypeList);
                pvOptions.show();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes orders directly; this is valid because the adapter draws from
                // the same list.
                QueryOrderBean.ORDER order = orders.get(position);
                Intent intent = new Intent();
                // Order type "3" opens the yearly inspection detail screen, and every other type,
                // including null, opens the recharge detail. The order travels as the Serializable
                // extra "order".
                if ("3".equals(order.getORDERTYPE())) {
                    intent.setClass(context, YearlyInspectionOrderDetailActivity.class);
                } else {
                    intent.setClass(context, RechargeOrderDetailActivity.class);
                }
                intent.putExtra("order", order);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        smartRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The filter is kept. Old rows stay on screen until the page-1 reply arrives,
                // because handler clears the list only at that point.
                currentPage = 1;
                new Thread() {
                    @Override
                    public void run() {
                        loadOrders(currentPage, orderType);
                    }

                }.start();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request is made. If the request fails, handler
                // sets the page to arg1 - 1. For example, a load-more from page 2 requests page 3;
                // on failure currentPage returns to 2, so the next pull again requests page 3.
                currentPage = currentPage + 1;
                new Thread() {
                    @Override
                    public void run() {
                        loadOrders(currentPage, orderType);
                    }

                }.start();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so this is the first load. Returning from a
        // detail screen also reloads page 1 with the current filter.
        currentPage = 1;
        showLoading();
        new Thread() {
            @Override
            public void run() {
                loadOrders(currentPage, orderType);
            }
        }.start();
    }

    /**
     * Message codes are what = 9000 for rows in obj, 0 for no orders, 1 for a server message in
     * obj, and 1008 for an exception; arg1 holds the requested page. The handler is created on the
     * main thread, so handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            hideLoading();
            // the list the adapter reads changes here, on the UI thread; a first page replaces it
            if ((9000 == msgType || 0 == msgType) && msg.arg1 == 1) {
                orders.clear();
            }
            if (9000 == msgType) {
                orders.addAll((List<QueryOrderBean.ORDER>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (0 == msgType) {
                // On page 1 the list was just cleared, so this notify shows an empty list. On a
                // later page nothing is removed and only the toast appears.
                adapter.notifyDataSetChanged();
                NotificationHelper.showLong(context, "订单查询为空");
            } else if (1 == msgType) {
                NotificationHelper.showLong(context, msg.obj.toString());
            } else if (1008 == msgType) {
                NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
            }
            // a failed load closes its header or footer; a failed next page is asked for again
            if (1 == msgType || 1008 == msgType) {
                if (msg.arg1 == 1) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                    currentPage = msg.arg1 - 1;
                }
            }
        }

    };


    /**
     * The method runs on a worker thread and reports only by message to handler, with the page in
     * arg1. For a 9000 reply it closes the refresh header or load-more footer itself. For
     * failures, handler closes them.
     */
    public void loadOrders(int page, String type) {
        try {

            JSONObject param = new JSONObject();
            param.put("USERID", AppConfig.userId);
            param.put("STARTTIME", "");
            param.put("ENDTIME", "");
            param.put("ISPAGE", "1");
            // Each page holds ten rows; PAGE is 1-based, matching currentPage.
            param.put("PAGESIZE", 10);
            param.put("PAGE", page);
            param.put("CITYNO", AppConfig.cityNo);
            param.put("SEARCHTYPE", "-1");
            param.put("IMEI", AppConfig.imei);
            param.put("ORDERTYPE", type);
            // The current time in milliseconds is one of the signed keys, so each request carries
            // a different SIGN.
            param.put("CALLTIME", System.currentTimeMillis());
            // The key array names the fields passed to buildSignString, in this order. A new param
            // must also be added here to be part of the hash input. SIGN is put afterwards, so it
            // is not part of its own input. Newlines are stripped from the MD5 string.
            String sign = AppDes.MD5(PayService.buildSignString(param, new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"})).replaceAll("\n", "");
            param.put("SIGN", sign);
            // org.json's toString writes '/' as '\/'. Removing every backslash restores plain
            // slashes in the body that is sent.
            QueryOrderBean bean = GsonUtil.jsonToBean(PayService.callService("", param.toString().replace("\\", "")), QueryOrderBean.class);
            String retCode = bean.getRETCODE();
            String retMsg = bean.getRETMSG();
            String orderAllCount = bean.getORDERAllCOUNT();
            // A RETCODE of "9000" means success. An ORDERAllCOUNT of "0" then sends code 0 instead
            // of a row list.
            if ("9000".equals(retCode)) {
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                if ("0".equals(orderAllCount)) {
                    handler.obtainMessage(0, page, 0).sendToTarget();
                } else {
                    handler.obtainMessage(9000, page, 0, bean.getORDER()).sendToTarget();
                }
            } else {
                Message message = new Message();
                message.what = 1;
                message.arg1 = page;
                // The server's RETMSG travels in obj, and handler shows it as a toast.
                message.obj = retMsg;
                handler.sendMessage(message);
            }
        } catch (final Exception ex) {
            if (AppConfig.debugMode) {
                System.out.println(ex);
            }
            handler.obtainMessage(1008, page, 0).sendToTarget();
        }
    }
}
