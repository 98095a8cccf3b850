/*
 * Reads a transit card over NFC and shows its number, balance and transaction list. A tag that
 * arrives through onNewIntent starts queryCardApdus on a worker thread, which asks the payment
 * service for command sets and posts to readHandler. readHandler tries the command set for each
 * card id on the chip until one answers 9000, works out the card number, city and balance, then
 * starts queryConsumeRecords on another thread. That method fetches record commands and field
 * offsets, reads the records from the chip, fills consumes and posts to resultHandler. All of
 * these steps share their results through the activity's fields, and showLoading/hideLoading swap
 * the status fragment around each read.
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
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;

import app.util.AppConfig;
import app.util.CityUtil;
import app.util.HexParser;
import app.util.NetworkUtil;
import app.util.NotificationHelper;
import app.util.PageNavigator;
import app.util.ToastUtil;

import app.config.PayService;

import dialog.LoadingDialog;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.CardConsumeBean;
import com.tordevia.tangshan.bean.Consume;
import com.tordevia.tangshan.bean.ReadCardBean;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询NFC卡，完成之后才会有交易记录
 *
 */
public class CardRecordsActivity extends BaseNfcActivity {

    public ConsumeAdapter adapter;
    public ListView consumeList;
    public PendingIntent pendingIntent;
    public NfcAdapter nfcAdapter;
    public LoadingDialog loadingDialog;
    public RelativeLayout titleLayout;
    public LinearLayout recordsLayout;
    public Context context;
    public LinearLayout moneyLayout;
    public LinearLayout cardNoLayout;
    public LinearLayout fragmentLayout;
    public TextView cardIdView;
    public TextView moneyView;
    /**
     * Set by onNewIntent from the intent extra; readHandler passes it into the Chip constructor
     * the first time chip is built.
     */
    public Tag tag;
    /**
     * Built lazily in readHandler and reused by both readHandler and queryConsumeRecords; onPause
     * sets it to null so the next read builds a new Chip from the current tag.
     */
    public Chip chip;
    public HexParser amountParser = new HexParser();
    /**
     * Filled by queryCardApdus before it posts 9000, so readHandler always sees the list that
     * matches the message.
     */
    public List<ReadCardBean.APDUS> apdus;
    public FragmentManager fragmentManager;
    /**
     * Set in readHandler from key "1" of the chip answer, with one leading zero dropped from
     * 20-character numbers, and shown by resultHandler.
     */
    public String cardNo;
    /**
     * Balance text in currency units with at least two decimals, such as "10.00", built in
     * readHandler from the hex cents in key "2".
     */
    public String moneyText = "";
    /**
     * Written on the record-query worker thread and read by resultHandler; the handler copies it
     * into the adapter so later clear() calls do not change rows already on screen.
     */
    public List<Consume> consumes = new ArrayList<Consume>();
    /**
     * Reused buffer that holds the split APDU commands of one UNION entry; it is cleared before
     * each entry.
     */
    public ArrayList<String> apduList = new ArrayList<>();
    public String status = null;
    /**
     * Replaced for each card id with the commands AppConfig.buildApdus returns for that id.
     */
    public ArrayList<Apdus> apduCommands = new ArrayList<Apdus>();
    /**
     * One entry per card id, taken from the server's command list; readHandler tries them in this
     * order.
     */
    public ArrayList<String> cardIds = new ArrayList<>();

    /**
     * Binds the views and the loading dialog, warns when NFC is present but turned off, and builds
     * the pending intent for this activity. When no NFC adapter exists, nothing is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_cardrecords);

        context = this;

        titleLayout = (RelativeLayout) findViewById(R.id.title);
        recordsLayout = (LinearLayout) findViewById(R.id.linearLayout);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
        cardNoLayout = (LinearLayout) findViewById(R.id.ll_cardno);
        fragmentLayout = (LinearLayout) findViewById(R.id.ll_fragment);
        cardIdView = (TextView) findViewById(R.id.p1_cardid);
        moneyView = (TextView) findViewById(R.id.p1_money);

        // The dialog is not cancelable, so it stays up until hideLoading dismisses it at the end
        // of a read, whether the read succeeds or fails.
        loadingDialog = new LoadingDialog(CardRecordsActivity.this, "");
        loadingDialog.setCancelable(false);

        context = this;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // 如果支持NFC发现板载的NFC硬件，那么它将返回一个 NfcAdapter对象 。NFC API的主要入口点为NfcAdapter
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                NotificationHelper
                        .showLong(this.context, "请在系统设置中先启用NFC功能！");
            }
        }

        // SINGLE_TOP makes a redelivered intent reach this activity through onNewIntent rather
        // than a new instance. FLAG_MUTABLE lets the system fill in extras such as the tag.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        // listView中的消费记录条目
        consumeList = (ListView) findViewById(R.id.lv_getconsume);
    }


    /**
     * Replaces whatever fragment is in R.id.container with a new transaction each time; commit()
     * runs the change later on the main thread, not at once.
     */
    private void switchFragment(Fragment fragment) {
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Receives the outcome of queryConsumeRecords. 9000 shows the card number, balance and
     * records; 0 shows the server or read-error text in msg.obj; 1008 reports a timeout. The
     * loading state is cleared before any case runs.
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 9000:
                    fragmentLayout.setVisibility(View.GONE);
                    cardNoLayout.setVisibility(View.VISIBLE);
                    moneyLayout.setVisibility(View.VISIBLE);

                    cardIdView.setText(cardNo);
                    moneyView.setText(moneyText + "");

                    // An empty list hides the records area; a null list falls through to the else
                    // branch.
                    if(consumes != null && consumes.size() == 0) {
                        NotificationHelper.showLong(context, "此卡无交易记录");
                        recordsLayout.setVisibility(View.INVISIBLE);
                        consumeList.setVisibility(View.INVISIBLE);
                    } else {
                        recordsLayout.setVisibility(View.VISIBLE);
                        consumeList.setVisibility(View.VISIBLE);
                        // The adapter gets a copy of consumes, so it stays unchanged when a later
                        // read clears and refills the shared list.
                        adapter = new ConsumeAdapter(new ArrayList<Consume>(consumes), context);
                        consumeList.setAdapter(adapter);
                        // 为每一条数据设置监听器
                        consumeList
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // Reads from adapter.consumes rather than getItem, which
                                        // always returns null, so the position maps onto the list
                                        // on screen.
                                        PageNavigator.startConsumeDetail(context, adapter.consumes.get(position));
                                    }
                                });
                        NotificationHelper.showLong(context, "");
                    }
                    break;
                case 0:
                    // Drops records from an earlier read so a failed query leaves nothing stale
                    // behind.
                    consumes.clear();
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case 1008:
                    consumes.clear();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
            }
        }
    };

    /**
     * Handles the result of queryCardApdus on the thread that built the activity. 9000 runs the
     * chip handshake for each card id; 0, 1008 and any other code end the read with a message.
     */
    @SuppressLint("HandlerLeak")
    public Handler readHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9000:
                    if (null == tag && AppConfig.debugMode) {
                        System.out.println("TAG IS NULL!!!");
                    }
                    try {
                        // The chip is built only once per resume. The third argument is 5 * 1000 =
                        // 5000. If the constructor throws, the read ends with no message to the
                        // user.
                        if (null == chip) {
                            chip = new Chip(AppConfig.resolveChipParam(AppConfig.chipParam), tag, 5 * 1000);
                        }
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                        return;
                    }

                    // Both an empty server list and an empty id list end the read with the same
                    // city-mismatch message.
                    ArrayList<ReadCardBean.APDUS> dataList = (ArrayList<ReadCardBean.APDUS>) apdus;
                    if (dataList == null || dataList.size() == 0) {
                        hideLoading();
                        NotificationHelper.showLong(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
                        return;
                    }

                    cardIds = AppConfig.parseApduStrings(dataList);
                    int idCounts = cardIds == null ? 0 : cardIds.size();
                    if (idCounts == 0) {
                        hideLoading();
                        NotificationHelper.showLong(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
                        return;
                    }

                    // The chip stays open across the loop; every branch that leaves the loop
                    // closes it first.
                    chip.NFC_Open();

                    // Tries the command set of each card id in turn. Status 9000 accepts that id.
                    // A status starting with "yy" moves on to the next id, or fails if this id is
                    // the last one. Any other status fails at once.
                    for (int i = 0; i < idCounts; i++) {
                        if (AppConfig.debugMode) {
                            Log.e("0000", "" + cardIds.get(i));
                        }

                        apduCommands.clear();
                        apduCommands = AppConfig.buildApdus(dataList, cardIds.get(i));
                        // Passed with the commands to getPermeation; the answer map is read under
                        // keys "1" to "4" and "status".
                        String[] keyOrder = {"3", "1", "4", "2"};

                        HashMap<String, String> map = chip.getPermeation(apduCommands, keyOrder);

                        if (AppConfig.debugMode) {
                            Log.e("0000", "---1--->>" + map.get("1"));
                            Log.e("0000", "---2--->>" + map.get("2"));
                            Log.e("0000", "---3--->>" + map.get("3"));
                            Log.e("0000", "---4--->>" + map.get("4"));
                            Log.e("0000", "---state--->>" + map.get("status"));
                        }

                        status = map.get("status");

                        if ("9000".equals(status)) {
                            chip.NFC_Close();

                            cardNo = map.get("1");
                            // A missing card number or a missing selected city stops the read
                            // before the number is trimmed or the city is looked up.
                            if (cardNo == null || cardNo.equals("") || AppConfig.cityNo == null || AppConfig.cityNo.equals("")) {
                                hideLoading();
                                NotificationHelper.showLong(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
                                return;
                            }

                            // 20位卡号去掉开头的0
                            if (cardNo.length() == 20) {
                                if (cardNo.startsWith("0")) {
                                    cardNo = cardNo.substring(1);
                                }
                            }

                            // The city comes from the card number itself; when the lookup gives an
                            // empty result, the read stops.
                            String cityNo = CityUtil.getCityNoByCardNo(cardNo);
                            if ("".equals(cityNo)) {
                                if (null != loadingDialog) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.showLongText(context, "");
                                return;
                            }

                            // Replaces the global city with the card's own city, so the record
                            // query below and later reads use it.
                            AppConfig.cityNo = cityNo;

                            // Key "2" holds the balance as hex cents. Null gives "0". Otherwise
                            // 0x3E8 = 1000 gives "10.0", which is padded to "10.00"; 0x4D2 = 1234
                            // gives "12.34"; 0x4CE = 1230 gives "12.3", left as is because only a
                            // lone "0" decimal is padded.
                            String amount = map.get("2");
                            if (null == amount || "0".equals(amount)) {
                                if (null == amount) {
                                    moneyText = "0";
                                } else {
                                    moneyText = Integer.parseInt(amount, 16) + "";
                                    moneyText = (Double.parseDouble(moneyText) / 100) + "";
                                    int index = moneyText.lastIndexOf(".");

                                    String decimals = moneyText.substring(index + 1);
                                    if ("0".equals(decimals)) {
                                        moneyText = moneyText + "" + "0";
                                    }
                                }
                            } else {
                                moneyText = Integer.parseInt(amount, 16) + "";
                                moneyText = (Double.parseDouble(moneyText) / 100) + "";
                                int index = moneyText.lastIndexOf(".");

                                String decimals = moneyText.substring(index + 1);
                                if ("0".equals(decimals)) {
                                    moneyText = moneyText + "" + "0";
                                }
                            }

                            // The record query does network I/O, so it runs on a new thread; its
                            // result comes back through resultHandler.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                new Thread() {
                                    public void run() {
                                        queryConsumeRecords(AppConfig.cityNo);
                                    }
                                }.start();
                            } else {
                                hideLoading();
                                NotificationHelper.showLong(context, "没有可用的网络，请检查！");
                                return;
                            }
                            // Leaves the loop after the first accepted card id, so later ids are
                            // never tried.
                            return;
                        } else if (status.startsWith("yy")) {
                            if (i == idCounts - 1) {
                                chip.NFC_Close();
                                hideLoading();
                                NotificationHelper.showLong(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
                                return;
                            }
                        } else {
                            chip.NFC_Close();
                            hideLoading();
                            NotificationHelper.showLong(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
                            return;
                        }
                    }
                    break;
                case 0:
                    hideLoading();
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;
                case 1008:
                    hideLoading();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                default:
                    hideLoading();
                    NotificationHelper.showLong(context, "");
            }
        }

    };

    // 从服务器获取1、2、3、4数据
    public void queryCardApdus() {
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("IMEI", AppConfig.imei);
            paramsJson.put("CITYNO", AppConfig.cityNo);
            paramsJson.put("CALLTIME", System.currentTimeMillis());
            // SIGN is the MD5 of the sign string PayService builds from the IMEI, CITYNO and
            // CALLTIME values already in paramsJson, so those three keys must be put before it.
            paramsJson.put("SIGN",
                    AppDes.MD5(PayService.buildSignString(paramsJson,
                            new String[]{"IMEI", "CITYNO", "CALLTIME"})));
            // Strips every backslash from the serialized JSON, for example turning an escaped
            // slash "\/" into "/", before the request is sent.
            String result = PayService.callService("",
                    paramsJson.toString().replace("\\", ""));

            ReadCardBean readCardBean = GsonUtil.jsonToBean(result, ReadCardBean.class);
            String retcode = readCardBean.getRETCODE();
            String msg = readCardBean.getRETMSG();
            if ("9000".equals(retcode)) {
                apdus = readCardBean.getAPDUS();
                readHandler.sendEmptyMessage(9000);
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = msg;
                readHandler.sendMessage(message);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }

            readHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Runs on a worker thread after readHandler has opened and validated the chip. Each UNION
     * entry carries comma-separated record commands and "start,end" character offsets for every
     * field. The first entry whose commands answer 9000 is parsed into Consume objects and posted
     * as 9000 to resultHandler.
     */
    private void queryConsumeRecords(String cityNo) {
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("IMEI", AppConfig.imei);
            paramsJson.put("CITYNO", cityNo);
            paramsJson.put("CALLTIME", System.currentTimeMillis());
            paramsJson.put("SIGN",
                    AppDes.MD5(PayService.buildSignString(paramsJson,
                            new String[]{"IMEI", "CITYNO", "CALLTIME"})));
            String result = PayService.callService("",
                    paramsJson.toString().replace("\\", ""));

            CardConsumeBean cardConsumeBean = GsonUtil.jsonToBean(result, CardConsumeBean.class);
            String retcode = cardConsumeBean.getRETCODE();
            String msg = cardConsumeBean.getRETMSG();
            if ("9000".equals(retcode)) {
                List<CardConsumeBean.UNION> dataList = cardConsumeBean.getUNION();

                chip.NFC_Open();

                int idCounts = dataList.size();
                for (int i = 0; i < idCounts; i++) {
                    // APDUS is a comma-separated list, for example "A,B,C" gives three commands;
                    // add(j, …) on the freshly cleared list appends them in order.
                    String[] apduCommand = dataList.get(i).getAPDUS().split("\\,");
                    int commandCount = apduCommand.length;
                    apduList.clear();
                    for (int j = 0; j < commandCount; j++) {
                        apduList.add(j, apduCommand[j]);
                    }

                    // 获取每一条流水所需要的参数
                    String[] transnIndex = dataList.get(i).getTNUM().split("\\,");
                    String[] transnAmtIndex = dataList.get(i).getTMONEY().split("\\,");
                    String[] transnTypeIndex = dataList.get(i).getTTYPE().split("\\,");
                    String[] transnTermIndex = dataList.get(i).getTTER().split("\\,");
                    String[] transnTimeIndex = dataList.get(i).getTTIME().split("\\,");

                    if (transnIndex.length != 2 || transnAmtIndex.length != 2
                            || transnTypeIndex.length != 2 || transnTermIndex.length != 2
                            || transnTimeIndex.length != 2) {
                        break;
                    }

                    // An empty answer also leaves the loop. Otherwise the map holds records under
                    // "1", "2" and so on, plus "status".
                    HashMap<String, String> map = chip.getQueryRecords(apduList);
                    if (map.isEmpty()) {
                        break;
                    }
                    String state = map.get("status");
                    if (AppConfig.debugMode) {
                        Log.e("0000", "---state----->>" + map.get("status"));
                    }

                    if ("9000".equals(state)) {
                        chip.NFC_Close();

                        int mapSize = map.size();
                        consumes.clear();

                        // k runs from 1 to map.size() - 2; for example, a map of size 6 reads the
                        // keys "1" to "4".
                        for (int k = 1; k < mapSize - 1; k++) {
                            Consume consume = new Consume();
                            String moneyAndTime = map.get("" + k);
                            Log.e("0000", "" + moneyAndTime);

                            int numStart = Integer.valueOf(transnIndex[0]);
                            int numEnd = Integer.valueOf(transnIndex[1]);
                            // The offsets are character positions in the record's hex string, used
                            // as substring(start, end); a transaction number of "0000" ends the
                            // list, so no records after it are read.
                            String transNum = moneyAndTime.substring(numStart, numEnd);
                            if (transNum.equals("0000")) {
                                break;
                            }

                            int termStart = Integer.valueOf(transnTermIndex[0]);
                            int termEnd = Integer.valueOf(transnTermIndex[1]);
                            String terminal = moneyAndTime.substring(termStart, termEnd);
                            consume.setTransImei(terminal);

                            int amtStart = Integer.valueOf(transnAmtIndex[0]);
                            int amtEnd = Integer.valueOf(transnAmtIndex[1]);
                            String money = moneyAndTime.substring(amtStart, amtEnd);
                            // Hex cents to currency units, padded the same way as the balance:
                            // 0x64 = 100 gives "1.0" and then "1.00".
                            double amount = amountParser.parseHex(money) / 100.0;
                            String amountText = Double.valueOf(amount).toString();
                            int index = amountText.lastIndexOf(".");
                            String decimals = amountText.substring(index + 1);
                            if ("0".equals(decimals)) {
                                amountText = amountText + "0";
                            }
                            consume.setTransMoney(amountText);

                            int typeStart = Integer.valueOf(transnTypeIndex[0]);
                            int typeEnd = Integer.valueOf(transnTypeIndex[1]);
                            String type = moneyAndTime.substring(typeStart, typeEnd);
                            consume.setTransType(type);

                            int timeStart = Integer.valueOf(transnTimeIndex[0]);
                            int timeEnd = Integer.valueOf(transnTimeIndex[1]);
                            String time = moneyAndTime.substring(timeStart, timeEnd);
                            // Needs at least 14 characters and turns the pattern YYYYMMDDhhmmss
                            // into "YYYY-MM-DD  hh:mm:ss", with two spaces between the date and
                            // the time.
                            time = time.substring(0, 4) + '-' + time.substring(4, 6) + '-'
                                    + time.substring(6, 8) + '\u0020' + '\u0020' + time.substring(8, 10)
                                    + ':' + time.substring(10, 12) + ':' + time.substring(12, 14);
                            consume.setTransTime(time);

                            consumes.add(consume);
                        }

                        // Success is posted even when no record was added; resultHandler then
                        // shows the no-records message.
                        resultHandler.sendEmptyMessage(9000);
                        return;
                    } else if (state.startsWith("yy")) {
                        if (i == idCounts - 1) {
                            chip.NFC_Close();
                            resultHandler.obtainMessage(0, "读卡错误请重试，或检查所持卡片是否与选择的城市对应").sendToTarget();
                            return;
                        }
                    } else {
                        chip.NFC_Close();
                        resultHandler.obtainMessage(0, "读卡错误请重试，或检查所持卡片是否与选择的城市对应").sendToTarget();
                        return;
                    }
                }
                // no records read (a bad field index, an empty answer or no record commands)
                chip.NFC_Close();
                resultHandler.obtainMessage(0, "读卡错误请重试，或检查所持卡片是否与选择的城市对应").sendToTarget();

            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = msg;
                resultHandler.sendMessage(message);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
            }
            resultHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Entry point for each scanned tag. A null tag or a NfcA tag with SAK byte 8 ends the read,
     * and so does a missing selected city. Otherwise the command query starts on a worker thread.
     */
    @Override
    public void onNewIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        showLoading();

        if (null == tag) {
            hideLoading();
            return;
        } else {
            // NfcA.get returns null for tags without NfcA support; such tags go on to the city
            // check.
            if (NfcA.get(tag) != null && NfcA.get(tag).getSak() == 8) {
                hideLoading();
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("本应用暂不支持此卡片的刷卡功能")
                        .setPositiveButton("",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                return;
            }


            // The selected city must be set, because queryCardApdus sends it as CITYNO.
            if ("".equals(AppConfig.cityNo) || null == AppConfig.cityNo) {
                NotificationHelper
                        .showLong(context, "请检查所持卡片是否与选择的城市对应");
                hideLoading();
                return;
            }

            new Thread() {
                public void run() {
                    queryCardApdus();
                }

                ;
            }.start();
        }
    }

    /**
     * Shows the dialog and swaps in ReadCardStopFragment; hideLoading reverses both. Neither does
     * anything when the dialog is null.
     */
    @Override
    public void showLoading() {
        if (null != loadingDialog) {
            loadingDialog.show();

            switchFragment(new ReadCardStopFragment());
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();

            switchFragment(new ReadCardFragment());
        }
    }

    /**
     * Stops foreground dispatch and drops the chip, so the next read builds a new Chip from the
     * tag it receives.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        if (null != chip) {
            chip = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // 为刷卡记录自定义个Adapter
    public class ConsumeAdapter extends BaseAdapter {
        public Context context;
        public List<Consume> consumes;

        public ConsumeAdapter(List<Consume> consumes, Context context) {
            super();
            this.consumes = consumes;
            this.context = context;
        }

        @Override
        public int getCount() {
            return consumes == null ? 0 : consumes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // 第一次加载的时候convertView为空
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.consume_item, null);
                viewHolder = new ViewHolder();
                viewHolder.amountView = (TextView) convertView
                        .findViewById(R.id.trans_money);
                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.trans_time);
                viewHolder.typeView = (TextView) convertView
                        .findViewById(R.id.type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getTransType must not be null, since equals is called on it; every branch below sets
            // the time text the same way.
            String type = consumes.get(position).getTransType();
            String amount = consumes.get(position).getTransMoney();
            String time = consumes.get(position).getTransTime();
            viewHolder.amountView.setText(amount + "");

            String typed = "";
            if (type.equals("02")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else if (type.equals("01")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else if (type.equals("03")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else if (type.equals("04")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else if (type.equals("05")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else if (type.equals("06")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else if (type.equals("07")) {
                viewHolder.timeView.setText(typed + "" + time);
            } else {
                viewHolder.timeView.setText(typed + "" + time);
            }

            viewHolder.typeView.setText(typed);
            return convertView;
        }

        // 缓存条目中的控件
        public class ViewHolder {
            public TextView typeView;
            public TextView amountView;
            public TextView timeView;
        }

    }


}
