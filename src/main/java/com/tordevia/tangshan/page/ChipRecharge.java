/*
 * Runs an NFC card top-up in two stages. When a tag arrives, the activity fetches read commands
 * from the server, runs them on the card through Chip, and posts the results back to learn the
 * card number and balance. It then runs a step-by-step exchange: the server returns a batch of
 * APDUs, the card's responses go back with the next request, and this repeats until a reply flags
 * the last batch. Network calls and card I/O run on background threads, while readCardHandler
 * moves the read stage forward and messageHandler turns outcome codes into toasts, dialogs and
 * navigation on the main thread. The recharge rounds share state through fields (step, isLast,
 * serNo, finished, finishing and the three APDU result lists), which RechargeTask resets before
 * every run. Every request carries an MD5 signature over a chosen key list, and successful
 * recharge replies are checked against a signature recomputed from their own fields.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.util.ApduResponseParser;
import app.util.AppConfig;
import app.util.NetworkUtil;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.CollectBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import dialog.LoadingDialog;

import app.config.PayService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChipRecharge extends BaseNfcActivity {

    /**
     * Null on devices without NFC; onResume then fails inside its try block, and foreground
     * dispatch is never enabled.
     */
    public NfcAdapter nfcAdapter4;
    public LoadingDialog progressDialog;
    public Context context;
    public String fromPage;
    public String cardType;
    /**
     * onCreate overwrites the initial "0" with AppConfig.orderNo; both recharge steps and
     * loadOrders send it as ORDERNO.
     */
    public String orderNo = "0";
    /**
     * Set from the read-card reply and compared with AppConfig.cardNo before any recharge starts;
     * sent as CARDNO on every step.
     */
    public String cardNo;
    /**
     * For cardType "0" this is the card balance WMONEY, sent as CMONEY by cpuRechargeStep; for
     * cardType "1" it is set to an empty string.
     */
    public String chargedMoney;
    public TextView titleView;
    /**
     * Taken from the "rechargeMoney" intent extra and sent as ORDERMONEY by both recharge paths.
     */
    public String rechargeMoney;
    /**
     * Tag from the latest NFC intent; Chip is built around it, so onNewIntent clears chip to force
     * a rebuild for each new tag.
     */
    public Tag tag;
    public PendingIntent pendingIntent4;
    public Chip chip;
    public RechargeTask rechargeTask;
    /**
     * Round number of the server exchange: 0 means the first call with an empty INAPDU, and every
     * later value is copied from the STEP field of the previous reply.
     */
    public int step = 0;
    /**
     * Sent as ISLAST; empty at the start of a run, then "1" once a reply flags its batch as the
     * last one and "0" otherwise.
     */
    public String isLast = "";
    public static IntentFilter[] intentFilters;
    public static String[][] techLists3;
    /**
     * Commands of the current batch that are handed to chip.getPermeationOUT; rebuilt only from
     * replies that carry at least one APDU.
     */
    public ArrayList<ApdusForOut> apduList = new ArrayList<>();
    /**
     * apduRetData, apduSw and apduData hold the returned data, status and command of each batch
     * result at the same index; the next round serialises the first apduSum entries and then
     * clears all three.
     */
    public ArrayList<String> apduRetData = new ArrayList<>();
    public ArrayList<String> apduSw = new ArrayList<>();
    public ArrayList<String> apduData = new ArrayList<>();
    /**
     * Number of results from the last card batch; it sets how many entries the next request reads
     * and is sent as APDUSUM.
     */
    public int apduSum = 0;
    public ArrayList<HashMap<String, String>> permeationResults = null;
    /**
     * Serial number from the latest successful reply; cpuRechargeStep sends it back as SERNO from
     * step 1 onward and includes it in the reply signature check.
     */
    public String serNo = "";
    /**
     * Loop condition of doRecharge: it is set on the final batch, on every error path and when the
     * server reports nothing left to do.
     */
    public boolean finished = false;
    /**
     * Becomes true when a reply flags the final batch; the next successful, correctly signed reply
     * then ends the flow with 0x2328 instead of running more commands.
     */
    public boolean finishing = false;
    public List<Order> orderList = new ArrayList<>();
    public boolean cardSaved = false;
    public List<CardsBean> cardsList = new ArrayList<>();
    public String startDate, endDate, monthType;
    /**
     * Set by startReadCardFlow and cleared when doRecharge returns or RechargeTask.run catches an
     * exception, so a second tap during a run does not start a parallel recharge.
     */
    public boolean reading = false;//读卡工作是否正在
    /**
     * Reply of the read-card request; yuePiaoRechargeStep reads MTSDATE, MTEDATE and YCDATE from
     * it, so it must be set before the monthly-ticket path runs.
     */
    public ReadCardResultBean readCardResult;
    /**
     * Command strings of the read stage, in server order, passed as one list to
     * chip.getQueryRecords.
     */
    public ArrayList<String> apduDataList = new ArrayList<>();
    /**
     * Result map of getQueryRecords: "status" holds the overall status and the keys "0", "1" and
     * so on hold each command's return.
     */
    public HashMap<String, String> queryResult = null;
    /**
     * Returns of the read stage, in the same order as the commands in outApdu.
     */
    public ArrayList<String> apduReturnList = new ArrayList<>();
    /**
     * Count of read-stage returns whose command has DATAFLAG "01"; it becomes APDUSUM of the
     * read-card request.
     */
    public int apduCount = 0;
    /**
     * Read commands from loadProofreadCard; readCardApdus dereferences it, so it must be stored
     * before message 2000 is handled.
     */
    public ProofreadCardBean.OutApdu outApdu;

    @SuppressLint("HandlerLeak")
    public Handler readCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    triggerReadCardApdus(ChipRecharge.this);
                    break;
                case 2001:
                    // A null result does nothing. A card number that differs from AppConfig.cardNo
                    // shows a mismatch toast and hides loading without starting a recharge.
                    if (readCardResult != null) {
                        cardNo = readCardResult.getCARDNO();
                        // cardType "0" records the card balance for the CMONEY field; cardType "1"
                        // clears it, because the monthly-ticket request has no CMONEY.
                        if ("0".equals(cardType)) {
                            if (cardNo.equals(AppConfig.cardNo)) {
                                chargedMoney = readCardResult.getWMONEY();
                                Log.e("从卡里读出来的余额", chargedMoney);
                                // Starts the recharge worker through startReadCardFlow; despite
                                // the helper's name, no further card read happens here.
                                triggerWorker(ChipRecharge.this);
                            } else {
                                hideLoading();
                                NotificationHelper.showLong(getContext(ChipRecharge.this), "订单中的卡号与要充值的卡卡号不一致");
                            }
                        } else if ("1".equals(cardType)) {
                            if (cardNo.equals(AppConfig.cardNo)) {
                                chargedMoney = "";
                                triggerWorker(ChipRecharge.this);
                            } else {
                                hideLoading();
                                NotificationHelper.showLong(getContext(ChipRecharge.this), "订单中的卡号与要充值的卡卡号不一致");
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs the server's read commands on the card in one getQueryRecords call and, when the
     * overall status is "9000", posts the flagged returns to the server on a new thread. Example:
     * three commands with DATAFLAG "01", "00" and "01" give an INAPDU array of two entries and
     * APDUSUM 2. Every entry's APDUSW is the overall status, not a status per command.
     */
    private void readCardApdus() {
        if (tag == null && AppConfig.debugMode) {
            System.out.println("TAG IS NULL!!!");
        }
        // Chip is built once per tag, because onNewIntent resets it to null. If construction
        // throws, loading is hidden and the read stops without a message to the user.
        if (chip == null) {
            try {
                chip = new Chip(AppConfig.resolveChipParam(AppConfig.terminalId), tag, 5000);
            } catch (Exception e) {
                hideLoading();
                e.printStackTrace();
                return;
            }
        }
        ArrayList<ProofreadCardBean.OutApdu.APDU> apdus = (ArrayList<ProofreadCardBean.OutApdu.APDU>) outApdu.getAPDU();//获取apdu指令组
        int size = apdus.size();//apdu指令组长度
        if (size != 0) {
            // Both lists are reset before being refilled, so results of an earlier tap do not mix
            // into this one.
            apduDataList.clear();
            apduReturnList.clear();
            for (int i = 0; i < size; i++) {
                ProofreadCardBean.OutApdu.APDU apdu = apdus.get(i);
                String apduData = apdu.getAPDUDATA();//获取底层指令组数组
                apduDataList.add(apduData);
                if (AppConfig.debugMode) {
                    Log.e("传底层的指令", apduDataList.toString());
                }
            }
        }
        try {
            // All commands go to the card in a single call; the returned map is keyed by the
            // command's index as a string.
            queryResult = chip.getQueryRecords(apduDataList);
            if (AppConfig.debugMode) {
                Log.e("readResult", queryResult.toString());
            }
            JSONArray jsonArray = new JSONArray();//json数据
            String status = queryResult.get("status");
            if ("9000".equals(status)) {
                //返回指令组
                for (int i = 0; i < size; i++) {
                    String apduReturn = queryResult.get(String.valueOf(i));
                    apduReturnList.add(apduReturn);
                }
                int returnCount = apduReturnList.size();//取字典后结果指令的长度
                apduCount = 0;
                for (int j = 0; j < returnCount; j++) {
                    ProofreadCardBean.OutApdu.APDU apdu = apdus.get(j);
                    String datFlag = apdu.getDATAFLAG();
                    // Only commands flagged "01" are reported to the server, each with the data it
                    // returned from the card.
                    if ("01".equals(datFlag)) {
                        JSONObject jsonObject = new JSONObject();
                        String apduData = apdu.getAPDUDATA();
                        jsonObject.put("APDUDATA", apduData);
                        jsonObject.put("APDUSW", status);
                        jsonObject.put("RETDATA", apduReturnList.get(j));
                        jsonArray.put(jsonObject);
                        apduCount++;
                    }
                }
                final JSONObject jsonObject = new JSONObject();
                // The entry array goes in under an empty key and its count under APDUSUM, the same
                // INAPDU shape the recharge steps build.
                jsonObject.put("", jsonArray);
                jsonObject.put("APDUSUM", apduCount);
                // The network call needs its own thread, because this method runs on
                // readCardHandler's main-thread callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        requestReadCardResult(jsonObject);
                    }
                }).start();
            } else {
                // A status other than "9000" from the card stops the flow here with a toast, and
                // no server request is made.
                hideLoading();
                NotificationHelper.showLong(context, "");
            }
        } catch (JSONException e) {
            // A JSONException is only logged; no message reaches the user.
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server error text (RETMSG) posted by loadOrders, saveCardNo,
                // requestReadCardResult and loadProofreadCard.
                case 0x0000:
                    hideLoading();
                    NotificationHelper.showLong(getContext(ChipRecharge.this), msg.obj.toString());
                    break;
                // Posted by loadOrders when at least one order came back. orderList is only ever
                // appended to, so the page opens the first order added during this activity's
                // life, then this page closes.
                case 0x080e:
                    hideLoading();
                    PageNavigator.startOrderDetail(getContext(ChipRecharge.this), orderList.get(0));
                    ChipRecharge.this.finish();
                    break;
                // Posted by doRecharge right after NFC_Open; loading is left showing, because the
                // card exchange is only starting.
                case 0x07d0:
                    NotificationHelper.showLong(getContext(ChipRecharge.this), "正在充值，请不要移开卡片");
                    break;
                // Posted when loadOrders, saveCardNo, requestReadCardResult, loadProofreadCard,
                // RechargeTask.run or the tap thread in onNewIntent throws.
                case 0x03f0:
                    hideLoading();
                    NotificationHelper.showLong(getContext(ChipRecharge.this), "连接服务器超时，请稍后再试");
                    break;
                case 0x0802:
                    NotificationHelper.showLong(getContext(ChipRecharge.this), "");
                    break;
                // Failure code of both recharge steps and of a failed Chip build in doRecharge. An
                // empty title, which onCreate sets when the page was opened from "OrderDetail",
                // selects a toast with the server text if there is any. Otherwise a dialog offers
                // the transaction records page, and either button closes this page.
                case 0x1f40:
                    hideLoading();
                    if (titleView.getText().toString().equals("")) {
                        if (msg.obj != null && !msg.obj.equals("")) {
                            NotificationHelper.showLong(getContext(ChipRecharge.this), msg.obj.toString());
                        } else {
                            NotificationHelper.showLong(getContext(ChipRecharge.this), "");
                        }
                    } else {
                        new AlertDialog.Builder(getContext(ChipRecharge.this)).setTitle("").setMessage("订单未完成，请到充值订单中完成此笔订单！")
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        PageNavigator.startTransactionRecordsNew(getContext(ChipRecharge.this));
                                        ChipRecharge.this.finish();
                                    }
                                }).setNegativeButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                ChipRecharge.this.finish();
                            }
                        }).create().show();
                    }
                    break;
                // Asks whether to save the card number. Both answers end in loadOrders; the
                // positive answer also starts saveCardNo on a separate thread, so the two requests
                // run with no fixed order.
                case 0x238c:
                    AlertDialog.Builder builder0 = new AlertDialog.Builder(getContext(ChipRecharge.this)).setCancelable(false).setTitle("").setMessage("是否收藏卡号？");
                    builder0.setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    loadOrders();
                                }
                            }).start();
                        }
                    }).setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveCardNo(AppConfig.cardNo);   //调用saveCardNo() 方法来收藏卡号
                                }
                            }).start();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    loadOrders();
                                }
                            }).start();
                        }
                    }).create().show();
                    break;
                case 0x2329:
                    // cardSaved is never reset here, so once any saved card matches
                    // AppConfig.cardNo, later 0x2329 messages skip the question.
                    for (int i = 0; i < cardsList.size(); i++) {
                        if (cardsList.get(i).getCARDNO().equals(AppConfig.cardNo)) {
                            cardSaved = true;
                            break;
                        }
                    }
                    if (cardSaved) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadOrders();
                            }
                        }).start();
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext(ChipRecharge.this)).setCancelable(false).setTitle("").setMessage("是否收藏卡号？");
                        builder1.setNegativeButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadOrders();
                                    }
                                }).start();
                            }
                        }).setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveCardNo(AppConfig.cardNo);
                                    }
                                }).start();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadOrders();
                                    }
                                }).start();
                            }
                        }).create().show();
                    }
                    break;
                // Completion code of both recharge steps: after the toast, loadOrders fetches this
                // order, and that leads to 0x080e and the order detail page.
                case 0x2328:
                    NotificationHelper.showLong(getContext(ChipRecharge.this), "");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadOrders();
                        }
                    }).start();
                    break;
                // Posted when a recharge step gets RETCODE "9703". The dialog shows RETMSG, and
                // its positive button opens the transaction records without closing this page.
                case 0x25e7:
                    hideLoading();
                    new AlertDialog.Builder(getContext(ChipRecharge.this)).setTitle("").setMessage(msg.obj.toString()).setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            PageNavigator.startTransactionRecordsNew(getContext(ChipRecharge.this));
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
                // Posted when requestReadCardResult or loadProofreadCard receives an empty reply.
                case 0x232a:
                    NotificationHelper.showLong(getContext(ChipRecharge.this), "");
                    break;
            }
        }
    };

    /**
     * The static helpers below let RechargeTask and the anonymous runnables reach private methods
     * and fields through an explicit ChipRecharge argument; each setter returns the value it
     * stored.
     */
    public static void runRecharge(ChipRecharge act) throws Exception {
        act.doRecharge();
    }

    public static boolean setFinishing(ChipRecharge act, boolean v) {
        act.finishing = v;
        return v;
    }

    public static void runCpuRechargeStep(ChipRecharge act) {
        act.cpuRechargeStep();
    }

    public static boolean setReading(ChipRecharge act, boolean v) {
        act.reading = v;
        return v;
    }

    public static String getCardNo(ChipRecharge act) {
        return act.cardNo;
    }

    public static String setCardNo(ChipRecharge act, String v) {
        act.cardNo = v;
        return v;
    }

    public static String getCardType(ChipRecharge act) {
        return act.cardType;
    }

    public static boolean setFinished(ChipRecharge act, boolean v) {
        act.finished = v;
        return v;
    }

    public static String getChargedMoney(ChipRecharge act) {
        return act.chargedMoney;
    }

    public static String setChargedMoney(ChipRecharge act, String v) {
        act.chargedMoney = v;
        return v;
    }

    public static void triggerWorker(ChipRecharge act) {
        act.startReadCardFlow();
    }

    public static Context getContext(ChipRecharge act) {
        return act.context;
    }

    public static List getOrderList(ChipRecharge act) {
        return act.orderList;
    }

    public static void runLoadOrders(ChipRecharge act) {
        act.loadOrders();
    }

    public static void runYuePiaoStep(ChipRecharge act) {
        act.yuePiaoRechargeStep();
    }

    public static TextView getTitleView(ChipRecharge act) {
        return act.titleView;
    }

    public static void collectCardNo(ChipRecharge act, String v) {
        act.saveCardNo(v);
    }

    public static List getCards(ChipRecharge act) {
        return act.cardsList;
    }

    /**
     * Called when readCardHandler gets message 2000, so the card read runs on the main thread.
     */
    public static void triggerReadCardApdus(ChipRecharge act) {
        act.readCardApdus();
    }

    /**
     * Called from the background thread that onNewIntent starts for each accepted tag.
     */
    public static void runLoadProofreadCard(ChipRecharge act) {
        act.loadProofreadCard();
    }

    public static ReadCardResultBean getReadCardResult(ChipRecharge act) {
        return act.readCardResult;
    }

    public static int setStep(ChipRecharge act, int v) {
        act.step = v;
        return v;
    }

    public static String setIsLast(ChipRecharge act, String v) {
        act.isLast = v;
        return v;
    }
    /*
     * IC卡充值步骤
     * */

    private void cpuRechargeStep() {
        // One round of the CPU-card exchange: send the previous batch's card results (none at step
        // 0), verify the signed reply, run the next batch on the card and store its results for
        // the next round. Worked run: step 0 sends an empty INAPDU; a reply with STEP "1",
        // LASTAPDU "00" and two commands leaves apduSum 2 and isLast "0"; the next call sends STEP
        // 1 with those two results; a reply with LASTAPDU "01" sets finishing, and after its
        // commands run, a separate thread reports them with ISLAST "1", whose reply posts 0x2328.
        try {
            JSONObject jsonPostData = new JSONObject();
            jsonPostData.put("ORDERNO", orderNo);
            jsonPostData.put("USERID", AppConfig.userId);
            jsonPostData.put("IMEI", AppConfig.imei);
            jsonPostData.put("CARDNO", cardNo);
            jsonPostData.put("CMONEY", chargedMoney);
            jsonPostData.put("ORDERMONEY", rechargeMoney);
            jsonPostData.put("TEMINALID", AppConfig.terminalId);
            jsonPostData.put("CALLTIME", System.currentTimeMillis());
            jsonPostData.put("STEP", step);
            jsonPostData.put("ISLAST", isLast);
            // Step 0 has no card results yet and sends no SERNO, which is why its key list differs
            // from the one used in later rounds; each list names exactly the fields that are
            // signed in that round.
            if (step == 0) {
                jsonPostData.put("INAPDU", "");
                String[] signKeys = {"ORDERNO",
                        "USERID", "ISLAST",
                        "TEMINALID", "CMONEY",
                        "IMEI", "CARDNO",
                        "ORDERMONEY", "STEP",
                        "INAPDU", "CALLTIME"};
                // SIGN is added only after the signature is computed, so it is never part of its
                // own input.
                String signStr = PayService.buildSignString(jsonPostData, signKeys);
                String sign = AppDes.MD5(signStr);
                jsonPostData.put("SIGN", sign);
            } else {
                JSONObject inApdu = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (AppConfig.debugMode) {
                    Log.d("0000", "------>" + apduSum);
                }
                // Entries 0 to apduSum-1 are read from all three lists together, so each list must
                // hold at least apduSum entries from the last batch, or get throws and the catch
                // ends the run.
                for (int i = 0; i < apduSum; i++) {
                    JSONObject apduEntry = new JSONObject();
                    apduEntry.put("APDUDATA", apduData.get(i));
                    apduEntry.put("APDUSW", apduSw.get(i));
                    apduEntry.put("RETDATA", apduRetData.get(i));
                    jsonArray.put(i, apduEntry);
                }
                // Clearing right after serialising lets the next batch store its results again
                // from index 0.
                apduSw.clear();
                apduData.clear();
                apduRetData.clear();
                inApdu.put("", jsonArray);
                inApdu.put("APDUSUM", apduSum);
                jsonPostData.put("INAPDU", inApdu);
                // Sends back the serial number taken from the previous reply.
                jsonPostData.put("SERNO", serNo);

                String[] signKeys = {"ORDERNO", "ISLAST", "USERID", "SERNO",
                        "TEMINALID", "CMONEY", "IMEI", "ORDERMONEY",
                        "CARDNO", "INAPDU", "STEP", "CALLTIME"};
                String signStr = PayService.buildSignString(jsonPostData, signKeys);
                String sign = AppDes.MD5(signStr);
                jsonPostData.put("SIGN", sign);
            }
            Log.e("0000", "---step----，" + step);
            // Every backslash is stripped from the serialised JSON, so escape sequences such as
            // "\/" produced by org.json reach the server as plain characters.
            String result = PayService.callService("", jsonPostData.toString().replace("\\", ""));
            CpuRechargeBean cpuRechargeBean = ApduResponseParser.parseCpuRecharge(result);
            String RETCODE = cpuRechargeBean.getRETCODE();
            String RETMSG = cpuRechargeBean.getRETMSG();
            if ("9000".equals(RETCODE)) {
                String STEP = cpuRechargeBean.getSTEP();
                String QMONEY = cpuRechargeBean.getQMONEY();
                String HMONEY = cpuRechargeBean.getHMONEY();
                serNo = cpuRechargeBean.getSERNO();
                String SIGN = cpuRechargeBean.getSIGN();
                // The reply signature covers only RETCODE, STEP, QMONEY, HMONEY and SERNO and is
                // recomputed the same way as the request signature, but compared without regard to
                // case; a mismatch ends the run with 0x1f40.
                JSONObject checkData = new JSONObject();
                checkData.put("RETCODE", RETCODE);
                checkData.put("STEP", STEP);
                checkData.put("QMONEY", QMONEY);
                checkData.put("HMONEY", HMONEY);
                checkData.put("SERNO", serNo);
                String[] checkSignKeys = {"RETCODE", "STEP", "QMONEY", "HMONEY", "SERNO"};
                String checkSignStr = PayService.buildSignString(checkData, checkSignKeys);
                String checkSign = AppDes.MD5(checkSignStr);
                if (SIGN.equalsIgnoreCase(checkSign)) {
                    // Reached by the final report that is started further below: the server has
                    // accepted the last results, so the flow ends here. finished was already set
                    // together with finishing.
                    if (finishing) {
                        messageHandler.sendEmptyMessage(0x2328);
                        return;
                    }
                    OUTAPDU OUTAPDU = cpuRechargeBean.getOUTAPDU();
                    // STEP "-1" with no commands means nothing is left to run on the card, so the
                    // run ends as completed.
                    if ("-1".equals(STEP)) {
                        List<APDU> apduList = OUTAPDU.getAPDU();
                        if (apduList == null || apduList.size() == 0) {
                            finished = true;
                            messageHandler.sendEmptyMessage(0x2328);
                            return;
                        }
                    }
                    //判断给底层的apdu指令是不是最后的
                    String lastApdu = OUTAPDU.getLASTAPDU();
                    // An empty STEP keeps the current step; a value that is not a number throws,
                    // and the catch ends the run with 0x1f40.
                    if (!"".equals(STEP)) {
                        step = Integer.valueOf(STEP);
                    }
                    //判断给底层的指令组最后一条是不是为完成读卡
                    if ("01".equals(lastApdu)) {
                        finishing = true;
                        finished = true;
                        isLast = "1";
                    } else {
                        isLast = "0";
                    }
                    ArrayList<APDU> apdus = (ArrayList<APDU>) OUTAPDU.getAPDU();//获取给底层的指令组
                    //给底层的指令组条数
                    int size = apdus.size();
                    if (size != 0) {
                        this.apduList.clear();
                        for (int i = 0; i < size; i++) {
                            APDU apdu = apdus.get(i);
                            String apduData = apdu.getAPDUDATA();//获取底层指令组数组
                            String dataflag = apdu.getDATAFLAG();//获取指令的标识
                            String retsw = apdu.getRETSW();
                            ApdusForOut apdusForOut = new ApdusForOut(apduData, dataflag, retsw);
                            this.apduList.add(apdusForOut);
                        }
                    }
                    if (!this.apduList.isEmpty() && apduList != null) {
                        // Each result map holds "status", "return" and, under an empty key, the
                        // command that was sent.
                        permeationResults = chip.getPermeationOUT(apduList);
                        apduSum = permeationResults.size();
                        for (int i = 0; i < apduSum; i++) {
                            if (AppConfig.debugMode) {
                                Log.e("0000", "---out--->>" + permeationResults.get(i).get("return"));
                                Log.e("0000", "" + permeationResults.get(i).get(""));
                                Log.e("0000", "---state--->>" + permeationResults.get(i).get("status"));
                            }
                            String status = permeationResults.get(i).get("status");
                            // Results are stored at index i of each list. A status other than
                            // "9000" marks the run finished and posts 0x1f40, but the loop still
                            // goes on over the remaining results.
                            if ("9000".equals(status)) {
                                apduSw.add(i, status);
                                String ret = permeationResults.get(i).get("return");
                                String apduData = permeationResults.get(i).get("");
                                apduRetData.add(i, ret);
                                this.apduData.add(i, apduData);
                                // Only on the final batch, and only after its last result is
                                // stored, one more round starts on a new thread to report these
                                // results with ISLAST "1".
                                if (finishing && i == apduSum - 1) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            runCpuRechargeStep(ChipRecharge.this);
                                        }
                                    }).start();
                                }
                            } else {
                                finished = true;
                                messageHandler.sendEmptyMessage(0x1f40);
                            }
                        }
                        // Cleared so the next round's results start from an empty map.
                        permeationResults.clear();
                    } else {
                        // A reply without commands that was not covered by the STEP "-1" case ends
                        // the loop without posting any message.
                        if (AppConfig.debugMode) {
                            Log.e("0000", "error");
                        }
                        finished = true;
                    }
                } else {
                    finished = true;
                    messageHandler.sendEmptyMessage(0x1f40);
                }
            } else {
                Message message = new Message();
                // RETCODE "9703" goes to the dialog that links to the transaction records; any
                // other code goes to 0x1f40. Both carry RETMSG and end the loop.
                if ("9703".equals(RETCODE)) {
                    finished = true;
                    message.what = 0x25e7;
                    message.obj = RETMSG;
                } else {
                    finished = true;
                    message.what = 0x1f40;
                    message.obj = RETMSG;
                }
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any exception, from parsing, a missing field or card I/O, ends the loop and posts
            // 0x1f40 with no text, so the handler shows an empty toast or the unfinished-order
            // dialog.
            finished = true;
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(0x1f40);
        }
    }

    /**
     * Fetches the first page, up to 10 entries, of this user's orders filtered by orderNo, and
     * appends them to orderList. It posts 0x080e when any order came back, 0x0000 with RETMSG on a
     * server error and 0x03f0 on any exception; an empty order list posts nothing.
     */
    private void loadOrders() {
        try {
            JSONObject jsonPostData = new JSONObject();
            jsonPostData.put("IMEI", AppConfig.imei);
            jsonPostData.put("USERID", AppConfig.userId);
            jsonPostData.put("STARTTIME", "");
            jsonPostData.put("ENDTIME", "");
            // ISPAGE "1" with PAGE "1" and PAGESIZE 10 asks for the first page only.
            jsonPostData.put("ISPAGE", "1");
            jsonPostData.put("PAGESIZE", 10);
            jsonPostData.put("PAGE", "1");
            jsonPostData.put("CITYNO", AppConfig.cityNo);
            jsonPostData.put("SEARCHTYPE", "-1");
            jsonPostData.put("ORDERNO", orderNo);
            jsonPostData.put("ORDERTYPE", "");
            jsonPostData.put("CALLTIME", System.currentTimeMillis());
            String[] signKeys = {"USERID", "STARTTIME", "ENDTIME",
                    "ISPAGE", "PAGESIZE", "PAGE", "CITYNO",
                    "ORDERNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"};
            String signStr = PayService.buildSignString(jsonPostData, signKeys);
            String sign = AppDes.MD5(signStr);
            jsonPostData.put("SIGN", sign);
            String result = PayService.callService("", jsonPostData.toString().replace("\\", ""));
            QueryOrderBean queryOrderBean = GsonUtil.jsonToBean(result, QueryOrderBean.class);
            String RETCODE = queryOrderBean.getRETCODE();
            String RETMSG = queryOrderBean.getRETMSG();
            if ("9000".equals(RETCODE)) {
                // A reply without an ORDER list throws here, and the exception is reported as
                // 0x03f0.
                List<QueryOrderBean.ORDER> orders = queryOrderBean.getORDER();
                int size = orders.size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        QueryOrderBean.ORDER order = orders.get(i);
                        // These locals shadow the cardNo and orderNo fields, so the fields stay
                        // unchanged while orders are copied.
                        String cardNo = order.getCARDNO();
                        String cityNo = order.getCITYNO();
                        String finishTime = order.getFINISHTIME();
                        String orderMoney = order.getORDERMONEY();
                        String orderNo = order.getORDERNO();
                        String orderState = order.getORDERSTATE();
                        String orderTime = order.getORDERTIME();
                        String orderType = order.getORDERTYPE();
                        String payTime = order.getPAYTIME();
                        String poundage = order.getPOUNDAGE();
                        String payType = order.getPAYTYPE();
                        Order newOrder = new Order();
                        newOrder.setCardNo(cardNo);
                        newOrder.setCityNo(cityNo);
                        newOrder.setFinishTime(finishTime);
                        newOrder.setOrderMoney(orderMoney);
                        newOrder.setOrderNo(orderNo);
                        newOrder.setOrderState(orderState);
                        newOrder.setOrderTime(orderTime);
                        newOrder.setOrderType(orderType);
                        newOrder.setPayTime(payTime);
                        newOrder.setPoundage(poundage);
                        newOrder.setPayType(payType);
                        orderList.add(newOrder);
                    }

                    messageHandler.sendEmptyMessage(0x080e);
                } else {
                    return;
                }
            } else {
                Message message = new Message();
                message.what = 0x0000;
                message.obj = RETMSG;
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }
            messageHandler.sendEmptyMessage(0x03f0);
        }
    }

    /*
     * 圈存步骤
     * */
    private void yuePiaoRechargeStep() {
        // Monthly-ticket counterpart of cpuRechargeStep, with the same step, isLast, batch and
        // finishing handling. It sends CITYNO, MONTHTYPE, the order dates and the card's ticket
        // dates instead of CMONEY, sends no SERNO, and checks the reply signature over RETCODE,
        // STEP and SERNO only.
        try {
            JSONObject jsonPostData = new JSONObject();
            jsonPostData.put("ORDERNO", orderNo);
            jsonPostData.put("USERID", AppConfig.userId);
            jsonPostData.put("IMEI", AppConfig.imei);
            jsonPostData.put("CITYNO", AppConfig.cityNo);
            jsonPostData.put("CARDNO", cardNo);
            jsonPostData.put("ORDERMONEY", rechargeMoney);
            jsonPostData.put("TEMINALID", AppConfig.terminalId);
            jsonPostData.put("MONTHTYPE", monthType);
            jsonPostData.put("CALLTIME", System.currentTimeMillis());
            jsonPostData.put("STEP", step);
            jsonPostData.put("ISLAST", isLast);
            jsonPostData.put("SDATE", startDate);
            jsonPostData.put("EDATE", endDate);
            // Only the first six characters of the card's MTSDATE and MTEDATE are sent. A null or
            // shorter value throws, and the catch ends the run with 0x1f40; readCardResult must
            // already be set.
            jsonPostData.put("MTSDATE", readCardResult.getMTSDATE().substring(0, 6));
            jsonPostData.put("MTEDATE", readCardResult.getMTEDATE().substring(0, 6));
            jsonPostData.put("YCDATE", readCardResult.getYCDATE());
            // Both branches sign the same seventeen keys; only the INAPDU value differs, empty at
            // step 0 and the previous batch's results later.
            if (step == 0) {
                jsonPostData.put("INAPDU", "");
                String[] signKeys = {"ORDERNO", "USERID",
                        "ISLAST", "CITYNO", "TEMINALID",
                        "IMEI", "MONTHTYPE", "CARDNO",
                        "ORDERMONEY", "STEP", "INAPDU",
                        "CALLTIME", "SDATE", "EDATE",
                        "MTSDATE", "MTEDATE", "YCDATE"};
                String signStr = PayService.buildSignString(jsonPostData, signKeys);
                String sign = AppDes.MD5(signStr);
                jsonPostData.put("SIGN", sign);
            } else {
                JSONObject inApdu = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // Reads the first apduSum entries of the three result lists, as in
                // cpuRechargeStep, and clears them right after.
                for (int i = 0; i < apduSum; i++) {
                    JSONObject apduEntry = new JSONObject();
                    apduEntry.put("APDUDATA", apduData.get(i));
                    apduEntry.put("APDUSW", apduSw.get(i));
                    apduEntry.put("RETDATA", apduRetData.get(i));
                    jsonArray.put(i, apduEntry);
                }
                apduSw.clear();
                apduData.clear();
                apduRetData.clear();
                inApdu.put("", jsonArray);
                inApdu.put("APDUSUM", apduSum);
                jsonPostData.put("INAPDU", inApdu);

                String[] signKeys = {"ORDERNO",
                        "USERID", "ISLAST",
                        "CITYNO", "TEMINALID",
                        "IMEI", "MONTHTYPE",
                        "CARDNO", "ORDERMONEY",
                        "STEP", "INAPDU",
                        "CALLTIME", "SDATE",
                        "EDATE", "MTSDATE",
                        "MTEDATE", "YCDATE"};
                String signStr = PayService.buildSignString(jsonPostData, signKeys);
                String sign = AppDes.MD5(signStr);
                jsonPostData.put("SIGN", sign);
            }
            Log.e("0000", "---step----，" + step);
            String result = PayService.callService("", jsonPostData.toString().replace("\\", ""));
            YuePiaoRechargeBean yuePiaoRechargeBean = ApduResponseParser.parseYuePiaoRecharge(result);
            String RETCODE = yuePiaoRechargeBean.getRETCODE();
            String RETMSG = yuePiaoRechargeBean.getRETMSG();
            if ("9000".equals(RETCODE)) {
                String STEP = yuePiaoRechargeBean.getSTEP();
                serNo = yuePiaoRechargeBean.getSERNO();
                String SIGN = yuePiaoRechargeBean.getSIGN();
                JSONObject checkData = new JSONObject();
                checkData.put("RETCODE", RETCODE);
                checkData.put("STEP", STEP);
                checkData.put("SERNO", serNo);
                String[] checkSignKeys = {"RETCODE", "STEP", "SERNO"};
                String checkSignStr = PayService.buildSignString(checkData, checkSignKeys);
                String checkSign = AppDes.MD5(checkSignStr);
                // The reply signature is recomputed over three fields and compared without regard
                // to case; a mismatch ends the run with 0x1f40.
                if (SIGN.equalsIgnoreCase(checkSign)) {
                    // Reached by the final report: the last results were accepted, so the flow
                    // ends with 0x2328.
                    if (finishing) {
                        messageHandler.sendEmptyMessage(0x2328);
                        return;
                    }
                    OUTAPDU OUTAPDU = yuePiaoRechargeBean.getOUTAPDU();
                    // STEP "-1" with no commands ends the run as completed.
                    if ("-1".equals(STEP)) {
                        List<APDU> apduList = OUTAPDU.getAPDU();
                        if (apduList == null || apduList.size() == 0) {
                            finished = true;
                            messageHandler.sendEmptyMessage(0x2328);
                            return;
                        }
                    }
                    //判断给底层的apdu指令是不是最后的
                    String lastApdu = OUTAPDU.getLASTAPDU();
                    if (!"".equals(STEP)) {
                        step = Integer.valueOf(STEP);
                    }
                    //判断给底层的指令组最后一条是不是为完成读卡
                    if ("01".equals(lastApdu)) {
                        finishing = true;
                        finished = true;
                        isLast = "1";
                    } else {
                        isLast = "0";
                    }
                    ArrayList<APDU> apdus = (ArrayList<APDU>) OUTAPDU.getAPDU();//获取给底层的指令组
                    //给底层的指令组条数
                    int size = apdus.size();
                    if (size != 0) {
                        this.apduList.clear();
                        for (int i = 0; i < size; i++) {
                            APDU apdu = apdus.get(i);
                            String apduData = apdu.getAPDUDATA();//获取底层指令组数组
                            String dataflag = apdu.getDATAFLAG();//获取指令的标识
                            String retsw = apdu.getRETSW();
                            ApdusForOut apdusForOut = new ApdusForOut(apduData, dataflag, retsw);
                            this.apduList.add(apdusForOut);
                        }
                    }
                    if (!this.apduList.isEmpty() && apduList != null) {
                        permeationResults = chip.getPermeationOUT(apduList);
                        apduSum = permeationResults.size();
                        for (int i = 0; i < apduSum; i++) {
                            if (AppConfig.debugMode) {
                                Log.e("0000", "---out--->>" + permeationResults.get(i).get("return"));
                                Log.e("0000", "" + permeationResults.get(i).get(""));
                                Log.e("0000", "---state--->>" + permeationResults.get(i).get("status"));
                            }
                            String status = permeationResults.get(i).get("status");
                            // Stores result i at index i in the three lists; a non-"9000" status
                            // marks the run finished and posts 0x1f40 while the loop continues.
                            if ("9000".equals(status)) {
                                apduSw.add(i, status);
                                String ret = permeationResults.get(i).get("return");
                                String apduData = permeationResults.get(i).get("");
                                apduRetData.add(i, ret);
                                this.apduData.add(i, apduData);
                                // After the final batch's last result is stored, one more round on
                                // a new thread reports the results with ISLAST "1".
                                if (finishing && i == apduSum - 1) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            runYuePiaoStep(ChipRecharge.this);
                                        }
                                    }).start();
                                }
                            } else {
                                finished = true;
                                messageHandler.sendEmptyMessage(0x1f40);
                            }
                        }
                        permeationResults.clear();
                    } else {
                        if (AppConfig.debugMode) {
                            Log.e("0000", "error");
                        }
                        finished = true;
                    }
                } else {
                    finished = true;
                    messageHandler.sendEmptyMessage(0x1f40);
                }
            } else {
                Message message = new Message();
                // RETCODE "9703" posts 0x25e7 and every other failing code posts 0x1f40, both with
                // RETMSG; either way the loop ends.
                if ("9703".equals(RETCODE)) {
                    finished = true;
                    message.what = 0x25e7;
                    message.obj = RETMSG;
                } else {
                    finished = true;
                    message.what = 0x1f40;
                    message.obj = RETMSG;
                }
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any exception, including the date substring above, ends the loop with an empty
            // 0x1f40.
            finished = true;
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(0x1f40);
        }

    }

    /**
     * Opens the card connection, runs the step loop for the current cardType until finished, then
     * closes the connection, hides loading and clears reading. Only RechargeTask.run reaches it
     * through runRecharge, after the shared state has been reset.
     */
    private void doRecharge() throws Exception {
        if (tag == null && AppConfig.debugMode) {
            System.out.println("TAG IS NULL!!!");
        }
        // chip is normally already built by readCardApdus for the same tag. When it is built here
        // instead, Chip logging is switched on with a "log" folder under external storage as its
        // path.
        if (chip == null) {
            try {
                chip = new Chip(AppConfig.resolveChipParam(AppConfig.terminalId), tag, 5000);
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "" + File.separator + "log";
                System.out.println(path);
                chip.isLog(path);
            } catch (Exception e) {
                if (AppConfig.debugMode) {
                    e.printStackTrace();
                }
                // A failed build clears reading, so a later tap can try again.
                hideLoading();
                reading = false;
                messageHandler.sendEmptyMessage(0x1f40);
                return;
            }
        }
        // NFC_Open must come before any batch runs; the 0x07d0 toast tells the user to keep the
        // card in place.
        chip.NFC_Open();
        messageHandler.sendEmptyMessage(0x07d0);
        // "0": CPU卡充值，"1": 月票圈存
        if ("0".equals(cardType)) {
            // Each call makes one server round and, at most, one card batch. A cardType other than
            // "0" or "1" skips both loops, and the connection is closed right away.
            while (!finished) {
                cpuRechargeStep();
            }
        } else if ("1".equals(cardType)) {
            while (!finished) {
                yuePiaoRechargeStep();
            }
        }
        // Exceptions thrown by NFC_Open or NFC_Close leave this method; RechargeTask.run then
        // posts 0x03f0 and clears reading.
        chip.NFC_Close();
        hideLoading();
        reading = false;
    }

    /**
     * A new RechargeTask, and so a new thread, is made for every call; when a run is already
     * going, the tap only hides the loading view.
     */
    public final void startReadCardFlow() {
        rechargeTask = new RechargeTask();
        if (!reading) {
            reading = true;
            rechargeTask.startWorker();
        } else {
            hideLoading();
        }
    }

    /**
     * 任务类
     */
    public class RechargeTask implements Runnable {

        /**
         * Created once per task. Since a Thread can be started only once, startWorker must not be
         * called twice on the same task.
         */
        public Thread worker;

        public synchronized void startWorker() {
            if (worker == null) {
                worker = new Thread(this);
            }
            worker.start();
        }

        @Override
        public void run() {
            // A previous run leaves finished true and step at the server's last value; without
            // this reset the loop in doRecharge would exit at once or resume at an old step.
            try {
                setFinished(ChipRecharge.this, false);
                setStep(ChipRecharge.this, 0);
                setFinishing(ChipRecharge.this, false);
                setIsLast(ChipRecharge.this, "");
                runRecharge(ChipRecharge.this);
            } catch (Exception e) {
                if (AppConfig.debugMode) {
                    e.printStackTrace();
                }
                messageHandler.sendEmptyMessage(0x03f0);
                setReading(ChipRecharge.this, false);
            }
        }
    }

    public FragmentManager fragmentManager;

    @SuppressLint("NewApi")
    private void showFragment(Fragment fragment) {
        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentBeginTransaction = fragmentManager.beginTransaction();
        fragmentBeginTransaction.replace(AppResources.IdRes.container, fragment);
        fragmentBeginTransaction.commit();
    }

    /**
     * Saves a card number on the server for the current user and city; it posts 0x0802 on success,
     * 0x0000 with RETMSG on a server error and 0x03f0 on any exception.
     */
    private void saveCardNo(String cardNo) {
        try {
            CollectBean collectBean;
            JSONObject jsonPostData = new JSONObject();
            jsonPostData.put("USERID", AppConfig.userId);
            jsonPostData.put("IMEI", AppConfig.imei);
            jsonPostData.put("CITYNO", AppConfig.cityNo);
            jsonPostData.put("CARDNO", cardNo);
            jsonPostData.put("CALLTIME", System.currentTimeMillis());
            String[] signKeys = {"USERID", "IMEI", "CITYNO", "CARDNO", "CALLTIME"};
            String signStr = PayService.buildSignString(jsonPostData, signKeys);
            String sign = AppDes.MD5(signStr);
            jsonPostData.put("SIGN", sign);
            String result = PayService.callService("", jsonPostData.toString().replace("\\", ""));
            collectBean = GsonUtil.jsonToBean(result, CollectBean.class);
            String RETCODE = collectBean.getRETCODE();
            String RETMSG = collectBean.getRETMSG();

            if ("9000".equals(RETCODE)) {
                messageHandler.sendEmptyMessage(0x0802);
            } else {
                Message message = new Message();
                message.what = 0x0000;
                message.obj = RETMSG;
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }
            messageHandler.sendEmptyMessage(0x03f0);
        }
    }

    @Override
    public void showLoading() {
        // Does nothing until onCreate has built the dialog; while loading, the container shows
        // ReadCardStopFragment.
        if (progressDialog != null) {
            progressDialog.show();
            showFragment(new ReadCardStopFragment());
        }
    }

    @Override
    public void hideLoading() {
        // Also puts ReadCardFragment back in the container.
        if (progressDialog != null) {
            progressDialog.dismiss();
            showFragment(new ReadCardFragment());
        }
    }

    /**
     * Posts the read-stage results built by readCardApdus as INAPDU. When RETCODE is "9000", it
     * stores the reply and sends 2001, so the card number check continues on readCardHandler.
     */
    public void requestReadCardResult(Object object) {
        try {
            JSONObject jsonPostData = new JSONObject();
            jsonPostData.put("IMEI", AppConfig.imei);
            jsonPostData.put("CITYNO", AppConfig.cityNo);
            jsonPostData.put("INAPDU", object);
            jsonPostData.put("CALLTIME", System.currentTimeMillis());
            String[] signKeys = {"IMEI", "CITYNO", "INAPDU", "CALLTIME"};
            String signStr = PayService.buildSignString(jsonPostData, signKeys);
            String sign = AppDes.MD5(signStr);
            jsonPostData.put("SIGN", sign);
            String result = PayService.callService("", jsonPostData.toString().replace("\\", ""));
            // An empty reply hides loading and posts 0x232a; a reply that cannot be parsed throws
            // and is reported as 0x03f0.
            if(!TextUtils.isEmpty(result)){
                ReadCardResultBean readCardResultBean = GsonUtil.jsonToBean(result, ReadCardResultBean.class);
                String RETCODE = readCardResultBean.getRETCODE();
                String RETMSG = readCardResultBean.getRETMSG();
                if ("9000".equals(RETCODE)) {

                    readCardResult = readCardResultBean;
                    readCardHandler.sendEmptyMessage(2001);
                } else {
                    Message message = new Message();
                    message.what = 0x0000;
                    message.obj = RETMSG;
                    messageHandler.sendMessage(message);
                }
            }else{
                hideLoading();
                messageHandler.sendEmptyMessage(0x232a);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            messageHandler.sendEmptyMessage(0x03f0);
        }
    }

    /**
     * First network call after a tap: it fetches the read commands, stores them in outApdu and
     * sends 2000 to run them on the card. UID is sent empty. Only JSONException is caught here;
     * other exceptions reach the thread in onNewIntent, which posts 0x03f0.
     */
    public final void loadProofreadCard() {
        try {
            JSONObject jsonPostData = new JSONObject();
            jsonPostData.put("IMEI", AppConfig.imei);
            jsonPostData.put("CITYNO", AppConfig.cityNo);
            jsonPostData.put("UID", "");
            jsonPostData.put("CALLTIME", System.currentTimeMillis());
            String[] signKeys = {"IMEI", "CITYNO", "UID", "CALLTIME"};
            String signStr = PayService.buildSignString(jsonPostData, signKeys);
            String sign = AppDes.MD5(signStr);
            jsonPostData.put("SIGN", sign);
            String result = PayService.callService("", jsonPostData.toString().replace("\\", ""));
            // An empty reply hides loading and posts 0x232a instead of reading the card.
            if(!TextUtils.isEmpty(result)){
                ProofreadCardBean proofreadCardBean = GsonUtil.jsonToBean(result, ProofreadCardBean.class);
                String RETCODE = proofreadCardBean.getRETCODE();
                String RETMSG = proofreadCardBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    outApdu = proofreadCardBean.getOUTAPDU();
                    readCardHandler.sendEmptyMessage(2000);
                } else {
                    Message message = new Message();
                    message.what = 0x0000;
                    message.obj = RETMSG;
                    messageHandler.sendMessage(message);
                }
            }else{
                hideLoading();
                messageHandler.sendEmptyMessage(0x232a);
            }
        } catch (JSONException e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
                e.printStackTrace();
            }
            messageHandler.sendEmptyMessage(0x03f0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the extras "from", "cardType", "rechargeMoney", "sDate", "eDate" and
        // "monthType"; "from" is read through getExtras, so the intent must carry a Bundle.
        setContentView(AppResources.LayoutRes.page_chiprecharge);
        context = this;
        this.fromPage = getIntent().getExtras().getString("from");
        this.cardType = getIntent().getStringExtra("cardType");
        this.rechargeMoney = getIntent().getStringExtra("rechargeMoney");
        this.startDate = getIntent().getStringExtra("sDate");
        this.endDate = getIntent().getStringExtra("eDate");
        this.monthType = getIntent().getStringExtra("monthType");

        nfcAdapter4 = NfcAdapter.getDefaultAdapter(this);
        // The dialog is created before any tap can arrive, so showLoading and hideLoading work
        // from the first NFC intent on.
        progressDialog = new LoadingDialog(this, "");
        progressDialog.setCancelable(false);

        if (nfcAdapter4 == null) {
            NotificationHelper.showLong(context, "设备不支持NFC！");
        }
        if (nfcAdapter4 != null && !nfcAdapter4.isEnabled()) {
            NotificationHelper.showLong(context, "请在系统设置中先启用NFC功能！");
        }
        // FLAG_ACTIVITY_SINGLE_TOP sends each NFC intent back to this instance's onNewIntent, and
        // FLAG_MUTABLE lets the system add the tag extra to it.
        pendingIntent4 = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        titleView = findViewById(AppResources.IdRes.tv_title);
        // An emptied title makes failure code 0x1f40 show a toast instead of the unfinished-order
        // dialog.
        if (fromPage.equals("OrderDetail")) {
            titleView.setText("");
        }
        // The order number comes from shared config, not from the intent extras.
        orderNo = AppConfig.orderNo;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each tap starts over: loading shows at once, and every branch below either starts the
        // network thread or hides loading again.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        showLoading();
        if (tag != null) {
            // A tag whose NfcA SAK equals 8 is rejected with a dialog, and no request is made.
            if (NfcA.get(tag) != null && NfcA.get(tag).getSak() == 8) {
                hideLoading();
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("本应用暂不支持此卡片的刷卡功能")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                // Clearing chip forces readCardApdus to build a new Chip for this tag.
                chip = null;
                if (NetworkUtil.isNetworkAvailable(context)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runLoadProofreadCard(ChipRecharge.this);
                            } catch (Exception e) {
                                if (AppConfig.debugMode) {
                                    e.printStackTrace();
                                }
                                messageHandler.sendEmptyMessage(0x03f0);
                            }
                        }
                    }).start();
                } else {
                    hideLoading();
                    NotificationHelper.showLong(context, "没有可用的网络，请检查！");
                }
            }
        } else {
            hideLoading();
        }
    }

    /**
     * Foreground dispatch routes card taps to this activity while it is resumed. An exception
     * here, such as from a null adapter on a device without NFC, is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            nfcAdapter4.enableForegroundDispatch(this, pendingIntent4, intentFilters, techLists3);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println("");
            }
        }
    }
}
