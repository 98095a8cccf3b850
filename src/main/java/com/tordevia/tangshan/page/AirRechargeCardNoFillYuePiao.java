/*
 * Runs a screen that pays a monthly recharge for a card number and then confirms that payment. The
 * user picks a start month, an end month, a per-month amount from the grid and a pay type, and the
 * commit button multiplies the inclusive month count by that amount. A worker thread then runs
 * verifyRecharge, queryPoundage and applyForOrder in sequence, and each step posts its result to
 * messageHandler. Message 2051 calls startPay, whose async reply runs queryPayResult, and message
 * 2056 hands off to payHandler to open WxPayHelper.pay. After payment, runQueryPayResult polls
 * through messages 2057, 2058 and 2059, and a confirmed payment leads to queryCards and
 * cardHandler, which may run collectCard and queryOrders before the screen finishes. The steps
 * pass data to each other through shared fields such as orderNo, thirdOrderNo, payData, payIsOk
 * and retryCount, so each step depends on the one before it having set them.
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

import com.tordevia.tangshan.R;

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
import request.HttpBuilder;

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

public class AirRechargeCardNoFillYuePiao extends BaseActivity {
    /**
     * Set by applyForOrder only after the returned order number passes its signature check.
     * startPay (through message 2051), queryPayResult, runQueryPayResult and queryOrders read it
     * later.
     */
    public String orderNo = "";
    /**
     * Replaced by queryCards on a 9000 reply, then scanned by cardHandler case 9001 for an exact
     * match of cardNo.
     */
    public List<CardsBean> cards = new ArrayList<>();
    /**
     * queryOrders appends converted orders here and never clears the list, and cardHandler case
     * 2062 opens the entry at index 0.
     */
    public List<Order> orders = new ArrayList<>();
    public Context context;
    /**
     * Created in initView. The null checks before show() and dismiss() guard calls that could
     * arrive before initView has run.
     */
    public LoadingDialog loadingDialog5;
    public String payChannel = "";
    public RelativeLayout zhifubaoLayout;
    public RelativeLayout weixinLayout;
    public RelativeLayout yinlianLayout;
    public RadioButton zhifubaoRadio;
    public RadioButton weixinRadio;
    public RadioButton yinlianRadio;
    public NoScrollGridView moneyGrid;
    public List<Money> moneyList = new ArrayList<>();
    public MoneyAdapter moneyAdapter;
    public Button commitButton;
    /**
     * Both months are yyyyMM strings built by the date pickers, for example year digits plus "03"
     * for month index 2. The commit handler parses them as ints, countMonths parses them as dates,
     * and they are sent as SDATE and EDATE.
     */
    public String startMonth;
    public String endMonth;
    /**
     * The per-month amount of the last tapped grid item, as a whole-number string. The commit
     * handler requires it to be non-empty and parseable by Integer.parseInt, and applyForOrder
     * sends it as BASEMONEY.
     */
    public String baseMoney = "";
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView cardNoView;
    /**
     * Set by queryPoundage from the server reply just before it is passed to applyForOrder.
     */
    public String poundage;
    /**
     * Only cardHandler case 9001 sets this to true, when the fetched cards contain cardNo; it then
     * decides between finishing directly and offering the collect dialog.
     */
    public boolean hasCard = false;
    /**
     * Raw '#'-separated amount list taken from the MONTHMONEY extra; initView splits it into
     * moneyList.
     */
    public String monthMoneys;
    public Bundle bundle;
    public String mtStartDate;
    public String mtEndDate;
    public String ycDate;
    public String cardNo;
    public String monthMoneyType = "";
    /**
     * Static, so it is shared by every instance of this screen. Case 2062 sets it just before
     * opening the order detail page.
     */
    public static boolean orderDetailOpened = false; // 订单详情是否已打开

    /**
     * runQueryPayResult increments this before each request. It gives up when the count equals 3,
     * and case 2057 retries only while the count is below 4.
     */
    public int retryCount = 0; // 记录重试次数
    /**
     * Set by the commit handler to total * 100. For example, 4 months at 50 gives 200 and stores
     * 20000; this value goes to the check requests and to startPay in formal mode.
     */
    public int amountFen; // 订单金额（分），对应接口MMONEY
    /**
     * Holds the same total as a plain unit string, for example "200" for 20000 in amountFen.
     */
    public String amountYuan;
    /**
     * Case 2058 clears this on a confirmed payment so that later 2057 messages stop polling.
     */
    public boolean polling = true; // 控制子线程轮询
    // 创建支付订单返回的订单号
    public String thirdOrderNo;
    // 支付宝、微信支付所需的数据
    public String payData;

    /**
     * Opens the payment SDK on the main thread with payData that startPay stored. Case 1 passes
     * "1" and case 2 passes "2" to WxPayHelper.pay. Each success callback shows the loading dialog
     * and then polls the result on a new thread, because runQueryPayResult makes a synchronous
     * PayService call. Each failure callback only shows a toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // messageHandler case 2056 sends 1 when AppConfig.payType is "1" and sends 2 when it
            // is "3".
            switch (msg.what) {
                case 1:
                    // 支付宝
                    WxPayHelper.pay(AirRechargeCardNoFillYuePiao.this, "1", new PayCallback() {
                        @Override
                        public void run() {
                            // 支付成功后查询支付结果
                            if (loadingDialog5 != null) {
                                loadingDialog5.show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    runQueryPayResult();
                                }
                            }.start();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            // 支付失败提示
                            ToastUtil.showShortResource(context, R.string.pay_fail);
                        }
                    }, payData);
                    break;
                case 2:
                    // 微信
                    WxPayHelper.pay(AirRechargeCardNoFillYuePiao.this, "2", new PayCallback() {
                        @Override
                        public void run() {
                            // 支付成功后查询支付结果
                            if (loadingDialog5 != null) {
                                loadingDialog5.show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    runQueryPayResult();
                                }
                            }.start();
                        }
                    }, new PayCallback() {
                        @Override
                        public void run() {
                            // 支付失败提示
                            ToastUtil.showShortResource(context, R.string.pay_fail);
                        }
                    }, payData);
                    break;
            }
        }
    };

    /**
     * Receives results from queryCards, collectCard and queryOrders, which run on worker threads.
     * Every message first dismisses the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    public Handler cardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog5 != null) {
                loadingDialog5.dismiss();
            }
            switch (msg.what) {
                case 9001:
                    NotificationHelper.showLong(context, "");
                    // Stops at the first card whose number equals cardNo. Any match means the card
                    // is already collected, so no prompt is shown.
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getCARDNO().equals(cardNo)) {
                            hasCard = true;
                            break;
                        }
                    }
                    // If the card is already collected, the screen just closes. Otherwise the
                    // dialog's positive button starts collectCard and queryOrders on two
                    // independent threads after finish(), and the negative button starts only
                    // queryOrders.
                    if (hasCard) {
                        finish();
                    } else {
                        new AlertDialog.Builder(AirRechargeCardNoFillYuePiao.this)
                                .setCancelable(false)
                                .setTitle("")
                                .setMessage("是否收藏卡号？")
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                collectCard(cardNo);
                                            }
                                        }.start();
                                        //查询订单详情
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                queryOrders();
                                            }
                                        }.start();
                                    }
                                })
                                .setNegativeButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                queryOrders();
                                            }
                                        }.start();
                                    }
                                })
                                .create().show();
                    }
                    break;
                // Sent by queryCards for RETCODE 9100. It offers to collect the card without
                // scanning cards, and neither button queries orders.
                case 9100:
                    new AlertDialog.Builder(AirRechargeCardNoFillYuePiao.this)
                            .setCancelable(false)
                            .setTitle("")
                            .setMessage("是否收藏卡号？")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            collectCard(cardNo);
                                        }
                                    }.start();
                                }
                            })
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create().show();
                    break;
                // Sent by collectCard when collecting the card succeeds; it shows a toast and
                // closes the screen.
                case 2050:
                    NotificationHelper.showLong(context, "");
                    finish();
                    break;
                // Sent by queryOrders only when at least one order came back, so the list is not
                // empty when index 0 is read. The static flag is set before navigation.
                case 2062:
                    orderDetailOpened = true;
                    PageNavigator.startOrderDetail(context, orders.get(0));
                    break;
                // Shows the same order-limit dialog as messageHandler case 9212, but calls
                // finish() before opening the transaction records page.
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
                            .create().show();
                    break;
            }
        }
    };

    /**
     * Main-thread handler for the order and payment steps. The worker threads post to it so that
     * dialogs, toasts and follow-up requests happen in a set order.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by showErrorMessage, with the server's RETMSG stored in msg.obj.
                case 0:
                    dismissDialog();
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case 1008:
                    dismissDialog();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                case 5555:
                    // 订单号签名校验失败
                    dismissDialog();
                    NotificationHelper.showLong(context, "");
                    break;
                // Sent by applyForOrder after the order number's signature checks out. In formal
                // mode the real amount in fen goes to payApplyFirst. Otherwise a fixed "1" goes to
                // payApplySecond. AppConfig.payType "1" maps to request payType "2", and "3" maps
                // to "1", which matches the labels in startPay.
                case 2051:
                    if ("1".equals(AppConfig.payType)) {
                        //支付宝支付
                        if (AppConfig.formal) {
                            startPay(String.valueOf(amountFen), "2", orderNo, ApiUrls.payApplyFirst);
                        } else {
                            startPay("1", "2", orderNo, ApiUrls.payApplySecond);
                        }
                    } else if ("3".equals(AppConfig.payType)) {
                        //微信的
                        if (AppConfig.formal) {
                            startPay(String.valueOf(amountFen), "1", orderNo, ApiUrls.payApplyFirst);
                        } else {
                            startPay("1", "1", orderNo, ApiUrls.payApplySecond);
                        }
                    }
                    break;
                // Sent by queryPayResult on a 9000 reply. It picks the payHandler case from the
                // same AppConfig.payType mapping.
                case 2056:
                    dismissDialog();
                    if ("1".equals(AppConfig.payType)) {
                        //支付宝支付
                        payHandler.sendEmptyMessage(1);
                    } else if ("3".equals(AppConfig.payType)) {
                        //微信的
                        payHandler.sendEmptyMessage(2);
                    }
                    // 打开支付页面，支付完成后回调
                    break;
                // Reached from runQueryPayResult failures and from case 2058 with payIsOk "2".
                // Worked trace of the failure path: calls 1 and 2 post 2057, and call 3 posts 2059
                // itself. If payIsOk "2" arrives when retryCount is 3, this case still allows a
                // fourth call; that call fails with count 4 and posts 2057, and 4 < 4 then routes
                // to 2059.
                case 2057:
                    // 确认失败，继续轮询
                    if (polling && retryCount < 4) {
                        //睡眠1秒
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            // Waits one second before starting the next runQueryPayResult thread.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                runQueryPayResult();
                            }
                        }.start();
                    } else {
                        messageHandler.sendEmptyMessage(2059);
                    }
                    break;
                // payIsOk was written by the worker thread before it posted this message. A value
                // of "1" stops polling and fetches the collected cards, "2" goes back through
                // 2057, and any other value posts nothing.
                case 2058:
                    if ("1".equals(payIsOk)) {
                        dismissDialog();
                        polling = false;
                        NotificationHelper.showLong(context, "");
                        // 查询收藏的卡号
                        new Thread() {
                            @Override
                            public void run() {
                                queryCards(true);
                            }
                        }.start();
                    } else if ("2".equals(payIsOk)) {
                        messageHandler.sendEmptyMessage(2057);
                        //支付失败 重新调用确认支付接口
                    }

                    break;
                // Final state after retries run out. The dialog sends the user to the transaction
                // records page and closes this screen.
                case 2059:
                    // 显示重试次数用完提示框
                    dismissDialog();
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
                            .create().show();
                    break;
                // Sent by applyForOrder for any of RETCODE 9212, 9213 or 9214.
                case 9212:
                    //下单次数过多
                    dismissDialog();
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
                            .create().show();
                    break;
            }
        }
    };

    /**
     * Needs bundle and context to be set first, as onCreate does, and needs the MONTHMONEY extra
     * to be present, because split is called on it directly. After reading the extras it wires
     * every listener on the screen, including the commit button that starts the order chain.
     */
    private void initView() {
        //取页面传值
        monthMoneys = bundle.getString("MONTHMONEY");
        moneyList.clear();
        // For example, "100#200" gives two Money items with amounts "100" and "200" and third
        // arguments "0" and "1", which are their positions in the grid.
        String[] moneys = monthMoneys.split("#");
        for (int i = 0; i < moneys.length; i++) {
            moneyList.add(new Money(moneys[i], "0", String.valueOf(i)));
        }
        mtStartDate = bundle.getString("MTSDATE");
        mtEndDate = bundle.getString("MTEDATE");
        ycDate = bundle.getString("YCDATE");
        cardNo = bundle.getString("cardNo");
        loadingDialog5 = new LoadingDialog(context, "");
        zhifubaoLayout = findViewById(R.id.rl_zhifubao);
        weixinLayout = findViewById(R.id.rl_weixin);
        yinlianLayout = findViewById(R.id.rl_yinlian);
        zhifubaoRadio = findViewById(R.id.rb1);
        weixinRadio = findViewById(R.id.rb2);
        yinlianRadio = findViewById(R.id.rb3);
        moneyGrid = findViewById(R.id.gv_money);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        cardNoView = findViewById(R.id.tv_cardNo);
        if (!TextUtils.isEmpty(cardNo)) {
            cardNoView.setText(cardNo);
        }
        // The Calendar is captured once, when the listener is created, so the picker opens at the
        // date the screen was built rather than the date of the click.
        startTimeView.setOnClickListener(new View.OnClickListener() {
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(
                        AirRechargeCardNoFillYuePiao.this,
                        3,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added and single
                                // digits are padded to keep yyyyMM six characters long. Month
                                // index 8 becomes "09", while index 10 becomes "11" unpadded.
                                if ((month + 1) < 10) {
                                    startMonth = year + "" + "0" + (month + 1);
                                } else {
                                    startMonth = year + "" + (month + 1);
                                }
                                // The label shows the month without padding, so for index 2 it
                                // shows year + "3" while startMonth holds year + "03".
                                startTimeView.setText(year + "" + (month + 1) + "");
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();

            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(
                        AirRechargeCardNoFillYuePiao.this,
                        3,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Same zero-based month handling and padding as the start picker,
                                // so the two values compare correctly as ints in the commit
                                // handler.
                                if ((month + 1) < 10) {
                                    endMonth = year + "" + "0" + (month + 1);
                                } else {
                                    endMonth = year + "" + (month + 1);
                                }
                                endTimeView.setText(year + "" + (month + 1) + "");
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)

                );
                dialog.show();
            }
        });
        // AppConfig.payType is a static field read later by queryPoundage, applyForOrder, startPay
        // and the handlers, so this choice also drives which request payType and which payHandler
        // case are used.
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
                // 22:50 至 00:10 期间不可使用银联支付
                if (!DateUtils.isInTimeRange(22, 50, 0, 10)) {
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                } else {
                    NotificationHelper.showLong(context, getString(R.string.unUse_yinlian));
                }
            }
        });
        // These radio listeners repeat the row listeners, so a tap on either the row or the button
        // leaves the same state.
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
                if (!DateUtils.isInTimeRange(22, 50, 0, 10)) {
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                } else {
                    // A RadioButton checks itself when clicked, before this listener runs, so it
                    // is unchecked again explicitly when the choice is refused.
                    yinlianRadio.setChecked(false);
                    NotificationHelper.showLong(context, getString(R.string.unUse_yinlian));
                }

            }
        });
        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGrid.setAdapter(moneyAdapter);
        // The last tapped item decides both the amount and the month type; the other grid views
        // are not cleared here.
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                baseMoney = moneyList.get(position).getMoney();
                monthMoneyType = moneyList.get(position).getMonthType();
            }
        });
        commitButton = findViewById(R.id.btn_commit);
        // Checks run in this order: amount, network, pay channel, and then both months. The
        // progress dialog is shown before the channel check, so each early exit below dismisses it
        // again.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(baseMoney)) {
                    // The grid amounts come from the MONTHMONEY split, so a non-numeric piece
                    // would make parseInt throw here.
                    int base = Integer.parseInt(baseMoney);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        showProgressDialog();
                        if ("".equals(payChannel)) {
                            dismissDialog();
                            NotificationHelper.showLong(context, "请选择支付方式");
                        } else if (!TextUtils.isEmpty(startMonth) && !TextUtils.isEmpty(endMonth)) {
                            // As ints, yyyyMM values compare in calendar order; for example a
                            // December value like year + "12" is smaller than the next year's +
                            // "01".
                            int sDate = Integer.parseInt(startMonth);
                            int eDate = Integer.parseInt(endMonth);
                            if (sDate > eDate) {
                                if (loadingDialog5 != null) {
                                    loadingDialog5.dismiss();
                                }
                                NotificationHelper.showLong(context, "截至月份需大于起始月份");
                                return;
                            } else {
                                // For example, start month 11 and end month 02 of the next year
                                // give diffMonth 1 - 10 = -9 and diffYear 1, so -9 + 12 = 3, plus
                                // one equals 4 months.
                                int period = countMonths(startMonth, endMonth);
                                // 至少包含当前月，期数必须 >= 1
                                if (period == 0) {
                                    if (loadingDialog5 != null) {
                                        loadingDialog5.dismiss();
                                    }
                                    NotificationHelper.showLong(context, "数据有误，请退出重试");
                                    return;
                                }
                                //期数乘以月充值的基准金额
                                int total = period * base;
                                amountFen = total * 100;
                                amountYuan = String.valueOf(total);
                                // 校验月票是否可以充值
                                new Thread() {
                                    @Override
                                    public void run() {
                                        verifyRecharge(String.valueOf(amountFen));
                                    }
                                }.start();
                            }
                        } else {
                            if (loadingDialog5 != null) {
                                loadingDialog5.dismiss();
                            }
                            NotificationHelper.showLong(context, "请选择起止月份");
                            return;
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

    //确认支付接口
    private void queryPayResult() {
        // Sends the order numbers to the server, and a 9000 reply posts 2056 to open the payment
        // SDK. This runs from startPay's reply before the user pays, and it is separate from
        // runQueryPayResult, which polls afterwards. The MD5 signature covers only the listed
        // keys, and SIGN is added after the signature is computed so it is not part of its own
        // input.
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("USERID", AppConfig.userId);
            orderInfo.put("ORDERNO", orderNo);
            orderInfo.put("THIRDORDERNO", thirdOrderNo);
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            // Removes every backslash from the serialized JSON, including the ones org.json puts
            // before '/' characters, before the body is sent.
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                PayConfirmBean bean = GsonUtil.jsonToBean(result, PayConfirmBean.class);
                String retCode = bean.getRETCODE();
                String errorMessage = bean.getRETMSG();
                if ("9000".equals(retCode)) {
                    messageHandler.sendEmptyMessage(2056);
                } else {
                    showErrorMessage(errorMessage);
                }
            } else {
                messageHandler.sendEmptyMessage(1008);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Written on the polling thread just before it posts 2058, and read by messageHandler case
     * 2058.
     */
    public String payIsOk;

    // 检查支付结果
    private void runQueryPayResult() {
        // The count goes up before the request is sent, so the first poll sees 1 and the third
        // poll hits the give-up check.
        retryCount = retryCount + 1;
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("USERID", AppConfig.userId);
            orderInfo.put("ORDERNO", orderNo);
            orderInfo.put("THIRDORDERNO", thirdOrderNo);
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"USERID", "ORDERNO", "THIRDORDERNO", "IMEI", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                PayConfirmBean bean = GsonUtil.jsonToBean(result, PayConfirmBean.class);
                String retCode = bean.getRETCODE();
                // A 9000 reply means only that the status query itself succeeded; case 2058 then
                // decides from PAYISOK whether the payment went through.
                if ("9000".equals(retCode)) {
                    // 查询成功，按支付状态处理
                    payIsOk = bean.getPAYISOK();
                    messageHandler.sendEmptyMessage(2058);
                } else {
                    // 查询失败，继续重试
                    if (retryCount == 3) {
                        messageHandler.sendEmptyMessage(2059);
                    } else {
                        messageHandler.sendEmptyMessage(2057);
                    }
                }
            } else {
                if (retryCount == 3) {
                    messageHandler.sendEmptyMessage(2059);
                } else {
                    messageHandler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            if (retryCount == 3) {
                messageHandler.sendEmptyMessage(2059);
            } else {
                messageHandler.sendEmptyMessage(2057);
            }
        }
    }

    private void showProgressDialog() {
        if (loadingDialog5 != null) {
            loadingDialog5.show();
        }
    }

    /**
     * orderMoney is the total in fen. When ISOK is "1", this continues on the same worker thread
     * into queryPoundage and then applyForOrder, so the three requests run one after another on
     * the thread started by the commit button.
     */
    private void verifyRecharge(String orderMoney) {
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("CARDNO", cardNo);
            orderInfo.put("CITYNO", AppConfig.cityNo);
            orderInfo.put("MONTHMONEYTYPE", monthMoneyType);
            orderInfo.put("MTSDATE", mtStartDate);
            orderInfo.put("MTEDATE", mtEndDate);
            orderInfo.put("SDATE", startMonth);
            orderInfo.put("EDATE", endMonth);
            orderInfo.put("YCDATE", ycDate);
            orderInfo.put("MMONEY", orderMoney);
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"CARDNO", "CITYNO", "MTSDATE", "MTEDATE", "MONTHMONEYTYPE", "SDATE", "EDATE", "YCDATE", "MMONEY", "IMEI", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                RechargeVerifyBean bean = GsonUtil.jsonToBean(result, RechargeVerifyBean.class);
                String retCode = bean.getRETCODE();
                String errorMessage = bean.getRETMSG();
                if ("9000".equals(retCode)) {
                    String isOk = bean.getISOK();
                    if ("1".equals(isOk)) {
                        queryPoundage(AppConfig.payType, orderMoney);
                    } else {
                        showErrorMessage(errorMessage);
                    }
                } else {
                    showErrorMessage(errorMessage);
                }
            } else {
                // For an empty reply, this dismisses the dialog and shows a toast directly instead
                // of posting a message.
                dismissDialog();
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("校验月票是否可以充值捕获异常2002", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Gets the fee for the chosen pay type and amount. On a 9000 reply it stores the fee in
     * poundage and passes it to applyForOrder on the same thread.
     */
    private void queryPoundage(String payType, String orderMoney) {
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("PAYTYPE", payType);
            orderInfo.put("ORDERMONEY", orderMoney);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"IMEI", "PAYTYPE", "ORDERMONEY", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                PoundageBean bean = GsonUtil.jsonToBean(result, PoundageBean.class);
                String retCode = bean.getRETCODE();
                String errorMessage = bean.getRETMSG();
                if ("9000".equals(retCode)) {
                    poundage = bean.getPOUNDAGE();
                    applyForOrder(orderMoney, poundage);
                } else {
                    showErrorMessage(errorMessage);
                }
            } else {
                dismissDialog();
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Dismisses the loading dialog if it exists; the handlers and request methods all use this.
     */
    private void dismissDialog() {
        if (loadingDialog5 != null) {
            loadingDialog5.dismiss();
        }
    }

    // 创建支付订单
    private void startPay(String payAmount, String payType, String orderId, String baseUrl) {
        // Creates the third-party payment order asynchronously through HttpBuilder, not through
        // PayService. The parameters are collected in a map, signed with SignUtil, and the MD5
        // result is uppercased before it is added as "sign".
        HashMap map = new HashMap<>();

        // reqNo combines the current date-time string with a generated code, so each attempt sends
        // a different request number.
        map.put("reqNo", DateUtils.getCurrentDateTimeString() + DateUtils.generateVerifyCode());
        map.put("version", "1.0.0");
        map.put("channelId", AppConfig.channelId);
        map.put("token", AppConfig.tokenId);

        // 金额单位分
        map.put("amount", payAmount);
        // 2. 支付宝 1. 微信
        map.put("payType", payType);
        // Sends "2" as orderType, the same value applyForOrder sends as ORDERTYPE.
        map.put("orderType", "2");
        // 月票申请成功返回的订单号
        map.put("outOrderNo", orderId);

        String sign = SignUtil.buildSignString(map);
        String md5Result = SignUtil.md5(sign, "");
        String upperCaseSign = md5Result.toUpperCase(Locale.ROOT);
        map.put("sign", upperCaseSign);

        // 日志中不输出 token
        HashMap logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.e("下单传的参数", new Gson().toJson(logMap));
        HttpBuilder.postString().setUrl(baseUrl).setContent(new Gson().toJson(map)).setMediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new AbstractPayCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                // A transport failure takes the same timeout path as a failed PayService call.
                messageHandler.sendEmptyMessage(1008);
            }

            @Override
            public void onResult(String s) {
                PayResult bean = new Gson().fromJson(s, PayResult.class);
                // On "0000", thirdOrderNo is stored for the later confirm and poll requests.
                // payData comes from the aliPayData field for payType "1". For "3" it is the raw
                // "data" member of the reply JSON, read as a string.
                if ("0000".equals(bean.getResult())) {
                    thirdOrderNo = bean.getData().getOrderId();
                    if ("1".equals(AppConfig.payType)) {
                        //支付宝支付
                        payData = bean.getData().getAliPayData();
                    } else if ("3".equals(AppConfig.payType)) {
                        //微信的
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            payData = jsonObject.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 确认支付
                    new Thread() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }.start();

                } else {
                    // Any result other than "0000" shows the server's msg text and ends the flow.
                    if (loadingDialog5 != null) {
                        loadingDialog5.dismiss();
                    }
                    NotificationHelper.showLong(context, bean.getMsg());
                }
            }
        });
    }

    /**
     * Parses both yyyyMM strings and counts the months inclusively, so the same month returns 1
     * and the order of the two arguments does not matter because of Math.abs. It returns 0 when
     * either string fails to parse.
     */
    public final int countMonths(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        try {
            calendar1.setTime(sdf.parse(date1));
            calendar2.setTime(sdf.parse(date2));
            int diffMonth = calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);
            int diffYear = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
            int diff = Math.abs(diffMonth + diffYear * 12);
            return diff + 1; // 包含开始月份
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Called from queryPoundage on the worker thread. It places the order with every month, card
     * and fee field, then checks that the returned SIGN equals the MD5 of the sign string over
     * ORDERNO alone, ignoring case. A match posts 2051 to create the payment, and a mismatch posts
     * 5555.
     */
    public final void applyForOrder(String orderMoney, String poundage) {
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("USERID", AppConfig.userId);
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("CITYNO", AppConfig.cityNo);
            orderInfo.put("CARDNO", cardNo);
            orderInfo.put("CARDTYPE", "");
            orderInfo.put("PAYTYPE", AppConfig.payType);
            orderInfo.put("ORDERMONEY", orderMoney);
            orderInfo.put("POUNDAGE", poundage);
            orderInfo.put("BASEMONEY", baseMoney);
            orderInfo.put("MONTHMONEYTYPE", monthMoneyType);
            orderInfo.put("ORDERTYPE", "2");
            orderInfo.put("TEMINALID", AppConfig.terminalId);
            orderInfo.put("CARDTX", "");
            orderInfo.put("CMONEY", "");
            orderInfo.put("MONTHTYPE", "1");
            orderInfo.put("MTSDATE", mtStartDate);
            orderInfo.put("MTEDATE", mtEndDate);
            orderInfo.put("SDATE", startMonth);
            orderInfo.put("EDATE", endMonth);
            orderInfo.put("YCDATE", ycDate);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"USERID", "IMEI", "CITYNO", "CARDNO", "PAYTYPE", "ORDERMONEY", "POUNDAGE", "BASEMONEY", "MONTHMONEYTYPE", "ORDERTYPE", "TEMINALID", "CARDTX", "CMONEY", "CARDTYPE", "MONTHTYPE", "MTSDATE", "MTEDATE", "SDATE", "EDATE", "YCDATE", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                ApplyForOrderBean bean = GsonUtil.jsonToBean(result, ApplyForOrderBean.class);
                String retCode = bean.getRETCODE();
                String errorMessage = bean.getRETMSG();
                if ("9000".equals(retCode)) {
                    orderNo = bean.getORDERNO();
                    String orderSign = bean.getSIGN();
                    JSONObject orderNoJson = new JSONObject();
                    orderNoJson.put("ORDERNO", orderNo);
                    String expectedSign = AppDes.MD5(PayService.buildSignString(orderNoJson, new String[]{"ORDERNO"}));
                    // 校验返回订单号的签名
                    if (orderSign.equalsIgnoreCase(expectedSign)) {
                        orderNo = bean.getORDERNO();
                        messageHandler.sendEmptyMessage(2051);
                    } else {
                        messageHandler.sendEmptyMessage(5555);
                    }
                } else if ("9212".equals(retCode) || "9213".equals(retCode) || "9214".equals(retCode)) {
                    messageHandler.sendEmptyMessage(9212);
                } else {
                    showErrorMessage(errorMessage);
                }
            } else {
                dismissDialog();
                NotificationHelper.showLong(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Saves the card number for the current user. On success it posts 2050 to cardHandler, which
     * shows a toast and finishes; other codes show RETMSG. Unlike the order steps, the reply is
     * passed to jsonToBean without an empty check.
     */
    private void collectCard(String cardNo) {
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("USERID", AppConfig.userId);
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("CITYNO", AppConfig.cityNo);
            orderInfo.put("CARDNO", cardNo);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"USERID", "IMEI", "CITYNO", "CARDNO", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            CollectBean bean = GsonUtil.jsonToBean(result, CollectBean.class);
            String retCode = bean.getRETCODE();
            String errorMessage = bean.getRETMSG();
            if ("9000".equals(retCode)) {
                cardHandler.sendEmptyMessage(2050);
            } else {
                showErrorMessage(errorMessage);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Fetches the user's collected cards after a confirmed payment. A 9000 reply replaces the
     * cards list before posting 9001, so the scan in cardHandler sees fresh data. A 9100 reply
     * posts 9100, and any other code shows RETMSG.
     */
    private void queryCards(boolean hasDialog) {
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("USERID", AppConfig.userId);
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("CITYNO", AppConfig.cityNo);
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"USERID", "IMEI", "CITYNO", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            QueryCollectBean bean = GsonUtil.jsonToBean(result, QueryCollectBean.class);
            String retcode = bean.getRETCODE();
            String errmsg = bean.getRETMSG();
            if ("9000".equals(retcode)) {
                cards.clear();
                cards.addAll(bean.getCARDS());
                cardHandler.sendEmptyMessage(9001);
            } else if ("9100".equals(retcode)) {
                cardHandler.sendEmptyMessage(9100);
            } else {
                showErrorMessage(errmsg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            // Exceptions dismiss the dialog here as well as through 1008, because this call
            // started with the dialog shown by case 2058.
            if (loadingDialog5 != null) {
                loadingDialog5.dismiss();
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Looks up the order just paid: the first page of up to 10 results, filtered by orderNo. Each
     * returned ORDER is copied field by field into an Order and appended to orders. 2062 is posted
     * only when the list is not empty, so an empty result shows nothing.
     */
    private void queryOrders() {
        try {
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("IMEI", AppConfig.imei);
            orderInfo.put("USERID", AppConfig.userId);
            orderInfo.put("STARTTIME", "");
            orderInfo.put("ENDTIME", "");
            orderInfo.put("ISPAGE", "1");
            orderInfo.put("PAGESIZE", 10);
            orderInfo.put("PAGE", "1");
            orderInfo.put("CITYNO", AppConfig.cityNo);
            orderInfo.put("SEARCHTYPE", "-1");
            orderInfo.put("ORDERNO", orderNo);
            orderInfo.put("ORDERTYPE", "");
            orderInfo.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(PayService.buildSignString(orderInfo, new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO", "ORDERNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"}));
            orderInfo.put("SIGN", sign);
            String result = PayService.callService("", orderInfo.toString().replace("\\", ""));
            QueryOrderBean bean = GsonUtil.jsonToBean(result, QueryOrderBean.class);
            String retcode = bean.getRETCODE();
            String errmsg = bean.getRETMSG();
            if ("9000".equals(retcode)) {
                List<QueryOrderBean.ORDER> orderBeans = bean.getORDER();
                int size = orderBeans.size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        QueryOrderBean.ORDER order = orderBeans.get(i);
                        Order rs = new Order();
                        rs.setCardNo(order.getCARDNO());
                        rs.setCityNo(order.getCITYNO());
                        rs.setFinishTime(order.getFINISHTIME());
                        rs.setOrderMoney(order.getORDERMONEY());
                        rs.setSDate(order.getSDATE());
                        rs.setEDate(order.getEDATE());
                        rs.setMonthMoneyType(order.getMONTHMONEYTYPE());
                        rs.setOrderNo(order.getORDERNO());
                        rs.setOrderState(order.getORDERSTATE());
                        rs.setOrderTime(order.getORDERTIME());
                        rs.setOrderType(order.getORDERTYPE());
                        rs.setPayTime(order.getPAYTIME());
                        rs.setPoundage(order.getPOUNDAGE());
                        rs.setPayType(order.getPAYTYPE());
                        rs.setSupplyType(order.getSUPPLYTYPE());
                        rs.setThirdOrderNo(order.getTHIRDORDERNO());
                        orders.add(rs);
                    }
                    cardHandler.sendEmptyMessage(2062);
                }
            } else {
                showErrorMessage(errmsg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Lets worker threads report a server message through messageHandler case 0, which dismisses
     * the dialog on the main thread before showing the text.
     */
    public final void showErrorMessage(String errorMessage) {
        Message message = new Message();
        message.what = 0;
        message.obj = errorMessage;
        messageHandler.sendMessage(message);
    }

    /**
     * Ignores requestCode and resultCode and only reads the pay_result extra. "success" starts the
     * same polling as the SDK success callbacks, "fail" and "cancel" only show a toast, and any
     * other value does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            //调起子线程查找订单是否支付完成
            showProgressDialog();
            new Thread() {
                @Override
                public void run() {
                    runQueryPayResult();
                }
            }.start();
        } else if (result.equalsIgnoreCase("fail")) {
            NotificationHelper.showLong(context, "");
        } else if (result.equalsIgnoreCase("cancel")) {
            NotificationHelper.showLong(context, "用户取消了支付");
            //如果取消支付就不调用接口了
        }
    }

    /**
     * context and bundle must be set before initView, because initView reads the extras and passes
     * context to LoadingDialog and MoneyAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardnofillyuepiao);
        context = this;
        bundle = getIntent().getExtras();
        initView();
    }

}
