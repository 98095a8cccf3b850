/*
 * Shows the insurance web page inside a WebView and drives the follow-up order steps through a
 * PayController that reports back to this activity. onCreate reads the order data from the
 * launching Intent, appends the prefill code to the page address and loads it. The WebView
 * callback moves the progress bar and, on onFail, starts an order query. Replies arrive in
 * onStatusDetail, keyed by a status code: 3012 leads to queryPayment, 3013 to face verification
 * and then queryRefund, and a successful 3014 opens the card-writing page and closes this one.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.config.PayController;
import app.config.PayListener;
import app.util.NotificationHelper;
import app.util.PageNavigator;
import app.util.ResultCallback;
import app.util.WebViewUtil;

import com.tordevia.tangshan.base.BaseActivity;

import com.tordevia.tangshan.R;

import dialog.ConfirmDialog2;

import face.FaceVerifier;
import face.FaceVerifyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 保险web
 */
public class InsureActivity extends BaseActivity implements PayListener {

    public WebView webView;
    public PayController presenter;
    public Context context;
    /**
     * Base page address; onCreate appends the prefill code to it as one more query parameter
     * before loading.
     */
    public String insureUrl = "https://hub.chinalife-p.com.cn/MTPage/index.html#/homePage?managerId=YOUR_MANAGER_ID&isBusinessStore=1&productId=ff73a31eca394c15ad8497d16c86410f";
    public String userName = "";
    public String userNo = "";
    public String orderNo = "";

    public String cardNo = "";
    public String insureDate = "";

    public String remark = "";
    public ProgressBar progressBar;
    public String prefillCode = "";
    public String placeholder="";
    public String spareValue ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        context = InsureActivity.this;
        // The controller gets this activity as its listener, so its results come back through
        // onStatus and onStatusDetail.
        presenter = new PayController(InsureActivity.this);
        presenter.setListener(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        userNo = intent.getStringExtra("userNo");
        orderNo = intent.getStringExtra("orderNo");
        cardNo = intent.getStringExtra("cardNo");
        // The date arrives under the key ycDate and is passed on unchanged when the card-writing
        // page is opened.
        insureDate = intent.getStringExtra("ycDate");
        prefillCode = intent.getStringExtra("prefillCode");

        // Appended after the existing parameters with &; if the extra is absent, getStringExtra
        // yields null and the text null is appended.
        insureUrl = insureUrl + "&prefillCode=" + prefillCode;
        Log.e("保险URL", insureUrl);
        loadWebPage();

    }

    /**
     * Must run after setContentView, since it looks up the progress bar and WebView from that
     * layout; the callbacks below use progressBar, so it is assigned before setupWebView.
     */
    private void loadWebPage() {

        progressBar = (ProgressBar) findViewById(R.id.pb_web_base);
        webView = (WebView) findViewById(R.id.web_base);
        WebViewUtil.setupWebView(InsureActivity.this, webView, new ResultCallback() {

            @Override
            public void onComplete() {
                // onComplete shows the bar and onError hides it; onCode sets the bar's progress to
                // the given value.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCode(int code) {
                progressBar.setProgress(code);
            }

            @Override
            public void onFail(String msg) {
            // Uses the orderNo and userNo read in onCreate; the reply comes back through
            // onStatusDetail.
            presenter.queryOrder(orderNo, userNo);
            }

            @Override
            public void onMessage(String msg) {

            }
        });
        webView.loadUrl(insureUrl);


    }

    @Override
    public void onStatus(String status) {
        // Plain status text from the controller is shown as a long notification with no further
        // handling.
        NotificationHelper.showLong(context, status);
    }

    /**
     * Each reply carries its result as JSON. If parsing fails, retCode stays empty and every case
     * takes its failure branch. jsonObject is only read under retCode "9000", which means it
     * parsed.
     */
    @Override
    public void onStatusDetail(String status, String vo) {
        String retCode = "";
        String retMsg = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(vo);
            // RETCODE is read before RETMSG, so if only RETMSG is missing, retCode can be 9000
            // while retMsg stays empty.
            retCode = jsonObject.getString("RETCODE");
            retMsg = jsonObject.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (status) {

            // Success leads to queryPayment; any other code, including a parse failure, shows a
            // single-button dialog whose confirm closes the page.
            case "3012": {
                if ("9000".equals(retCode)) {
                    presenter.queryPayment(userName, userNo, orderNo);

                } else {
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);

                    dialog.setMessage("保险缴纳状态更新失败，请退出重试").setTitle("提醒").setSingle(true)
                            .setPositiveText("确定").setConfirmListener(new ConfirmDialog2.ConfirmListener() {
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
            }

            case "3013": {
                if ("9000".equals(retCode)) {
                    try {
                        // If any of these four keys is missing, the exception is caught below and
                        // nothing further happens for this reply.
                        String faceId = jsonObject.getString("FACEID");
                        // This local orderNo from the reply shadows the field, so the queryRefund
                        // in onSuccess uses the reply's order number.
                        String orderNo = jsonObject.getString("ORDERNO");
                        String txsign = jsonObject.getString("TXSIGN");
                        String noce = jsonObject.getString("NOCE");
                        FaceVerifier.verify(context, orderNo, txsign, faceId, noce, new FaceVerifyCallback() {

                            @Override
                            public void onSuccess() {
                                presenter.queryRefund(userName, userNo, orderNo);
                            }

                            @Override
                            public void onFailure() {
                                NotificationHelper.showLong(context,
                                        "人脸核身失败，请重试");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // retMsg is shown as is; it is empty when the reply could not be parsed.
                    NotificationHelper.showLong(context, retMsg);
                }
                break;
            }

            case "3014": {
                if ("9000".equals(retCode)) {
                    // Opens the card-writing page with the order, card number and date from the
                    // Intent, then finishes so this page is removed from the back stack.
                    PageNavigator.startYearlyWriteCard(context, orderNo, cardNo, insureDate);
                    finish();
                } else {
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);

                    dialog.setMessage("人脸核身状态更新失败，请重试").setTitle("提醒")

                            .setPositiveText("重试").setNegativeText("取消")
                            .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    // Retry repeats the refund query with the field orderNo rather
                                    // than the order number from a 3013 reply; cancel only
                                    // dismisses, leaving the page open.
                                    presenter
                                            .queryRefund(userName, userNo, orderNo);
                                }

                                @Override
                                public void onNegativeClick() {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
                break;
            }

            default:
                break;

        }

    }

}
