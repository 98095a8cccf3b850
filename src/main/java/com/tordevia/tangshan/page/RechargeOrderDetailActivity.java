/*
 * Shows one recharge order passed in through the intent and lets the user pay for it, cancel it,
 * or check its payment state, with the buttons and tip panel chosen by the order state in
 * onCreate. Each check, cancel or confirm call is a blocking signed request through
 * PayService.callService, run on a new thread. Its outcome comes back as a numeric message code to
 * messageHandler on the main thread. That handler may chain into requestOrderPay or
 * requestRechargeOrder (asynchronous HttpBuilder posts), which lead through payResultHandler to
 * WxPayHelper.pay, whose success callback runs checkOrderState again. The threads and handlers
 * share the fields thirdOrderNo, payData, payIsOk and pendingQuery, so each step relies on the
 * step before it having written them.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.ApduResponseParser;
import app.util.DateUtils;
import app.util.NotificationHelper;
import app.util.PageNavigator;
import app.util.SignUtil;
import app.util.ToastUtil;
import app.util.WxPayHelper;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.IsPayBean;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.pay.PayResult;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import app.config.AbstractPayCallback;
import app.config.PayService;
import app.net.ApiUrls;
import app.pay.PayCallback;

import com.tordevia.tangshan.R;

import okhttp3.Call;
import okhttp3.MediaType;

import dialog.ConfirmDialog2;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import request.HttpBuilder;

/**
 * Activity whose order fields are copied once in onCreate and then read by button listeners,
 * worker threads and both handlers, so onCreate must finish before any button can start a request.
 */
public class RechargeOrderDetailActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used by handlers and HTTP callbacks for toasts, dialogs and
     * navigation.
     */
    public Context context;
    public TextView tv_order_type, tv_order_no, tv_recharge_money, tv_order_card_no, tv_pay_time,
            od_orderTime, od_finishTime, od_orderState, od_orderPayType;
    public Button pay_or_into, od_cancel;
    public LinearLayout ll_bottom;
    /**
     * Deserialized from the "order" intent extra; when it is null, onCreate hides the bottom bar
     * and fills no other field.
     */
    public QueryOrderBean.ORDER order;
    /**
     * payType "1" pays with aliPayData through message 1, "3" pays with the raw "data" JSON
     * through message 2, and "4" is checked against a time window. supplyType "0" or "1" picks
     * which startChipRecharge arguments are sent. thirdOrderNo is replaced whenever a pay request
     * succeeds, and payIsOk holds the last PAYISOK returned by checkOrderState.
     */
    public String supplyType, orderNo, orderType, orderMoney, thirdOrderNo, payIsOk,payType, payData;
    /**
     * Set to true by the pay button so that checkOrderState reports 9000; the 9000 branches reset
     * it to false before requesting payment, so the check that runs after payment reports 9001
     * instead.
     */
    public boolean  pendingQuery;
    /**
     * One dialog shared by every prompt; each use resets its message and listener before show().
     */
    public ConfirmDialog2 dialog;
    public LinearLayout ll_tips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order_detail);
        context = this;

        dialog = new ConfirmDialog2(context);
        // getSerializableExtra returns null when the extra is absent, which takes the else branch
        // at the end of onCreate.
        order = (QueryOrderBean.ORDER) getIntent().getSerializableExtra("order");//get bean

        initViews();

        if (order != null) {
            tv_order_type.setText("");
            tv_order_no.setText(order.getORDERNO());
            if ("1".equals(order.getPAYTYPE())) {
                od_orderPayType.setText("");
            } else if ("3".equals(order.getPAYTYPE())) {
                od_orderPayType.setText("");
            }else {
                od_orderPayType.setText("");
            }

            // String concatenation turns a null amount into the text "null" rather than throwing.
            tv_recharge_money.setText(order.getORDERMONEY() + "");

            tv_order_card_no.setText(order.getCARDNO());
            od_orderTime.setText(DateUtils.formatDateTime((order.getORDERTIME())));
            tv_pay_time.setText(DateUtils.formatDateTime((order.getPAYTIME())));
            od_finishTime.setText(DateUtils.formatDateTime((order.getFINISHTIME())));
            // These values are copied into fields so worker threads and handlers can build
            // requests without touching the views.
            thirdOrderNo = order.getTHIRDORDERNO();
            payType = order.getPAYTYPE();
            supplyType = order.getSUPPLYTYPE();
            orderNo = order.getORDERNO();
            orderType = order.getORDERTYPE();

            // Sent as the real amount by requestRechargeOrder only when AppConfig.formal is true;
            // otherwise "1" is sent.
            orderMoney = order.getORDERMONEY();
            String orderState = order.getORDERSTATE();

            // Integer.valueOf is applied to the state in each branch it reaches; a state that is
            // not an integer makes it throw, and onCreate does not catch that. State 0 keeps both
            // buttons and hides the tips, state 1 shows the tips and restyles the cancel button,
            // and 2, 5, 6, 7, 8 and 9 hide the whole bottom bar.
            if (Integer.valueOf(orderState) == 0) {
                od_orderState.setTextColor(Color.RED);
                pay_or_into.setText("");
                // With no third order number yet, the pay button is drawn greyed out, and a press
                // on it only shows a toast (see the listener in initViews).
                if (TextUtils.isEmpty(thirdOrderNo)){
                    pay_or_into.setBackgroundResource(R.drawable.cancle_icon);
                    pay_or_into.setTextColor(getResources().getColor(R.color.text_gray));
                }
                od_cancel.setText("");
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else if (Integer.valueOf(orderState) == 1) {
                od_orderState.setTextColor(Color.RED);
                pay_or_into.setText("");
                od_cancel.setText("");
                od_cancel.setBackgroundResource(R.drawable.confirm_icon);
                od_cancel.setTextColor(Color.WHITE);
                ll_tips.setVisibility(View.VISIBLE);
                // State 1 reads as paid but not yet topped up. It is the only state that shows
                // ll_tips and gives the cancel button the confirm look, and in initViews that
                // button then runs queryPayState.
                orderState = "已付款,待补登";
            } else if (Integer.valueOf(orderState) == 2) {
                od_orderState.setTextColor(Color.GREEN);
                ll_bottom.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else if (Integer.valueOf(orderState) == 7) {
                od_orderState.setTextColor(Color.GRAY);
                ll_bottom.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else if (Integer.valueOf(orderState) == 9) {
                od_orderState.setTextColor(Color.BLUE);
                ll_bottom.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else if (Integer.valueOf(orderState) == 6) {
                od_orderState.setTextColor(Color.DKGRAY);
                ll_bottom.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else if (Integer.valueOf(orderState) == 5) {
                od_orderState.setTextColor(Color.BLUE);
                ll_bottom.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else if (Integer.valueOf(orderState) == 8) {
                od_orderState.setTextColor(Color.RED);
                ll_bottom.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                orderState = "";
            } else {
                // Unknown states change no colours or visibility, so the buttons stay as the
                // layout defines them.
                orderState = "";
            }

            od_orderState.setText(orderState);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Built with the no-argument Handler constructor during field initialization, so it is bound
     * to the main thread's looper. payData must already be set when message 1 or 2 arrives,
     * because WxPayHelper.pay reads it at that moment.
     */
    @SuppressLint("HandlerLeak")
    public Handler payResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 comes from payType "1" and passes channel "1" to WxPayHelper;
                    // message 2 below comes from payType "3" and passes "2".
                    WxPayHelper.pay(RechargeOrderDetailActivity.this, "1", new PayCallback() {
                        @Override
                        public void run() {
                            // checkOrderState makes a blocking network call, so the success
                            // callback starts a new thread for it instead of running it on the UI
                            // thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    checkOrderState();
                                }
                            }.start();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            // A failed payment only shows a toast; the order keeps its state and
                            // the user can press pay again.
                            ToastUtil.showShortResource(context, R.string.pay_fail);
                        }
                    }, payData);
                    break;
                case 2:
                    WxPayHelper.pay(RechargeOrderDetailActivity.this, "2", new PayCallback() {
                        @Override
                        public void run() {
                            new Thread() {
                                @Override
                                public void run() {
                                    checkOrderState();
                                }
                            }.start();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            ToastUtil.showShortResource(context, R.string.pay_fail);
                        }
                    }, payData);
                    break;

                default:
                    break;
            }
        }
    };

    // get confirm order response
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            hideLoading();
            switch (msg.what) {
                // 9000 is a check started by the pay button. payIsOk "1" means the order is
                // already paid, "2" means pay data must be fetched again for the existing third
                // order number, and "0" means a new pay order must be created.
                case 9000:
                    if ("1".equals(payIsOk)) {//
                        NotificationHelper.showLong(context, "该笔订单已支付成功，无需支付！");
                        // The recharge page is opened only for orderType "1", but the activity
                        // finishes in every "1" case. Two zeros are appended to the amount text,
                        // so an ORDERMONEY of "50" is sent as "5000".
                        if (orderType.equals("1")) {
                            AppConfig.cardNo = order.getCARDNO();
                            AppConfig.orderNo = order.getORDERNO();
                            if ("0".equals(supplyType)) {//
                                PageNavigator.startChipRecharge(context, "OrderDetail", order.getORDERMONEY() + "00", supplyType, "", "", "");
                            } else if ("1".equals(supplyType)) {
                                PageNavigator.startChipRecharge(context, "OrderDetail", order.getORDERMONEY() + "00", supplyType, order.getSDATE(), order.getEDATE(), order.getMONTHMONEYTYPE());
                            }
                        }
                        finish();
                    }else if ("2".equals(payIsOk)){
                        pendingQuery = false;
                        if (AppConfig.formal) {
                            requestOrderPay(thirdOrderNo, ApiUrls.orderPayApplyFirst);
                        } else {
                            requestOrderPay(thirdOrderNo, ApiUrls.orderPayApplySecond);
                        }
                    } else if ("0".equals(payIsOk)) {
                        pendingQuery = false;
                        // The request's payType differs from the local one: local "1" is sent as
                        // "2" and local "3" as "1". Any other local payType sends nothing.
                        if ("1".equals(payType)) {
                            if (AppConfig.formal) {
                                requestRechargeOrder(orderMoney, "2", orderNo, ApiUrls.payApplyFirst);
                            } else {
                                requestRechargeOrder("1", "2", orderNo, ApiUrls.payApplySecond);
                            }
                        } else if ("3".equals(payType)) {
                            if (AppConfig.formal) {
                                requestRechargeOrder(orderMoney, "1", orderNo, ApiUrls.payApplyFirst);
                            } else {
                                requestRechargeOrder("1", "1", orderNo, ApiUrls.payApplySecond);
                            }
                        }
                    }

                    break;
                // 9001 is the check that runs after a payment attempt. "1" repeats the
                // already-paid flow, "2" asks the user to check the order list later and closes on
                // confirm, and any other value does nothing.
                case 9001:
                    if ("1".equals(payIsOk)) {//
                        NotificationHelper.showLong(context, "");
                        if (orderType.equals("1")) {
                            AppConfig.cardNo = order.getCARDNO();
                            AppConfig.orderNo = order.getORDERNO();
                            if ("0".equals(supplyType)) {//
                                PageNavigator.startChipRecharge(context, "OrderDetail", order.getORDERMONEY() + "00", supplyType, "", "", "");
                            } else if ("1".equals(supplyType)) {
                                PageNavigator.startChipRecharge(context, "OrderDetail", order.getORDERMONEY() + "00", supplyType, order.getSDATE(), order.getEDATE(), order.getMONTHMONEYTYPE());
                            }
                        }
                        finish();
                    } else if ("2".equals(payIsOk)) {
                        dialog.setMessage("由于网络不稳定,请到充值订单中确认订单最新状态").setTitle("").setSingle(true).setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                        dialog.show();
                    }
                    break;
                case 0:
                    // Sent by sendToastMessage, with the server's RETMSG as msg.obj.
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case 9217:
                    NotificationHelper.showLong(context, "");
                    break;
                case 1000:
                    NotificationHelper.showLong(context, "");
                    break;
                case 9994:
                    NotificationHelper.showLong(context, "请检查您手机的时间是否正确");
                    break;
                case 1008:
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                // Raised by queryPayState when the response signature does not match the one
                // computed locally.
                case 5555:
                    NotificationHelper.showLong(context, "");
                    break;
                case 2980:
                    dialog.setMessage("由于网络不稳定,请到充值订单中确认订单最新状态").setTitle("").setSingle(true).setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    dialog.show();
                    break;
                // A successful cancel. The activity closes only after the user confirms the
                // dialog.
                case 2006:
                    dialog.setMessage("订单取消成功！").setTitle("").setSingle(true).setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    dialog.show();
                    break;
                case 2007:
                    // This local variable hides the payIsOk field. It holds the PAYISOK from the
                    // cancel response: "1" shows paid and cannot be cancelled, "2" shows try
                    // later, and any other value shows empty text.
                    String payIsOk = (String) msg.obj;
                    String text ="";
                    if ("1".equals(payIsOk)){
                        text = "支付成功，不可取消！";
                    }else if ("2".equals(payIsOk)){
                        text = "目前不可取消，请稍后再试！";
                    }
                    NotificationHelper.showLong(context, text);
                    break;
                case 2055:
                    NotificationHelper.showLong(context, msg.obj.toString());
                    finish();
                    break;
                // confirmOrder succeeded, so payment starts. Both handlers run on the main looper,
                // so payData written before confirmOrder ran is in place.
                case 2056:

                    if ("1".equals(payType)) {
                        payResultHandler.sendEmptyMessage(1);
                    } else if ("3".equals(payType)) {
                        payResultHandler.sendEmptyMessage(2);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Creates a new pay order for an unpaid order through the HTTP API. On result "0000" it stores
     * the returned order id and pay data and then runs confirmOrder on a worker thread; a 9000
     * reply there leads through 2056 to the actual payment. The payType parameter is the request's
     * code, which hides the field, so the callback reads the field as
     * RechargeOrderDetailActivity.this.payType.
     */
    private void requestRechargeOrder(String orderMoney, String payType, String outOrderNo, String payapply) {
        HashMap<String, String> param = new HashMap<>();
        // reqNo is the current date-time string followed by a verify code from DateUtils.
        param.put("reqNo", DateUtils.getCurrentDateTimeString() + DateUtils.generateVerifyCode());
        param.put("version", "1.0.0");
        param.put("channelId", "10001");
        param.put("token", "");
        param.put("amount", orderMoney);
        param.put("payType", payType);
        param.put("orderType", "2");
        param.put("outOrderNo", outOrderNo);
        // The signature is computed before "sign" is added, so it covers only the other
        // parameters; Locale.ROOT keeps the uppercasing the same on every device locale.
        String signStr = SignUtil.md5(SignUtil.buildSignString(param), "");
        param.put("sign", signStr.toUpperCase(Locale.ROOT));

        Log.e("下单传的参数", new Gson().toJson(param));

        HttpBuilder.postString()
                .setUrl(payapply)
                .setContent(new Gson().toJson(param))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new AbstractPayCallback() {
                    @Override
                    public void onResult(String json) {
                        PayResult result = new Gson().fromJson(json, PayResult.class);

                        // This API reports success as "0000", unlike the "9000" RETCODE used by
                        // the PayService calls.
                        if ("0000".equals(result.getResult())) {
                            // The new order id replaces thirdOrderNo, so confirmOrder and any
                            // later check send the id of this pay order.
                            thirdOrderNo = result.getData().getOrderId();
                            if ("1".equals(RechargeOrderDetailActivity.this.payType)) {
                                payData = result.getData().getAliPayData();
                            } else if ("3".equals(RechargeOrderDetailActivity.this.payType)) {
                                // For payType "3", the whole "data" value of the raw response is
                                // kept as text. If parsing fails, payData keeps its earlier value.
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    payData = obj.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // confirmOrder blocks on PayService.callService, so it runs on its own
                            // thread, not inside the HTTP callback.
                            new Thread() {
                                @Override
                                public void run() {
                                    confirmOrder();
                                }
                            }.start();
                        } else {
                            NotificationHelper.showLong(context, result.getMsg());
                        }
                    }

                    // A failed request shows nothing.
                    @Override
                    public void onRequestFailed(Call call, Exception e, int respCode) {

                    }
                });
    }


    // send toast prompt messages mod  0
    private void sendToastMessage(String errorMsg) {
        android.os.Message message = new android.os.Message();
        message.what = 0;
        message.obj = errorMsg;
        messageHandler.sendMessage(message);
    }

    /**
     * 按第三方订单号重新获取支付数据并发起支付
     */
    private void requestOrderPay(String orderNo, String payapply) {
        HashMap<String, String> param = new HashMap<>();
        param.put("reqNo", DateUtils.getCurrentDateTimeString() + DateUtils.generateVerifyCode());
        param.put("version", "1.0.0");
        param.put("channelId", AppConfig.channelId);
        param.put("token", AppConfig.tokenId);
        param.put("orderId", orderNo);

        String signStr = SignUtil.md5(SignUtil.buildSignString(param), "");
        param.put("sign", signStr.toUpperCase(Locale.ROOT));

        HttpBuilder.postString()
                .setUrl(payapply)
                .setContent(new Gson().toJson(param))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new AbstractPayCallback() {
                    @Override
                    public void onResult(String json) {
                        PayResult result = new Gson().fromJson(json, PayResult.class);

                        // The returned id overwrites thirdOrderNo, so the check that runs after
                        // payment uses it. Any payType other than "1" or "3" stores nothing and
                        // starts no payment.
                        if ("0000".equals(result.getResult())) {
                            thirdOrderNo = result.getData().getOrderId();
                            if ("1".equals(payType)) {
                                payData = result.getData().getAliPayData();
                                payResultHandler.sendEmptyMessage(1);
                            } else if ("3".equals(payType)) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    payData = obj.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                payResultHandler.sendEmptyMessage(2);

                            }

                        } else {
                            NotificationHelper.showLong(context, result.getMsg());
                        }

                    }

                    @Override
                    public void onRequestFailed(Call call, Exception e, int respCode) {

                    }
                });

    }

    // cancel order
    private void cancelOrder() {
        try {
            // JSONObject.put with a null value removes the key, so an empty or null third order
            // number is turned into "" to keep THIRDORDERNO in the body and in the signed fields.
            if (TextUtils.isEmpty(thirdOrderNo)) {
                thirdOrderNo = "";
            }
            JSONObject obj = new JSONObject();
            obj.put("USERID", AppConfig.userId);
            obj.put("ORDERNO", order.getORDERNO());
            obj.put("THIRDORDERNO", thirdOrderNo);
            obj.put("IMEI", AppConfig.imei);
            obj.put("CALLTIME", System.currentTimeMillis());
            String[] needArray = {"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"};
            String signStr = PayService.buildSignString(obj, needArray);
            String signMd5 = AppDes.MD5(signStr);
            obj.put("SIGN", signMd5);

            // replace removes every backslash from the serialized JSON, such as the one JSONObject
            // writes before each '/'.
            String ret = PayService.callService("", obj.toString().replace("\\", ""));
            CancelOrderBean cancelOrder = ApduResponseParser.parseCancelOrder(ret);

            String RETCODE = cancelOrder.getRETCODE();
            String RETMSG = cancelOrder.getRETMSG();

            // 9000 means cancelled (2006). Otherwise an empty PAYISOK shows RETMSG as a toast, and
            // a present one is passed to 2007 to explain why cancelling was refused.
            if ("9000".equals(RETCODE)) {
                messageHandler.sendEmptyMessage(2006);
            } else {
                String payisok = cancelOrder.getPAYISOK();
                if (TextUtils.isEmpty(payisok)) {
                    sendToastMessage(RETMSG);
                } else {
                    Message msg = new Message();
                    msg.what = 2007;
                    msg.obj = payisok;
                    messageHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debugMode)
                System.out.println(e);
            messageHandler.sendEmptyMessage(1008);
        }

    }





    /**
     * Binds the views and attaches both button listeners. The text of each button, set in onCreate
     * by order state, decides what a press does.
     */
    private void initViews() {
        tv_order_type = findViewById(R.id.tv_order_type);
        tv_order_no = findViewById(R.id.tv_order_no);
        od_orderPayType = findViewById(R.id.od_orderPayType);
        tv_recharge_money = findViewById(R.id.tv_recharge_money);
        tv_order_card_no = findViewById(R.id.tv_order_card_no);
        od_orderTime = findViewById(R.id.od_orderTime);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        od_finishTime = findViewById(R.id.od_finishTime);
        od_orderState = findViewById(R.id.od_orderState);
        pay_or_into = findViewById(R.id.pay_or_into);
        od_cancel = findViewById(R.id.od_cancel);

        ll_tips = findViewById(R.id.ll_tips);
        ll_bottom = findViewById(R.id.ll_bottom);

        pay_or_into.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btnStr = pay_or_into.getText().toString().trim();
                if (btnStr.equals("")) {
                    if ("4".equals(payType)) {
                        // For payType "4", presses inside the time range that
                        // DateUtils.isInTimeRange reports for these arguments show a notice and
                        // send no request.
                        boolean isIn = DateUtils.isInTimeRange(22,50,0,10);
                        if (isIn){
                            NotificationHelper.showLong(context, context.getString(R.string.unUse_yinlian));
                            return;
                        }
                    }
                    // Set before the check so checkOrderState routes its result to the 9000
                    // branch.
                    pendingQuery  = true;
                    // Without a third order number there is nothing to query, so only a toast is
                    // shown and no loading indicator appears.
                    if(TextUtils.isEmpty(thirdOrderNo)){
                        NotificationHelper.showLong(context,"");
                    }else {
                        // The loading indicator shown here is hidden by messageHandler when
                        // checkOrderState sends its result.
                        showLoading();
                        new Thread() {
                            @Override
                            public void run() {
                                checkOrderState();
                            }
                        }.start();
                    }
                }
                if (btnStr.equals("")) {
                    PageNavigator.startFillPlace(context);
                }
            }
        });

        od_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown before either call starts; both calls report back through
                // messageHandler, which hides it.
                showLoading();

                if (od_cancel.getText().equals("")) {
                    new Thread() {
                        @Override
                        public void run() {
                            cancelOrder();
                        }
                    }.start();
                }

                if (od_cancel.getText().equals("")) {
                    new Thread() {
                        @Override
                        public void run() {
                            queryPayState();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * 取消订单时，需要先查该笔订单的支付情况
     */
    private void queryPayState() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("USERID", AppConfig.userId);
            obj.put("ORDERNO", order.getORDERNO());
            obj.put("IMEI", AppConfig.imei);
            obj.put("CALLTIME", System.currentTimeMillis());
            String[] needArray = {"USERID", "ORDERNO", "IMEI", "CALLTIME"};

            String signStr = PayService.buildSignString(obj, needArray);
            String signMd5 = AppDes.MD5(signStr);
            obj.put("SIGN", signMd5);
            String ret = PayService.callService("", obj.toString().replace("\\", ""));

            IsPayBean payBean = GsonUtil.jsonToBean(ret, IsPayBean.class);
            String RETCODE = payBean.getRETCODE();
            String RETMSG = payBean.getRETMSG();

            // RETCODE is parsed as an integer here, so a non-numeric code goes to the catch block
            // and shows 1008, whereas cancelOrder compares the code as a string.
            int retCode = Integer.valueOf(RETCODE);
            if (retCode == 9000) {
                String state = payBean.getSTATE();
                String cardNo = payBean.getCARDNO();
                String payTime = payBean.getPAYTIME();
                String sign = payBean.getSIGN();

                JSONObject stateJson = new JSONObject();
                stateJson.put("STATE", state);
                stateJson.put("CARDNO", cardNo);
                stateJson.put("PAYTIME", payTime);

                String stateSignStr = PayService.buildSignString(stateJson, new String[]{"STATE", "CARDNO", "PAYTIME"});

                String expectedSign = AppDes.MD5(stateSignStr);

                // Compared ignoring case, so an uppercase hex digest from the server still matches
                // a lowercase local one, and the reverse.
                if (sign.equalsIgnoreCase(expectedSign)) {
                    int stateCode = Integer.valueOf(state);
                    hideLoading();

                    if (stateCode == 0) {//

                        // views may only be changed on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                od_orderState.setText("");
                                pay_or_into.setText("");
                            }
                        });
                    } else if (stateCode == 1) {//

                        AppConfig.cardNo = order.getCARDNO();
                        AppConfig.orderNo = order.getORDERNO();
                        if ("0".equals(supplyType)) {//
                            // Same hand-off as in messageHandler: the globals take the card and
                            // order number, and "00" is appended to the amount text.
                            PageNavigator.startChipRecharge(context, "OrderDetail", order.getORDERMONEY() + "00", supplyType, "", "", "");
                        } else if ("1".equals(supplyType)) {
                            PageNavigator.startChipRecharge(context, "OrderDetail", order.getORDERMONEY() + "00", supplyType, order.getSDATE(), order.getEDATE(), order.getMONTHMONEYTYPE());
                        }
                        finish();

                    }
                } else {
                    messageHandler.sendEmptyMessage(5555);

                }

            } else {
                sendToastMessage(RETMSG);// prompt the user
            }
        } catch (Exception e) {
            if (AppConfig.debugMode)
                System.out.println(e);
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 调确认订单接口
     */
    private void confirmOrder() {

        try {

            JSONObject obj = new JSONObject();
            obj.put("USERID", AppConfig.userId);
            obj.put("ORDERNO", orderNo);
            obj.put("THIRDORDERNO", thirdOrderNo);
            obj.put("IMEI", AppConfig.imei);
            obj.put("CALLTIME", System.currentTimeMillis());
            String[] needArray = new String[]{"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME",};
            String signStr = PayService.buildSignString(obj, needArray);
            String signMd5 = AppDes.MD5(signStr);
            obj.put("SIGN", signMd5);

            String ret = PayService.callService("", obj.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(ret)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(ret, PayConfirmBean.class);
                String RETCODE = payConfirmBean.getRETCODE();
                String RETMSG = payConfirmBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    messageHandler.sendEmptyMessage(2056);
                } else {
                    sendToastMessage(RETMSG);
                }
            }

        } catch (Exception e) {
            if (AppConfig.debugMode)
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
        }
    }

    // query order state ,Prompt the user to recharge successfully or fail
    private void checkOrderState() {
        try {

            JSONObject obj = new JSONObject();
            obj.put("USERID", AppConfig.userId);
            obj.put("ORDERNO", orderNo);
            obj.put("THIRDORDERNO", thirdOrderNo);
            obj.put("IMEI", AppConfig.imei);
            obj.put("CALLTIME", System.currentTimeMillis());
            String[] needArray = new String[]{"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME",};
            String signStr = PayService.buildSignString(obj, needArray);
            String signMd5 = AppDes.MD5(signStr);
            obj.put("SIGN", signMd5);

            String ret = PayService.callService("", obj.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(ret)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(ret, PayConfirmBean.class);
                String RETCODE = payConfirmBean.getRETCODE();
                payIsOk = payConfirmBean.getPAYISOK();
                if ("9000".equals(RETCODE)) {
                    if (pendingQuery){
                        messageHandler.sendEmptyMessage(9000);
                    }else {
                        messageHandler.sendEmptyMessage(9001);
                    }
                } else {
                    messageHandler.sendEmptyMessage(2980);
                }
            } else {
                messageHandler.sendEmptyMessage(1008);
            }

        } catch (Exception e) {
            if (AppConfig.debugMode)
                Log.e("", e.toString());
            messageHandler.sendEmptyMessage(1008);
        }
    }
}
