/*
 * Shows one month's unpaid amount for a card and pays it through the chosen channel. initView
 * reads the amount and month from the launching Intent. onClick keeps one pay option selected in
 * payType and, on confirm, getPayUrl posts a signed recharge request. A successful reply stores
 * payUrl and orderNo and posts a message to handler, whose handleMessage starts WxPayHelper.pay;
 * its success callback runs queryRecharge, which sends orderNo back to check the order and then
 * closes the screen. getPayUrl must therefore fill payUrl and orderNo before the handler or
 * queryRecharge read them.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.DecimalMath;
import app.util.ToastUtil;
import app.util.WxPayHelper;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.PayInfo;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;

import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;
import app.pay.PayCallback;

import com.tordevia.tangshan.R;

import okhttp3.Call;
import okhttp3.MediaType;

import dialog.PayConfirmDialog;

import java.util.HashMap;

import request.HttpBuilder;

public class RepaymentActivity extends BaseTotalBarActivity implements View.OnClickListener {

    public TextView monthText;
    public TextView moneyText;

    public Button repaymentButton;

    public RelativeLayout weixinLayout;
    public RelativeLayout aliLayout;
    public RelativeLayout unionLayout;

    public CheckBox wxCheckBox;
    public CheckBox zfbCheckBox;
    public CheckBox unionCheckBox;

    /**
     * Selected channel code, sent as both payType and rechargeOwner. It starts as "3", the value
     * the WeChat row and checkbox set, and is read again when the recharge reply arrives.
     */
    public String payType = "3";

    public Context context;

    /**
     * Amount owed as an integer from the Intent extra "arrears"; every amount shown or sent is
     * this value divided by 100 to two decimal places.
     */
    public int arrears;
    public String arrearsYear;
    public String arrearsMonth;

    /**
     * Filled from the recharge reply in getPayUrl; payUrl goes to WxPayHelper.pay through handler,
     * and orderNo is what queryRecharge later sends back.
     */
    public String payUrl;
    public String orderNo;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repayment;
    }

    @Override
    public void initView() {
        context = this;
        setToolbarTitle(getString(R.string.yun_card_repayment));
        Intent intent = getIntent();
        monthText = (TextView) findViewById(R.id.tv_month);
        moneyText = (TextView) findViewById(R.id.tv_money);
        repaymentButton = (Button) findViewById(R.id.btn_repayment);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
        aliLayout = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        unionLayout = (RelativeLayout) findViewById(R.id.rl_union_pay);
        wxCheckBox = (CheckBox) findViewById(R.id.rb_WX);
        zfbCheckBox = (CheckBox) findViewById(R.id.rb_ZFB);
        unionCheckBox = (CheckBox) findViewById(R.id.rb_UNION);

        // The "arrearsMonth" extra must hold a plain integer string, because Integer.parseInt
        // throws on null or non-digits. The parse also drops leading zeros, so "05" is shown as
        // "5".
        if (intent != null) {
            arrears = intent.getIntExtra("arrears", 0);
            arrearsYear = intent.getStringExtra("arrearsYear");
            arrearsMonth = intent.getStringExtra("arrearsMonth");
            // Here arrears keeps its sign, e.g. 1250 divided by "100" at scale 2 gives 12.50. The
            // dialog and the request use Math.abs instead, so -1250 still charges 12.50.
            moneyText.setText(DecimalMath.divide(String.valueOf(arrears), "100", 2));
            monthText.setText(String.format(getString(R.string.yun_repayment_month), Integer.parseInt(arrearsMonth) + ""));
        }
        // The button, each pay row and each checkbox share this activity as listener, and onClick
        // tells them apart by view id.
        repaymentButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);
        wxCheckBox.setOnClickListener(this);
        zfbCheckBox.setOnClickListener(this);
        unionCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.btn_repayment == id) {
            // The dialog only displays the amount and payType. The request starts from its confirm
            // button, whose listener is attached after show().
            final PayConfirmDialog dialog = new PayConfirmDialog(this, DecimalMath.divide(String.valueOf(Math.abs(arrears)), "100", 2), payType);
            dialog.show();
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getPayUrl();
                }
            });
        }
        // A row and its checkbox set the same state: that box checked, the other two cleared, and
        // payType set to the row's code. After any of these clicks exactly one option is checked.
        if (R.id.rl_weixin_pay == id) {
            wxCheckBox.setChecked(true);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(false);
            payType = "3";
        }
        if (R.id.rb_WX == id) {
            wxCheckBox.setChecked(true);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(false);
            payType = "3";
        }
        if (R.id.rl_ali_pay == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(true);
            unionCheckBox.setChecked(false);
            payType = "1";
        }
        if (R.id.rb_ZFB == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(true);
            unionCheckBox.setChecked(false);
            payType = "1";
        }
        if (R.id.rl_union_pay == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(true);
            payType = "4";
        }
        if (R.id.rb_UNION == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(true);
            payType = "4";
        }
    }

    /**
     * 获取支付地址
     */
    private void getPayUrl() {
        // Both callbacks dismiss the loading indicator, so it ends on failure as well as on a
        // reply.
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);
        params.put("payType", payType);
        // rechargeSum uses the absolute amount in the same two-place form the dialog showed. month
        // joins the year and month extras with no separator.
        params.put("rechargeSum", DecimalMath.divide(String.valueOf(Math.abs(arrears)), "100", 2));
        params.put("rechargeOwner", payType);
        params.put("orderNo", "");
        params.put("month", arrearsYear + arrearsMonth);
        params.put("orderType", "1");

        // The timestamp and the fields go to RequestSigner, and the map it returns, not params, is
        // what is serialized to JSON and posted.
        HashMap<String, String> signParams = RequestSigner.getInstance().signParams(timestamp, params);
        HttpBuilder
                .postString()
                .setUrl(ApiUrls.recharge)
                .setContent(new Gson().toJson(signParams))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int responseCode) {
                dismissLoading();
                ToastUtil.showLongText(context, getString(R.string.service_abnormal));
            }

            @Override
            public void onContent(String content) {
                dismissLoading();
                // payUrl and orderNo are stored before the state check, so a non-200 reply still
                // overwrites them; in that case the server's msg is shown as a toast.
                PayInfo payInfo = new Gson().fromJson(content, PayInfo.class);
                payUrl = payInfo.getPayUrl();
                orderNo = payInfo.getOrderNo();
                // payType is read when the reply arrives, so a selection changed while the request
                // was pending decides the branch. "1" posts message 1 and "3" posts message 2.
                if (payInfo.getState() == 200) {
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
     * The default constructor binds the handler to the looper of the thread that constructs the
     * activity, so the pay call runs there rather than inside the network callback. Both cases
     * pass payUrl and two callbacks: the first runs queryRecharge, the second shows the pay_fail
     * toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 comes from payType "1" and passes "1" to WxPayHelper.pay; message 2
                // comes from payType "3" and passes "2".
                case 1:
                    WxPayHelper.pay(RepaymentActivity.this, "1", new PayCallback() {
                        @Override
                        public void run() {
                            queryRecharge();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            ToastUtil.showShortResource(context, R.string.pay_fail);
                        }
                    }, payUrl);
                    break;
                case 2:
                    WxPayHelper.pay(RepaymentActivity.this, "2", new PayCallback() {
                        @Override
                        public void run() {
                            queryRecharge();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            ToastUtil.showShortResource(context, R.string.pay_fail);
                        }
                    }, payUrl);
                    break;
            }
        }
    };

    /**
     * 验证充值
     */
    private void queryRecharge() {
        // Sends only userId, the city under the key cityNo, and the orderNo stored by getPayUrl,
        // signed the same way as the recharge request.
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityNo", AppConfig.cityId);
        params.put("orderNo", orderNo);
        HashMap<String, String> signParams = RequestSigner.getInstance().signParams(timestamp, params);
        HttpBuilder
                .postString()
                .setUrl(ApiUrls.queryRecharge)
                .setContent(new Gson().toJson(signParams))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int responseCode) {
                dismissLoading();
                ToastUtil.showLongText(context, getString(R.string.service_abnormal));
            }

            @Override
            public void onContent(String content) {
                dismissLoading();
                QrCommonResponse response = new Gson().fromJson(content, QrCommonResponse.class);
                // State 200 shows the success toast, and any other state opens RecordsActivity.
                // Either way the screen finishes after a reply, while a network failure leaves it
                // open with loading dismissed.
                if (response.getState() == 200) {
                    ToastUtil.showLongText(context, getString(R.string.repayment_success));
                } else {
                    startActivity(new Intent(RepaymentActivity.this, RecordsActivity.class));
                }
                finish();
            }
        });
    }
}
