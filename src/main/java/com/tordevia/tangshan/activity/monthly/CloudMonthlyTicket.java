/*
 * Shows the user's monthly ticket card and keeps a signed, time-stamped QR code for it current on
 * screen. Each onResume requests the card list, loads the first card's cached authorize payload
 * and key pair from PrefsStore, and then calls queryCardDetail, whose response on this month's
 * balance decides whether the purchase, repayment or balance-and-QR views are shown. A positive
 * balance leads to refreshQrCode, which either signs the cached payload or makes a new key pair
 * and requests a new payload. showQrCode then starts a countdown whose end calls queryCardDetail
 * again, so the cycle repeats until onPause cancels the timer. The detail response writes
 * negativeState, hasNegative, arrears and balanceMoney, and the click handlers that open the
 * recharge or repayment screens read them.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.config.PayService;
import app.crypto.SignUtils;
import app.dialog.ArrearsDialog;
import app.dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.LoadingDialog;
import okhttp3.Call;
import okhttp3.MediaType;
import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;
import request.HttpBuilder;
import app.util.AppConfig;
import app.util.BitmapCallback;
import app.util.CityUtil;
import app.util.DateUtils;
import app.util.DecimalMath;
import app.util.NetworkUtil;
import app.util.PrefsStore;
import app.util.QrCodeUtil;
import app.util.StatusBarHelper;
import app.util.ToastUtil;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.qrcode.CardInfo;
import com.tordevia.tangshan.bean.qrcode.CardList;
import com.tordevia.tangshan.bean.qrcode.CardMonthDetail;
import com.tordevia.tangshan.bean.qrcode.QrAuthorize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for every view wired in initViews.
 */
public class CloudMonthlyTicket extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout backLayout, purchaseLayout, repaymentLayout;
    public TextView rechargeText, recordsText, invoiceText, cancelAccountText, cardNoText, repaymentButtonText,
    arrearsText, purchaseMonthText, cardBalanceText, cardNameText, nextRechargeText;
    public Button purchaseButton;
    public ImageView qrCodeImage;
    public RelativeLayout monthBalanceLayout, cardDetailLayout;
    public Context context;
    public ArrearsDialog arrearsDialog;
    public ConfirmDialog2 tipDialog;
    /**
     * At most one countdown runs at a time, because the only place that starts one (message 1,
     * posted by showQrCode) is always preceded by a cancel of the previous timer.
     */
    public Timer countdownTimer;
    /**
     * Seconds left in the running countdown. It is reset to spacing when a countdown starts and
     * decremented on the UI thread once per tick.
     */
    public int remainingSeconds;
    public LoadingDialog loadingDialog;
    /**
     * Set when the user id or phone is missing, so that onResume sends no request while the
     * closing dialog is up.
     */
    public boolean missingLoginInfo = false;
    public String userRealName = "";
    public String userRealIdNo = "";
    /**
     * Real-name review state from the isCheck extra, "0" when the extra is absent. handleCardList
     * treats "1" as passed, "0" as pending and "2" as rejected.
     */
    public String checkState = "0";
    /**
     * Static, so every instance of this activity shares one value that outlives any single screen.
     * It is set from the first listed card or from a newly applied card.
     */
    public static String cardId = "";
    /**
     * PrefsStore keys for the three key parts, built in applyCardInfos by prefixing the card id.
     */
    public String pubXKey = "";
    public String pubYKey = "";
    public String priDKey = "";
    /**
     * Current key pair as strings: pubX and pubY are the two halves of the public key from
     * SignUtils.generateKeyPair, and priD is its private part. buildQrCodeString signs with all
     * three.
     */
    public String pubX;
    public String pubY;
    public String priD;
    /**
     * Authorize payload from the server, cached in PrefsStore under the bare card id. It must hold
     * at least 388 characters, because the expiry and duration fields are read from fixed offsets
     * and substring throws on a shorter string.
     */
    public String qrCodePart = "";
    /**
     * Decimal string of the payload's expiry in Unix seconds, parsed from hex characters 376 to
     * 383.
     */
    public String validDate = "";
    /**
     * Seconds a QR code stays up before the next detail query. It is 60 until a payload supplies
     * the four hex characters at 384 to 387; for example, "001E" gives 30.
     */
    public int spacing = 60;
    /**
     * Year and 1-based month read once in onCreate; every detail entry is compared against them.
     */
    public int currentYear, currentMonth;
    /**
     * wMoney of the last matching debt entry in the detail list, so the value is negative. It is
     * sent to RepaymentActivity.
     */
    public int arrears = 0;
    /**
     * The server's hasNegative flag as a string, "0" until the first detail response. The click
     * handlers combine it with hasNegative to allow or block recharge and purchase.
     */
    public String negativeState = "0";
    public String arrearsMonth = "";
    public String arrearsYear = "";
    /**
     * Set when the current-month or next-month entry shows a supply count of one or more; both
     * flags are passed to the recharge screen.
     */
    public boolean currentMonthIsHaveFirstRecharge = false;
    public boolean nextMonthIsHaveFirstRecharge = false;
    /**
     * This month's wMoney as an int, in the units the server sends. It goes to the recharge screen
     * and, for a negative balance, serves as the repayment amount.
     */
    public int balanceMoney = 0;
    /**
     * True when the detail list holds a negative balance for last month or for December of last
     * year. It is cleared before each parse.
     */
    public boolean hasNegative = false;

    /**
     * Message 1 starts a countdown of spacing seconds. The Timer fires after one second and then
     * every second; each tick reads remainingSeconds on the timer thread to pick a Runnable, which
     * then runs on the UI thread. With spacing 60, ticks one to sixty count down to zero, and the
     * sixty-first tick (about 61 seconds in) queries the card detail and cancels the timer, so no
     * further ticks follow.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                countdownTimer = new Timer();
                remainingSeconds = spacing;
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(remainingSeconds <= 0 ? new Runnable() {
                            @Override
                            public void run() {
                                // 倒计时结束
                                queryCardDetail(cardId);
                                // The countdown does not restart itself. A new one starts only if
                                // the detail response reaches a positive balance and showQrCode
                                // posts message 1 again.
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                            }
                        } : new Runnable() {
                            @Override
                            public void run() {
                                remainingSeconds--; // 更新倒计时
                            }
                        });
                    }
                }, 1000, 1000); // 每 1000 毫秒（1秒）执行一次
            }
        }
    };

    /**
     * Copies launch extras into the shared AppConfig and into local fields, then blocks the screen
     * if the user id or phone is missing.
     */
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_monthly_ticket);

        context = this;
        // context must be assigned before initViews, because tipDialog is built from it there.
        StatusBarHelper.setColor(this, getResources().getColor(R.color.title_background_1),50);

        initViews();

        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12, matching the month numbers in
        // the detail list.
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        Intent msgIntent = getIntent();
        if(msgIntent.hasExtra("userId")) { // 外部配置用户ID
            AppConfig.userId = msgIntent.getStringExtra("userId");
        }
        if(msgIntent.hasExtra("formal")) { // 外部配置是否接口正式环境
            AppConfig.formal = msgIntent.getBooleanExtra("formal", false);
            // Picks the session base address by environment. It is only reassigned when the formal
            // extra is present; otherwise the previous value of the static field stays.
            PayService.sessionId = AppConfig.formal ?
                    "https://203.0.113.10:7082/tsonline/web/appService" : // 正式环境
                    "http://203.0.113.11:9426/qrcode_monthlyticket_api/"; // 测试环境
        }
        AppConfig.userPhone = msgIntent.getStringExtra("phoneNo"); // 手机号
        userRealName = msgIntent.getStringExtra("userName"); // 用户姓名
        userRealIdNo = msgIntent.getStringExtra("userNo"); // 用户身份证号
        if (msgIntent.hasExtra("isCheck")) { // 审核状态
            checkState = msgIntent.getStringExtra("isCheck");
        }
        // Without a user id and phone no request is sent. The flag stops onResume from querying,
        // and the non-cancelable dialog offers only a button that closes the activity.
        if (TextUtils.isEmpty(AppConfig.userId) || TextUtils.isEmpty(AppConfig.userPhone)) {
            missingLoginInfo = true;
            AlertDialog exitDialog = new AlertDialog.Builder(context, R.style.dialog_comment).create();
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            exitDialog.setView(contentView);
            exitDialog.show();
            // The window content is replaced after show(), and btn_sure is looked up only
            // afterwards, so the listener is attached to the button from that layout.
            exitDialog.getWindow().setContentView(R.layout.dialog_tip);
            exitDialog.setCancelable(false);
            Button btn = exitDialog.findViewById(R.id.btn_sure);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Binds the views and routes every clickable one to onClick. tipDialog is built once here and
     * reused for both card-state and review prompts.
     */
    public final void initViews() {
        backLayout = findViewById(R.id.ll_back);
        rechargeText = findViewById(R.id.tv_recharge);
        recordsText = findViewById(R.id.tv_records);
        invoiceText = findViewById(R.id.tv_invoice);
        cancelAccountText = findViewById(R.id.tv_cancel_account);
        purchaseLayout = findViewById(R.id.ll_to_purchase);
        purchaseButton = findViewById(R.id.btn_to_purchase);
        repaymentLayout = findViewById(R.id.ll_repayment);
        cardNoText = findViewById(R.id.tv_card_no);
        qrCodeImage = findViewById(R.id.im_qr_code);
        repaymentButtonText = findViewById(R.id.btn_repayment);
        monthBalanceLayout = findViewById(R.id.rl_month_balance);
        purchaseMonthText = findViewById(R.id.tv_purchase_month);
        cardBalanceText = findViewById(R.id.tv_card_balance);
        cardDetailLayout = findViewById(R.id.rl_card_detail);
        cardNameText = findViewById(R.id.tv_card_name);
        nextRechargeText = findViewById(R.id.tv_next_recharge);
        arrearsText = findViewById(R.id.tv_arrears);
        backLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        recordsText.setOnClickListener(this);
        invoiceText.setOnClickListener(this);
        cancelAccountText.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        repaymentButtonText.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);

        tipDialog = new ConfirmDialog2(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the countdown means no refresh request fires while the screen is hidden.
        // onResume restarts the whole chain from queryCardList.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so card state, balance and QR code are read again
        // after the recharge or repayment screens close.
        super.onResume();
        if (!missingLoginInfo) { // 检查登录信息
            queryCardList(); // 查询电子券列表
        }
    }

    @Override
    public void onClick(View view) {
        // Each id is tested in its own if; the ids are distinct, so only one branch acts per
        // click.
        int id = view.getId();
        if(id == R.id.ll_back) {
            finish();
        }
        if(id == R.id.tv_recharge) {
            // 充值
            if ("0".equals(negativeState)) {
                Intent intent = new Intent(this, MonthlyTicketRecharge.class);
                intent.putExtra("currentMonthIsHaveFirstRecharge", currentMonthIsHaveFirstRecharge);
                intent.putExtra("nextMonthIsHaveFirstRecharge", nextMonthIsHaveFirstRecharge);
                intent.putExtra("balanceMoney", balanceMoney);
                startActivity(intent);
            } else {
                if (hasNegative) {
                    ArrearsDialog arrearsDialog2 = new ArrearsDialog(context);
                    arrearsDialog2.show();
                    arrearsDialog2.setListener(new ArrearsDialog.ArrearsDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            arrearsDialog2.dismiss();
                            Intent intent = new Intent(CloudMonthlyTicket.this, RepaymentActivity.class);
                            intent.putExtra("arrears", arrears);
                            intent.putExtra("arrearsYear", arrearsYear);
                            intent.putExtra("arrearsMonth", arrearsMonth);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {
                            arrearsDialog2.dismiss();
                        }
                    });
                } else {
                    ToastUtil.showLongText(context, "请先还款再充值，在界面点击还款！");
                }
            }
        }
        if(id == R.id.tv_records) {
            startActivity(new Intent(this, RecordsActivity.class));
        }
        if(id == R.id.tv_invoice) {
            startActivity(new Intent(this, ElectronicInvoiceActivity.class));
        }
        if(id == R.id.tv_cancel_account) {
            startActivity(new Intent(this, CancelCardActivity.class));
        }
        // Purchase is blocked only when the flag is "1" and a debt was detected. In every other
        // case it opens the recharge screen, even where the recharge link would show the toast.
        if(id == R.id.btn_to_purchase) {
            if ("1".equals(negativeState)) {
                if (hasNegative) {
                    ArrearsDialog arrearsDialog2 = new ArrearsDialog(context);
                    arrearsDialog2.show();
                    arrearsDialog2.setListener(new ArrearsDialog.ArrearsDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            arrearsDialog2.dismiss();
                            Intent intent = new Intent(CloudMonthlyTicket.this, RepaymentActivity.class);
                            intent.putExtra("arrears", arrears);
                            intent.putExtra("arrearsYear", arrearsYear);
                            intent.putExtra("arrearsMonth", arrearsMonth);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {
                            arrearsDialog2.dismiss();
                        }
                    });
                    // Returning here keeps the recharge screen from opening behind the arrears
                    // dialog.
                    return;
                }
            }
            Intent intent = new Intent(this, MonthlyTicketRecharge.class);
            intent.putExtra("currentMonthIsHaveFirstRecharge", currentMonthIsHaveFirstRecharge);
            intent.putExtra("nextMonthIsHaveFirstRecharge", nextMonthIsHaveFirstRecharge);
            intent.putExtra("balanceMoney", balanceMoney);
            startActivity(intent);
        }
        if(id == R.id.btn_repayment) {
            // The button label decides the action. The negative-balance branch of queryCardDetail
            // sets the repayment label and the zero-balance branch sets the recharge label.
            // Repayment here covers this month: it sends balanceMoney with the current year and
            // month.
            if (getString(R.string.yun_card_repayment).equals(repaymentButtonText.getText().toString().trim())) {
                Intent intent = new Intent(this, RepaymentActivity.class);
                intent.putExtra("arrears", balanceMoney);
                intent.putExtra("arrearsYear", String.valueOf(currentYear));
                intent.putExtra("arrearsMonth", String.valueOf(DateUtils.padTwoDigits(currentMonth)));
                startActivity(intent);
            } else {
                // Any label other than repayment goes through the same debt gate as the purchase
                // button.
                if ("1".equals(negativeState)) {
                    if (hasNegative) {
                        ArrearsDialog arrearsDialog2 = new ArrearsDialog(context);
                        arrearsDialog2.show();
                        arrearsDialog2.setListener(new ArrearsDialog.ArrearsDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                arrearsDialog2.dismiss();
                                Intent intent = new Intent(CloudMonthlyTicket.this, RepaymentActivity.class);
                                intent.putExtra("arrears", arrears);
                                intent.putExtra("arrearsYear", arrearsYear);
                                intent.putExtra("arrearsMonth", arrearsMonth);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegativeClick() {
                                arrearsDialog2.dismiss();
                            }
                        });
                        return;
                    }
                }
                Intent intent = new Intent(this, MonthlyTicketRecharge.class);
                intent.putExtra("currentMonthIsHaveFirstRecharge", currentMonthIsHaveFirstRecharge);
                intent.putExtra("nextMonthIsHaveFirstRecharge", nextMonthIsHaveFirstRecharge);
                intent.putExtra("balanceMoney", balanceMoney);
                startActivity(intent);
            }
        }
        if(id == R.id.im_qr_code) {
            // Tapping the code forces an immediate detail query; if the balance is still positive,
            // the response redraws the code and restarts the countdown.
            queryCardDetail(cardId); // 生成二维码
        }
    }

    private void queryCardList() {
        // Posts the user id as JSON after RequestSigner signs it with the current millisecond
        // timestamp. A state of 200 passes the parsed list to handleCardList; any other state
        // shows the server message. The loading dialog is dismissed in both callbacks.
        showLoading();
        long timeStamp = System.currentTimeMillis();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", AppConfig.userId);
        HashMap<String, String> resultParams = RequestSigner.getInstance().signParams(String.valueOf(timeStamp), requestParams);
        final String json = new Gson().toJson(resultParams);

        HttpBuilder.postString()
                .setUrl(ApiUrls.getCardParm) // 请求路径
                // 添加 JSON 请求体
                .setContent(json)
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                // 构建请求
                .build()
                // 执行请求
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure(Call httpCall, Exception e, int code) {
                        dismissLoading();
                        ToastUtil.showLongText(context, getString(R.string.service_abnormal));
                    }

                    @Override
                    public void onContent(String content) {
                        dismissLoading();
                        CardList cardList = new Gson().fromJson(content, CardList.class);
                        if (cardList.getState() == 200) {
                            handleCardList(cardList);
                        } else {
                            ToastUtil.showLongText(context, cardList.getMsg());
                        }
                    }
                });
    }

    public final void queryCardDetail(String cardId) {
        // Asks for the card's details for the current year-month, sending the user's real ID
        // number, and rebuilds the screen from the response. Only card state "1" parses the month
        // entries; other states show a closing dialog. Each call, including those started by the
        // timer, clears the first-recharge and debt flags before parsing, so values from an
        // earlier response do not carry over.
        showLoading();
        long timeStamp = System.currentTimeMillis();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", AppConfig.userId);
        requestParams.put("cityId", AppConfig.cityId);
        // The parameter is sent, not the static field; callers pass either the field or the id
        // just read from the list.
        requestParams.put("cardId", cardId);
        requestParams.put("month", DateUtils.getCurrentYearMonth());
        requestParams.put("realIdno", userRealIdNo);
        HashMap<String, String> resultParams = RequestSigner.getInstance().signParams(String.valueOf(timeStamp), requestParams);
        final String json = new Gson().toJson(resultParams);

        HttpBuilder.postString()
                .setUrl(ApiUrls.getBalance) // 请求路径
                // 添加 JSON 请求体
                .setContent(json)
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                // 构建请求
                .build()
                // 执行请求
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure(Call httpCall, Exception e, int code) {
                        dismissLoading();
                        ToastUtil.showLongText(context, getString(R.string.service_abnormal));
                    }

                    @Override
                    public void onContent(String content) {
                        dismissLoading();
                        CardInfo cardInfo = new Gson().fromJson(content, CardInfo.class);
                        if (cardInfo.getState() == 200) {
                            currentMonthIsHaveFirstRecharge = false;
                            nextMonthIsHaveFirstRecharge = false;
                            hasNegative = false;
                            String cardState = cardInfo.getCardState();
                            // negativeState takes the server flag even when the card state is not
                            // "1".
                            negativeState = cardInfo.getHasNegative();
                            if ("1".equals(cardState)) {
                                ArrayList<CardMonthDetail> cardMonthDetailList = cardInfo.getDetail();
                                // A null or empty list falls to the else branch, which shows only
                                // the purchase entry.
                                if (cardMonthDetailList != null && cardMonthDetailList.size() != 0) {
                                    for (int m = 0; m < cardMonthDetailList.size(); m ++) {
                                        // Looks for last month in the same year. In January
                                        // currentMonth - 1 is 0, which never matches, so the
                                        // December check below covers that case. A leading minus
                                        // on wMoney marks a debt; for example, "-350" sets arrears
                                        // to -350.
                                        if (currentYear == Integer.parseInt(cardMonthDetailList.get(m).getYear())
                                                && (currentMonth -1) == Integer.parseInt(cardMonthDetailList.get(m).getMonth())
                                                && cardMonthDetailList.get(m).getwMoney().startsWith("-")) { // 上一月的欠款
                                            hasNegative = true;
                                            arrears = Integer.parseInt(cardMonthDetailList.get(m).getwMoney());
                                            arrearsYear = String.valueOf(currentYear);
                                            arrearsMonth = cardMonthDetailList.get(m).getMonth();
                                        }
                                        // December of the previous year. This condition does not
                                        // depend on currentMonth, so such an entry sets the debt
                                        // in any month. When several entries match the two debt
                                        // checks, the one later in the list sets the final values.
                                        if ((currentYear -1) == Integer.parseInt(cardMonthDetailList.get(m).getYear())
                                                && 12 == Integer.parseInt(cardMonthDetailList.get(m).getMonth())
                                                && cardMonthDetailList.get(m).getwMoney().startsWith("-")) { // 去年12月的欠款
                                            hasNegative = true;
                                            arrears = Integer.parseInt(cardMonthDetailList.get(m).getwMoney());
                                            arrearsYear = String.valueOf(currentYear- 1);
                                            arrearsMonth = cardMonthDetailList.get(m).getMonth();
                                        }

                                        // This month's entry sets the main layout. A supply count
                                        // of one or more marks the first recharge as done; without
                                        // that, the check after the loop switches to the purchase
                                        // layout.
                                        if (currentYear == Integer.parseInt(cardMonthDetailList.get(m).getYear())
                                                && currentMonth == Integer.parseInt(cardMonthDetailList.get(m).getMonth())) {
                                            int timesFirst = Integer.parseInt(cardMonthDetailList.get(m).getSuplyTimes());
                                            if (timesFirst == 1 || timesFirst > 1) {
                                                currentMonthIsHaveFirstRecharge = true;
                                            }
                                            int balance = Integer.parseInt(cardMonthDetailList.get(m).getwMoney());
                                            balanceMoney = balance;
                                            // Positive balance: the card number and QR code are
                                            // shown and the code is refreshed, which in turn
                                            // starts the countdown.
                                            if (balance > 0) {
                                                purchaseLayout.setVisibility(View.GONE);
                                                repaymentLayout.setVisibility(View.GONE);
                                                monthBalanceLayout.setVisibility(View.VISIBLE);
                                                cardNoText.setVisibility(View.VISIBLE);
                                                qrCodeImage.setVisibility(View.VISIBLE);

                                                refreshQrCode(); // 刷新二维码
                                            } else if (balance == 0) {
                                                // Zero balance: the countdown is cancelled so no
                                                // refresh query fires, the QR code is hidden, and
                                                // the repayment row shows with its button labelled
                                                // for recharge.
                                                if (countdownTimer != null) {
                                                    countdownTimer.cancel();
                                                    countdownTimer = null;
                                                }
                                                purchaseLayout.setVisibility(View.GONE);
                                                repaymentLayout.setVisibility(View.VISIBLE);
                                                monthBalanceLayout.setVisibility(View.VISIBLE);
                                                qrCodeImage.setVisibility(View.GONE);
                                                cardNoText.setVisibility(View.VISIBLE);
                                                // 余额为0
                                                arrearsText.setText(getString(R.string.yun_card_no_balance));
                                                repaymentButtonText.setText(getString(R.string.yun_recharge));
                                            } else {
                                                // Negative balance: same layout as zero, but the
                                                // button gets the repayment label, which onClick
                                                // uses to open the repayment screen for this month.
                                                if (countdownTimer != null) {
                                                    countdownTimer.cancel();
                                                    countdownTimer = null;
                                                }
                                                purchaseLayout.setVisibility(View.GONE);
                                                repaymentLayout.setVisibility(View.VISIBLE);
                                                monthBalanceLayout.setVisibility(View.VISIBLE);
                                                qrCodeImage.setVisibility(View.GONE);
                                                cardNoText.setVisibility(View.VISIBLE);
                                                // 余额为负数
                                                arrearsText.setText(getString(R.string.yun_card_arrears));
                                                repaymentButtonText.setText(getString(R.string.yun_card_repayment));
                                            }

                                            // The month label and the balance come from the same
                                            // entry; the balance goes through DecimalMath.divide
                                            // with "100" and scale 2 before the unit text is
                                            // appended.
                                            purchaseMonthText.setText(String.format(getString(R.string.which_month), String.valueOf(currentMonth)));
                                            cardBalanceText.setText(DecimalMath.divide(cardMonthDetailList.get(m).getwMoney(),
                                                    "100", 2) + getString(R.string.yun_yuan));
                                        }
                                        // Next month in the same year. In December currentMonth +
                                        // 1 is 13, which never matches, so the following check
                                        // covers January of next year.
                                        if (currentYear == Integer.parseInt(cardMonthDetailList.get(m).getYear())
                                                && (currentMonth + 1) == Integer.parseInt(cardMonthDetailList.get(m).getMonth())) {
                                            int supplyTimes = Integer.parseInt(cardMonthDetailList.get(m).getSuplyTimes());
                                            if (supplyTimes == 1 || supplyTimes > 1) {
                                                // 下月已经充值了
                                                nextMonthIsHaveFirstRecharge = true;
                                                nextRechargeText.setVisibility(View.VISIBLE);
                                                nextRechargeText.setText(String.format(getString(R.string.yun_recharge_next), DecimalMath.divide(cardMonthDetailList.get(m).getwMoney(), "100", 2)));
                                            }
                                        }
                                        // Like the December check above, this condition ignores
                                        // currentMonth, so a recharged January of next year counts
                                        // in any month.
                                        if ((currentYear + 1) == Integer.parseInt(cardMonthDetailList.get(m).getYear())
                                                && 1 == Integer.parseInt(cardMonthDetailList.get(m).getMonth())) {
                                            int supplyTimes = Integer.parseInt(cardMonthDetailList.get(m).getSuplyTimes());
                                            if (supplyTimes == 1 || supplyTimes > 1) {
                                                // 次年的1月已经充值了
                                                nextMonthIsHaveFirstRecharge = true;
                                                nextRechargeText.setVisibility(View.VISIBLE);
                                                nextRechargeText.setText(String.format(getString(R.string.yun_recharge_next), DecimalMath.divide(cardMonthDetailList.get(m).getwMoney(), "100", 2)));
                                            }
                                        }
                                    }

                                    // Runs after the loop, so it overrides whatever layout a
                                    // this-month entry set. Without a first recharge this month,
                                    // only the purchase entry is shown.
                                    if (!currentMonthIsHaveFirstRecharge) {
                                        purchaseLayout.setVisibility(View.VISIBLE);
                                        repaymentLayout.setVisibility(View.GONE);
                                        monthBalanceLayout.setVisibility(View.GONE);
                                        cardNoText.setVisibility(View.GONE);
                                        qrCodeImage.setVisibility(View.GONE);
                                    }
                                    if (!nextMonthIsHaveFirstRecharge) {
                                        nextRechargeText.setVisibility(View.GONE);
                                    }
                                    // The dialog appears only when the server flag is "1" and the
                                    // loop found a debt. It is created once and kept in the field,
                                    // so later refreshes only show it again if it is hidden. Its
                                    // listener reads arrears, arrearsYear and arrearsMonth at
                                    // click time, so it sends the latest parsed values.
                                    if ("1".equals(cardInfo.getHasNegative()) && hasNegative) {
                                        if (arrearsDialog == null) {
                                            arrearsDialog = new ArrearsDialog(context);
                                            arrearsDialog.show();
                                            arrearsDialog.setListener(new ArrearsDialog.ArrearsDialogListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    arrearsDialog.dismiss();
                                                    Intent intent = new Intent(CloudMonthlyTicket.this, RepaymentActivity.class);
                                                    intent.putExtra("arrears", arrears);
                                                    intent.putExtra("arrearsYear", arrearsYear);
                                                    intent.putExtra("arrearsMonth", arrearsMonth);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegativeClick() {
                                                    arrearsDialog.dismiss();
                                                }
                                            });
                                        } else {
                                            if (!arrearsDialog.isShowing()) {
                                                arrearsDialog.show();
                                            }
                                        }
                                    }
                                } else { // 无明细，显示购买入口
                                    purchaseLayout.setVisibility(View.VISIBLE);
                                    repaymentLayout.setVisibility(View.GONE);
                                    monthBalanceLayout.setVisibility(View.GONE);
                                    nextRechargeText.setVisibility(View.GONE);
                                    cardNoText.setVisibility(View.GONE);
                                    qrCodeImage.setVisibility(View.GONE);
                                }
                            } else { // 卡状态异常提示
                                // States 2 to 5 each map to a message; any other value shows the
                                // dialog with an empty message. The dialog cannot be cancelled,
                                // and confirming closes the activity.
                                String message = "";
                                if ("2".equals(cardState)) {
                                    message = "该卡已冻结，请联系管理员";
                                } else if ("3".equals(cardState)) {
                                    message = "该卡已挂失，请联系管理员";
                                } else if ("4".equals(cardState)) {
                                    message = "销户成功";
                                } else if ("5".equals(cardState)) {
                                    message = "该卡已申请退卡,7个工作日内审核，请耐心等待。";
                                }
                                tipDialog.setTitle("提示").setMessage(message).setSingle(true).setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            tipDialog.dismiss();
                                            finish();
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });
                                tipDialog.setCancelable(false);
                                tipDialog.show();
                            }
                        } else {
                            // A non-200 state shows the server message and leaves the current
                            // layout unchanged.
                            ToastUtil.showLongText(context, cardInfo.getMsg());
                        }
                    }
                });
    }

    /**
     * 处理电子券列表
     */
    public final void handleCardList(CardList cardList) {
        // Real-name data from the launch intent wins when both name and ID are present, and in
        // that case the review state is not checked. Otherwise the server's name and ID are
        // required, and checkState must be "1" before the card list is applied.
        List<CardInfo> list = cardList.getCardList(); // 电子券列表
        if (!TextUtils.isEmpty(userRealName) && !TextUtils.isEmpty(userRealIdNo)) { // 使用外部传入的实名信息
            cardNameText.setText(userRealName);
        } else { // 服务器返回
            String realName = cardList.getRealName(); // 用户姓名
            String realIdno = cardList.getRealIdno(); // 用户身份证号

            // Missing server data sends the user to the upload screen and closes this one,
            // skipping the card list entirely.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(realIdno)) {
                // 跳转到上传资料界面
                startActivity(new Intent(this, UploadPersonalInfo.class));
                finish();
                return;
            }

            cardNameText.setText(realName);

            // 判断用户是否实名认证 0待审核  1有效 2无效
            if (!"1".equals(checkState)) {
                // Any state other than "1" stops here behind a non-cancelable dialog: "0" only
                // closes the activity, while "2" closes it and opens the upload screen.
                if ("0".equals(checkState)) {
                    tipDialog.setTitle("提示").setMessage("身份未审核，请耐心等待。").setSingle(true).setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                } else if ("2".equals(checkState)) { // 用户审核不通过
                    tipDialog.setTitle("提示").setMessage("审核失败，请联系管理员。").setSingle(true).setPositiveText("重新上传").setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                            // Calling startActivity after finish() still opens the upload screen,
                            // because finish only schedules this activity's closing.
                            finish();
                            startActivity(new Intent(CloudMonthlyTicket.this, UploadPersonalInfo.class));
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
                tipDialog.setCancelable(false);
                tipDialog.show();
                return;
            }
            // The server values are copied into the fields so that queryCardDetail and applyCard
            // send them.
            userRealName = realName;
            userRealIdNo = realIdno;
        }

        applyCardInfos(list);
    }

    /**
     * 解析电子券列表
     */
    public final void applyCardInfos(List<CardInfo> list) {
        // Only the first card is used. Its id names the cached payload and, with the pubX, pubY
        // and priD prefixes, the key-part entries in PrefsStore.
        if (list != null && list.size() != 0) {
            CardInfo cardInfo = list.get(0);
            cardNoText.setText(String.format(getString(R.string.yun_card_no), cardInfo.getCardNo()));
            cardId = cardInfo.getCardId();
            pubXKey = "pubX" + cardId;
            pubYKey = "pubY" + cardId;
            priDKey = "priD" + cardId;
            qrCodePart = PrefsStore.getString(context, cardId);
            if (!TextUtils.isEmpty(qrCodePart)) {
                // 二维码有效期Unix时间戳
                validDate = Integer.toString(Integer.parseInt(qrCodePart.substring(376, 384), 16), 10);
                // 显示持续时间(s)
                spacing = Integer.parseInt(qrCodePart.substring(384, 388), 16);

                Log.e("qrCodePart====", qrCodePart);
                Log.e("validDate====", validDate);
                Log.e("spacing====", spacing + "");
            }

            // The key parts are loaded even when no payload is cached. refreshQrCode regenerates
            // them when any of the three is empty.
            pubX = PrefsStore.getString(context, pubXKey);
            if (!TextUtils.isEmpty(pubX)) {
                String storedPubX = PrefsStore.getString(context, pubXKey);
                Log.e("pubX", storedPubX);
            }
            pubY = PrefsStore.getString(context, pubYKey);
            if (!TextUtils.isEmpty(pubY)) {
                String storedPubY = PrefsStore.getString(context, pubYKey);
                Log.e("pubY", storedPubY);
            }
            priD = PrefsStore.getString(context, priDKey);

            queryCardDetail(cardInfo.getCardId()); // 查询电子券详情
        } else {
            // With no card yet, a confirm dialog offers to apply for one; only its positive button
            // is handled here.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    applyCard();
                }
            }).show();
        }
    }

    /**
     * 申领电子券
     */
    private void applyCard() {
        // Applies for a card with the user's phone and real-name data. On success it shows the new
        // card number, stores the id in the static field and queries that card's details.
        showLoading();
        long timeStamp = System.currentTimeMillis();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", AppConfig.userId);
        requestParams.put("cityId", AppConfig.cityId);
        requestParams.put("userPhone", AppConfig.userPhone);
        requestParams.put("realName", userRealName);
        requestParams.put("realIdno", userRealIdNo);
        HashMap<String, String> resultParams = RequestSigner.getInstance().signParams(String.valueOf(timeStamp), requestParams);
        final String json = new Gson().toJson(resultParams);

        HttpBuilder.postString()
                .setUrl(ApiUrls.applyMonthCard) // 请求路径
                // 添加 JSON 请求体
                .setContent(json)
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                // 构建请求
                .build()
                // 执行请求
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure(Call httpCall, Exception e, int code) {
                        dismissLoading();
                        ToastUtil.showLongText(context, getString(R.string.service_abnormal));
                    }

                    @Override
                    public void onContent(String content) {
                        dismissLoading();
                        CardInfo cardInfo = new Gson().fromJson(content, CardInfo.class);
                        if (cardInfo.getState() == 200) {
                            cardNoText.setVisibility(View.VISIBLE);
                            cardNoText.setText(String.format(getString(R.string.yun_card_no), cardInfo.getCardNo()));
                            cardId = cardInfo.getCardId();
                            queryCardDetail(cardId); // 查询电子券详情
                        } else {
                            ToastUtil.showLongText(context, cardInfo.getMsg());
                        }
                    }
                });
    }

    /**
     * 生成二维码
     */
    public final void showQrCode(String content) {
        // Draws the code at the screen width in pixels; the bitmap arrives through the callback.
        // The old countdown is cancelled before message 1 is posted, so only one timer runs. If
        // the encoder throws WriterException, no countdown starts and the code is not refreshed
        // automatically.
        try {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            int width = point.x;
            QrCodeUtil.generateQrCode(content, width, true, null, new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    qrCodeImage.setImageBitmap(bitmap);
                }
            });
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            handler.sendEmptyMessage(1);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码数据格式
     */
    public final String buildQrCodeString() {
        // Builds two fixed prefixes, the payload and the current Unix seconds in unpadded
        // lowercase hex; for example, 1700000000 gives "6553f100". That whole string is signed
        // with the stored key pair, and "15" plus the signature are appended after signing, so the
        // signature does not cover them.
        StringBuffer qrCodeBuffer = new StringBuffer();
        qrCodeBuffer.append("81");
        qrCodeBuffer.append("0169");
        // 二维码数据部分
        qrCodeBuffer.append(qrCodePart);
        // 时间戳（秒，十六进制）
        qrCodeBuffer.append(Long.toString(System.currentTimeMillis() / 1000, 16));

        Log.e("getCode==qrCodePart", qrCodePart);
        Log.e("getCode==qrCodeBuffer", qrCodeBuffer.toString());
        // 签名
        String sign = null;
        // If signing throws, sign stays null and StringBuffer appends the text "null" in its
        // place.
        try {
            Log.e("签名时候得公钥x", pubX);
            Log.e("签名时候得公钥y", pubY);
            sign = SignUtils.signMessage(pubX, pubY, priD, qrCodeBuffer.toString());
            Log.e("生成的签名", "签名" + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        qrCodeBuffer.append("15");
        qrCodeBuffer.append(sign);

        Log.e("==========qrCode", qrCodeBuffer.toString());

        String qrCode = qrCodeBuffer.toString();

        Log.e("转换之前的码", qrCode);

        return qrCode;
    }

    /**
     * 刷新二维码
     */
    public void refreshQrCode() {
        // Reuses the cached payload only while its expiry lies more than 259200 seconds (three
        // days) ahead and all three key parts exist; otherwise new keys are made and a new payload
        // is requested. The two middle tests together mean strictly more than 259200: an expiry of
        // now + 259200 regenerates, while now + 259201 reuses.
        if (!TextUtils.isEmpty(validDate) && !TextUtils.isEmpty(qrCodePart)) {
            long timestampInSeconds = System.currentTimeMillis() / 1000;
            if (Long.parseLong(validDate) > timestampInSeconds && Long.parseLong(validDate) - timestampInSeconds >= 259200 &&
                    Long.parseLong(validDate) - timestampInSeconds != 259200 && !TextUtils.isEmpty(pubX) && !TextUtils.isEmpty(pubY) && !TextUtils.isEmpty(priD)) {
                // 二维码存在，且时间剩余 3 天以上
                String code = CityUtil.convertCode(buildQrCodeString());
                Log.e("转换之后的码", code);

                showQrCode(code);
            } else {
                // 二维码不存在，或时间不足3天
                generateKeys(true);
            }
        } else {
            // 二维码不存在，或时间不足3天
            generateKeys(true);
        }
    }

    /**
     * 生成密钥对
     */
    public final void generateKeys(boolean generate) {
        // The first array element holds the public key; its first 64 characters become pubX and
        // the rest pubY, and the second element is the private part. All three are saved under the
        // card's keys before any request, so they stay stored even if the request then fails. Both
        // callers in this file pass true.
        String[] keyPair = SignUtils.generateKeyPair();
        pubX = keyPair[0].substring(0, 64);
        pubY = keyPair[0].substring(64);
        priD = keyPair[1];

        Log.e("pubX=====", pubX);
        Log.e("pubY=====", pubY);

        PrefsStore.putString(context, pubXKey, pubX);
        PrefsStore.putString(context, pubYKey, pubY);
        PrefsStore.putString(context, priDKey, priD);

        if (generate) {
            if (!TextUtils.isEmpty(pubX) && !TextUtils.isEmpty(pubY)) {
                // 申领二维码
                if (NetworkUtil.isNetworkAvailable(context)) {
                    requestQrAuthorize(pubX, pubY);
                } else {
                    ToastUtil.showShortResource(context, R.string.net);
                }
            }
        }
    }

    /**
     * 申领二维码
     */
    private void requestQrAuthorize(String pubX, String pubY) {
        // Registers the public key halves for the card and receives a payload. On success the
        // payload is cached under the card id, its expiry and duration are parsed from the same
        // offsets as in applyCardInfos, and a signed code is drawn at once without checking the
        // three-day rule again.
        showLoading();
        long timeStamp = System.currentTimeMillis();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", AppConfig.userId);
        requestParams.put("cityId", AppConfig.cityId);
        requestParams.put("cardId", cardId);
        requestParams.put("keyX", pubX);
        requestParams.put("keyY", pubY);
        HashMap<String, String> resultParams = RequestSigner.getInstance().signParams(String.valueOf(timeStamp), requestParams);
        final String json = new Gson().toJson(resultParams);

        HttpBuilder.postString()
                .setUrl(ApiUrls.getAuthorize) // 请求路径
                // 添加 JSON 请求体
                .setContent(json)
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                // 构建请求
                .build()
                // 执行请求
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure(Call httpCall, Exception e, int code) {
                        dismissLoading();
                        ToastUtil.showLongText(context, getString(R.string.service_abnormal));
                    }

                    @Override
                    public void onContent(String content) {
                        dismissLoading();
                        QrAuthorize qrAuthorize = new Gson().fromJson(content, QrAuthorize.class);
                        if (qrAuthorize.getState() == 200) {
                            qrCodePart = qrAuthorize.getAuthorizeData();
                            PrefsStore.putString(context, cardId, qrCodePart);

                            // 二维码有效期Unix时间戳
                            int validTime = Integer.parseInt(qrCodePart.substring(376, 384), 16);
                            validDate = Integer.toString(validTime, 10);
                            // 显示持续时间(s)
                            spacing = Integer.parseInt(qrCodePart.substring(384, 388), 16);

                            // 转码后生成二维码
                            String code = CityUtil.convertCode(buildQrCodeString());
                            Log.e("转换之后的码", code);

                            showQrCode(code);

                        } else {
                            ToastUtil.showLongText(context, qrAuthorize.getMsg());
                        }
                    }
                });
    }

    /**
     * Creates one non-cancelable dialog on first use and reuses it afterwards. Each request shows
     * it and dismisses it in both callbacks; a detail query started from inside another callback
     * shows it again right after the dismiss.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "等待中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
