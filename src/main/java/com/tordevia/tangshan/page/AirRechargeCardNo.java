/*
 * Runs a card top-up screen. It shows the card number and balance from AppConfig, and the user
 * picks an amount from a grid and a payment option. The commit button then starts a chain of
 * server calls on a worker thread: verifyRecharge, fetchPoundage and createOrder run in sequence,
 * and each calls the next only on return code 9000. createOrder posts 2051 so resultHandler issues
 * the asynchronous requestPayOrder; its success starts confirmOrder, which posts 2056 so
 * payHandler launches WxPayHelper.pay, after which pollPayResult asks the server for the outcome
 * and retries until pollCount reaches 3. The threads share state through fields such as orderNo,
 * thirdOrderNo, payData, amount and pollCount, plus the global AppConfig.payType, and worker
 * results reach the UI as message codes to resultHandler.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.MoneyAdapter;

import app.util.AppConfig;
import app.util.DateUtils;
import app.util.NetworkUtil;
import app.util.NotificationHelper;
import app.util.PageNavigator;
import app.util.SignUtil;
import app.util.ToastUtil;
import app.util.WxPayHelper;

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

import app.net.ApiUrls;

import app.config.AbstractPayCallback;
import app.config.PayService;

import app.pay.PayCallback;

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

/**
 * Keeps the whole order state in public fields, so the worker threads, both handlers and the HTTP
 * callback can all read and write the same values.
 */
public class AirRechargeCardNo extends BaseActivity {
    public TextView cardNoView;
    public TextView balanceView;
    public Button commitButton;
    public NoScrollGridView moneyGrid;
    public RelativeLayout alipayLayout;
    public RelativeLayout wechatLayout;
    public RelativeLayout unionPayLayout;
    public RadioButton alipayRadio;
    public RadioButton wechatRadio;
    public RadioButton unionPayRadio;
    public Context context;
    /**
     * Card balance in yuan, computed in onCreate as AppConfig.cMoney divided by 100 and used there
     * for display.
     */
    public Double balance;
    public LoadingDialog loadingDialog3;
    /**
     * Amount string of the tapped grid item. It is emptied when the user touches outside the
     * items, and an empty value makes the commit button show a prompt instead of ordering.
     */
    public String amountText = "";
    /**
     * Order amount in cents, set on commit as the chosen amount times 100. It is sent as
     * ORDERMONEY and, when AppConfig.formal is true, as the pay order amount.
     */
    public int amount;
    /**
     * Order number returned by createOrder after its signature check. It ties the pay order
     * request, confirmOrder and pollPayResult to the same order.
     */
    public String orderNo = "";
    /**
     * Order id returned by the pay service in requestPayOrder; confirmOrder and pollPayResult send
     * it as THIRDORDERNO.
     */
    public String thirdOrderNo;
    public List<Money> moneyList = new ArrayList<>();
    public MoneyAdapter moneyAdapter;
    /**
     * PAYISOK value from the latest poll answered with 9000. The string "1" ends polling and opens
     * the chip recharge page.
     */
    public String payIsOk;
    /**
     * Name of the chosen payment option; the commit button treats an empty string as no choice
     * made.
     */
    public String payChannel = "";
    /**
     * Poll attempts so far. It starts at -1 so that the first pollPayResult call, which increments
     * before its request, makes it 0. A failed poll at 3 stops with a dialog, so one chain sends
     * at most four requests (0, 1, 2, 3).
     */
    public int pollCount = -1;
    /**
     * Set false once payment is confirmed, so a retry that is already queued does not poll again.
     */
    public boolean shouldPoll = true;

    /**
     * Main-thread side of the order flow. Worker threads post the codes below, and this handler
     * dismisses the loading dialog, shows messages and dialogs, or starts the next step.
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shows the server message that showErrorMessage put in msg.obj.
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                // Posted by createOrder once orderNo has passed its signature check.
                case 2051:
                    Log.e("mMoney==", amountText);
                    // Maps AppConfig.payType to the pay service's own code: "1" is sent as "2" and
                    // "3" as "1". In formal mode the real amount in cents goes to payApplyFirst;
                    // otherwise the fixed string "1" goes to payApplySecond.
                    if ("1".equals(AppConfig.payType)) {
                        if (AppConfig.formal) {
                            requestPayOrder(String.valueOf(amount), "2", orderNo, ApiUrls.payApplyFirst);
                        } else {
                            requestPayOrder("1", "2", orderNo, ApiUrls.payApplySecond);
                        }
                    } else if ("3".equals(AppConfig.payType)) {
                        if (AppConfig.formal) {
                            requestPayOrder(String.valueOf(amount), "1", orderNo, ApiUrls.payApplyFirst);
                        } else {
                            requestPayOrder("1", "1", orderNo, ApiUrls.payApplySecond);
                        }
                    }
                    break;
                // Posted by confirmOrder. By now requestPayOrder has set payData, which payHandler
                // passes on.
                case 2056:
                    if (loadingDialog3 != null) loadingDialog3.dismiss();
                    if ("1".equals(AppConfig.payType)) {
                        payHandler.sendEmptyMessage(1);
                    } else if ("3".equals(AppConfig.payType)) {
                        payHandler.sendEmptyMessage(2);
                    }
                    break;
                // Retry after a failed poll. It waits one second, then starts another poll thread
                // while fewer than four polls have run and payment is not confirmed.
                case 2057:
                    if (pollCount < 4 && shouldPoll) {
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                Log.e("2057====", "发送确认请求");
                                pollPayResult();
                            }
                        }.start();
                    }
                    break;
                // Posted when a poll got return code 9000; payIsOk then decides between success
                // and another poll.
                case 2058:
                    if ("1".equals(payIsOk)) {
                        if (loadingDialog3 != null) loadingDialog3.dismiss();
                        // Stops any queued retry from polling again after success.
                        shouldPoll = false;
                        NotificationHelper.showLong(context, "");
                        ToastUtil.showLongText(context, "卡片充值操作");
                        // Opens the chip recharge page with the amount in cents and this screen's
                        // name.
                        PageNavigator.startChipRecharge(context, "AirRechargeCardNo", String.valueOf(amount), "0", "", "", "");
                    } else {
                        // An unpaid answer on the fourth poll (pollCount 3) ends polling. The
                        // dialog button opens the transaction records and closes this screen.
                        if (pollCount == 3) {
                            if (loadingDialog3 != null) loadingDialog3.dismiss();
                            new AlertDialog.Builder(context)
                                    .setTitle("")
                                    .setMessage("确认支付失败，请到充值订单里进行确认")
                                    .setPositiveButton("", (dialog, which) -> {
                                        PageNavigator.startTransactionRecordsNew(context);
                                        finish();
                                    })
                                    .create().show();
                            return;
                        }
                        // Earlier unpaid answers retry at once, without the one-second wait used
                        // by 2057.
                        if (pollCount < 4 && shouldPoll) {
                            new Thread() {
                                @Override
                                public void run() {
                                    pollPayResult();
                                }
                            }.start();
                        }
                    }
                    break;
                // Posted when the poll with pollCount 3 fails or throws. The dialog sends the user
                // to the transaction records and closes this screen.
                case 2059:
                    if (loadingDialog3 != null) loadingDialog3.dismiss();
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                            .setPositiveButton("", (dialog, which) -> {
                                dialog.dismiss();
                                PageNavigator.startTransactionRecordsNew(context);
                                finish();
                            })
                            .create().show();
                    break;
                // Posted when the SIGN returned by createOrder does not match the expected hash.
                case 5555:
                    if (loadingDialog3 != null) loadingDialog3.dismiss();
                    NotificationHelper.showLong(context, "");
                    break;
                // Posted for createOrder return codes 9212, 9213 and 9214; the dialog leads to the
                // transaction records and closes this screen.
                case 9212:
                    if (loadingDialog3 != null) loadingDialog3.dismiss();
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("", (dialog, which) -> {
                                PageNavigator.startTransactionRecordsNew(context);
                                finish();
                            })
                            .create().show();
                    break;
                // Posted when a server step throws, and by confirmOrder on an empty response.
                case 1008:
                    if (loadingDialog3 != null) loadingDialog3.dismiss();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
            }
        }
    };

    /**
     * Starts the payment through WxPayHelper.pay on the main thread. Code 1 passes "1" and code 2
     * passes "2", matching AppConfig.payType "1" and "3" in case 2056. The first callback shows
     * the loading dialog and starts pollPayResult on a new thread; the second shows the pay_fail
     * string.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    WxPayHelper.pay(
                            AirRechargeCardNo.this,
                            "1",
                            new PayCallback() {
                                @Override
                                public void run() {
                                    if (loadingDialog3 != null) loadingDialog3.show();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            pollPayResult();
                                        }
                                    }.start();
                                }
                            },
                            new PayCallback() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortResource(context, AppResources.StringRes.pay_fail);
                                }
                            },
                            payData
                    );
                    break;
                case 2:
                    WxPayHelper.pay(
                            AirRechargeCardNo.this,
                            "2",
                            new PayCallback() {
                                @Override
                                public void run() {
                                    if (loadingDialog3 != null) loadingDialog3.show();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            pollPayResult();
                                        }
                                    }.start();
                                }
                            },
                            new PayCallback() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortResource(context, AppResources.StringRes.pay_fail);
                                }
                            },
                            payData
                    );
                    break;
            }
        }
    };
    /**
     * Payment data handed to WxPayHelper.pay, filled by requestPayOrder: the getAliPayData value
     * for payType "1", or the raw data field of the response for "3".
     */
    public String payData;
    /**
     * Fee returned by fetchPoundage and sent by createOrder as POUNDAGE.
     */
    public String poundage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.page_airrechargecardno);
        context = this;
        // context must be set before initViews, since the loading dialog is built with it.
        initViews();

        // AppConfig.cMoney holds cents, and Double.toString keeps at least one decimal. So 1200
        // gives "12.0", whose fraction "0" gets a second zero to show "12.00", while 1250 gives
        // "12.5" and is shown as is.
        balance = Double.parseDouble(AppConfig.cMoney) / 100.0;
        String balanceText = balance.toString();
        if ("0".equals(balanceText.substring(balanceText.lastIndexOf(".") + 1))) {
            balanceText += "0";
            balanceView.setText(balanceText);
        } else {
            balanceView.setText(balance + "");
        }

        cardNoView.setText(AppConfig.cardNo);

        // Each payment option, whether its row or its radio button, sets payChannel and the global
        // AppConfig.payType and checks only its own radio. Later steps read AppConfig.payType, not
        // the radios.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = "";
                AppConfig.payType = "1";
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                unionPayRadio.setChecked(false);
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = "weixin";
                AppConfig.payType = "3";
                wechatRadio.setChecked(true);
                alipayRadio.setChecked(false);
                unionPayRadio.setChecked(false);
            }
        });

        // This option is refused while DateUtils.isInTimeRange(22, 50, 0, 10) returns true: a
        // message appears and the earlier choice stays in force.
        unionPayLayout.setOnClickListener(v -> {
            if (DateUtils.isInTimeRange(22, 50, 0, 10)) {
                NotificationHelper.showLong(context, getString(AppResources.StringRes.unUse_yinlian));
            } else {
                payChannel = "yinlian";
                AppConfig.payType = "4";
                wechatRadio.setChecked(false);
                alipayRadio.setChecked(false);
                unionPayRadio.setChecked(true);
            }
        });

        alipayRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payChannel = "";
                AppConfig.payType = "1";
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                unionPayRadio.setChecked(false);
            }
        });

        wechatRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payChannel = "weixin";
                AppConfig.payType = "3";
                wechatRadio.setChecked(true);
                alipayRadio.setChecked(false);
                unionPayRadio.setChecked(false);
            }
        });

        unionPayRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DateUtils.isInTimeRange(22, 50, 0, 10)) {
                    // A RadioButton checks itself when clicked, so it is unchecked again when the
                    // option is refused.
                    unionPayRadio.setChecked(false);
                    NotificationHelper.showLong(context, getString(AppResources.StringRes.unUse_yinlian));
                } else {
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    wechatRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    unionPayRadio.setChecked(true);
                }
            }
        });

        moneyGrid = findViewById(AppResources.IdRes.gv_money_recharge);
        moneyList.clear();

        // With no limit list in AppConfig the grid falls back to 30, 50 and 100; otherwise each
        // limit becomes one item.
        if (AppConfig.limitList == null || AppConfig.limitList.size() == 0) {
            moneyList.add(new Money("30", "0", ""));
            moneyList.add(new Money("50", "0", ""));
            moneyList.add(new Money("100", "0", ""));
        } else {
            for (int i = 0; i < AppConfig.limitList.size(); i++) {
                Money money = new Money(AppConfig.limitList.get(i), "0", "");
                moneyList.add(money);
            }
        }

        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGrid.setAdapter(moneyAdapter);

        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Commit reads amountText, not the view's selected state.
                view.setSelected(true);
                String money = moneyList.get(position).getMoney();
                Log.e("", money);
                amountText = money;
            }
        });

        // Touching outside any item clears the chosen amount and the grid selection.
        moneyGrid.setOnTouchInvalidPositionListener(
                new NoScrollGridView.OnTouchInvalidPositionListener() {
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        amountText = "";
                        moneyGrid.setSelection(-1);
                        return true;
                    }
                });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an amount is chosen, the network is available, then a
                // payment option is chosen. Only after all three pass does the order chain start.
                if (!TextUtils.isEmpty(amountText)) {
                    int tempMoney = Integer.parseInt(amountText);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The loading dialog stays up through the whole chain, and whichever step
                        // ends the chain dismisses it.
                        if (loadingDialog3 != null) loadingDialog3.show();
                        if ("".equals(payChannel)) {
                            if (loadingDialog3 != null) loadingDialog3.dismiss();
                            NotificationHelper.showLong(context, "请选择支付方式");
                        } else {
                            // Converts the grid value to cents, e.g. "30" becomes 3000. It is
                            // stored in a field because case 2051 reads it later.
                            amount = tempMoney * 100;
                            // verifyRecharge and the steps it calls wait on server responses, so
                            // they run on this worker thread rather than the main thread.
                            new Thread() {
                                public void run() {
                                    verifyRecharge(String.valueOf(amount));
                                }
                            }.start();
                        }
                    } else {
                        NotificationHelper.showLong(context, "没有可用的网络，请检查！");
                    }
                } else {
                    NotificationHelper.showLong(context, "");
                }
            }
        });
    }

    /**
     * First step of the chain, run on the worker thread. It asks the server whether the card may
     * be topped up with orderMoney in cents. On 9000 with ISOK "1" it calls fetchPoundage on the
     * same thread; otherwise the server message goes through showErrorMessage.
     */
    private void verifyRecharge(String orderMoney) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CARDNO", AppConfig.cardNo);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("CMONEY", AppConfig.cMoney);
            jsonObject.put("IMEI", AppConfig.imei);
            // CALLTIME is the current time in milliseconds and is one of the signed fields.
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            // PayService.buildSignString builds a sign string from these keys and AppDes.MD5
            // hashes it into SIGN. Each PayService request here follows this pattern.
            String[] keys = {"CARDNO", "CITYNO", "ORDERMONEY", "CMONEY", "IMEI", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, keys);
            String md5 = AppDes.MD5(sign);
            jsonObject.put("SIGN", md5);

            // JSONObject.toString escapes "/" as "\/", and removing the backslashes sends such
            // slashes plain.
            String response = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                RechargeVerifyBean bean = GsonUtil.jsonToBean(response, RechargeVerifyBean.class);
                String errorCode = bean.getRETCODE();
                String errorMessage = bean.getRETMSG();
                if ("9000".equals(errorCode)) {
                    String isOk = bean.getISOK();
                    if ("1".equals(isOk)) {
                        fetchPoundage(AppConfig.payType, orderMoney);
                    } else {
                        showErrorMessage(errorMessage);
                    }
                } else {
                    showErrorMessage(errorMessage);
                }
            } else {
                // An empty response ends the chain here with a message.
                if (loadingDialog3 != null) loadingDialog3.dismiss();
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("校验客票是否可以充值捕获异常2002", e.toString());
            }
            // Any exception, including a JSON error or a failed call, becomes code 1008, so the
            // main thread dismisses the dialog and shows the timeout message.
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Creates the loading dialog, which the user cannot cancel, and looks up the views. It must
     * run after setContentView.
     */
    private void initViews() {
        loadingDialog3 = new LoadingDialog(context, "");
        loadingDialog3.setCancelable(false);

        cardNoView = findViewById(AppResources.IdRes.tv_airrecharge_cardno);
        balanceView = findViewById(AppResources.IdRes.tv_airrecharge_balance);
        commitButton = findViewById(AppResources.IdRes.btn_airrecharge_commit);
        alipayLayout = findViewById(AppResources.IdRes.rl_zhifubao);
        wechatLayout = findViewById(AppResources.IdRes.rl_weixin);
        unionPayLayout = findViewById(AppResources.IdRes.rl_yinlian);
        alipayRadio = findViewById(AppResources.IdRes.rb1);
        wechatRadio = findViewById(AppResources.IdRes.rb2);
        unionPayRadio = findViewById(AppResources.IdRes.rb3);
    }

    /**
     * Reports a server error by posting the message as code 0, so resultHandler shows it on the
     * main thread.
     */
    private void showErrorMessage(String errorMessage) {
        if (loadingDialog3 != null) loadingDialog3.dismiss();
        Message msg = new Message();
        msg.what = 0;
        msg.obj = errorMessage;
        resultHandler.sendMessage(msg);
    }

    /**
     * Runs on a new thread after requestPayOrder succeeds and sends orderNo and thirdOrderNo to
     * the server. On 9000 it posts 2056 so payHandler starts the payment; any other code shows the
     * server message, and an empty response or an exception posts 1008.
     */
    private void confirmOrder() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO", thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] keys = {"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, keys);
            String md5 = AppDes.MD5(sign);
            jsonObject.put("SIGN", md5);

            String response = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                PayConfirmBean bean = GsonUtil.jsonToBean(response, PayConfirmBean.class);
                String retcode = bean.getRETCODE();
                String retmsg = bean.getRETMSG();
                if ("9000".equals(retcode)) {
                    resultHandler.sendEmptyMessage(2056);
                } else {
                    showErrorMessage(retmsg);
                }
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
     * Asks the server for the payment result of orderNo and thirdOrderNo. pollCount rises before
     * the request, so each call counts once whatever its outcome. On 9000 it stores PAYISOK and
     * posts 2058; a different code, an empty response or an exception posts 2057 to retry, or 2059
     * on the poll where pollCount is 3.
     */
    private void pollPayResult() {
        pollCount++;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO", thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] keys = {"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, keys);
            String md5 = AppDes.MD5(sign);
            jsonObject.put("SIGN", md5);

            String response = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                PayConfirmBean bean = GsonUtil.jsonToBean(response, PayConfirmBean.class);
                String retcode = bean.getRETCODE();
                if ("9000".equals(retcode)) {
                    payIsOk = bean.getPAYISOK();
                    // Copies orderNo into the global AppConfig before 2058 is handled.
                    AppConfig.orderNo = orderNo;
                    resultHandler.sendEmptyMessage(2058);
                } else {
                    if (pollCount == 3) {
                        resultHandler.sendEmptyMessage(2059);
                    } else {
                        resultHandler.sendEmptyMessage(2057);
                    }
                }
            } else {
                if (pollCount == 3) {
                    resultHandler.sendEmptyMessage(2059);
                } else {
                    resultHandler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            if (pollCount == 3) {
                resultHandler.sendEmptyMessage(2059);
            } else {
                resultHandler.sendEmptyMessage(2057);
            }
        }
    }

    /**
     * Places the order with the pay service over HTTP. amount and payType arrive already in the
     * service's terms, as chosen by case 2051. The callback is asynchronous: on result "0000" it
     * keeps the returned order id and payment data and starts confirmOrder, otherwise it dismisses
     * the dialog and shows the service message.
     */
    public final void requestPayOrder(String amount, String payType, String orderNo, String url) {
        HashMap<String, String> payMap = new HashMap<>();
        // reqNo joins DateUtils.getCurrentDateTimeString with DateUtils.generateVerifyCode.
        String reqNo = DateUtils.getCurrentDateTimeString() + DateUtils.generateVerifyCode();
        payMap.put("reqNo", reqNo);
        payMap.put("version", "1.0.0");
        payMap.put("channelId", AppConfig.channelId);
        payMap.put("token", AppConfig.tokenId);
        payMap.put("amount", amount);
        payMap.put("payType", payType);
        payMap.put("orderType", "2");
        payMap.put("outOrderNo", orderNo);

        // The sign covers every entry put so far, token included. It is uppercased with
        // Locale.ROOT so the result does not depend on the device locale.
        String sign = SignUtil.md5(SignUtil.buildSignString(payMap), "").toUpperCase(Locale.ROOT);
        payMap.put("sign", sign);
        // the token is left out of the log
        HashMap<String, String> logMap = new HashMap<>(payMap);
        logMap.remove("token");
        Log.e("下单传的参数", new Gson().toJson(logMap));

        HttpBuilder.postString()
                .setUrl(url) // 使用传入的支付URL
                .setContent(new Gson().toJson(payMap))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new AbstractPayCallback() {
                    @Override
                    public void onRequestFailed(Call call, Exception e, int errorCode) {
                        if (loadingDialog3 != null) loadingDialog3.dismiss();
                        NotificationHelper.showLong(context, "");
                    }

                    @Override
                    public void onResult(String response) {
                        PayResult payResult = new Gson().fromJson(response, PayResult.class);
                        // getData() is read only after the result is "0000".
                        if ("0000".equals(payResult.getResult())) {
                            thirdOrderNo = payResult.getData().getOrderId();
                            if ("1".equals(AppConfig.payType)) {
                                payData = payResult.getData().getAliPayData();
                            } else if ("3".equals(AppConfig.payType)) {
                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    payData = jObject.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // confirmOrder waits on a PayService response, so it runs on its own
                            // thread.
                            new Thread() {
                                public void run() {
                                    confirmOrder();
                                }
                            }.start();
                        } else {
                            if (loadingDialog3 != null) loadingDialog3.dismiss();
                            NotificationHelper.showLong(context, payResult.getMsg());
                        }
                    }
                });
    }

    /**
     * Second step, on the same worker thread as verifyRecharge. It asks the fee for this payment
     * type and amount, stores it in poundage and, on 9000, passes it to createOrder. userAccount
     * is sent as PAYTYPE, and verifyRecharge passes AppConfig.payType.
     */
    public final void fetchPoundage(String userAccount, String orderMoney) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("PAYTYPE", userAccount);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] keys = {"IMEI", "PAYTYPE", "ORDERMONEY", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, keys);
            String md5 = AppDes.MD5(sign);
            jsonObject.put("SIGN", md5);

            String response = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                PoundageBean bean = GsonUtil.jsonToBean(response, PoundageBean.class);
                String retcode = bean.getRETCODE();
                String retmsg = bean.getRETMSG();
                if ("9000".equals(retcode)) {
                    poundage = bean.getPOUNDAGE();
                    createOrder(orderMoney, poundage);
                } else {
                    showErrorMessage(retmsg);
                }
            } else {
                if (loadingDialog3 != null) loadingDialog3.dismiss();
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Third step: creates the recharge order from the card, payment and fee data. Several fields
     * are sent as empty strings or fixed values.
     */
    public final void createOrder(String orderMoney, String poundage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("CARDNO", AppConfig.cardNo);
            jsonObject.put("CARDTYPE", AppConfig.cmType);
            jsonObject.put("PAYTYPE", AppConfig.payType);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("BASEMONEY", "");
            jsonObject.put("MONTHMONEYTYPE", "");
            jsonObject.put("POUNDAGE", poundage);
            jsonObject.put("ORDERTYPE", "1");
            jsonObject.put("TEMINALID", AppConfig.terminalId);
            jsonObject.put("CARDTX", "");
            jsonObject.put("CMONEY", AppConfig.cMoney);
            jsonObject.put("MONTHTYPE", "0");
            jsonObject.put("MTSDATE", "");
            jsonObject.put("MTEDATE", "");
            jsonObject.put("SDATE", "");
            jsonObject.put("EDATE", "");
            jsonObject.put("YCDATE", "");
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // All 21 fields put above are in this key list, with CARDTYPE placed after CMONEY
            // rather than in put order.
            String[] keys = {"USERID", "IMEI", "CITYNO", "CARDNO", "PAYTYPE", "ORDERMONEY", "BASEMONEY", "MONTHMONEYTYPE", "POUNDAGE", "ORDERTYPE", "TEMINALID", "CARDTX", "CMONEY", "CARDTYPE", "MONTHTYPE", "MTSDATE", "MTEDATE", "SDATE", "EDATE", "YCDATE", "CALLTIME"};
            String sign = PayService.buildSignString(jsonObject, keys);
            String md5 = AppDes.MD5(sign);
            jsonObject.put("SIGN", md5);

            String response = PayService.callService("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                ApplyForOrderBean bean = GsonUtil.jsonToBean(response, ApplyForOrderBean.class);
                String errorCode = bean.getRETCODE();
                String errorMessage = bean.getRETMSG();
                if ("9000".equals(errorCode)) {
                    // The returned order number is accepted only if SIGN equals, ignoring case,
                    // the MD5 of a sign string built from ORDERNO alone, the same scheme the
                    // requests use.
                    orderNo = bean.getORDERNO();
                    String orderSign = bean.getSIGN();

                    JSONObject orderNoJson = new JSONObject();
                    orderNoJson.put("ORDERNO", orderNo);
                    String[] orderNoKeys = {"ORDERNO"};
                    String raw = PayService.buildSignString(orderNoJson, orderNoKeys);
                    String expectedSign = AppDes.MD5(raw);

                    if (orderSign.equalsIgnoreCase(expectedSign)) {
                        orderNo = bean.getORDERNO();
                        resultHandler.sendEmptyMessage(2051);
                    } else {
                        resultHandler.sendEmptyMessage(5555);
                    }
                } else if ("9212".equals(errorCode) || "9213".equals(errorCode) || "9214".equals(errorCode)) {
                    resultHandler.sendEmptyMessage(9212);
                } else {
                    showErrorMessage(errorMessage);
                }
            } else {
                // An empty response ends the chain here with a message.
                if (loadingDialog3 != null) loadingDialog3.dismiss();
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Reads the "pay_result" extra from a returned activity whatever the request code. "success"
     * shows the loading dialog and starts polling, and "fail" and "cancel" show a message. A null
     * data intent or any other value does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            if (loadingDialog3 != null) loadingDialog3.show();
            new Thread() {
                @Override
                public void run() {
                    pollPayResult();
                }
            }.start();
        } else if (payResult.equalsIgnoreCase("fail")) {
            NotificationHelper.showLong(context, "");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            NotificationHelper.showLong(context, "用户取消了支付");
        }
    }
}
