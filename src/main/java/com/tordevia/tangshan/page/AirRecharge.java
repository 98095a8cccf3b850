/*
 * Reads a card over NFC and, based on a persisted state flag, does one of three things: probe
 * whether the phone can handle the card, fetch read commands from the server, or send the user to
 * manual top-up. A tag arrives in onNewIntent through foreground dispatch, which posts message 0
 * to dialogHandler. That handler either starts runAKeyTest, shows the fallback dialog, or starts
 * requestProofreadApdus. Server calls run on plain worker threads and report back through three
 * Handlers created on the main thread: toastHandler for messages and failures, dialogHandler for
 * the test outcome, and cardHandler for the read and upload steps. The chain
 * requestProofreadApdus, readCard, uploadApdus passes data through fields: outApdu and
 * readCardResult are set just before the message that makes the next step read them.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppConfig;
import app.util.AppStateStore;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.AKeyTestBean;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.PayService;

import androidx.annotation.RequiresApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirRecharge extends BaseNfcActivity {

    /**
     * Card channel for the read step, built lazily in readCard from the current tag and reset to
     * null in onPause, so the next resume builds a new one.
     */
    public Chip chip;
    /**
     * Separate card channel for the test in runAKeyTest, with the same lazy creation and the same
     * reset in onPause.
     */
    public Chip aKeyChip;
    /**
     * Replaced on every onNewIntent and may be null; both Chip constructors read whatever tag is
     * stored here at the time they run.
     */
    public Tag tag;
    public NfcAdapter nfcAdapter2;
    /**
     * Passed with techLists2 to enableForegroundDispatch in onResume; the shown code assigns
     * neither.
     */
    public static IntentFilter[] intentFilters;
    public static String[][] techLists2;
    public PendingIntent pendingIntent2;
    /**
     * Set by requestProofreadApdus just before it posts 2000, so readCard reads the command list
     * from the latest server reply.
     */
    public ProofreadCardBean.OutApdu outApdu;
    /**
     * Cleared at the start of each loop pass in runAKeyTest, so each AkeyTests call receives
     * exactly one entry.
     */
    public ArrayList<AKeyApdus> aKeyApdus = new ArrayList<>();
    public ArrayList<String> apduData = new ArrayList();
    /**
     * Filled by chip.getQueryRecords; readCard reads the "status" key and one response per command
     * under the keys "0", "1" and so on.
     */
    public HashMap<String, String> queryResult = null;
    public ArrayList<String> returnData = new ArrayList();
    /**
     * Counts only the responses flagged "01" that go into the upload; reset to 0 before each
     * count.
     */
    public int apduCount = 0;
    /**
     * Built on first use and then reused; if it is already showing, the code returns rather than
     * stacking a second copy.
     */
    public AlertDialog unsupportedDialog = null;
    public AlertDialog errorDialog = null;
    public ReadCardResultBean readCardResult;
    /**
     * Read from AppStateStore on each tag: "2" runs the test, "1" goes straight to the read, "0"
     * shows the fallback dialog.
     */
    public String state;
    /**
     * Taken from the "cardType" intent extra; cardHandler accepts only "0" or "1" and takes no
     * branch for any other value.
     */
    public String cardType;
    public LoadingDialog loadingDialog2;
    public Context context;
    public FragmentManager fragmentManager;

    @SuppressLint("HandlerLeak")
    public Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    // msg.obj holds the server's RETMSG whenever a RETCODE other than "9000" comes
                    // back.
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case 5555:
                    hideLoading();
                    NotificationHelper.showLong(context, "");
                    break;
                // 超时之后Toast提示
                case 1008:
                    // Sent from every catch block that reports back, so any exception during a
                    // server call ends here.
                    hideLoading();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                case 9002:
                    // Unlike the other cases this does not hide the loading dialog; the senders
                    // call hideLoading themselves before posting 9002.
                    NotificationHelper.showLong(context, "");
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /*
                 * 0 表示一键测试 1 表示正常读卡回写 2 表示 不支持读卡回写
				 */
                // 判断当前状态
                case 0:
                    // The test makes network calls, so it runs on a new thread; Android rejects
                    // network I/O on the main thread.
                    if ("2".equals(state)) {
                        // 开启线程调用一键测试
                        new Thread(){
                            @Override
                            public void run() {
                                runAKeyTest();
                            }
                        }.start();
                    } else if ("0".equals(state)) {
                        // The dialog is built only once. If it already exists and is hidden,
                        // control falls through to show it again.
                        if (errorDialog != null) {
                            if (errorDialog.isShowing()) {
                                return;
                            }
                        } else {
                            // 提示补刷
                            errorDialog = new AlertDialog.Builder(context).setTitle("").setMessage("您的手机暂不支持此卡的充值功能,请进行补登缴费。").setCancelable(false).setNegativeButton("", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 开启线程调用一键测试
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            runAKeyTest();
                                        }

                                    }.start();

                                }
                            }).setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    PageNavigator.startAirRechargeCardNoFill(context);
                                }
                            }).create();
                        }
                        // 显示对话框
                        errorDialog.show();
                    } else if ("1".equals(state)) {
                        // The test has already passed on this phone, so it goes straight to
                        // fetching read commands.
                        new Thread(){
                            @Override
                            public void run() {
                                requestProofreadApdus();
                            }
                        }.start();
                    }
                    break;
                case 1:
                    // 改变当前标识
                    AppStateStore.getInstance(context).setState("1");
                    // 调用读卡回写接口
                    new Thread() {
                        @Override
                        public void run() {
                            requestProofreadApdus();
                        }
                    }.start();
                    break;
                // 不支持读卡回写
                case 2:
                    // 改变当前标识
                    AppStateStore.getInstance(context).setState("0");
                    if (errorDialog != null) {
                        if (errorDialog.isShowing()) {
                            return;
                        }
                    } else {
                        // 提示补刷
                        errorDialog = new AlertDialog.Builder(context).setTitle("").setMessage("您的手机暂不支持此卡的充值功能,请进行补登缴费。").setCancelable(false).setNegativeButton("", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 开启线程调用一键测试
                                new Thread() {
                                    @Override
                                    public void run() {
                                        runAKeyTest();
                                    }

                                }.start();
                            }
                        }).setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                PageNavigator.startAirRechargeCardNoFill(context);
                            }
                        }).create();
                    }
                    errorDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler cardHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // 刷卡
                    readCard();
                    break;
                case 2001:
                    hideLoading();
                    // 处理展示逻辑
                    if (readCardResult != null) {
                        // The next page reads these static AppConfig fields, so they must be set
                        // before it is started.
                        AppConfig.cardNo = readCardResult.getCARDNO();
                        AppConfig.cMoney = readCardResult.getWMONEY();
                        AppConfig.cmType = readCardResult.getCMTYPE();

                        if ("0".equals(cardType)) {
                            // 储值券
                            if ("1".equals(readCardResult.getMONEYALLOW())) {
                                // 允许充值
                                PageNavigator.startAirRechargeCardNo(context);
                            } else {
                                // 不允许充值
                                NotificationHelper.showLong(context, "该卡不允许充值");
                            }
                        } else if ("1".equals(cardType)) {
                            // 月票
                            if ("".equals(readCardResult.getMONTHALLOW())) {
                                // 允许充值
                                Bundle b = new Bundle();
                                b.putString("MTMONTHBALANCE", readCardResult.getMTMONTHBALANCE());
                                b.putString("MTTOTALBALANCE", readCardResult.getMTTOTALBALANCE());
                                b.putString("MONTHMONEY", readCardResult.getMONTHMONEY());
                                b.putString("MTSDATE", readCardResult.getMTSDATE());
                                b.putString("MTEDATE", readCardResult.getMTEDATE());
                                b.putString("YCDATE", readCardResult.getYCDATE());
                                PageNavigator.startAirRechargeCardNoForYuePiao(context, b);
                            } else {
                                // 不允许充值
                                NotificationHelper.showLong(context, "该卡不允许充值");
                            }
                        }
                        // Finishes in every case where a result exists, including after the
                        // refusal toast and for unknown card types.
                        AirRecharge.this.finish();

                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void showLoading() {
        // Does nothing before onCreate has created the dialog; while the dialog shows, the
        // container holds ReadCardStopFragment.
        if (loadingDialog2 != null) {
            loadingDialog2.show();
            switchFragment(new ReadCardStopFragment());
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog2 != null) {
            // Puts ReadCardFragment back in the container, reversing showLoading.
            loadingDialog2.dismiss();
            switchFragment(new ReadCardFragment());
        }
    }

    /**
     * 设置内容区域
     *
     * @param fragment
     */
    public final void switchFragment(Fragment fragment) {
        // Each call replaces whatever fragment is in the container with a new instance; nothing is
        // added to the back stack.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(AppResources.IdRes.container, fragment);
        transaction.commit();
    }

    @Override
    @RequiresApi(api = 23)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.page_airrecharge);
        // The dialog cannot be cancelled, so only hideLoading or a handler case closes it.
        loadingDialog2 = new LoadingDialog(this, "");
        loadingDialog2.setCancelable(false);
        context = this;
        // 获取NFC设备
        nfcAdapter2 = NfcAdapter.getDefaultAdapter(this);
        Intent i=getIntent();
        cardType=i.getStringExtra("cardType");

        // 判断NFC功能是否可用/是否开启
        if (nfcAdapter2 != null) {
            // 判断NFC功能是否开启
            if (!nfcAdapter2.isEnabled()) {
                NotificationHelper.showLong(context, "请在系统设置中先启用NFC功能！");
            }
        }

        // 初始化读写NFC需要的意图
        pendingIntent2 = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onNewIntent(Intent intent) {

        // 处理该intent
        // 读取TAG
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        showLoading();
        if (tag != null) {
            // 判断是否是CPU卡
            NfcA nfcA = NfcA.get(tag);
            // A tag without NfcA gives SAK 0, which takes the supported path.
            short sak = nfcA == null ? 0 : nfcA.getSak();
            // SAK 等于 8 的卡片暂不支持
            if (sak == 8) {
                hideLoading();
                if (unsupportedDialog == null) {
                    unsupportedDialog = new AlertDialog.Builder(context).setTitle("").setMessage("本应用暂不支持此卡片的刷卡功能").setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                } else {
                    if (unsupportedDialog.isShowing()) {
                        return;
                    }
                }
                unsupportedDialog.show();

            } else {
                // The flag is re-read on every tap, so a state saved by a previous test run takes
                // effect here.
                state = AppStateStore.getInstance(context).getState();
                Log.e("state===", state);
                // Posted rather than called directly, so it runs after onNewIntent returns.
                dialogHandler.sendEmptyMessage(0);

            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 释放前台NFC功能
        if (nfcAdapter2 != null) {
            // Foreground dispatch must be turned off before the activity leaves the foreground;
            // onResume turns it back on.
            nfcAdapter2.disableForegroundDispatch(this);
        }

        // Dropping both chips forces new ones to be built around the next tag, rather than reusing
        // a channel to an old one.
        if (chip != null) {
            chip = null;
        }

        if (aKeyChip != null) {
            aKeyChip = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 开启扫描TAG的ACTION_TECH_DISCOVERED前台优先扫描
        try {
            // If the adapter is null this call throws, and the catch below absorbs it, so the
            // screen still opens.
            nfcAdapter2.enableForegroundDispatch(this, pendingIntent2, intentFilters, techLists2);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println("");
            }
        }
    }

    /**
     * 一键测试
     */
    private void runAKeyTest() {
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("CITYNO", AppConfig.cityNo);
            json.put("CALLTIME", System.currentTimeMillis());
            // SIGN is the MD5 of the string PayService builds from the three named keys, so all
            // three must be set before this line.
            json.put("SIGN", AppDes.MD5(PayService.buildSignString(json, new String[]{"IMEI", "CITYNO", "CALLTIME"})));
            // Removes backslashes from the serialized JSON; org.json writes "/" as "\/".
            String result = PayService.callService("", json.toString().replace("\\", ""));
            AKeyTestBean bean = GsonUtil.jsonToBean(result, AKeyTestBean.class);

            final String RETCODE = bean.getRETCODE();
            final String RETMSG = bean.getRETMSG();

            if ("9000".equals(RETCODE)) {
                if (tag == null && AppConfig.debugMode) {
                    Log.e("tag", "TAG IS NULL");
                }
                if (aKeyChip == null) {
                    try {
                        // If the channel cannot be built, the loading dialog is hidden and the
                        // test ends without posting to dialogHandler.
                        aKeyChip = new Chip(AppConfig.resolveChipParam(AppConfig.chipParam), tag, 5000);
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                        return;
                    }
                }
                final List<AKeyTestBean.UNION> union = bean.getUNION();
                final int count = union.size();
                aKeyChip.NFC_Open();
                // 开始发送指令并接收返回数据
                for (int ii = 0; ii < count; ii++) {
                    aKeyApdus.clear();
                    String APDUSXYY = union.get(ii).getAPDUSXYY();
                    String APDUSXF = union.get(ii).getAPDUSXF();
                    String TIME = union.get(ii).getTIME();
                    String TIMEOVERAPDUSXF = union.get(ii).getTIMEOVERAPDUSXF();
                    AKeyApdus apdus = new AKeyApdus(APDUSXYY, APDUSXF, TIME, TIMEOVERAPDUSXF);
                    aKeyApdus.add(apdus);
                    // This local state shadows the activity's state field, which stays unchanged.
                    String state = aKeyChip.AkeyTests(aKeyApdus);
                    if (AppConfig.debugMode) {
                        Log.e("0000", "---state----->>" + state);
                    }
                    if ("9000".equals(state)) {
                        aKeyChip.NFC_Close();
                        // 调用正常充值回写
                        uploadTestResult("1");
                        dialogHandler.sendEmptyMessage(1);
                        return;
                    } else if (state.startsWith("yy")) {
                        // 判断该指令是不是yy指令的最后一条了
                        if (ii != count - 1) {
                            // 不是yy的最后一条指令。
                            continue;
                        } else {
                            aKeyChip.NFC_Close();
                            hideLoading();
                            // 调用异常充值的回写
                            uploadTestResult("0");
                            dialogHandler.sendEmptyMessage(2);
                            return;
                        }
                    } else {
                        aKeyChip.NFC_Close();
                        hideLoading();
                        // 调用异常充值的回写
                        uploadTestResult("0");
                        dialogHandler.sendEmptyMessage(2);
                        return;
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = RETMSG;
                toastHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("一键测试捕获异常", e.toString());
            }
            toastHandler.sendEmptyMessage(1008);
        }
    }

    // 上传一键测试结果
    private void uploadTestResult(String ISOK) {
        try {
            // Joins manufacturer, model, build display, baseband and kernel strings with "/" into
            // one device description.
            String phoneModel = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DISPLAY + "/" + TcpsMainActivity.getBasebandVersion() + "/"
                    + TcpsMainActivity.getKernelVersion();
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("PHONEMODEL", phoneModel);
            json.put("USERID", AppConfig.userId);
            json.put("CALLTIME", System.currentTimeMillis());
            json.put("ISOK", ISOK);
            json.put("SIGN", AppDes.MD5(PayService.buildSignString(json, new String[]{"IMEI", "PHONEMODEL", "ISOK", "USERID", "CALLTIME"})));
            PayService.callService("", json.toString().replace("\\", ""));

        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("一键测试捕获异常", e.toString());
                e.printStackTrace();
            }
            toastHandler.sendEmptyMessage(1008);
        }
    }

    // 获取读卡指令
    private void requestProofreadApdus() {
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("CITYNO", AppConfig.cityNo);
            json.put("UID", "");
            json.put("CALLTIME", System.currentTimeMillis());
            json.put("SIGN", AppDes.MD5(PayService.buildSignString(json, new String[]{"IMEI", "CITYNO", "UID", "CALLTIME"})));
            // A null or empty reply is treated differently from an error code: it hides the
            // loading dialog and shows the 9002 toast.
            String result = PayService.callService("", json.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(result)) {
                ProofreadCardBean bean = GsonUtil.jsonToBean(result, ProofreadCardBean.class);
                final String RETCODE = bean.getRETCODE();
                final String RETMSG = bean.getRETMSG();

                if ("9000".equals(RETCODE)) {
                    outApdu = bean.getOUTAPDU();
                    cardHandler.sendEmptyMessage(2000);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    toastHandler.sendMessage(msg);
                }
            } else {
                hideLoading();
                toastHandler.sendEmptyMessage(9002);
            }

        } catch (JSONException e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            toastHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Runs on the main thread from cardHandler. It sends the commands in outApdu to the card,
     * keeps the responses flagged "01", and uploads them on a new thread.
     */
    public final void readCard() {
        if (tag == null && AppConfig.debugMode) {
            System.out.println("TAG IS NULL!!!");
        }
        if (chip == null) {
            try {
                chip = new Chip(AppConfig.resolveChipParam(AppConfig.chipParam), tag, 5000);
            } catch (Exception e) {
                hideLoading();
                e.printStackTrace();
                return;
            }
        }

        List<ProofreadCardBean.OutApdu.APDU> apdu = outApdu.getAPDU();
        int commandLen = apdu.size();
        // 判断command是否不为空
        if (commandLen != 0) {
            // The buffers are cleared only when there is at least one command; otherwise they keep
            // their earlier contents.
            apduData.clear();
            returnData.clear();
            ProofreadCardBean.OutApdu.APDU aPDU;
            for (int ii = 0; ii < commandLen; ii++) {
                aPDU = apdu.get(ii);
                apduData.add(aPDU.getAPDUDATA());
                if (AppConfig.debugMode) {
                    Log.e("传底层的指令", apduData.toString());
                }
            }
        }
        try {
            // All commands go to the card in one call; the map it returns has an overall status
            // plus one response per command index.
            queryResult = chip.getQueryRecords(apduData);
            if (AppConfig.debugMode) {
                Log.e("readResult", queryResult.toString());
            }
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            String status = queryResult.get("status");

            if ("9000".equals(status)) {
                // Response i belongs to command i, so returnData lines up index by index with
                // apdu.
                for (int ii = 0; ii < commandLen; ii++) {
                    String data = queryResult.get(String.valueOf(ii));
                    returnData.add(data);
                }

                int returnCount = returnData.size();
                apduCount = 0;
                // Only entries with DATAFLAG "01" are uploaded, each tagged with the overall
                // status. Example: flags 01, 00, 01, 01 give three objects and an APDUSUM of 3.
                for (int ii = 0; ii < returnCount; ii++) {
                    String DATAFLAG = apdu.get(ii).getDATAFLAG();
                    if ("01".equals(DATAFLAG)) {
                        json = new JSONObject();
                        json.put("APDUDATA", apdu.get(ii).getAPDUDATA());
                        json.put("APDUSW", status);
                        json.put("RETDATA", returnData.get(ii));
                        jsonArray.put(json);
                        apduCount++;
                    }
                }

                final JSONObject sendJson = new JSONObject();
                sendJson.put("", jsonArray);
                sendJson.put("APDUSUM", apduCount);

                // 开启线程上传指令返回的数据
                new Thread() {
                    @Override
                    public void run() {
                        uploadApdus(sendJson);
                    }
                }.start();

            } else {
                // A card status other than "9000" stops here; nothing is uploaded.
                hideLoading();
                NotificationHelper.showLong(context, "");
            }
        } catch (JSONException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Worker-thread step: signs the collected card responses together with the device fields,
     * sends them, and on RETCODE "9000" stores the parsed result and posts 2001.
     */
    public void uploadApdus(Object sendJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", AppConfig.imei);
            json.put("CITYNO", AppConfig.cityNo);
            // The nested object is placed under INAPDU, and INAPDU is one of the keys the
            // signature covers.
            json.put("INAPDU", sendJson);
            json.put("CALLTIME", System.currentTimeMillis());
            json.put("SIGN", AppDes.MD5(PayService.buildSignString(json, new String[]{"IMEI", "CITYNO", "INAPDU", "CALLTIME"})));
            String result = PayService.callService("", json.toString().replace("\\", ""));

            if (!TextUtils.isEmpty(result)) {
                ReadCardResultBean bean = GsonUtil.jsonToBean(result, ReadCardResultBean.class);
                final String RETCODE = bean.getRETCODE();
                final String RETMSG = bean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    // Stored before message 2001 is posted, so cardHandler reads this reply and
                    // not an older one.
                    readCardResult = bean;
                    cardHandler.sendEmptyMessage(2001);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    toastHandler.sendMessage(msg);
                }
            } else {
                hideLoading();
                toastHandler.sendEmptyMessage(9002);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            toastHandler.sendEmptyMessage(1008);
        }
    }

}
