/*
 * Detail screen for one monthly-ticket recharge order, filled entirely from intent extras. The
 * state code picks the label and which action appears: pay for state 0, finish for state 1, and
 * refund for state 2 when the order type is "0". Pay posts a signed recharge request; on success
 * the handler passes the returned pay URL to WxPayHelper, whose success callback calls
 * submitFinishOrder, the same method the finish button calls. That method opens the pay result or
 * records screen and then closes this one. Refund posts a signed request after a confirmation
 * dialog.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import request.HttpBuilder;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.PayInfo;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;

import dialog.RefundConfirmDialog;

import okhttp3.Call;
import okhttp3.MediaType;

import java.util.HashMap;

import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;

import app.pay.PayCallback;

import res.AppResources;

import app.util.AppConfig;
import app.util.ToastUtil;
import app.util.WxPayHelper;

/**
 * 功能描述：月票充值订单详情
 */
public class PurchaseOrderDetail extends BaseTotalBarActivity implements View.OnClickListener {

    private Context context;

    private TextView stateText;
    private TextView moneyText;
    private TextView ticketNoText;
    private TextView activityTimeText;
    private Button refundButton;
    private Button payButton;
    private Button finishButton;
    /**
     * All order fields are read from the intent in initView; a successful recharge reply later
     * replaces orderNo and payUrl, so submitFinishOrder sends the number the server returned.
     */
    private String orderState;
    private String orderNo;
    private String orderMoney;
    /**
     * Empty until requestPay gets a 200 reply, and the handler reads it only after that reply has
     * set it.
     */
    private String payUrl;
    /**
     * In requestPay, "1" sends message 1 and "3" sends message 2; any other value starts no
     * payment.
     */
    private String payType;
    /**
     * Displayed with a dash inserted after its first four characters and sent unchanged in the
     * refund and recharge requests.
     */
    private String month;
    /**
     * "0" allows the refund button on a successful order; "1" makes a completed order show a
     * repayment toast instead of opening the pay result screen.
     */
    private String orderType;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The success callback completes the order on the server; the failure callback
                    // only shows a toast, leaving the screen and its pay button for another
                    // attempt.
                    WxPayHelper.pay(PurchaseOrderDetail.this, "1", new PayCallback() {
                        @Override
                        public void run() {
                            // 支付成功，提交完成订单
                            submitFinishOrder();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {

                            ToastUtil.showShortResource(context,
                                    AppResources.StringRes.pay_fail);
                        }
                    }, payUrl);
                    break;
                case 2:
                    // Same flow as case 1 with channel "2"; payType "3" is mapped to this message.
                    WxPayHelper.pay(PurchaseOrderDetail.this, "2", new PayCallback() {
                        @Override
                        public void run() {
                            // 支付成功，提交完成订单
                            submitFinishOrder();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {

                            ToastUtil.showShortResource(context,
                                    AppResources.StringRes.pay_fail);
                        }
                    }, payUrl);
                    break;
                default:break;
            }
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_purchase_order_detail;
    }

    @Override
    public void initView() {
        context = this;

        setToolbarTitle(getString(AppResources.StringRes.cloud_ticket_detail));

        stateText = findViewById(AppResources.IdRes.tv_order_state);
        moneyText = findViewById(AppResources.IdRes.tv_money_right);
        ticketNoText = findViewById(AppResources.IdRes.tv_ticket_no_right);
        activityTimeText = findViewById(AppResources.IdRes.tv_activity_time_right);
        refundButton = findViewById(AppResources.IdRes.btn_apply_refund);
        payButton = findViewById(AppResources.IdRes.btn_to_pay);
        finishButton = findViewById(AppResources.IdRes.btn_to_finish);

        refundButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // orderState and month are dereferenced without a null check, so the caller must supply
        // both extras.
        Intent i = getIntent();
        if (i != null) {
            orderState = i.getStringExtra("orderState");
            orderNo = i.getStringExtra("orderNo");
            orderMoney = i.getStringExtra("orderMoney");
            payType = i.getStringExtra("payType");
            month = i.getStringExtra("month");

            orderType = i.getStringExtra("orderType");

            moneyText.setText(orderMoney);
            ticketNoText.setText(orderNo);
            // The month needs at least four characters: the first four are shown, then a dash,
            // then the rest.
            activityTimeText.setText(month.substring(0,4) + "-" + month.substring(4));

            // The state values are distinct, so at most one of these ifs matches; an unlisted code
            // such as "4" or "6" leaves the state text and all three buttons as the layout defines
            // them.
            if (orderState.equals("0")) {
                stateText.setText("未付款");
                payButton.setVisibility(View.VISIBLE);
            }
            if (orderState.equals("1")) {
                stateText.setText("去补充");
                finishButton.setVisibility(View.VISIBLE);
            }
            if (orderState.equals("2")) {
                stateText.setText("充值成功");
                stateText.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
                if ("0".equals(orderType))
                refundButton.setVisibility(View.VISIBLE);
            }
            if (orderState.equals("3")) {
                stateText.setText("充值失败");
            }
            if (orderState.equals("5")) {
                stateText.setText("退款中");
            }
            if (orderState.equals("7")) {
                stateText.setText("已退款");
            }
            if (orderState.equals("8")) {
                stateText.setText("退款失败");
            }
            if (orderState.equals("9")) {
                stateText.setText("订单已取消");
            }
            if (orderState.equals("10")) {
                stateText.setText("已销账");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-if, but a view id can match only one branch.
        int vid = view.getId();
        if (vid == AppResources.IdRes.btn_apply_refund) {
            // 申请退款
            final RefundConfirmDialog dialog = new RefundConfirmDialog(context);
            // The dialog shows the order amount, while the refund request itself is keyed by card,
            // month and order type, not by order number.
            dialog.setAmount(orderMoney);
            dialog.setListener(new RefundConfirmDialog.RefundConfirmListener() {
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    requestRefund();
                }
            }).show();

        }
        if (vid == AppResources.IdRes.btn_to_pay) {
            // 去付款
            requestPay();
        }
        if (vid == AppResources.IdRes.btn_to_finish) {
            // 去完成
            submitFinishOrder();
        }
    }

    /**
     * 申请退款
     */
    private void requestRefund() {

        showLoading();
        // The timestamp is passed to the signer; signParams returns the map that is sent,
        // replacing this one.
        String signData = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);
        params.put("month", month);
        params.put("orderType", orderType);

        params = RequestSigner.getInstance().signParams(signData, params);
        HttpBuilder.postString().setUrl(ApiUrls.cardRefund)
                .setContent(new Gson().toJson(params))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

                dismissLoading();
                // A transport failure keeps the screen open with a generic toast.
                ToastUtil.showLongText(context, getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String content) {

                dismissLoading();
                QrCommonResponse response = new Gson().fromJson(content, QrCommonResponse.class);
                // On 200 the screen closes after the toast; any other state shows the server's
                // message and the refund button stays available.
                if (response.getState() == 200) {
                    ToastUtil.showLongText(context, getString(AppResources.StringRes.refund_success));
                    // 退款成功，关闭当前页面
                    finish();

                } else {
                    ToastUtil.showLongText(context, response.getMsg());
                }
            }
        });
    }

    /**
     * 充值
     */
    private void requestPay() {

        showLoading();
        String signData = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        // rechargeSum is the amount from the intent extra, rechargeOwner is always "1", and
        // orderNo is the order's current number.
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);
        params.put("payType", payType);
        params.put("rechargeSum", orderMoney);
        params.put("orderNo", orderNo);
        params.put("rechargeOwner", "1");
        params.put("month", month);
        params.put("orderType", orderType);

        params = RequestSigner.getInstance().signParams(signData, params);
        HttpBuilder.postString().setUrl(ApiUrls.recharge)
                .setContent(new Gson().toJson(params))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

                dismissLoading();
                ToastUtil.showLongText(context, getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String content) {

                dismissLoading();
                // Only an accepted request replaces payUrl and orderNo; a refused one keeps the
                // order's number for the next tap.
                PayInfo payInfo = new Gson().fromJson(content, PayInfo.class);

                // Example: payType "3" with state 200 stores the new URL and number and sends
                // message 2, so WxPayHelper runs with channel "2"; payType "1" leads to message 1
                // and channel "1".
                if (payInfo.getState() == 200) {
                    payUrl = payInfo.getPayUrl();
                    orderNo = payInfo.getOrderNo();
                    if ("1".equals(payType)) {
                        handler.sendEmptyMessage(1);
                    } else if ("3".equals(payType)) {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    ToastUtil.showLongText(context, payInfo.getMsg());
                }
            }
        });
    }

    /**
     * 去完成
     */
    private void submitFinishOrder() {

        // Reached from the finish button or from a payment success; in the second case it posts
        // the order number taken from the recharge reply.
        showLoading();
        String signData = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        // This request sends the AppConfig city value under the key cityNo, not cityId as the
        // other requests do.
        params.put("cityNo", AppConfig.cityId);
        params.put("orderNo", orderNo);

        params = RequestSigner.getInstance().signParams(signData, params);
        HttpBuilder.postString().setUrl(ApiUrls.orderDetailUrl)
                .setContent(new Gson().toJson(params))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

                // A transport failure leaves the screen open, so the finish button can be tapped
                // again.
                dismissLoading();
                ToastUtil.showLongText(context, getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String content) {

                dismissLoading();
                QrCommonResponse response = new Gson().fromJson(content, QrCommonResponse.class);
                // Order type "1" with success only shows a toast. Any other successful order opens
                // the result screen with result "1". A non-200 state opens the records screen.
                if (response.getState() == 200) {

                    if ("1".equals(orderType)) {
                        ToastUtil.showLongText(context, getString(AppResources.StringRes.repayment_success));
                    } else {
                        Intent i = new Intent(PurchaseOrderDetail.this, PayResultActivity.class);
                        i.putExtra("result", "1");
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(PurchaseOrderDetail.this, RecordsActivity.class);
                    startActivity(i);
                }
                // Runs for every parsed reply, after any new screen has been started, so this
                // detail page never stays open behind the result.
                finish();
            }
        });
    }
}
