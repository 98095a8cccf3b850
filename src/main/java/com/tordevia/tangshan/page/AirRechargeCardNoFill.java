/*
 * Runs a card top-up screen: the user enters a 19-digit card number twice or picks a saved one,
 * chooses an amount and a payment channel, and a chain of signed server calls checks the card,
 * fetches the fee, creates and verifies an order, gets payment data, confirms the order and polls
 * the payment result. Each network step runs on a new Thread and posts integer message codes to
 * one of three main-thread Handlers, which start the next step or show errors. Steps hand data on
 * through fields such as cardNo, amount, orderNo, thirdOrderNo and payData, so they must run in
 * that order.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.adapter.CardListAdapter;
import app.adapter.MoneyAdapter;

import model.CardItem;

import app.util.AppConfig;
import app.util.DateUtils;
import app.util.NetworkUtil;
import app.util.NotificationHelper;
import app.util.PageNavigator;
import app.util.SignUtil;
import app.util.ToastUtil;
import app.util.WxPayHelper;

import app.config.AbstractPayCallback;
import app.config.PayService;
import app.net.ApiUrls;
import app.pay.PayCallback;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.ApplyForOrderBean;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.CollectBean;
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.bean.pay.PayResult;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NoScrollGridView;

import res.AppResources;

import okhttp3.Call;
import okhttp3.MediaType;

import dialog.LoadingDialog;

import request.HttpBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AirRechargeCardNoFill extends BaseActivity {
    public Context context;
    public ImageView collectButton;// 点击收藏卡号
    public EditText cardNoEdit;// 卡号
    public EditText cardNoOtherEdit;//重复卡号
    public MoneyAdapter moneyAdapter;
    public NoScrollGridView moneyGrid;
    public LinearLayout sureLayout;
    public Button commitButton;
    // 支付方式
    public RelativeLayout zhifubaoLayout, weixinLayout, yinlianLayout;
    public RadioButton zhifubaoRadio, weixinRadio, yinlianRadio;
    /**
     * Set by applyForOrder from the server reply before its signature check; later sent by
     * submitRecharge as outOrderNo and by confirmOrder, queryPayStatus and queryOrders as ORDERNO.
     */
    public String orderNo = "";//订单号
    /**
     * Filled from the orderId of a successful submitRecharge reply; confirmOrder and
     * queryPayStatus send it as THIRDORDERNO, so both need submitRecharge to have succeeded first.
     */
    public String thirdOrderNo;//第三方订单号
    /**
     * Replaced as a whole by each successful queryCollect; uiHandler reads it either to build the
     * picker (2048) or to test whether the paid card is already saved (9001).
     */
    public List<CardsBean> cards = new ArrayList<CardsBean>();//卡列表
    public List<CardItem> cardItems = new ArrayList<CardItem>();//收藏卡列表
    public CardListAdapter cardAdapter;//收藏卡适配器
    /**
     * Appended to by queryOrders and never cleared here; case 2062 opens the detail page for its
     * first element.
     */
    public List<Order> orders = new ArrayList<Order>();//订单信息表
    /**
     * cardNo is captured with spaces removed once the commit checks pass and is read by every
     * later request and by the save-card step; payIsOk is written by queryPayStatus and read in
     * case 2058.
     */
    public String cardNo, payIsOk;//卡号，支付结果
    /**
     * Holds the text of the tapped amount tile; while it is empty, commit stops with a notice.
     */
    public String amountText = "";//充值的金额
    /**
     * amount is the chosen value times 100, so tile "50" gives 5000, and is the ORDERMONEY from
     * checkCardRecharge onward. The two lengths keep each field's last text length so the watchers
     * can tell a growing field (typing) from a shrinking one (deleting).
     */
    public int amount, cardNoLength = 0, cardNoOtherLength = 0;//充值金额,卡号长度(判断是左移还是右移)
    /**
     * payData is the payment payload handed to WxPayHelper.pay; payChannel is the value commit
     * checks for being non-empty; poundage is the fee from fetchPoundage.
     */
    public String payData, payChannel = "", poundage;//支付数据,支付方式，手续费
    /**
     * One loading dialog shared by every step: shown at commit and when polling starts, hidden by
     * dismissLoading, by uiHandler and by most error cases.
     */
    public LoadingDialog loadingDialog4;
    public boolean queryEnabled = true;
    public List<Money> moneyList = new ArrayList<Money>();//金额列表
    /**
     * Only ever set to true, in case 9001 when the paid card matches a saved one; it then skips
     * the save prompt.
     */
    public boolean cardInCollection = false;
    /**
     * Counts queryPayStatus calls; this class only increments it, so the poll limits in
     * queryPayStatus and case 2057 count every poll made on this screen.
     */
    public int retryCount = 0;//计数器 多次查询充值结果查询
    /**
     * Set to false once payIsOk is "1", so a 2057 message that arrives later does not start
     * another poll.
     */
    public boolean canRetry = true;
    /**
     * Static, so it outlives this activity instance; set to true just before the order detail page
     * is opened.
     */
    public static boolean orderSubmitted;//已跳转订单详情

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.page_airrechargecardnofill);
        context=this;
        // initViews must run after setContentView, because every findViewById in it needs the
        // inflated layout, and after context is set, because the dialog and adapters are built
        // with it.
        initViews();
    }
    private void initViews() {
        // Created before any listener is attached so that show and dismiss calls from later steps
        // always find a dialog.
        loadingDialog4 = new LoadingDialog(context, "");
        sureLayout = findViewById(AppResources.IdRes.ll_sure);
        zhifubaoLayout = findViewById(AppResources.IdRes.rl_zhifubao);
        weixinLayout = findViewById(AppResources.IdRes.rl_weixin);
        yinlianLayout = findViewById(AppResources.IdRes.rl_yinlian);
        zhifubaoRadio = findViewById(AppResources.IdRes.rb1);
        weixinRadio = findViewById(AppResources.IdRes.rb2);
        yinlianRadio = findViewById(AppResources.IdRes.rb3);
        collectButton = findViewById(AppResources.IdRes.collect);
        moneyGrid = findViewById(AppResources.IdRes.gv_money);
        // 点击收藏卡号
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        queryCollect(false);
                    }
                }.start();
            }
        });
        // Every payment row and radio sets the same pair: payChannel, which commit checks, and
        // AppConfig.payType, which picks the branch in resultHandler cases 2051 and 2056 and is
        // sent as PAYTYPE. The three radios are kept mutually exclusive by hand.
        zhifubaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = "";
                AppConfig.payType = "1";
                zhifubaoRadio.setChecked(true);
                weixinRadio.setChecked(false);
                yinlianRadio.setChecked(false);
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = "weixin";
                AppConfig.payType = "3";
                zhifubaoRadio.setChecked(false);
                weixinRadio.setChecked(true);
                yinlianRadio.setChecked(false);
            }
        });
        yinlianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While DateUtils.isInTimeRange(22,50,0,10) returns true, the yinlian row only
                // shows a notice and the earlier choice stays as it was.
                if((DateUtils.isInTimeRange(22,50,0,10))){
                    // 不在开放时间
                    NotificationHelper.showLong(context, getString(AppResources.StringRes.unUse_yinlian));
                }else{
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                }
            }
        });
        zhifubaoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = "";
                AppConfig.payType = "1";
                zhifubaoRadio.setChecked(true);
                weixinRadio.setChecked(false);
                yinlianRadio.setChecked(false);
            }
        });
        weixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = "weixin";
                AppConfig.payType = "3";
                zhifubaoRadio.setChecked(false);
                weixinRadio.setChecked(true);
                yinlianRadio.setChecked(false);
            }
        });
        yinlianRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the radio itself has already checked it, so unlike the row handler it
                // must be unchecked again before the notice is shown.
                if(DateUtils.isInTimeRange(22,50,0,10)){
                    // 不在开放时间
                    yinlianRadio.setChecked(false);
                    NotificationHelper.showLong(context, getString(AppResources.StringRes.unUse_yinlian));
                }else{
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                }

            }
        });
        // Tiles come from AppConfig.limitList when it has entries; a null or empty list falls back
        // to three fixed tiles: 30, 50 and 100.
        moneyList.clear();
        if (AppConfig.limitList==null||AppConfig.limitList.size()==0){
            moneyList.add(new Money("30","0",""));
            moneyList.add(new Money("50","0",""));
            moneyList.add(new Money("100","0",""));
        }else{
            for (int i = 0; i <AppConfig.limitList.size() ; i++) {
                Money money=new Money(AppConfig.limitList.get(i),"0","");
                moneyList.add(money);
            }
        }
        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGrid.setAdapter(moneyAdapter);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // The choice is kept only as text in amountText; commit parses it with
                // Integer.parseInt.
                amountText = moneyList.get(position).getMoney();
            }
        });
        cardNoEdit = findViewById(AppResources.IdRes.etAirrechargeCardno);
        cardNoOtherEdit = findViewById(AppResources.IdRes.etAirrechargeCardnoOther);
        cardNoEdit.setLongClickable(false);//禁止长按功能弹出复制&粘贴
        cardNoEdit.setTextIsSelectable(false);//禁止选择文字，防止弹出复制&粘贴
        cardNoOtherEdit.setLongClickable(false);//禁止长按功能弹出复制&粘贴
        cardNoOtherEdit.setTextIsSelectable(false);//禁止选择文字，防止弹出复制&粘贴
        cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);// 弹出数字键盘
        cardNoOtherEdit.setInputType(InputType.TYPE_CLASS_NUMBER);// 弹出数字键盘
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, which closes the last route to the copy and paste menu on this field.
        cardNoEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public void onDestroyActionMode(ActionMode mode) {
            }
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @SuppressLint("InlinedApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Trace: "1234" has left cardNoLength at 4; typing "5" gives "12345", which is
                // longer, so spaces are removed and formatCardNo returns "1234 5". cardNoLength
                // becomes 6 before setText, so the nested afterTextChanged that setText triggers
                // sees 6 is not less than 6 and takes the else branch. If it were set after
                // setText, every nested call would format again. Deleting shrinks the length, so
                // no formatting happens and spaces can be removed freely.
                String etValues = s.toString();
                if(cardNoLength<etValues.length()){
                    etValues = removeSpaces(etValues);
                    String formatted = formatCardNo(etValues);
                    Log.e("0000", "etValues");
                    cardNoLength=formatted.length();
                    cardNoEdit.setText(formatted);
                    // setText resets the cursor, so it is put back at the end; an edit in the
                    // middle of the number therefore moves the cursor to the end.
                    cardNoEdit.setSelection(formatted.length());
                }else{
                    cardNoLength=etValues.length();
                }

            }
        });

        cardNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The number is shown in plain text only while the field has focus and masked with
                // password dots otherwise; setting the selection puts the cursor back at the end
                // after the switch.
                if(hasFocus){
                    cardNoEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cardNoEdit.setSelection(cardNoEdit.getText().toString().length());
                }else{
                    cardNoEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        cardNoOtherEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public void onDestroyActionMode(ActionMode mode) {
            }
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        cardNoOtherEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @SuppressLint("InlinedApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same length-tracking reformat as the first field, using its own
                // cardNoOtherLength so the two fields track growth separately.
                String etValues = s.toString();
                if(cardNoOtherLength<etValues.length()){
                    etValues = removeSpaces(etValues);
                    String formatted = formatCardNo(etValues);
                    cardNoOtherLength=formatted.length();
                    cardNoOtherEdit.setText(formatted);
                    cardNoOtherEdit.setSelection(formatted.length());
                }else{
                    cardNoOtherLength=etValues.length();
                }

            }
        });
        cardNoOtherEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // When the confirmation field gains focus, the first entry is checked early
                    // against the same two rules commit enforces: exactly 19 characters once
                    // spaces are removed, and a "310" prefix. It only shows notices and does not
                    // block focus, and both notices can appear together.
                    String cardNo =cardNoEdit.getText().toString().replace(" ","");
                    if (cardNo.length()!=19){
                        NotificationHelper.showLong(context, "请确认首次输入的卡号是否正确");
                    }
                    if (!cardNo.startsWith("310")) {
                        NotificationHelper.showLong(context, "非本系统卡，不可以充值");
                    }
                }
            }
        });
        commitButton = findViewById(AppResources.IdRes.btn_airrecharge_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNoEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                // Checks run in this order, each failure showing a notice and returning: first
                // number present and 19 characters, second number present and 19, both equal,
                // "310" prefix, an amount chosen, network available. Example: "3101 2345 6789 0123
                // 456" becomes "3101234567890123456", which has 19 characters.
                cardNo = cardNoEdit.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(cardNo)) {
                    NotificationHelper.showLong(context, "");
                    return;
                }
                if (cardNo.length() != 19){
                    NotificationHelper.showLong(context, "请确认首次输入的卡号是否正确");
                    return;
                }

                String otherCard = cardNoOtherEdit.getText().toString().replace(" ","");
                if (TextUtils.isEmpty(otherCard)) {
                    NotificationHelper.showLong(context, "");
                    return;
                }
                if (otherCard.length() != 19){
                    NotificationHelper.showLong(context, "请确认再次输入的卡号是否正确");
                    return;
                }
                if (!cardNo.equals(otherCard)){
                    NotificationHelper.showLong(context, "两次输入的卡号不一致，请重新输入");
                    return;
                }

                if (!cardNo.startsWith("310")) {
                    NotificationHelper.showLong(context, "非本系统卡，不可以充值");
                    return;
                }

                if (TextUtils.isEmpty(amountText)){
                    NotificationHelper.showLong(context, "");
                    return;
                }
                // Parsed before the network and channel checks; it is multiplied by 100 only once
                // a payment channel has been found.
                int money = Integer.parseInt(amountText);
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    NotificationHelper.showLong(context, "没有可用的网络，请检查！");
                    return;
                }
                /*
                 * 充值
                 * */
                showLoadingDialog();
                // Only a non-empty payChannel continues. amount is set before the thread starts
                // (100 becomes 10000) because checkCardRecharge receives it as text and
                // resultHandler case 2051 later reads the field.
                if (!"".equals(payChannel)) {
                    amount = money * 100;
                    new Thread() {
                        @Override
                        public void run() {
                            checkCardRecharge(String.valueOf(amount));
                        }
                    }.start();
                    return;
                }
                dismissLoading();
                NotificationHelper.showLong(context, "请选择支付方式");
            }
        });
    }
    /**
     * Dismisses only when the dialog exists and is showing, so any path can call it whether or not
     * the dialog was shown.
     */
    private void dismissLoading() {
        if ((null != loadingDialog4) && (loadingDialog4.isShowing())) {
            loadingDialog4.dismiss();
        }
    }
    /**
     * 支付结果回调
     *
     * @param resultCode：结果码
     * @param data: Intent对象
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {// 如果用户没有发起支付，intent可能为null
            return;
        }
        // The "pay_result" extra is compared ignoring case; "success" starts the same status
        // polling as the payHandler success callbacks, "fail" and "cancel" show notices, and any
        // other string does nothing.
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            showLoadingDialog();
            new Thread() {
                @Override
                public void run() {
                    queryPayStatus();
                }
            }.start();

        } else if (payResult.equalsIgnoreCase("fail")) {
            NotificationHelper.showLong(context, "");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            NotificationHelper.showLong(context, "用户取消了支付");
        }
    }
    private void showLoadingDialog() {
        if (loadingDialog4 != null) {
            loadingDialog4.show();
        }
    }
    /**
     * 调起支付
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 支付宝
                    WxPayHelper.pay(AirRechargeCardNoFill.this,"1",new PayCallback() {
                        @Override
                        public void run() {
                            if (loadingDialog4 != null) {
                                loadingDialog4.show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    queryPayStatus();
                                }
                            }.start();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            ToastUtil.showShortResource(context, AppResources.StringRes.pay_fail);
                        }
                    }, payData);
                    break;
                case 2:// 微信
                    WxPayHelper.pay(AirRechargeCardNoFill.this,"2",new PayCallback() {
                        @Override
                        public void run() {
                            if (loadingDialog4 != null) {
                                loadingDialog4.show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    queryPayStatus();
                                }
                            }.start();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            ToastUtil.showShortResource(context, AppResources.StringRes.pay_fail);
                        }
                    }, payData);
                    break;
            }
        }
    };
    /**
     * 确认订单
     */
    private void confirmOrder() {
        // Runs on a background thread after submitRecharge succeeds and signs ORDERNO and
        // THIRDORDERNO, so both must already be set. RETCODE "9000" posts 2056, which starts
        // payment; any other code shows RETMSG through case 0; an empty reply or any exception
        // posts 1008.
        try {
            JSONObject jsonObject = new JSONObject();// json参数
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO",thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 加密字段
            String[] fields = new String[]{"USERID", "ORDERNO","THIRDORDERNO" ,"IMEI", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, fields);
            jsonObject.put("SIGN", AppDes.MD5(sign));
            // org.json's toString writes "/" as "\/", so every backslash is stripped before
            // sending; this also drops any backslash that was part of a value.
            String result = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(result, PayConfirmBean.class);
                String returnCode = payConfirmBean.getRETCODE();
                String returnMsg = payConfirmBean.getRETMSG();
                if ("9000".equals(returnCode)) {
                    resultHandler.sendEmptyMessage(2056);
                    return;
                }
                showErrorMessage(returnMsg);
            } else {
                resultHandler.sendEmptyMessage(1008);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 查询支付结果
     */
    private void queryPayStatus() {
        // Incremented before the request, so the count includes this attempt. Trace with no reply
        // each time: call 1 posts 2057 and polls again, call 2 posts 2057 and polls again, call 3
        // hits retryCount == 3 and posts 2059. So at most three polls are made when none succeeds.
        retryCount++;
        try {
            JSONObject jsonObject = new JSONObject();// json参数
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO",thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 加密字段
            String[] fields = new String[]{"USERID", "ORDERNO","THIRDORDERNO", "IMEI", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, fields);
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String result = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (TextUtils.isEmpty(result)) {
                if (retryCount == 3){
                    resultHandler.sendEmptyMessage(2059);
                }else{
                    resultHandler.sendEmptyMessage(2057);
                }
            } else {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(result, PayConfirmBean.class);
                String returnCode = payConfirmBean.getRETCODE();
                // "9000" only means the query was answered; the paid state is in PAYISOK, which is
                // stored for case 2058 to read.
                if ("9000".equals(returnCode)) {
                    payIsOk = payConfirmBean.getPAYISOK();
                    resultHandler.sendEmptyMessage(2058);
                    return;
                }
                if (retryCount == 3) {
                    resultHandler.sendEmptyMessage(2059);
                } else {
                    resultHandler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("",e.toString());
            }
            if (retryCount == 3) {
                resultHandler.sendEmptyMessage(2059);
            } else {
                resultHandler.sendEmptyMessage(2057);
            }
        }
    }
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by showErrorMessage with the server's RETMSG in obj.
                case 0://异常捕获
                    dismissLoading();
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                // Shared target for exceptions and empty replies across the request steps, and for
                // submitRecharge transport failures.
                case 1008://系统异常捕获
                    dismissLoading();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                case 2056://确认订单
                    // Payment starts only for payType "1" (message 1) or "3" (message 2); for any
                    // other value the flow stops here with the loader dismissed.
                    dismissLoading();
                    if ("1".equals(AppConfig.payType)) {
                        payHandler.sendEmptyMessage(1);
                    } else if ("3".equals(AppConfig.payType)) {
                        payHandler.sendEmptyMessage(2);
                    }
                    break;
                case 2057:// 继续确认订单结果
                    // Polls again while canRetry holds and fewer than four polls have been made,
                    // after a one-second Thread.sleep on the handler's thread; otherwise it goes
                    // to 2059.
                    if (canRetry && retryCount < 4){
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                queryPayStatus();
                            }
                        }.start();
                    }else{
                       resultHandler.sendEmptyMessage(2059);
                    }
                    break;
                case 2058:// 根据支付结果处理
                    // "1" ends polling by clearing canRetry and moves on to the saved-card check
                    // with isCollect true; "2" polls again through 2057; any other value takes no
                    // action.
                    if ("1".equals(payIsOk)) {
                        dismissLoading();
                        canRetry = false;
                        NotificationHelper.showLong(context, "");
                        new Thread() {
                            @Override
                            public void run() {
                                queryCollect(true);
                            }
                        }.start();
                    } else if ("2".equals(payIsOk)) {
                             resultHandler.sendEmptyMessage(2057);
                    }
                    break;
                // Reached once the poll limit is hit; the dialog's button opens the transaction
                // records page and finishes this activity.
                case 2059://多次确认订单未得到结果
                    dismissLoading();
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PageNavigator.startTransactionRecordsNew(context);
                                    finish();
                                }
                            })
                            .create()
                            .show();
                    break;
                // Posted by applyForOrder for RETCODE 9212, 9213 or 9214; it leads to the records
                // page the same way as 2059.
                case 9212:
                    dismissLoading();
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PageNavigator.startTransactionRecordsNew(context);
                                    finish();
                                }
                            })
                            .create()
                            .show();

                    break;
                // Posted once applyForOrder has verified the order signature. With
                // AppConfig.formal true the real amount goes to ApiUrls.payApplyFirst; otherwise a
                // fixed "1" goes to ApiUrls.payApplySecond. payType "1" is sent as submitRecharge
                // payType "2" and "3" as "1"; the loader stays shown.
                case 2051://申请下单
                    Log.e("要充值的钱数=======", "pcard_recharge_" + amountText);
                    if ("1".equals(AppConfig.payType)) {//支付宝下单
                        if (AppConfig.formal){
                            submitRecharge(String.valueOf(amount), "2", orderNo, ApiUrls.payApplyFirst);
                        }else{
                            submitRecharge("1", "2", orderNo, ApiUrls.payApplySecond);
                        }
                    } else if ("3".equals(AppConfig.payType)) {//微信下单
                        if (AppConfig.formal){
                            submitRecharge(String.valueOf(amount), "1", orderNo, ApiUrls.payApplyFirst);
                        }else{
                            submitRecharge("1", "1", orderNo, ApiUrls.payApplySecond);
                        }
                    }
                    break;
                // Posted when the SIGN returned with the order number did not match the hash
                // computed here.
                case 5555://订单签名校验失败
                    dismissLoading();
                    NotificationHelper.showLong(context, "");
                    break;

            }
        }
    };

    /**
     * 格式化卡号成4位一组空格隔开
     * @param str
     * @return
     */
    public final String formatCardNo(String str) {
        if (str.length() > 4) {
            str = str.substring(0, 4) + " "
                    + formatCardNo(str.substring(4, str.length()));
        }
        return str;
    }
    /**
     * First server step, run on a background thread from commit with amount already multiplied by
     * 100. It signs the card, city, ORDERMONEY and AppConfig.cMoney; only RETCODE "9000" together
     * with ISOK "1" continues, calling fetchPoundage on the same thread with AppConfig.payType and
     * the same amount. Every other reply shows RETMSG, and any exception posts 1008.
     */
    public final void checkCardRecharge(String amount) {
        try {
            JSONObject jsonObject = new JSONObject();// json参数
            jsonObject.put("CARDNO", cardNo);// 卡号
            jsonObject.put("CITYNO", AppConfig.cityNo);// 城市号
            jsonObject.put("ORDERMONEY", amount);// 订单金额
            jsonObject.put("CMONEY", AppConfig.cMoney);// 卡票面
            jsonObject.put("IMEI", AppConfig.imei);// 设备号
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String[] fields = new String[]{"CARDNO", "CITYNO", "ORDERMONEY", "CMONEY", "IMEI", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, fields);
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String result = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (TextUtils.isEmpty(result)) {
                dismissLoading();
                NotificationHelper.showLong(context, "");
            } else {
                RechargeVerifyBean rechargeVerifyBean = GsonUtil.jsonToBean(result, RechargeVerifyBean.class);
                String returnCode = rechargeVerifyBean.getRETCODE();
                String returnMsg = rechargeVerifyBean.getRETMSG();
                if ("9000".equals(returnCode)) {
                    if ("1".equals(rechargeVerifyBean.getISOK())) {
                        // 校验结果
                        // ISOK= 0表示不能充值
                        // 1表示可以充值
                        fetchPoundage(AppConfig.payType, amount);
                        return;
                    }
                    showErrorMessage(returnMsg);
                    return;
                }
                showErrorMessage(returnMsg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("校验客票是否可以充值捕获异常2002", e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }
    // 显示message
    public final void showErrorMessage(String message) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = message;
        resultHandler.sendMessage(msg);
    }
    /**
     * 申请下单,验证返回订单号的签名
     * @param orderMoney
     * @param poundage
     */
    private void applyForOrder(String orderMoney, String poundage) {
        try {
            JSONObject jsonObject = new JSONObject();// json参数
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("CARDNO", cardNo);
            jsonObject.put("CARDTYPE", "");
            jsonObject.put("PAYTYPE", AppConfig.payType);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("POUNDAGE", poundage);
            jsonObject.put("ORDERTYPE", "2");
            jsonObject.put("TEMINALID", AppConfig.terminalId);
            jsonObject.put("CARDTX", "");
            jsonObject.put("CMONEY", "");
            jsonObject.put("MONTHTYPE", "0");
            jsonObject.put("MTSDATE", "");
            jsonObject.put("MTEDATE", "");
            jsonObject.put("SDATE", "");
            jsonObject.put("EDATE", "");
            jsonObject.put("YCDATE", "");
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 加密字段
            String[] fields = new String[]{"USERID", "IMEI", "CITYNO", "CARDNO", "PAYTYPE", "ORDERMONEY","POUNDAGE", "ORDERTYPE", "TEMINALID", "CARDTX", "CMONEY", "CARDTYPE", "MONTHTYPE", "MTSDATE", "MTEDATE", "SDATE", "EDATE", "YCDATE", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, fields);
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String result = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (TextUtils.isEmpty(result)) {
                dismissLoading();
                NotificationHelper.showLong(context, "");
            } else {
                ApplyForOrderBean applyForOrderBean = GsonUtil.jsonToBean(result, ApplyForOrderBean.class);
                String returnCode = applyForOrderBean.getRETCODE();
                String returnMsg = applyForOrderBean.getRETMSG();
                if ("9000".equals(returnCode)) {//请求成功，验证signMD5
                    orderNo = applyForOrderBean.getORDERNO();
                    String orderSign = applyForOrderBean.getSIGN();
                    JSONObject orderNoJson = new JSONObject();
                    orderNoJson.put("ORDERNO", orderNo);
                    String raw = PayService.buildSignString(orderNoJson, new String[]{"ORDERNO"});
                    String expectedSign = AppDes.MD5(raw);
                    if (orderSign.equalsIgnoreCase(expectedSign)) {
                        orderNo = applyForOrderBean.getORDERNO();
                        resultHandler.sendEmptyMessage(2051);
                        return;
                    }
                    resultHandler.sendEmptyMessage(5555);
                    return;
                } else if ("9212".equals(returnCode) || "9213".equals(returnCode) || "9214".equals(returnCode)) {
                    resultHandler.sendEmptyMessage(9212);
                } else {
                    showErrorMessage(returnMsg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }
    /**
     * 收藏卡号
     */
    private void collectCard(String cardNo) {
        try {
            JSONObject jsonObject = new JSONObject();// json参数
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("CARDNO", cardNo);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 加密字段
            String[] fields = new String[]{"USERID", "IMEI", "CITYNO", "CARDNO", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, fields);
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String result = PayService.callService("", jsonObject.toString().replace("\\", ""));
            CollectBean collectBean = GsonUtil.jsonToBean(result, CollectBean.class);
            String returnCode = collectBean.getRETCODE();
            String returnMsg = collectBean.getRETMSG();
            if ("9000".equals(returnCode)) {
                uiHandler.sendEmptyMessage(2050);
            } else {
                showErrorMessage(returnMsg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("",e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 获取手续费
     */
    private void fetchPoundage(String payType, String orderMoney) {
        try {
            JSONObject jsonObject = new JSONObject();// json参数
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("PAYTYPE", payType);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 加密字段
            String[] fields = new String[]{"IMEI", "PAYTYPE", "ORDERMONEY", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, fields);
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String result = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (TextUtils.isEmpty(result)) {
                dismissLoading();
                NotificationHelper.showLong(context, "");
            } else {
                PoundageBean poundageBean = GsonUtil.jsonToBean(result, PoundageBean.class);
                String returnCode = poundageBean.getRETCODE();
                String returnMsg = poundageBean.getRETMSG();
                if ("9000".equals(returnCode)) {
                    poundage = poundageBean.getPOUNDAGE();
                    applyForOrder(orderMoney, poundage);
                } else {
                    showErrorMessage(returnMsg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("",e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }


    /**
     * 查询充值订单,然后跳转到订单详情页
     */
    private void queryOrders() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("STARTTIME", "");
            jsonObject.put("ENDTIME", "");
            jsonObject.put("ISPAGE", "1");
            jsonObject.put("PAGESIZE", 10);//总共请求前10个订单
            jsonObject.put("PAGE", "1");
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("SEARCHTYPE", "-1");
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("ORDERTYPE", "");
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String[] fields = new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO","ORDERNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"};
            String raw = PayService.buildSignString(jsonObject, fields);
            String sign = AppDes.MD5(raw);
            jsonObject.put("SIGN", sign);
            String rs = jsonObject.toString().replace("\\", "");
            String res = PayService.callService("", rs);
            QueryOrderBean queryOrderBean = GsonUtil.jsonToBean(res, QueryOrderBean.class);
            String returnCode = queryOrderBean.getRETCODE();
            String returnMsg = queryOrderBean.getRETMSG();
            if ("9000".equals(returnCode)) {
                List<QueryOrderBean.ORDER> orderList = queryOrderBean.getORDER();
                int size = orderList.size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        QueryOrderBean.ORDER order = orderList.get(i);
                        Order or = new Order();
                        or.setCardNo(order.getCARDNO());
                        or.setCityNo(order.getCITYNO());
                        or.setFinishTime(order.getFINISHTIME());
                        or.setOrderMoney(order.getORDERMONEY());
                        or.setOrderNo(order.getORDERNO());
                        or.setOrderState(order.getORDERSTATE());
                        or.setOrderTime(order.getORDERTIME());
                        or.setOrderType(order.getORDERTYPE());
                        or.setPayTime(order.getPAYTIME());
                        or.setPoundage(order.getPOUNDAGE());
                        or.setPayType(order.getPAYTYPE());
                        or.setSupplyType(order.getSUPPLYTYPE());
                        or.setThirdOrderNo(order.getTHIRDORDERNO());
                        orders.add(or);
                    }
                    uiHandler.sendEmptyMessage(2062);
                }
                return;
            }
            showErrorMessage(returnMsg);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 查询收藏号列表
     */
    public final void queryCollect(boolean isCollect) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String[] fields = new String[]{"USERID", "IMEI", "CITYNO", "CALLTIME"};
            String raw = PayService.buildSignString(jsonObject, fields);
            String sign = AppDes.MD5(raw);
            jsonObject.put("SIGN", sign);
            String rs = jsonObject.toString().replace("\\", "");
            String res = PayService.callService("", rs);
            QueryCollectBean queryCollectBean = GsonUtil.jsonToBean(res, QueryCollectBean.class);
            String returnCode = queryCollectBean.getRETCODE();
            String returnMsg = queryCollectBean.getRETMSG();
            if ("9000".equals(returnCode)) {
                cards.clear();
                cards.addAll(queryCollectBean.getCARDS());
                if (isCollect) {
                    uiHandler.sendEmptyMessage(9001);
                    return;
                }
                uiHandler.sendEmptyMessage(2048);
                return;
            } else if (("9100".equals(returnCode)) && (isCollect)) {
                uiHandler.sendEmptyMessage(9100);
                return;
            }
            showErrorMessage(returnMsg);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("",e.toString());
            }
            if (null != loadingDialog4) {
                loadingDialog4.dismiss();
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 去除空格
     */
    public final String removeSpaces(String paramString) {
        return paramString.replace(" ", "");
    }
    /**
     * 收藏卡号及跳转订单详情
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if ((null != loadingDialog4)) {
                loadingDialog4.dismiss();
            }
            switch (msg.what){
                case 2048:// 收藏卡号列表
                    // Rebuilds cardItems from cards; picking an entry formats the number and
                    // writes it into both fields, which meets the commit equality check without
                    // retyping. Those setText calls also pass through the text watchers.
                    cardItems.clear();
                    for (int m = 0; m < cards.size(); m++) {
                        CardItem cardItem = new CardItem();
                        cardItem.setCardNo(cards.get(m).getCARDNO());
                        cardItem.setNickname(cards.get(m).getNICKNAME());
                        cardItems.add(cardItem);
                    }
                    cardAdapter = new CardListAdapter(cardItems, context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("请选择收藏中的卡号");
                    builder.setAdapter(cardAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String cardNo=formatCardNo(cardItems.get(which).getCardNo());
                            cardNoEdit.setText(cardNo);
                            cardNoEdit.setSelection(cardNo.length());
                            cardNoOtherEdit.setText(cardNo);
                            cardNoOtherEdit.setSelection(cardNo.length());
                        }
                    });
                    builder.create();
                    builder.show();
                    break;
                case 9001:
                    // Linear search of the saved list for the paid cardNo. A match skips the
                    // prompt and goes straight to queryOrders; otherwise the user is asked whether
                    // to save. Both buttons finish the activity and start queryOrders, and only
                    // the positive one also starts collectCard on a separate thread, so the two
                    // requests run at the same time.
                    for (int n = 0; n < cards.size(); n++) {
                        if (cards.get(n).getCARDNO().equals(cardNo)) {
                            cardInCollection = true;
                            break;
                        }
                    }
                    if (!cardInCollection) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("")
                                .setMessage("是否收藏卡号？");
                        builder1.setNegativeButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AirRechargeCardNoFill.this.finish();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                queryOrders();
                                            }
                                        }.start();
                                    }
                                })
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AirRechargeCardNoFill.this.finish();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                collectCard(cardNo);
                                            }
                                        }.start();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                queryOrders();
                                            }
                                        }.start();
                                    }
                                });
                        builder1.create()
                                .show();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                queryOrders();
                            }
                        }.start();
                        AirRechargeCardNoFill.this.finish();
                    }
                    break;
                case 2050://收藏卡号成功
                    NotificationHelper.showLong(context, "");
                    break;
                case 2062://跳转订单详情
                    orderSubmitted = true;
                    // queryOrders posts 2062 only when the list it copied is non-empty, so orders
                    // has at least one element here.
                    PageNavigator.startOrderDetail(context,orders.get(0));
                    break;
                case 9212:
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    PageNavigator.startTransactionRecordsNew(context);
                                }
                            })
                            .create()
                            .show();
                    break;
                // Posted by queryCollect(true) on RETCODE "9100"; the prompt and its two buttons
                // behave like the 9001 dialog.
                case 9100://提示收藏卡号
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle("")
                            .setMessage("是否收藏卡号？")
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AirRechargeCardNoFill.this.finish();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            queryOrders();
                                        }
                                    }.start();
                                }
                            })
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AirRechargeCardNoFill.this.finish();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            collectCard(cardNo);
                                        }
                                    }.start();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            queryOrders();
                                        }
                                    }.start();
                                }
                            })
                            .create()
                            .show();
                    break;
            }

        }
    };
    /**
     * Sends an asynchronous POST through HttpBuilder to the pay-apply URL chosen in case 2051, so
     * it needs no extra Thread. reqNo joins the current date-time string with a generated code.
     * SignUtil signs the map before "sign" is added, and the hash is upper-cased with Locale.ROOT
     * so the result does not depend on the device locale.
     */
    private void submitRecharge(String amount, String payType, String orderNo, String url) {
        HashMap<String, String> conditionMap = new HashMap<String, String>();
        String reqNo = DateUtils.getCurrentDateTimeString() + DateUtils.generateVerifyCode();
        conditionMap.put("reqNo", reqNo);//流水号
        conditionMap.put("version", "1.0.0"); // 接口版本号
        conditionMap.put("channelId", AppConfig.channelId);
        conditionMap.put("token", AppConfig.tokenId);
        conditionMap.put("amount",amount);
        conditionMap.put("payType", payType);
        conditionMap.put("orderType", "2");
        conditionMap.put("outOrderNo", orderNo);
        String raw = SignUtil.buildSignString(conditionMap);
        String signMD5 = SignUtil.md5(raw, "");
        conditionMap.put("sign", signMD5.toUpperCase(Locale.ROOT));//签名
        HttpBuilder.postString()
                .setUrl(url)
                .setContent((new Gson().toJson(conditionMap)))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new AbstractPayCallback() {
                    @Override
                    public void onRequestFailed(Call call, Exception e, int id) {
                        // A transport failure reuses the 1008 timeout notice.
                        resultHandler.sendEmptyMessage(1008);
                    }

                    @Override
                    public void onResult(String response) {
                        // Result "0000" stores the orderId and the payload for the current
                        // payType: getAliPayData() for "1", or the raw "data" member of the
                        // response as a string for "3"; confirmOrder then runs on a new thread. If
                        // reading "data" throws, payData keeps its earlier value and confirmOrder
                        // still runs. Any other result dismisses the loader and shows the returned
                        // msg.
                        PayResult payResult = new Gson().fromJson(response, PayResult.class);
                        if ("0000".equals(payResult.getResult())){
                            thirdOrderNo=payResult.getData().getOrderId();
                            if ("1".equals(AppConfig.payType)) {
                                payData = payResult.getData().getAliPayData();
                            } else if ("3".equals(AppConfig.payType)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    payData=jsonObject.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    confirmOrder();
                                }
                            }.start();
                        }else {
                            if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                                loadingDialog4.dismiss();
                            }
                            NotificationHelper.showLong(context,payResult.getMsg());
                        }
                    }
                });
    }

}
