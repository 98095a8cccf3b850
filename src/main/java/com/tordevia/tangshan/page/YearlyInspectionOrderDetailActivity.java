/*
 * Shows one yearly inspection order received from the list screen, and drives its follow-up steps
 * through a PayController whose replies come back to this activity as a PayListener. The insurance
 * and face-check states color two labels and choose the action button's label, and that label in
 * turn chooses what a click does. onStatusDetail routes each reply by request code: it opens the
 * insurance or card-writing screens, starts a face check, submits insurance, or falls back to
 * other queries. A successful face check sets faceVerified, which changes how a failed 3014 reply
 * is handled.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.DateUtils;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.QueryOrderBean;

import res.AppResources;

import dialog.ConfirmDialog2;

import face.FaceVerifier;
import face.FaceVerifyCallback;

import app.config.PayController;
import app.config.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YearlyInspectionOrderDetailActivity extends BaseActivity implements PayListener {

    private TextView orderTypeText;
    private TextView orderNoText;
    private TextView cardNoText;
    private TextView orderTimeText;
    private TextView faceStateText;
    private TextView finishTimeText;
    private TextView safeStateText;
    /**
     * Every later request and screen launch reads its owner name, ID number, order number, card
     * number and dates from this order.
     */
    private QueryOrderBean.ORDER order;
    private Button actionButton;
    /**
     * Replies to every presenter call arrive in onStatus or onStatusDetail on this activity.
     */
    private PayController presenter;
    private Context context;
    /**
     * This flag is set only by a successful face check. On a failed 3014 reply it decides between
     * offering a retry dialog and querying payment.
     */
    private boolean faceVerified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.activity_yearly_inspection_order_detail);
        context = this;
        presenter = new PayController(this);
        presenter.setListener(this);

        // Views must be bound before the order fields below are written into them.
        bindViews();

        // The list screen passes the order under the key "order". Without it, the views keep their
        // layout defaults, but the click listener is still attached.
        order = (QueryOrderBean.ORDER) getIntent().getSerializableExtra("order");

        if (order != null) {

            orderTypeText.setText("");
            orderNoText.setText(order.getORDERNO());
            cardNoText.setText(order.getCARDNO());
            orderTimeText.setText(DateUtils.formatDateTime(order.getORDERTIME()));
            finishTimeText.setText(DateUtils.formatDateTime(order.getFINISHTIME()));

            // A SAFESTATE of "1" gets the title_background_1 color; any other value, including
            // null, gets pass_red. DISCERNSTATE below follows the same rule.
            if ("1".equals(order.getSAFESTATE())) {
                safeStateText.setText("");
                safeStateText.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
            } else {
                safeStateText.setText("");
                safeStateText.setTextColor(getResources().getColor(AppResources.ColorRes.pass_red));
            }

            if ("1".equals(order.getDISCERNSTATE())) {
                faceStateText.setText("");
                faceStateText.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
            } else {
                faceStateText.setText("");
                faceStateText.setTextColor(getResources().getColor(AppResources.ColorRes.pass_red));
            }

            // An ORDERSTATE of "1" hides the button. Otherwise the button is shown, and its label
            // is chosen by checking the insurance state first (empty or "0") and then the face
            // state (empty or "0").
            if ("1".equals(order.getORDERSTATE())) {
                actionButton.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(order.getSAFESTATE()) || "0".equals(order.getSAFESTATE())) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("");
                } else {
                    if (TextUtils.isEmpty(order.getDISCERNSTATE()) || "0".equals(order.getDISCERNSTATE())) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("");
                    } else {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("");
                    }
                }
            }
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label, set here or later by a successful 3012 reply, picks one of three
                // actions. A blank label does nothing.
                String buttonText = actionButton.getText().toString().trim();
                if (!TextUtils.isEmpty(buttonText)) {
                    if ("".equals(buttonText)) {
                        presenter.queryOrder(order.getORDERNO(), "");
                    } else if ("".equals(buttonText)) {
                        presenter.queryRefund(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                    } else if ("".equals(buttonText)) {
                        PageNavigator.startYearlyWriteCard(context, order.getORDERNO(), order.getCARDNO(), order.getYCDATE());
                        // The screen finishes after opening card writing, so back does not return
                        // to it.
                        YearlyInspectionOrderDetailActivity.this.finish();
                    }
                }
            }
        });
    }

    private void bindViews() {
        orderTypeText = findViewById(AppResources.IdRes.tv_order_type);
        orderNoText = findViewById(AppResources.IdRes.tv_order_no);
        orderTimeText = findViewById(AppResources.IdRes.od_orderTime);
        faceStateText = findViewById(AppResources.IdRes.od_face_state);
        finishTimeText = findViewById(AppResources.IdRes.od_finishTime);
        safeStateText = findViewById(AppResources.IdRes.tv_safe_state);
        actionButton = findViewById(AppResources.IdRes.pay_or_into);
        cardNoText = findViewById(AppResources.IdRes.tv_card_no);
    }

    /**
     * 失败
     */
    @Override
    public void onStatus(String code) {
        // Every failed request, whatever its code, shows the same timeout toast.
        NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
    }

    /**
     * 成功
     */
    @Override
    public void onStatusDetail(String code, String data) {
        // If data is not valid JSON, retCode stays empty, so every case takes its failure branch.
        // json is dereferenced only inside the 9000 branches, which can only be reached after a
        // successful parse.
        JSONObject json = null;
        String retCode = "";
        String retMsg = "";
        try {
            json = new JSONObject(data);
            retCode = json.getString("RETCODE");
            retMsg = json.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The code names the request this reply answers; codes not listed here are ignored.
        switch (code) {
            case "3016":
                if ("9000".equals(retCode)) {
                    try {
                        String prefillCode = json.getString("PREFILLCODE");
                        // PREFILLCODE is passed, together with the order's owner and card details,
                        // to the insurance screen. A missing key is only logged.
                        PageNavigator.startInsure(context, prefillCode, order.getOIDNO(), order.getORDERNO(), order.getONAME(), order.getCARDNO(), order.getYCDATE());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NotificationHelper.showLong(context, retMsg);
                }
                break;

            case "3013": // 人脸核身
                if ("9000".equals(retCode)) {

                    try {
                        String faceId = json.getString("FACEID"); //  人脸ID
                        String orderNo = json.getString("ORDERNO"); //  订单编号
                        String mobile = json.getString("");
                        String noce = json.getString("NOCE");
                        // On success the flag is set and the flow continues with queryRefund, the
                        // same call the second button label makes. On failure a toast is shown.
                        FaceVerifier.verify(context, orderNo, mobile, faceId, noce, new FaceVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                faceVerified = true;
                                presenter.queryRefund(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                            }

                            @Override
                            public void onFailure() {
                                NotificationHelper.showLong(context, "");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NotificationHelper.showLong(context, retMsg);
                }
                break;
            case "3012": // 更新保险信息
                if ("9000".equals(retCode)) {
                    // The button label and insurance label change in place, so the next click
                    // takes a different branch without reloading the order.
                    actionButton.setText("");
                    safeStateText.setText("");
                    safeStateText.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
                    NotificationHelper.showLong(context, "保险已交，请点击按钮进行人脸核身");
                } else {
                    // The span is from the day after B_MT_EDATE to the date that
                    // getNextMonthEndDate derives from YCDATE. A span of 13 months or more is
                    // refused; 12 months, for example, submits "12" as the period.
                    // getMonthsBetween is evaluated again for each use with the same arguments.
                    final String startDate = DateUtils.getNextDate(order.getB_MT_EDATE());
                    final String endDate = DateUtils.getNextMonthEndDate(order.getYCDATE());
                    Log.e("保险起始日期", startDate);
                    Log.e("保险截止日期", endDate);
                    if (DateUtils.getMonthsBetween(startDate, endDate) == 13 || DateUtils.getMonthsBetween(startDate, endDate) > 13) {
                        NotificationHelper.showLong(context, "投保日期超过一年请去线下处理。");
                    } else {
                        if (DateUtils.isToday(startDate)) { // 如果是当天的需要传空
                            presenter.submitInsurance(order.getONAME(), order.getOIDNO(), AppConfig.userPhone, "", DateUtils.getMonthsBetween(startDate, endDate) + "", order.getORDERNO());
                        } else {
                            presenter.submitInsurance(order.getONAME(), order.getOIDNO(), AppConfig.userPhone, DateUtils.formatDate(startDate), DateUtils.getMonthsBetween(startDate, endDate) + "", order.getORDERNO());
                        }
                    }
                }
                break;

            case "3014":
                if ("9000".equals(retCode)) {
                    // On success, card writing opens and this screen finishes.
                    PageNavigator.startYearlyWriteCard(context, order.getORDERNO(), order.getCARDNO(), order.getYCDATE());
                    finish();
                } else {
                    // After a successful face check, a failure offers a dialog whose confirm
                    // button retries queryRefund. Without a face check, queryPayment is asked
                    // instead.
                    if (faceVerified) {
                        ConfirmDialog2 dialog = new ConfirmDialog2(context);
                        dialog.setTitle("")
                                .setMessage("")
                                .setPositiveText("")
                                .setNegativeText("")
                                .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // The dialog is dismissed before the retry, so a new reply
                                        // does not stack over it.
                                        dialog.dismiss();
                                        presenter.queryRefund(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();

                    } else {
                        presenter.queryPayment(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                    }
                }
                break;
        }
    }
}
