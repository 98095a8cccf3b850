/*
 * Shows one card holder's details and drives the annual card-renewal order from a single confirm
 * button. The activity reads holder data from the launching Intent, decides whether insurance
 * counts as already held (forcing it on at age 70 or over), and labels the button to match. A
 * click either creates an order on a worker thread, which reports back through the Handler, or
 * acts on an existing order number at once. The order then goes to a payment query or to an
 * insurance submission. Server replies arrive through the PayListener callbacks, where action
 * codes branch into face verification, card writing or the insurance page.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tordevia.tangshan.util.AppDes;

import com.tordevia.tangshan.R;

import dialog.ConfirmDialog2;

import face.FaceVerifier;
import face.FaceVerifyCallback;

import java.util.Calendar;

import app.config.PayController;
import app.config.PayListener;
import app.config.PayService;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends BaseActivity implements PayListener {

    /**
     * Set to the activity in onCreate; the Handler and the callbacks use it for toasts, dialogs
     * and navigation.
     */
    public Context context;
    public String userName = "";
    public String userNo = "";
    /**
     * Stays empty unless the Intent supplies one or requestOrder stores the ORDERNO from a
     * successful reply; the click handler branches on whether it is empty.
     */
    public String orderNo = "";
    public String cardNo = "";
    public String ycDate = "";
    /**
     * Read as a flag throughout: an empty value or "0" means no insurance, and any other value
     * means insured. onCreate turns empty into "0" and forces "1" for holders aged 70 or over.
     */
    public String safeState = "";
    /**
     * Same flag convention as safeState; it only affects the face-verification label and colour.
     */
    public String discernState = "";
    public String cmType = "";
    public String yearCheckValue = "";
    public String eDate = "";
    /**
     * Reused for the retry prompt when the 3014 reply is not successful.
     */
    public ConfirmDialog2 dialog;
    public TextView userNameView, cardNoView, userIdView, ycDateView;

    public TextView safeStateView, discernStateView;
    public Button confirmButton;

    /**
     * Created with this activity as its listener, so replies to its requests come back through
     * onStatus and onStatusDetail.
     */
    public PayController presenter;

    /**
     * Expects eight digits as yyyyMMdd. It counts whole years, and only in the 70th year compares
     * month and then day to decide whether the birthday has passed.
     */
    private boolean isAgeAtLeast70(String idNumber) {
        // Year from the first four digits, month from the next two, day from the rest; a
        // non-numeric or shorter string throws NumberFormatException.
        int birthYear = Integer.parseInt(idNumber.substring(0, 4));
        int birthMonth = Integer.parseInt(idNumber.substring(4, 6));
        int birthDay = Integer.parseInt(idNumber.substring(6));

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        int ageYears = nowYear - birthYear;

        // 判断年龄是否大于等于70岁
        if (ageYears == 70) {
            // In the 70th year a later current month means the birthday has passed. Example: birth
            // month 5 and current month 4 gives monthDiff -1, so the result is false.
            int monthDiff = nowMonth - birthMonth;
            if (monthDiff == 0) {
                int dayDiff = nowDay - birthDay;
                return dayDiff >= 0;  // 生日当天算70岁
            } else {
                return monthDiff > 0;
            }
        } else {
            // Any other difference is decided by year alone, so 71 or more is true and 69 or less
            // is false.
            return ageYears > 70;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * Looper. That lets the worker thread in requestOrder report results and have the UI updated
     * safely.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Business failure from requestOrder: msg.obj carries the server's RETMSG.
                case 0:
                    hideLoading();
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                // Only ends the loading indicator. requestOrder sends it right before 3010 or
                // 3011, so the follow-up work runs after the spinner is gone.
                case 9000:
                    hideLoading();
                    break;
                // Sent for any exception during order creation, so parse errors also show the
                // timeout text.
                case 1008:
                    hideLoading();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;

                // New order for an insured holder: go straight to the payment query with the order
                // number just stored.
                case 3010:
                    presenter.queryPayment(userName, userNo, orderNo);
                    break;

                // New order without insurance: buy cover from DateUtils.getNextDate(eDate) to
                // DateUtils.getNextMonthEndDate(ycDate). This is the same logic as the uninsured
                // branch of the click handler.
                case 3011:
                    String startDate, endDate;
                    startDate = DateUtils.getNextDate(eDate);
                    endDate = DateUtils.getNextMonthEndDate(ycDate);
                    Log.e("保险起始日期", startDate);
                    Log.e("保险截止日期", endDate);

                    // A span of 13 or more months is refused and must be handled offline; 12 or
                    // fewer go on to submission.
                    if (DateUtils.getMonthsBetween(startDate, endDate) == 13 || (DateUtils.getMonthsBetween(startDate, endDate) > 13))
                        NotificationHelper.showLong(context, "投保日期超过一年请去线下处理。");
                    else {
                        // When the start date is today an empty start is sent; otherwise the
                        // formatted start date is sent. The month count is passed as a string in
                        // both cases.
                        if (DateUtils.isToday(startDate)) {
                            presenter.submitInsurance(userName, userNo, AppConfig.channelCode, "", DateUtils.getMonthsBetween(startDate, endDate) + "", orderNo);
                        } else {
                            //不为今天时起始日期传保险开始时间
                            presenter.submitInsurance(userName, userNo, AppConfig.channelCode, DateUtils.formatDate(startDate), DateUtils.getMonthsBetween(startDate, endDate) + "", orderNo);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the dialog and presenter are built, since both receive it.
        context = this;
        setContentView(R.layout.activity_card_detail);
        dialog = new ConfirmDialog2(context);
        // Listener registration makes this activity receive all presenter results.
        presenter = new PayController(this);
        presenter.setListener(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        userNo = intent.getStringExtra("userNo");
        // Keeps the empty default when the Intent has no order number, so a click will create one.
        if (!TextUtils.isEmpty(intent.getStringExtra("orderNo"))) {
            orderNo = intent.getStringExtra("orderNo");
            Log.e("orderNo====", orderNo);
        }
        cardNo = intent.getStringExtra("cardNo");
        ycDate = intent.getStringExtra("ycDate");
        eDate = intent.getStringExtra("eDate");
        safeState = intent.getStringExtra("safeState");
        // Normalises a missing flag to "0" so later checks and the SAFECODE sent to the server see
        // a definite value.
        if (TextUtils.isEmpty(safeState)) {
            safeState = "0";
        }
        discernState = intent.getStringExtra("discernState");
        cmType = intent.getStringExtra("cmType");
        yearCheckValue = intent.getStringExtra("yearCheckValue");

        // Digits at positions 6 to 13 of userNo are taken as the birth date; userNo must hold at
        // least 14 characters or substring throws.
        if (isAgeAtLeast70(userNo.substring(6, 14))) {
            Log.e("卡登记年龄大于等于70", isAgeAtLeast70(userNo.substring(6, 14)) + "");
            safeState = "1";
        }
        initViews();
    }

    private void initViews() {
        userNameView = findViewById(R.id.tv_user_name);
        cardNoView = findViewById(R.id.tv_card_no);
        userIdView = findViewById(R.id.tv_user_id);
        ycDateView = findViewById(R.id.tv_yc_date);

        safeStateView = findViewById(R.id.tv_sate_state);
        discernStateView = findViewById(R.id.dis_state);
        confirmButton = findViewById(R.id.confirm);

        if (!TextUtils.isEmpty(userName))
            userNameView.setText(userName);
        if (!TextUtils.isEmpty(userNo))
            userIdView.setText(userNo);
        if (!TextUtils.isEmpty(cardNo))
            cardNoView.setText(cardNo);
        if (!TextUtils.isEmpty(ycDate))
            ycDateView.setText(ycDate);

        // Insured shows "yes" in the title colour; empty or "0" shows "no" in red. The same rule
        // applies to discernState below.
        if (!TextUtils.isEmpty(safeState) && !"0".equals(safeState)) {
            safeStateView.setText(getString(R.string.yes));
            safeStateView.setTextColor(getResources().getColor(R.color.title_background_1));
        } else {
            safeStateView.setText(getString(R.string.no));
            safeStateView.setTextColor(getResources().getColor(R.color.pass_red));
        }
        if (!TextUtils.isEmpty(discernState) && !"0".equals(discernState)) {
            discernStateView.setText(getString(R.string.yes));
            discernStateView.setTextColor(getResources().getColor(R.color.title_background_1));
        } else {
            discernStateView.setText(getString(R.string.no));
            discernStateView.setTextColor(getResources().getColor(R.color.pass_red));
        }
        // Insured but not face-verified shows the face label, uninsured shows the insurance label,
        // and insured and verified keeps the layout's own text.
        if (!TextUtils.isEmpty(safeState) && !"0".equals(safeState)) {
            if (TextUtils.isEmpty(discernState) || "0".equals(discernState)) {
                confirmButton.setText(getString(R.string.face_body));
            }
        } else {
            confirmButton.setText(getString(R.string.insurance));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No order yet: the network call runs off the main thread and reports through the
                // Handler, while the spinner stays up until message 0, 9000 or 1008 arrives.
                if (TextUtils.isEmpty(orderNo)) {
                    showLoading();
                    new Thread() {
                        @Override
                        public void run() {
                            requestOrder(safeState);
                        }
                    }.start();
                } else {
                    // An existing order for an insured holder goes straight to the payment query.
                    if (!TextUtils.isEmpty(safeState) && !"0".equals(safeState)) {
                        presenter.queryPayment(userName, userNo, orderNo);
                    } else {
                        // Runs the same insurance-period check and submission as Handler message
                        // 3011, but synchronously for an existing order.
                        String startDate, endDate;
                        startDate = DateUtils.getNextDate(eDate);
                        endDate = DateUtils.getNextMonthEndDate(ycDate);
                        Log.e("保险起始日期", startDate);
                        Log.e("保险截止日期", endDate);
                        if (DateUtils.getMonthsBetween(startDate, endDate) == 13 || (DateUtils.getMonthsBetween(startDate, endDate) > 13))
                            NotificationHelper.showLong(context, "投保日期超过一年请去线下处理。");
                        else {
                            if (DateUtils.isToday(startDate)) {
                                presenter.submitInsurance(userName, userNo, AppConfig.channelCode, "", DateUtils.getMonthsBetween(startDate, endDate) + "", orderNo);
                            } else {
                                presenter.submitInsurance(userName, userNo, AppConfig.channelCode, DateUtils.formatDate(startDate), DateUtils.getMonthsBetween(startDate, endDate) + "", orderNo);
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Any plain status callback from the presenter is shown as a server timeout.
     */
    @Override
    public void onStatus(String action) {
        NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
    }

    /**
     * Runs on a worker thread, so every UI effect goes through handler messages. safeCode "1"
     * leads to the payment query; any other value leads to insurance submission.
     */
    public void requestOrder(String safeCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("IMEI", AppConfig.imei);
            object.put("CITYNO", AppConfig.cityNo);
            object.put("USERID", AppConfig.userId);
            object.put("TEMINALID", AppConfig.terminalId);
            object.put("YCDATE", ycDate);
            object.put("EDATE", eDate);
            object.put("CARDNO", cardNo);
            object.put("CMTYPE", cmType);
            object.put("UID", "");
            object.put("YEARCHECK", "1");
            object.put("YEARCHECKVALUE", yearCheckValue);
            object.put("ONAME", userName);
            object.put("", userNo);
            object.put("YEARCHECKMODE", "0");
            object.put("ORDERTYPE", "3");
            object.put("SAFECODE", safeCode);
            object.put("CALLTIME", System.currentTimeMillis());
            // The signature covers only the listed keys and is built before SIGN is added, so SIGN
            // itself is not part of the signed text.
            String signString = PayService.buildSignString(object, new String[]{"IMEI", "CITYNO", "USERID", "YCDATE", "CARDNO", "CMTYPE", "UID", "YEARCHECK", "YEARCHECKVALUE", "ONAME", "",
                    "YEARCHECKMODE", "CALLTIME", "ORDERTYPE", "SAFECODE", "TEMINALID", "EDATE"});
            object.put("SIGN", AppDes.MD5(signString));
            // org.json escapes "/" as "\/", and removing backslashes sends plain slashes; this
            // also removes any other backslash in the values.
            String result = PayService.callService("", object.toString().replace("\\", ""));
            // Parsing comes before the empty check, so an empty or malformed reply throws and ends
            // in message 1008.
            JSONObject jsonObject = new JSONObject(result);
            if (!TextUtils.isEmpty(result)) {
                String code = jsonObject.getString("RETCODE");
                String msg = jsonObject.getString("RETMSG");
                if ("9000".equals(code)) {
                    handler.sendEmptyMessage(9000);
                    // Stored before 3010 or 3011 is posted, so the Handler sees the new order
                    // number when it queries payment or submits insurance.
                    orderNo = jsonObject.getString("ORDERNO");
                    Log.e("orderNo====", orderNo);
                    if ("1".equals(safeCode)) {
                        handler.sendEmptyMessage(3010);
                    } else {
                        handler.sendEmptyMessage(3011);
                    }
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

            }
        } catch (Exception e) {
            // Logging only in debug mode; the user always gets the timeout toast.
            if (AppConfig.debugMode) {
                Log.e("下单捕获异常" + "3010", e.toString());
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1008);
        }

    }

    /**
     * Handles detailed server replies keyed by action code. If parsing fails, code stays empty, so
     * no case takes its success branch and jsonObject is never dereferenced.
     */
    @Override
    public void onStatusDetail(String action, String str) {
        String code = "", msg = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            code = jsonObject.getString("RETCODE");
            msg = jsonObject.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (action) {
            // Success starts face verification with the returned face id, order number and nonce;
            // a verified face then leads to the refund-query call for that order.
            case "3013"://刷脸
                if ("9000".equals(code)) {
                    try {
                        final String faceId = jsonObject.getString("FACEID");
                        final String orderNumber = jsonObject.getString("ORDERNO");
                        final String identityValue = jsonObject.getString("");
                        final String nonce = jsonObject.getString("NOCE");
                        FaceVerifier.verify(context, orderNumber, identityValue, faceId, nonce,
                                new FaceVerifyCallback() {
                                    @Override
                                    public void onSuccess() {
                                        presenter.queryRefund(userName, userNo, orderNumber);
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
                    NotificationHelper.showLong(context, msg);
                }
                break;
            // Success opens card writing for the current order and closes this screen; failure
            // offers a dialog whose positive button repeats the refund query.
            case "3014":
                if ("9000".equals(code)) {
                    PageNavigator.startYearlyWriteCard(context, orderNo, cardNo, ycDate);
                    finish();
                } else {
                    dialog.setTitle("").setMessage("").setPositiveText("").setNegativeText("").setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            presenter.queryRefund(userName, userNo, orderNo);
                        }
                    });
                    dialog.show();
                }
                break;
            // Success opens the insurance page with the returned pre-fill code and the holder's
            // details; failure shows the server message.
            case "3016":
                if ("9000".equals(code)) {
                    try {
                        String preFillCode = jsonObject.getString("PREFILLCODE");
                        PageNavigator.startInsure(context, preFillCode, userNo, orderNo, userName, cardNo, ycDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NotificationHelper.showLong(context, msg);
                }
                break;
        }
    }
}
