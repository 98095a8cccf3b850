/*
 * Runs a monthly-ticket purchase for the card in AppConfig.cardNo. The user picks a per-month
 * amount from the grid, a start and an end month and a pay type, and commit starts a chain of
 * signed server calls on a worker thread: verify the ticket, fetch the fee, place the order,
 * request pay data from the pay service, then pre-confirm the order. Each step calls the next only
 * on success. Worker threads report back through messageHandler codes, and messageHandler launches
 * the payment through payHandler. After payment, checkPayStatus is retried with a one-second pause
 * until the third attempt, then the user goes to chip recharge or to transaction records. Order
 * state such as orderNo, thirdOrderNo, payData, amount and retryCount lives in fields shared by
 * the UI thread and the worker threads, and AppConfig.payType picks the branch at each step.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.MoneyAdapter;
import app.net.ApiUrls;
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
import app.pay.PayCallback;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.ApplyForOrderBean;
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.bean.pay.PayResult;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NoScrollGridView;

import res.AppResources;

import okhttp3.Call;
import okhttp3.MediaType;

import android.app.DatePickerDialog;
import dialog.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import request.HttpBuilder;

public class AirRechargeCardNoForYuePiao extends BaseActivity{
    public TextView cardNoView;

    public Button commitButton;

    /**
     * Single non-cancelable loading dialog, shown when commit starts or payment returns and
     * dismissed by each step that ends the flow with a notice or a dialog.
     */
    public LoadingDialog loadingDialog6;
    //////////////////////////////

    // 支付方式布局
    public RelativeLayout alipayLayout; //支付宝
    public RelativeLayout weixinLayout; //微信
    public RelativeLayout unionpayLayout; //银联
    public RadioButton alipayRadio; //支付宝
    public RadioButton weixinRadio; //微信
    public RadioButton unionpayRadio; //银联

    // 起止月份布局
    public TextView startTimeView; //起始月份
    public TextView endTimeView; //结束月份
    /**
     * Six-digit yyyyMM strings built by the date pickers with a zero-padded month, e.g. September
     * 2024 becomes 202409; commit compares them and counts months from them.
     */
    public String startDate;//起始月份
    public String endDate;//结束月份

    /**
     * Filled by applyForOrder from the server reply, then sent as outOrderNo to the pay service
     * and as ORDERNO in the confirm and status calls; copied into AppConfig.orderNo once a status
     * reply succeeds.
     */
    public String orderNo = "";//订单号
    /**
     * Whole-number string of the selected grid amount; commit parses it with Integer.parseInt, and
     * a touch outside the grid items clears it.
     */
    public String baseMoney = ""; //购买月票的金额
    /**
     * Taken from the selected Money's month type; sent to both the verify and order calls and
     * passed on to chip recharge.
     */
    public String monthMoneyType = ""; // 购月票的类型
    public boolean enabled = true; //是否可点可修改 true可点击

    // 购月票用的
    public NoScrollGridView moneyGrid; //月票金额列表
    public List<Money> moneyList = new ArrayList<>(); //月票充值金额列表
    public MoneyAdapter moneyAdapter;

    // 确定月票余额
    public TextView monthBalanceView; //月票剩余额
    public TextView totalBalanceView; //总余额
    public String monthBalance; // 本月余额
    public String totalBalance; //总余额
    public String monthMoney; //月票金额
    /**
     * Read from the intent extras; only the first six characters are sent, so a value shorter than
     * six characters or null throws inside verifyMonthTicket or applyForOrder and ends as message
     * 1008.
     */
    public String mtStartDate; //月票起始日期
    public String mtEndDate; //月票结束日期
    /**
     * Passed through unchanged from the YCDATE extra as YCDATE in the verify and order requests.
     */
    public String ycDate;


    ///////////////////////////

    public Context context;

    /**
     * Set at commit to the total before conversion to cents, e.g. 30 per month over 3 months gives
     * "90".
     */
    public String orderMoney = "";

    // 费率
    public String poundage;

    /**
     * Set in submitPayOrder: for payType "1" the reply's ali-pay data, for payType "3" the raw
     * JSON data member as text; handed to WxPayHelper.pay.
     */
    public String payData; //支付所需参数 用于第三方
    /**
     * Example: 30 per month × 3 months × 100 = 9000.
     */
    public int amount; //支付金额，单位为分

    public String payMethod = ""; // 支付方式

    /**
     * Order id returned by the pay service; sent as THIRDORDERNO by confirmOrder and
     * checkPayStatus.
     */
    public String thirdOrderNo;//第三方订单号
    /**
     * PAYISOK from the last successful status reply; message 2058 treats only "1" as paid.
     */
    public String payOk;//第三方支付结果
    /**
     * Counts checkPayStatus calls. Each call increments it first, from whichever thread runs it,
     * and it is compared with 3 to end the retries.
     */
    public int retryCount = 0; //重试次数
    /**
     * Cleared once payment is confirmed, so a queued 2057 no longer starts another status check.
     */
    public boolean polling = true;//是否访问服务器
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 支付宝支付

                    // On success the loading dialog is shown again and checkPayStatus runs on a
                    // new thread because PayService.callService returns its reply synchronously;
                    // on failure only a toast is shown.
                    WxPayHelper.pay(AirRechargeCardNoForYuePiao.this, "1", new PayCallback() {
                        @Override
                        public void run() {
                            if (loadingDialog6 != null) {
                                loadingDialog6.show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    checkPayStatus();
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
                case 2: //微信支付
                    // Same callbacks as case 1; only the channel argument differs.
                    WxPayHelper.pay(AirRechargeCardNoForYuePiao.this, "2", new PayCallback() {
                        @Override
                        public void run() {
                            if (loadingDialog6 != null) {
                                loadingDialog6.show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    checkPayStatus();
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

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlertDialog.Builder builder;
            switch (msg.what) {
                case 0:
                    // Code 0 carries the server message in obj, posted by showError.
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case 2051: //下单结果

                    // The order is placed and its signature has been checked, so pay data is
                    // requested next. Pay service type "2" is sent for app payType "1", and "1"
                    // for app payType "3". With AppConfig.formal, the real amount in cents goes to
                    // payApplyFirst; otherwise the fixed amount "1" goes to payApplySecond.
                    if ("1".equals(AppConfig.payType)) {  //1 支付宝支付
                        if (AppConfig.formal) {
                            submitPayOrder(amount + "", "2", orderNo, ApiUrls.payApplyFirst); // 传给第三方的是分为单位
                        } else {
                            submitPayOrder("1", "2", orderNo, ApiUrls.payApplySecond);
                        }
                    } else if ("3".equals(AppConfig.payType)) { // 3 微信支付
                        if (AppConfig.formal) {
                            submitPayOrder(amount + "", "1", orderNo, ApiUrls.payApplyFirst);
                        } else {
                            submitPayOrder("1", "1", orderNo, ApiUrls.payApplySecond);
                        }
                    }
                    break;
                // Posted when a worker step throws, when the submitPayOrder request fails, or when
                // confirmOrder gets an empty reply.
                case 1008: //网络请求超时
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                // Pre-confirmation succeeded: hide the dialog and hand over to payHandler, what 1
                // for payType "1" and what 2 for payType "3".
                case 2056:
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }

                    if ("1".equals(AppConfig.payType)) {  //1 支付宝支付
                        payHandler.sendEmptyMessage(1);
                    } else if ("3".equals(AppConfig.payType)) { // 3 微信支付
                        payHandler.sendEmptyMessage(2);
                    }

                    break;
                // The order reply's SIGN did not match the one computed locally from ORDERNO.
                case 5555:
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }
                    NotificationHelper.showLong(context, "");
                    break;
                // Retry path, taken only while polling is on and fewer than four checks have run.
                // The one-second sleep runs on this handler's thread, and then a new worker thread
                // repeats the check.
                case 2057:
                    if (polling && retryCount < 4) {
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                checkPayStatus();
                            }
                        }.start();
                    }
                    break;
                // The status reply succeeded. If paid ("1"), polling stops and chip recharge opens
                // with the amount in cents, flag "1", both months and the ticket type. If not
                // paid, the third check sends the user to transaction records; earlier checks
                // queue another 2057. Example: payOk "0" on checks 1 and 2 retries, and on check 3
                // shows the dialog.
                case 2058:

                    if ("1".equals(payOk)) {
                        if (loadingDialog6 != null) {
                            loadingDialog6.dismiss();
                        }
                        polling = false;
                        NotificationHelper.showLong(context, "");
                        ToastUtil.showLongText(context, "卡片充值操作");
                        PageNavigator.startChipRecharge(context, "AirRechargeCardNoForYuePiao", amount + "", "1",
                                startDate, endDate, monthMoneyType);
                    } else {
                        if (retryCount == 3) {
                            if (loadingDialog6 != null) {
                                loadingDialog6.dismiss();
                            }
                            builder = new AlertDialog.Builder(context).setTitle("").setMessage("确认支付失败，请到充值订单里进行确认");
                            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    PageNavigator.startTransactionRecordsNew(context);
                                    finish();
                                }
                            }).create().show();
                        } else {
                            messageHandler.sendEmptyMessage(2057);
                        }
                    }
                    break;
                // The third check got no usable reply; the dialog sends the user to transaction
                // records and closes this page.
                case 2059:
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }
                    builder = new AlertDialog.Builder(context).setTitle("").setMessage("由于网络不稳定,请到充值订单中确认订单最新状态");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            PageNavigator.startTransactionRecordsNew(context);
                            finish();
                        }
                    }).create().show();
                    break;
                // Posted for server codes 9212, 9213 and 9214 from applyForOrder; the user is sent
                // to finish the open orders.
                case 9212:

                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }
                    builder = new AlertDialog.Builder(context).setTitle("").setMessage("下单次数达到上限，请到充值订单完成未完成订单！");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PageNavigator.startTransactionRecordsNew(context);
                            finish();
                        }
                    }).create().show();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Posts a JSON pay request to url asynchronously through HttpBuilder. The MD5 sign over the
     * other fields is computed before sign is put, then upper-cased with Locale.ROOT so the device
     * locale cannot change it. A result of "0000" stores thirdOrderNo and payData and starts
     * confirmOrder; any other result shows data.getMsg(); a transport failure posts 1008.
     */
    private void submitPayOrder(String amount, String payMethod, String orderNo, String url) {
        HashMap map = new HashMap<>();
        // reqNo joins the current date-time string with a generated code, giving each request its
        // own number.
        map.put("reqNo", DateUtils.getCurrentDateTimeString() + DateUtils.generateVerifyCode());
        map.put("version", "1.0.0");
        map.put("channelId", AppConfig.channelId);
        map.put("token", AppConfig.tokenId);
        map.put("amount", amount);
        map.put("payType", payMethod);
        map.put("orderType", "2");
        map.put("outOrderNo", orderNo);
        String sign = SignUtil.md5(SignUtil.buildSignString(map), "");
        map.put("sign", sign.toUpperCase(Locale.ROOT));
        HttpBuilder.postString().setUrl(url).setContent(new Gson().toJson(map)).setMediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new AbstractPayCallback() {
            @Override
            public void onRequestFailed(Call request, Exception e, int what) {
                messageHandler.sendEmptyMessage(1008);
            }

            @Override
            public void onResult(String result) {
                PayResult data = new Gson().fromJson(result, PayResult.class);
                if ("0000".equals(data.getResult())) {
                    thirdOrderNo = data.getData().getOrderId();
                    if ("1".equals(AppConfig.payType)) {
                        payData = data.getData().getAliPayData();
                    } else if ("3".equals(AppConfig.payType)) {
                        // For payType "3", the data member is read again from the raw JSON text
                        // instead of through PayResult, so payData holds that member's JSON text;
                        // a parse error leaves payData as it was.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            payData = json.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // confirmOrder makes a synchronous call, so it runs on its own thread.
                    new Thread() {
                        @Override
                        public void run() {
                            confirmOrder();
                        }
                    }.start();
                } else {
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }
                    NotificationHelper.showLong(context, data.getMsg());
                }
            }
        });
    }

    /**
     * @param start yyyyMM
     * @param end   yyyyMM
     * @return 包含首尾的月份数，解析失败时为 0
     */
    private int countMonths(String start, String end) {
        int result = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(sdf.parse(start));
            c2.setTime(sdf.parse(end));
            // 这里要取绝对值
            int month = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
            result = Math.abs(month + (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12);
            result += 1;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * First step of the worker chain, run on the thread that commit starts. Sends card, city,
     * ticket type, the ticket and chosen months, and the amount as MMONEY, signed over the listed
     * fields. RETCODE 9000 with ISOK "1" goes on to fetchPoundage with the same amount; other
     * codes end in showError, an empty reply in a notice, and an exception in 1008.
     */
    private void verifyMonthTicket(String amountMonth) {
        try {
            JSONObject json = new JSONObject();
            json.put("CARDNO", AppConfig.cardNo);
            json.put("CITYNO", AppConfig.cityNo);
            json.put("MONTHMONEYTYPE", monthMoneyType);
            json.put("MTSDATE", mtStartDate.substring(0, 6));
            json.put("MTEDATE", mtEndDate.substring(0, 6));
            json.put("SDATE", startDate);
            json.put("EDATE", endDate);
            json.put("YCDATE", ycDate);
            json.put("MMONEY", amountMonth);
            json.put("IMEI", AppConfig.imei);
            // CALLTIME is a millisecond timestamp and is among the signed fields, so each
            // request's sign differs.
            json.put("CALLTIME", System.currentTimeMillis());
            String sign = PayService.buildSignString(json, new String[]{"CARDNO", "CITYNO", "MTSDATE", "MTEDATE", "MONTHMONEYTYPE", "SDATE", "EDATE", "YCDATE", "MMONEY", "IMEI", "CALLTIME"});

            // SIGN is put only after hashing, so it is not part of its own input.
            String signs = AppDes.MD5(sign); //签名

            json.put("SIGN", signs);
            // Removes every backslash from the serialized text, including those org.json puts
            // before /, before the synchronous service call.
            String content = PayService.callService("", json.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(content)) {
                RechargeVerifyBean data = GsonUtil.jsonToBean(content, RechargeVerifyBean.class);
                String code = data.getRETCODE();
                String msg = data.getRETMSG();

                if (("9000").equals(code)) {
                    String isok = data.getISOK();
                    if ("1".equals(isok)) { //校验成功 然后费率
                        fetchPoundage(AppConfig.payType, amountMonth);
                    } else {//校验失败
                        showError(msg);
                    }
                } else {
                    showError(msg);
                }
            } else {
                if (loadingDialog6 != null) {
                    loadingDialog6.dismiss();
                }
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) Log.e("校验月票是否可以充值捕获异常2012", e.toString());
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Binds the view fields by ids from AppResources and creates the non-cancelable loading
     * dialog; must run after setContentView and before onCreate wires listeners that use these
     * fields.
     */
    private void initViews() {
        // 加载框
        loadingDialog6 = new LoadingDialog(context, "");
        loadingDialog6.setCancelable(false);
        // 公共资源
        cardNoView = findViewById(AppResources.IdRes.tv_airrecharge_cardno);
        commitButton = findViewById(AppResources.IdRes.btn_airrecharge_commit);
        //支付方式
        alipayLayout = findViewById(AppResources.IdRes.rl_zhifubao); //支付宝支付
        weixinLayout = findViewById(AppResources.IdRes.rl_weixin); //微信支付
        unionpayLayout = findViewById(AppResources.IdRes.rl_yinlian); //银联支付
        alipayRadio = findViewById(AppResources.IdRes.rb1); //支付宝
        weixinRadio = findViewById(AppResources.IdRes.rb2); // 微信
        unionpayRadio = findViewById(AppResources.IdRes.rb3); //银联
        // 起止月份布局
        startTimeView = findViewById(AppResources.IdRes.start_time_Tv); //起始月份
        endTimeView = findViewById(AppResources.IdRes.end_time_Tv); //结束月份

        // 购月票用的
        moneyGrid = findViewById(AppResources.IdRes.gv_money_recharge);
        monthBalanceView = this.findViewById(AppResources.IdRes.tv_yp_time); //本月月票余额
        totalBalanceView = findViewById(AppResources.IdRes.tv_yp_allTime); //月票总余额
    }

    /**
     * Hides the loading dialog and posts code 0 with msg, so the notice is shown through
     * messageHandler.
     */
    private void showError(String msg) {
        if (loadingDialog6 != null) {
            loadingDialog6.dismiss();
        }
        Message message = new Message();
        message.what = 0;
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    /**
     * 得到费率
     */
    private void fetchPoundage(String payType, String orderMoney) {
        // Second step: signs IMEI, PAYTYPE, ORDERMONEY and CALLTIME; on RETCODE 9000 it stores
        // poundage and calls applyForOrder with the same amount, still on this worker thread.
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("PAYTYPE", payType);
            json.put("ORDERMONEY", orderMoney);
            json.put("CALLTIME", System.currentTimeMillis());
            String sign = PayService.buildSignString(json, new String[]{"IMEI", "PAYTYPE", "ORDERMONEY", "CALLTIME"});

            String signs = AppDes.MD5(sign); //签名

            json.put("SIGN", signs);
            String content = PayService.callService("", json.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(content)) {
                PoundageBean data = GsonUtil.jsonToBean(content, PoundageBean.class);
                String code = data.getRETCODE();
                String msg = data.getRETMSG();
                if (("9000").equals(code)) {
                    poundage = data.getPOUNDAGE(); //费率
                    applyForOrder(orderMoney, poundage); // 去下单
                } else {
                    showError(msg);
                }
            } else {
                if (loadingDialog6 != null) {
                    loadingDialog6.dismiss();
                }
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) Log.e("", e.toString());
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 预下单
     * */
    private void confirmOrder() {
        // Runs after the pay service returned an order id and reports ORDERNO with THIRDORDERNO to
        // the server. RETCODE 9000 posts 2056, which starts the payment; another code calls
        // showError; an empty reply or an exception posts 1008.
        try {
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", orderNo);
            json.put("THIRDORDERNO", thirdOrderNo);
            json.put("IMEI", AppConfig.imei);
            json.put("CALLTIME", System.currentTimeMillis());
            String sign = PayService.buildSignString(json, new String[]{"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"});

            String signs = AppDes.MD5(sign); //签名

            json.put("SIGN", signs);
            String content = PayService.callService("", json.toString().replace("\\", ""));

            if (!TextUtils.isEmpty(content)) {
                PayConfirmBean data = GsonUtil.jsonToBean(content, PayConfirmBean.class);
                String code = data.getRETCODE();
                String msg = data.getRETMSG();
                if (("9000").equals(code)) {
                    messageHandler.sendEmptyMessage(2056);
                } else {
                    showError(msg);
                }
            } else {
                messageHandler.sendEmptyMessage(1008);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Third step: places the order with the card, pay type, amount, per-month base money, fee and
     * ticket dates, and fixed ORDERTYPE "1" and MONTHTYPE "1". On RETCODE 9000 it compares the
     * reply SIGN, ignoring case, with MD5 of a sign string built from ORDERNO alone: a match posts
     * 2051, a mismatch 5555. Codes 9212, 9213 and 9214 post 9212. Any exception, including a
     * missing SIGN, dismisses the dialog and posts 1008.
     */
    private void applyForOrder(final String amount, final String poundage) {
        try {
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("IMEI", AppConfig.imei);
            json.put("CITYNO", AppConfig.cityNo);
            json.put("CARDNO", AppConfig.cardNo);
            json.put("CARDTYPE", AppConfig.cmType);
            json.put("PAYTYPE", AppConfig.payType);
            json.put("ORDERMONEY", amount);
            json.put("BASEMONEY", baseMoney);
            json.put("MONTHMONEYTYPE", monthMoneyType);
            json.put("POUNDAGE", poundage);
            json.put("ORDERTYPE", "1");
            json.put("TEMINALID", AppConfig.terminalId);
            json.put("CARDTX", "");
            json.put("CMONEY", "");
            json.put("MONTHTYPE", "1");

            json.put("MTSDATE", mtStartDate.substring(0, 6));
            json.put("MTEDATE", mtEndDate.substring(0, 6)); //MTEDATE

            json.put("SDATE", startDate);
            json.put("EDATE", endDate);
            json.put("YCDATE", ycDate);

            json.put("CALLTIME", System.currentTimeMillis());
            String sign = PayService.buildSignString(json, new String[]{"USERID", "IMEI", "CITYNO", "CARDNO", "PAYTYPE", "ORDERMONEY", "BASEMONEY", "MONTHMONEYTYPE", "POUNDAGE", "ORDERTYPE", "TEMINALID", "CARDTX", "CMONEY", "CARDTYPE", "MONTHTYPE", "MTSDATE", "MTEDATE", "SDATE", "EDATE", "YCDATE", "CALLTIME"});

            String signs = AppDes.MD5(sign); //签名

            json.put("SIGN", signs);
            String content = PayService.callService("", json.toString().replace("\\", ""));

            if (!TextUtils.isEmpty(content)) {
                ApplyForOrderBean data = GsonUtil.jsonToBean(content, ApplyForOrderBean.class);
                String code = data.getRETCODE();
                String msg = data.getRETMSG();

                if (("9000").equals(code)) { // 返回结果成功
                    // orderNo is stored before the sign check, so it holds the server's number
                    // even when 5555 follows.
                    orderNo = data.getORDERNO(); // 订单号
                    String orderSign = data.getSIGN();//签名
                    JSONObject orderNoJson = new JSONObject();
                    orderNoJson.put("ORDERNO", orderNo);

                    String expectedSign = AppDes.MD5(PayService.buildSignString(orderNoJson, new String[]{"ORDERNO"}));
                    if (orderSign.equalsIgnoreCase(expectedSign)) { // 验证签名
                        orderNo = data.getORDERNO();
                        messageHandler.sendEmptyMessage(2051);
                    } else {
                        messageHandler.sendEmptyMessage(5555);
                    }

                } else if (("9212").equals(code) || ("9213").equals(code) || ("9214").equals(code)) {
                    messageHandler.sendEmptyMessage(9212);
                } else {
                    showError(msg);
                }

            } else {
                if (loadingDialog6 != null) {
                    loadingDialog6.dismiss();
                }
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) Log.e("下订单捕获异常2051", e.toString());
            if (loadingDialog6 != null) {
                loadingDialog6.dismiss();
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Queries payment status with the same signed fields as confirmOrder, after incrementing
     * retryCount. RETCODE 9000 stores PAYISOK, copies orderNo to AppConfig and posts 2058. An
     * error code, an empty reply or an exception posts 2059 on the third call and 2057 otherwise,
     * which schedules another try.
     */
    private void checkPayStatus() {
        retryCount += 1;
        try {
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", orderNo);
            json.put("THIRDORDERNO", thirdOrderNo);
            json.put("IMEI", AppConfig.imei);
            json.put("CALLTIME", System.currentTimeMillis());
            String sign = PayService.buildSignString(json, new String[]{"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"});

            String signs = AppDes.MD5(sign); //签名

            json.put("SIGN", signs);
            String content = PayService.callService("", json.toString().replace("\\", ""));

            if (!TextUtils.isEmpty(content)) {
                PayConfirmBean data = GsonUtil.jsonToBean(content, PayConfirmBean.class);
                String code = data.getRETCODE();
                if (("9000").equals(code)) {
                    payOk = data.getPAYISOK();
                    AppConfig.orderNo = orderNo;
                    messageHandler.sendEmptyMessage(2058);
                    return;
                } else {
                    if (retryCount == 3) {
                        messageHandler.sendEmptyMessage(2059);
                        return;
                    }
                }
            } else {
                if (retryCount == 3) {
                    messageHandler.sendEmptyMessage(2059);
                    return;
                }
            }
            messageHandler.sendEmptyMessage(2057);
        } catch (Exception e) {
            if (AppConfig.debugMode) Log.e("", e.toString());
            if (retryCount == 3) {
                messageHandler.sendEmptyMessage(2059);
            } else {
                messageHandler.sendEmptyMessage(2057);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            //支付成功
            if (loadingDialog6 != null) {
                loadingDialog6.show();
            }
            new Thread() {
                @Override
                public void run() {
                    checkPayStatus();
                }
            }.start();
        } else if (payResult.equalsIgnoreCase("fail")) {
            //支付失败
            NotificationHelper.showLong(context, "");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            //支付取消
            NotificationHelper.showLong(context, "用户取消了支付");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.page_airrechargecardnoyuepiao);
        context = this;
        initViews();
        //获取组件数据
        Bundle bundle = getIntent().getExtras();
        // 确定余额
        monthBalance = bundle.getString("MTMONTHBALANCE"); //本月月票余额
        if (!TextUtils.isEmpty(monthBalance)) {
            monthBalanceView.setText(monthBalance);
        }
        totalBalance = bundle.getString("MTTOTALBALANCE"); //月票总余额
        if (!TextUtils.isEmpty(totalBalance)) {
            totalBalanceView.setText(totalBalance);
        }

        monthMoney = bundle.getString("MONTHMONEY"); //月票充值金额
        moneyList.clear();
        // MONTHMONEY is a #-separated list of per-month amounts; each piece becomes a Money with
        // "0" and its index as text, e.g. "30#50" gives indices "0" and "1".
        String[] moneys = monthMoney.split("#");

        for (int i = 0; i < moneys.length; i++) {
            moneyList.add(new Money(moneys[i], "0", String.valueOf(i)));
        }

        mtStartDate = bundle.getString("MTSDATE"); //月票起日期
        mtEndDate = bundle.getString("MTEDATE"); //月票止日期
        ycDate = bundle.getString("YCDATE");

        cardNoView.setText(AppConfig.cardNo); //卡号

        startTimeView.setOnClickListener(new View.OnClickListener() {
            // The Calendar is taken once per listener, so the picker opens on the date the page
            // was built.
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(AirRechargeCardNoForYuePiao.this, 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the + 1. Months under 10 are
                        // zero-padded so startDate stays six digits, while the label shows the
                        // unpadded form, e.g. 20249.
                        int monthTmp = month + 1;
                        if (monthTmp < 10) {
                            startDate = year + "0" + monthTmp;
                        } else {
                            startDate = year + "" + monthTmp;
                        }
                        startTimeView.setText(year + "" + monthTmp + "");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(AirRechargeCardNoForYuePiao.this, 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Same padding as the start picker, e.g. December 2024 gives 202412.
                        int monthTmp = month + 1;
                        if (monthTmp < 10) {
                            endDate = year + "0" + monthTmp;
                        } else {
                            endDate = year + "" + monthTmp;
                        }
                        endTimeView.setText(year + "" + monthTmp + "");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        // 支付宝支付
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            // The row and its radio button set the same state, so only one of the three choices
            // stays checked.
            public void onClick(View v) {
                payMethod = "";
                AppConfig.payType = "1";
                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);
                unionpayRadio.setChecked(false);

            }
        });
        // 微信支付
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payMethod = "weixin";
                AppConfig.payType = "3";
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(true);
                unionpayRadio.setChecked(false);
            }
        });
        // 银联控制
        unionpayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When DateUtils.isInTimeRange returns true for these arguments, payType "4" is
                // refused with a notice and the earlier choice stays.
                boolean flag = DateUtils.isInTimeRange(22, 50, 0, 10);
                if (!flag) {
                    payMethod = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    unionpayRadio.setChecked(true);

                } else {
                    NotificationHelper.showLong(AirRechargeCardNoForYuePiao.this.context, getString(AppResources.StringRes.unUse_yinlian));
                }

            }
        });
        /*************保持只能选择一个的控制***********/
        alipayRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payMethod = "";
                AppConfig.payType = "1";
                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);
                unionpayRadio.setChecked(false);

            }
        });
        weixinRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payMethod = "weixin";
                AppConfig.payType = "3";
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(true);
                unionpayRadio.setChecked(false);
            }
        });
        unionpayRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean flag = DateUtils.isInTimeRange(22, 50, 0, 10);
                if (!flag) {
                    payMethod = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    unionpayRadio.setChecked(true);

                } else {
                    // A radio button toggles itself before its click listener runs, so here it is
                    // unchecked again when the choice is refused.
                    unionpayRadio.setChecked(false);
                    NotificationHelper.showLong(AirRechargeCardNoForYuePiao.this.context, getString(AppResources.StringRes.unUse_yinlian));
                }
            }
        });
        /***********************************/
        moneyAdapter = new MoneyAdapter(moneyList,context);
        moneyGrid.setAdapter(moneyAdapter);
        //购月票网格点击事件
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selection sets baseMoney and monthMoneyType only while enabled is true.
                if (enabled) {
                    view.setSelected(true);//设置点击后的选中颜色
                    String money = moneyList.get(position).getMoney();
                    monthMoneyType = moneyList.get(position).getMonthType();
                    baseMoney = money;
                }
            }
        });

        //购月票网格无效点击事件
        moneyGrid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                // Touching outside the items clears baseMoney, so commit refuses until an amount
                // is picked again.
                baseMoney = "";
                moneyGrid.setSelection(-1);
                return true;
            }


        });

        // 提交
        commitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Commit checks in order: amount, network, pay method, both months, and an end
                // month not before the start. Each failure dismisses the dialog if it was shown
                // and shows a notice.
                int money = 0;
                if (TextUtils.isEmpty(baseMoney)) {
                    NotificationHelper.showLong(context, "");
                    return;
                } else {
                    money = Integer.parseInt(baseMoney);
                }

                if (!NetworkUtil.isNetworkAvailable(context)) { //没有可用的网络
                    NotificationHelper.showLong(context, "没有可用的网络，请检查！");
                    return;
                }
                if (loadingDialog6 != null) {
                    loadingDialog6.show();
                }
                if ("".equals(payMethod)) {
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }
                    NotificationHelper.showLong(context, "请选择支付方式");
                } else if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }

                    NotificationHelper.showLong(context, "请选择起止月份");

                } else if (Integer.parseInt(endDate) < Integer.parseInt(startDate)) {
                    if (loadingDialog6 != null) {
                        loadingDialog6.dismiss();
                    }

                    NotificationHelper.showLong(context, "截至月份需大于起始月份");
                } else {
                    // Example: 30 per month from 202401 to 202403 gives 3 months, amount 9000
                    // cents, orderMoney "90", and verifyMonthTicket receives "9000". A count of 0
                    // means a month failed to parse.
                    int month = countMonths(startDate, endDate);
                    if (month != 0) {
                        amount = money * month;
                        amount = amount * 100; //微信和支付宝 分为单位的
                        orderMoney = String.valueOf(money * month);
                        // The verify, fee and order steps all run one after another on this single
                        // thread.
                        new Thread() {
                            @Override
                            public void run() {
                                verifyMonthTicket(String.valueOf(amount));
                            }
                        }.start(); //启动线程进行 (校验--费率--下单)

                    } else {
                        if (loadingDialog6 != null) {
                            loadingDialog6.dismiss();
                        }

                        NotificationHelper.showLong(context, "数据有误，请退出重试");
                    }

                }
            }
        });
    }

}
