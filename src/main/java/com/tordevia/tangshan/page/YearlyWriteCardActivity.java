/*
 * Runs an NFC annual-inspection write on a transit card in a fixed order. A scanned tag first
 * triggers a server check that returns read commands. The card's answers are uploaded so the
 * server can confirm the card number matches the order. A background write task then loops over
 * exchangeApdus, which trades each batch of card results for the next server-issued batch until
 * the card or server ends the session. Worker threads drive the network and card work and report
 * back through two main-thread handlers: handler shows messages and resets the animation,
 * checkHandler moves to the next stage.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppConfig;
import app.util.ApduResponseParser;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import app.config.PayService;

import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import dialog.ConfirmDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the whole session in public fields that are shared between the UI thread and the worker
 * threads.
 */
public class YearlyWriteCardActivity extends BaseNfcActivity {

    /**
     * 写卡任务
     * 设置为单任务线程
     */
    public WriteCardTask writeTask;

    public AlertDialog dialog = null;

    /**
     * Passed unchanged to enableForegroundDispatch in onResume together with techLists.
     */
    public static IntentFilter[] intentFilters;
    public static String[][] techLists;
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public Context context;

    /**
     * Server reply to the uploaded read records; its CARDNO is compared with the order's card
     * number before writing starts.
     */
    public ReadCardResultBean readResult;
    /**
     * Read commands from the proofread reply; readCardRecords consumes them, so requestProofread
     * must succeed first.
     */
    public ProofreadCardBean.OutApdu outApdu;

    /**
     * Ends the runChipSession loop; set by exchangeApdus on the last batch, any failure, or the
     * server's end signal.
     */
    public boolean finished = false; // 是否写卡完成
    /**
     * Set when the server marks a batch as last; the next verified 9000 reply is then treated as
     * overall success.
     */
    public boolean lastFlag = false; // 是否最后一条命令
    /**
     * Step number sent to the server; 0 means the first request, which carries an empty INAPDU.
     */
    public int step = 0; // 第几步
    /**
     * Sent as ISLAST on the next request and describes the batch just executed: "1" if it was
     * last, "0" otherwise, "" before any batch.
     */
    public String isLast = ""; // 之前是否最后一条
    public Tag tag;
    /**
     * True while a write session runs; cleared when runChipSession ends or when WriteCardTask
     * catches an exception.
     */
    public boolean busy = false;

    public Chip chip;
    /**
     * Raw read commands built from outApdu, passed in order to chip.getQueryRecords.
     */
    public ArrayList<String> apduCommands = new ArrayList<>(); // 读取记录APDU指令SET
    /**
     * Map from getQueryRecords: "status" holds the overall status word and the keys "0", "1", …
     * hold each command's reply in order.
     */
    public HashMap<String, String> queryResult = null; // 读记录结果
    public ArrayList<String> recordData = new ArrayList<>(); // 读记录返回数据
    /**
     * The current server batch converted for chip.getPermeationOUT; rebuilt for each batch that
     * has commands.
     */
    public ArrayList<ApdusForOut> apdusForOut = new ArrayList<>(); // 月票APDU指令
    public ArrayList<HashMap<String, String>> outResults = null; // 月票调底层执行记录

    /**
     * This list, statusList and apduDataList are filled at the same index for each successful
     * command of a batch, then sent and cleared by the next exchangeApdus call.
     */
    public ArrayList<String> returnData = new ArrayList<>();   // 上传数据
    public ArrayList<String> statusList = new ArrayList<>();   // 上传数据
    public ArrayList<String> apduDataList = new ArrayList<>(); // 上传数据

    /**
     * Number of results from the last executed batch; exchangeApdus sends this many entries and
     * reports it as APDUSUM.
     */
    public int apduTotal = 0;
    /**
     * Count of read records flagged "01" that go into the upload in readCardRecords.
     */
    public int apduCount = 0;
    public String cardNo = ""; // 卡号
    public String orderNo = "";// 订单号
    public String ycDate = ""; // 年检日期

    public GifImageView gifView;
    public GifDrawable gifDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(AppResources.LayoutRes.activity_yearly_write_card);

        // 获取订单信息
        Intent intent = getIntent();
        // The order number, card number and inspection date come from the launching intent and are
        // sent with every write request.
        orderNo = intent.getStringExtra("orderNo");
        cardNo = intent.getStringExtra("cardNo");
        ycDate = intent.getStringExtra("ycDate");

        startGifAnimation();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // Missing or disabled NFC only shows a notice; the activity stays open, and onResume
        // catches the failure from the null adapter.
        if (nfcAdapter == null) {
            NotificationHelper.showLong(context, "设备不支持NFC！");
        }
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            NotificationHelper.showLong(context, "请在系统设置中先启用NFC功能！");
        }
        // SINGLE_TOP makes a scanned tag reach this instance through onNewIntent. The intent must
        // be mutable so the system can add the tag extra.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Entry point for each scanned tag. Network work is kept off the UI thread by starting
     * requestProofread on a new thread.
     */
    @Override
    public void onNewIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            // The idle animation stops while a card is being handled; handler restarts it after
            // each result message.
            gifDrawable.stop();//隐藏gif动画 开启加载动画
            showLoading();

            NfcA nfcA = NfcA.get(tag);
            // Tags reporting SAK 8 are refused with a dialog, and the animation resumes when it is
            // confirmed; no server call is made for them.
            if (nfcA != null && nfcA.getSak() == 8) {
                hideLoading();
                final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
                confirmDialog.setMessage("本应用暂不支持此卡片的刷卡功能").setTitle("").setCancelable(true)
                        .setConfirmListener(new ConfirmDialog2.ConfirmListener() {

                            @Override
                            public void onPositiveClick() {
                                confirmDialog.dismiss();
                                gifDrawable.start();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                confirmDialog.show();
                return;
            }

            // Clearing chip makes the next stage build a new Chip bound to the newly scanned tag.
            chip = null;
            //1.checkcard
            new Thread() {
                @Override
                public void run() {
                    requestProofread();
                }
            }.start();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception here, including the one from a null adapter on devices without NFC, is
        // swallowed, so the screen still opens.
        try {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println("");
            }
        }
    }

    /**
     * Receives result codes from worker threads on the main thread. Every message first hides the
     * loader and restarts the animation, so a case that needs the loader, like
     * APDUCONNECTIONSUCCESS, shows it again.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            gifDrawable.start();//执行完毕操作后恢复gif动画
            switch (msg.what) {
                case 0:
                    // What 0 carries in obj is the server's RETMSG, shown as is.
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;

                case APDUENCRYPTERROR:
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;

                case APDUCONNECTIONSUCCESS: // 链接
                    showLoading();
                    NotificationHelper.showLong(context, "正在写卡，请不要将卡片移开");
                    break;

                case 5555:
                    NotificationHelper.showLong(context, "");
                    break;

                case APDUFAIL:
                    NotificationHelper.showLong(context, "年检失败请重试");
                    break;

                // The only completion path: after a success notice it opens the records page and
                // closes this screen.
                case APDUCINFOSUCCESS:
                    NotificationHelper.showLong(context, "年检成功。请在订单列表中充值对应的月票订单。");
                    PageNavigator.startTransactionRecordsNew(context);
                    finish();
                    break;

                case APDUNODATA:
                    NotificationHelper.showLong(context, "");
                    break;
            }
        }
    };


    /**
     * Runs on a worker thread. It asks the server for the read commands and, on RETCODE 9000,
     * hands control to checkHandler. Other replies, an empty response, or any exception go to
     * handler as a message.
     */
    private void requestProofread() {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("UID", "");
            params.put("CALLTIME", System.currentTimeMillis());
            // The SIGN field is the MD5 of the string buildSignString makes from the listed keys,
            // so a new signed field must be added both to params and to this key list.
            String beforeSign = PayService.buildSignString(params, new String[] { "IMEI", "CITYNO", "UID",
                    "CALLTIME" });
            params.put("SIGN", AppDes.MD5(beforeSign));
            // Removing backslashes from the JSON text turns escaped characters such as "\/" into
            // their plain form before sending.
            String response = PayService.callService("", params.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                ProofreadCardBean proofreadBean = GsonUtil.jsonToBean(response, ProofreadCardBean.class);
                String retcode = proofreadBean.getRETCODE();
                String retmsg = proofreadBean.getRETMSG();
                if ("9000".equals(retcode)) {
                    outApdu = proofreadBean.getOUTAPDU();
                    checkHandler.sendEmptyMessage(APDUCONNECTIONSUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = retmsg;
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendEmptyMessage(APDUNODATA);
            }

        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            handler.sendEmptyMessage(APDUENCRYPTERROR);
        }
    }

    /**
     * Runs the stage after each server success on the main thread. APDUCONNECTIONSUCCESS reads the
     * card and APDUCHECKCARDSUCCESS starts the write.
     */
    @SuppressLint("HandlerLeak")
    public Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APDUCONNECTIONSUCCESS: // 链接
                    readCardRecords();
                    break;

                case APDUCHECKCARDSUCCESS: // 与扫描订单卡号一致-开始下一步
                    if (readResult != null && !TextUtils.isEmpty(cardNo) &&
                            !TextUtils.isEmpty(cardNo)) {

                        // Writing starts only when the server-decoded card number equals the
                        // order's card number; otherwise the loader is hidden and a mismatch
                        // notice is shown.
                        if (cardNo.equals(readResult.getCARDNO())) {
                            // 写卡
                            startWriteTask();
                        } else {
                            hideLoading();
                            NotificationHelper.showLong(context, "订单中的卡号与要年检的卡卡号不一致或年检日期不一致");
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Body of the write thread. It opens the chip, tells the UI that writing has begun, and
     * repeats exchangeApdus until finished is set, then closes the chip and clears busy.
     */
    private void runChipSession() throws Exception {
        if (tag == null && AppConfig.debugMode) {
            System.out.println("TAG IS NULL!!!");
        }
        // Normally chip already exists from readCardRecords for the same tag; it is built here
        // only if missing. On failure, busy is cleared and APDUFAIL is sent without opening the
        // card.
        if (chip == null) {
            try {
                chip = new Chip(AppConfig.resolveChipParam(AppConfig.chipParam), tag, 5000);
                // Chip logging is pointed at a log folder under external storage.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ""
                        + File.separator + "log";
                System.out.println(path);
                chip.isLog(path);
            } catch (Exception e) {
                if (AppConfig.debugMode) {
                    e.printStackTrace();
                }
                hideLoading();
                busy = false;
                handler.sendEmptyMessage(APDUFAIL);
                return;
            }
        }
        chip.NFC_Open();
        handler.sendEmptyMessage(APDUCONNECTIONSUCCESS);
        // Each pass is one server round trip plus one card batch. Since exchangeApdus sets
        // finished on every end or error path, the loop cannot outlive a failure.
        while (!finished) {
            exchangeApdus();
        }

        chip.NFC_Close();
        hideLoading();
        busy = false;
    }

    /**
     * Called on the main thread from checkHandler. It sends the proofread commands to the card in
     * one call and, when the overall status is 9000, uploads the results on a worker thread. A
     * non-9000 status only resets the UI.
     */
    private void readCardRecords() {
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
        // The commands and the replies share indexes, so the reply for command j is read back
        // under key String.valueOf(j).
        ArrayList<ProofreadCardBean.OutApdu.APDU> apdus = (ArrayList<ProofreadCardBean.OutApdu.APDU>) outApdu.getAPDU();
        int count = apdus.size();
        if (0 != count) {
            apduCommands.clear();
            recordData.clear();

            for (int i = 0; i < count; i++) {
                ProofreadCardBean.OutApdu.APDU apdu = apdus.get(i);
                apduCommands.add(apdu.getAPDUDATA());
                if (AppConfig.debugMode) {
                    Log.e("传底层的指令", apduCommands.toString());
                }
            }
        }

        try {
            queryResult = chip.getQueryRecords(apduCommands);

            if (AppConfig.debugMode){
                Log.e("readResult",queryResult.toString());
            }

            JSONArray jsonArray = new JSONArray();
            String status = queryResult.get("status");
            if ("9000".equals(status)){
                for (int i = 0; i < count; i++) {
                    String returnData = queryResult.get(String.valueOf(i));
                    recordData.add(returnData);
                }
                int size = recordData.size();
                apduCount = 0;
                for (int j = 0; j < size; j++) {
                    // Only records whose DATAFLAG is "01" are uploaded. Each one carries its
                    // command, the overall status and its reply. Example: flags 00,01,01 give two
                    // entries and APDUSUM 2.
                    if ("01".equals(apdus.get(j).getDATAFLAG())){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("APDUDATA",apdus.get(j).getAPDUDATA());
                        jsonObject.put("APDUSW",status);
                        jsonObject.put("RETDATA",recordData.get(j));
                        jsonArray.put(jsonObject);
                        apduCount++;
                    }
                }

                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("",jsonArray);
                jsonObject.put("APDUSUM",apduCount);

                // The upload is a network call, so it runs off the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        uploadReadResult(jsonObject);
                    }
                }.start();

            }else {
                hideLoading();
                gifDrawable.start();
                NotificationHelper.showLong(context, "");
            }
        } catch (JSONException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }

    }
    /**
     * Sends the card's read records with IS_FLAG "0". On RETCODE 9000 the parsed reply is kept in
     * readResult and checkHandler is told to compare card numbers.
     */
    public void uploadReadResult(Object inApdu) {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("USERID", AppConfig.userId);
            params.put("UID", "");
            params.put("IS_FLAG","0");
            params.put("INAPDU", inApdu);
            params.put("CALLTIME", System.currentTimeMillis());
            String beforeSign = PayService.buildSignString(params, new String[] {
                    "IMEI", "CITYNO", "INAPDU", "USERID", "CALLTIME", "UID",
                    "IS_FLAG"
            });
            params.put("SIGN", AppDes.MD5(beforeSign));

            String response = PayService.callService("", params.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                readResult = GsonUtil.jsonToBean(response, ReadCardResultBean.class);
                String retcode = readResult.getRETCODE();
                String retmsg = readResult.getRETMSG();
                if ("9000".equals(retcode)) {
                    checkHandler.sendEmptyMessage(APDUCHECKCARDSUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = retmsg;
                    handler.sendMessage(msg);
                }
            } else {
                hideLoading();
                handler.sendEmptyMessage(APDUNODATA);
            }

        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            handler.sendEmptyMessage(APDUENCRYPTERROR);
        }
    }

    /**
     * 使用线程执行 写卡任务
     */
    public class WriteCardTask implements Runnable {
        public Thread thread;

        /**
         * Creates the thread once per task object; a task is new for each startWriteTask call, so
         * start runs exactly once per object in the shown flow.
         */
        public synchronized void startThread() {
            if (thread == null) {
                thread = new Thread(this);
            }
            thread.start();
        }

        @Override
        public void run() {
            try {

                // Each session starts from step 0 with no last flag, so a retry after a failed
                // session begins a fresh exchange.
                finished = false; // 是否写卡完成
                step = 0;
                lastFlag = false;
                isLast = "";

                runChipSession();

            } catch (Exception e) {
                if (AppConfig.debugMode) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(APDUENCRYPTERROR);
                busy = false;
            }
        }
    }

    /**
     * A second request while busy is true only hides the loader and leaves the running session
     * alone.
     */
    private void startWriteTask() {
        writeTask = new WriteCardTask();
        if (!busy) {
            busy = true;
            writeTask.startThread();
        } else {
            hideLoading();
        }
    }

    /**
     * One round of the write protocol. It sends the previous batch's results, checks the reply's
     * signature, then runs the next batch on the card and stores the results for the following
     * call. Example: reply STEP "1", LASTAPDU "00" with two commands sets step 1, isLast "0", and
     * apduTotal 2; the next call posts STEP 1, ISLAST "0" and two entries.
     */
    private void exchangeApdus() {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("CARDNO", cardNo);
            params.put("CALLTIME", System.currentTimeMillis());
            params.put("STEP", step);
            params.put("ISLAST", isLast);
            params.put("", "1");
            params.put("ORDERNO", orderNo);
            params.put("CYEARCHECK", ycDate);
            // The first request has no results to report, so INAPDU is empty. Later requests build
            // INAPDU from the stored lists, and both requests sign the same key set.
            if (step == 0) {
                params.put("INAPDU", "");
                String beforeSign = PayService.buildSignString(params, new String[] {
                        "ORDERNO",
                        "ISLAST", "CITYNO", "IMEI",
                        "CARDNO", "STEP", "INAPDU", "CALLTIME", "", "CYEARCHECK"
                });
                params.put("SIGN", AppDes.MD5(beforeSign));
            } else {
                JSONObject inApdu = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < apduTotal; i++) {
                    JSONObject apduEntry = new JSONObject();
                    apduEntry.put("APDUDATA", apduDataList.get(i));
                    apduEntry.put("APDUSW", statusList.get(i));
                    apduEntry.put("RETDATA", returnData.get(i));
                    jsonArray.put(i, apduEntry);
                }
                // Clearing after packing means each batch's results are sent exactly once.
                statusList.clear();
                apduDataList.clear();
                returnData.clear();
                inApdu.put("", jsonArray);
                inApdu.put("APDUSUM", apduTotal);
                params.put("INAPDU", inApdu);
                String beforeSign = PayService.buildSignString(params, new String[] {
                        "ORDERNO",
                        "ISLAST", "CITYNO", "IMEI",
                        "CARDNO", "STEP", "INAPDU", "CALLTIME", "", "CYEARCHECK"
                });
                params.put("SIGN", AppDes.MD5(beforeSign));
            }

            Log.e("0000", "---step----，" + step);
            String response = PayService.callService("", params.toString().replace("\\", ""));
            // Parsing goes through ApduResponseParser, so any parse exception is handled by the
            // catch below as APDUFAIL.
            YuePiaoRechargeBean bean = ApduResponseParser.parseYuePiaoRecharge(response);
            String retcode = bean.getRETCODE();
            String retmsg = bean.getRETMSG();
            if ("9000".equals(retcode)) {
                String step = bean.getSTEP();
                String sign = bean.getSIGN();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("RETCODE", retcode);
                jsonObject.put("STEP", step);
                jsonObject.put("NEXTCHECKYEARDATE", bean.getNEXTCHECKYEARDATE());
                jsonObject.put("YCDATE", bean.getYCDATE());
                // The reply is accepted only if the MD5 over RETCODE, YCDATE, STEP and
                // NEXTCHECKYEARDATE equals its SIGN, ignoring case; a mismatch ends the session
                // with code 5555.
                String checkSign = PayService.buildSignString(jsonObject, new String[] { "RETCODE", "YCDATE", "STEP",
                        "NEXTCHECKYEARDATE"});
                if (sign.equalsIgnoreCase(AppDes.MD5(checkSign))) {
                    // Reaching here with lastFlag set means this reply answers the upload of the
                    // final batch, so the write is complete.
                    if (lastFlag) { // 已发最后一条
                        handler.sendEmptyMessage(APDUCINFOSUCCESS);
                        return;
                    }

                    OUTAPDU stepOutApdu = bean.getOUTAPDU();
                    // 当步骤为-1且APDU数组为空，表示发送完毕
                    if ("-1".equals(step) && (null == stepOutApdu.getAPDU() || 0 == stepOutApdu.getAPDU().size())) {
                        finished = true;
                        handler.sendEmptyMessage(APDUCINFOSUCCESS);
                        return;
                    }

                    // An empty STEP keeps the current step value. LASTAPDU "01" marks the final
                    // batch: it sets lastFlag and finished and makes the next request carry ISLAST
                    // "1".
                    String lastApdu = stepOutApdu.getLASTAPDU();
                    if (!"".equals(step)) {
                        this.step = Integer.valueOf(step);
                    }

                    // 如果是最后一条指令
                    if ("01".equals(lastApdu)) {
                        lastFlag = true;

                        // 最后一条指令，结束写卡循环
                        finished = true;
                        this.isLast = "1";
                    } else {
                        this.isLast = "0";
                    }

                    // If the batch is empty, apdusForOut keeps the previous batch's commands,
                    // because the list is cleared only when there are new ones.
                    ArrayList<APDU> apdus = (ArrayList<APDU>) stepOutApdu.getAPDU();
                    int count = apdus.size();
                    if (0 != count) {
                        apdusForOut.clear();
                        for (int i = 0; i < count; i++) {
                            APDU apdu = apdus.get(i);
                            ApdusForOut apd = new ApdusForOut(apdu.getAPDUDATA(), apdu.getDATAFLAG(), apdu.getRETSW());
                            apdusForOut.add(apd);
                        }
                    }

                    if (!apdusForOut.isEmpty() && null != apdusForOut) {
                        // Runs the whole batch on the card. Each result map holds the card reply
                        // under "return" and the status under "status".
                        outResults = chip.getPermeationOUT(apdusForOut);
                        apduTotal = outResults.size();
                        for (int i = 0; i < apduTotal; i++) {
                            if (AppConfig.debugMode) {
                                Log.e("0000", "---out--->>" + outResults.get(i).get("return"));
                                Log.e("0000", "" + outResults.get(i).get(""));
                                Log.e("0000", "---state--->>" + outResults.get(i).get("status"));
                            }
                            String status = outResults.get(i).get("status");
                            // Only successful commands are added to the three upload lists; any
                            // other status sets finished and posts APDUFAIL.
                            if ("9000".equals(status)) {
                                statusList.add(i, status);
                                String returnD = outResults.get(i).get("return");
                                String transValue = outResults.get(i).get("");
                                returnData.add(i, returnD);
                                apduDataList.add(i, transValue);

                                // finished is already true for the last batch, so the main loop
                                // will stop. This extra thread sends the final results so the
                                // server can confirm them, reaching the lastFlag branch above.
                                if (lastFlag && i == apduTotal - 1) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            exchangeApdus();
                                        }
                                    }.start();
                                }

                            } else {
                                finished = true;
                                handler.sendEmptyMessage(APDUFAIL);
                            }
                        }

                        // The result list is emptied once its values are copied into the upload
                        // lists.
                        outResults.clear();
                    } else {
                        if (AppConfig.debugMode) {
                            Log.e("0000", "error");
                        }
                        // A batch with no commands ends the session without a message to the user.
                        finished = true;
                    }
                } else {
                    finished = true;
                    handler.sendEmptyMessage(5555);
                }
            } else if("9703".equals(retcode)){
                // RETCODE 9703 shows the server's message as plain text. Every other non-9000 code
                // is sent as APDUFAIL, whose notice ignores the message text.
                finished = true;
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                handler.sendMessage(msg);
            }else {
                finished = true;
                Message msg = new Message();
                msg.what = APDUFAIL;
                msg.obj = retmsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, including a card communication error, ends the loop and reports
            // failure.
            finished = true;
            if (AppConfig.debugMode) {
                Log.e("年检写卡捕获异常 3011", e.toString());
            }
            handler.sendEmptyMessage(APDUFAIL);
        }
    }

    /**
     * Message codes shared by handler and checkHandler. APDUCONNECTIONSUCCESS is handled by both,
     * and which stage runs depends on the handler it is sent to.
     */
    private static final int APDUFAIL = 8000;
    private static final int APDUNODATA = 9002;
    private static final int APDUENCRYPTERROR = 1008;
    private static final int APDUCHECKCARDSUCCESS = 2001;
    private static final int APDUCINFOSUCCESS = 9000;
    private static final int APDUCONNECTIONSUCCESS = 2000;

    /**
     * GIF动画
     */
    public void startGifAnimation() {
        // The image view's drawable must be a GifDrawable. The cast fails otherwise, and the
        // handlers rely on gifDrawable being set here.
        gifView = (GifImageView) findViewById(AppResources.IdRes.imageView);
        gifDrawable = (GifDrawable) gifView.getDrawable();
        gifDrawable.start();
    }
}
