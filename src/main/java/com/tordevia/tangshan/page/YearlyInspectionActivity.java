/*
 * Reads an NFC card in three steps chained through the handler. A tapped tag starts
 * requestProofread on a worker thread, which fetches the read commands. Message 2000 then runs
 * readCard on the UI thread, which sends the commands to the card and starts a second worker that
 * uploads the flagged replies through uploadReadResult. Message 2001 opens the card detail page
 * with the typed name and ID number plus the returned card fields, then closes this page. The
 * fields tag, outApdu and readResult carry state between the steps, so each step depends on the
 * one before having set them.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import app.config.PayService;
import app.util.AppConfig;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 年检：填写持卡人姓名和身份证号后刷卡，读出卡号、卡类型、年检日期和月票截止日期，进入年检详情。
 */
public class YearlyInspectionActivity extends BaseNfcActivity {

    public Context context;
    public EditText userNameView;
    public EditText userNoView;
    /**
     * Set in onNewIntent and used later by readCard. A new tap replaces it before the previous
     * flow has finished.
     */
    public Tag tag;
    public Chip chip;
    /**
     * Written on a worker thread by requestProofread, which sends message 2000 only after the
     * assignment, so readCard sees the new commands.
     */
    public ProofreadCardBean.OutApdu outApdu;
    /**
     * Assigned in uploadReadResult before message 2001 is sent, because the 2001 branch reads it
     * to open the detail page.
     */
    public ReadCardResultBean readResult;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity. Worker threads send it codes: 0 shows msg.obj, 1008 shows a timeout text, 2000
     * starts readCard, and 2001 opens the detail page.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    NotificationHelper.showLong(context, String.valueOf(msg.obj));
                    break;
                // Every catch block in the network and JSON steps sends this code, so any
                // exception there ends with this text.
                case 1008:
                    hideLoading();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;
                // Runs readCard on this handler's thread. readCard talks to the card synchronously
                // and then starts its own thread for the upload.
                case 2000:
                    readCard();
                    break;
                case 2001:
                    hideLoading();
                    // Passes the trimmed name and ID-number text plus four fields from readResult.
                    // The empty strings and the two "0" values fill the other positions of
                    // startCardDetail.
                    PageNavigator.startCardDetail(context, userNameView.getText().toString().trim(), userNoView.getText().toString().trim(), "",
                            readResult.getCARDNO(), readResult.getYCDATE(), "0", "0", readResult.getCMTYPE(), "", readResult.getMTEDATE());
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_yearly_inspection);
        // Stored so that the handler and the worker-thread results can show messages through this
        // activity.
        context = this;
        userNameView = findViewById(AppResources.IdRes.et_user_name);
        userNoView = findViewById(AppResources.IdRes.et_user_no);
        // ReadCardFragment fills the container, replacing anything already placed there.
        getFragmentManager().beginTransaction().replace(AppResources.IdRes.container, new ReadCardFragment()).commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Kept in a field because readCard needs the tag only after the server has replied with
        // commands.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        // Tags whose NfcA SAK is 8 are turned away before any request is made. Tags without NfcA
        // make NfcA.get return null and go on to be read.
        if (NfcA.get(tag) != null && NfcA.get(tag).getSak() == 8) {
            NotificationHelper.showLong(context, "本应用暂不支持此卡片的刷卡功能");
            return;
        }
        // Drops any earlier Chip so that readCard builds a fresh one for this tag.
        chip = null;
        showLoading();
        // The network call runs off the UI thread, and its outcome comes back only through handler
        // messages.
        new Thread() {
            @Override
            public void run() {
                requestProofread();
            }
        }.start();
    }

    // 获取读卡指令
    private void requestProofread() {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("UID", "");
            params.put("CALLTIME", System.currentTimeMillis());
            // SIGN is the MD5 of a string built from the four listed keys, computed before SIGN
            // itself is added so that it is not part of its own input.
            params.put("SIGN", AppDes.MD5(PayService.buildSignString(params, new String[]{"IMEI", "CITYNO", "UID", "CALLTIME"})));
            // Every backslash in the serialized JSON is removed before sending, escape characters
            // included.
            String response = PayService.callService("", params.toString().replace("\\", ""));
            ProofreadCardBean bean = GsonUtil.jsonToBean(response, ProofreadCardBean.class);
            // Only RETCODE "9000" counts as success, and any other code shows RETMSG. If parsing
            // yields null, getRETCODE throws, and the catch turns that into message 1008.
            if ("9000".equals(bean.getRETCODE())) {
                outApdu = bean.getOUTAPDU();
                handler.sendEmptyMessage(2000);
            } else {
                handler.sendMessage(handler.obtainMessage(0, bean.getRETMSG()));
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1008);
        }
    }

    // 发送读卡指令，上传需要的应答
    private void readCard() {
        try {
            // If building the Chip throws, the loading view is hidden and the tap is dropped
            // without showing any message.
            chip = new Chip(AppConfig.resolveChipParam(AppConfig.chipParam), tag, 5000);
        } catch (Exception e) {
            hideLoading();
            return;
        }
        // The commands keep the server's order, so index i in the result map matches apdus.get(i)
        // in the upload loop below.
        List<ProofreadCardBean.OutApdu.APDU> apdus = outApdu.getAPDU();
        ArrayList<String> commands = new ArrayList<>();
        for (ProofreadCardBean.OutApdu.APDU apdu : apdus) {
            commands.add(apdu.getAPDUDATA());
        }
        // The returned map carries a "status" entry and each command's reply under its index as a
        // string key, for example "0" for the first command.
        HashMap<String, String> result = chip.getQueryRecords(commands);
        // The chip is closed before the status is checked, so both the error path and the success
        // path leave it closed.
        chip.NFC_Close();
        String status = result.get("status");
        // Any status other than "9000" stops the flow here. This code runs on the UI thread, so it
        // can hide the loading view and notify directly.
        if (!"9000".equals(status)) {
            hideLoading();
            NotificationHelper.showLong(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < apdus.size(); i++) {
                // Only replies to commands flagged "01" are uploaded. With flags "00", "01", "01"
                // the array holds entries for indexes 1 and 2, and APDUSUM is 2.
                if ("01".equals(apdus.get(i).getDATAFLAG())) {
                    JSONObject json = new JSONObject();
                    json.put("APDUDATA", apdus.get(i).getAPDUDATA());
                    // Each entry carries the overall status from the map rather than a status for
                    // that single command.
                    json.put("APDUSW", status);
                    json.put("RETDATA", result.get(String.valueOf(i)));
                    array.put(json);
                }
            }
            final JSONObject inApdu = new JSONObject();
            // The array is stored under an empty key, and APDUSUM counts only the uploaded
            // entries, not every command sent.
            inApdu.put("", array);
            inApdu.put("APDUSUM", array.length());
            // The upload moves to a new thread because readCard runs on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    uploadReadResult(inApdu);
                }
            }.start();
        } catch (Exception e) {
            // JSON building errors take the same 1008 path as network failures.
            handler.sendEmptyMessage(1008);
        }
    }

    // 上传读卡结果，取回卡片信息
    private void uploadReadResult(JSONObject inApdu) {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("INAPDU", inApdu);
            params.put("CALLTIME", System.currentTimeMillis());
            // INAPDU enters the signed string as a nested object. As in requestProofread, the
            // signature covers the four keys added before SIGN.
            params.put("SIGN", AppDes.MD5(PayService.buildSignString(params, new String[]{"IMEI", "CITYNO", "INAPDU", "CALLTIME"})));
            String response = PayService.callService("", params.toString().replace("\\", ""));
            ReadCardResultBean bean = GsonUtil.jsonToBean(response, ReadCardResultBean.class);
            // On success the bean is stored in readResult before 2001 is sent, because the handler
            // reads it to open the detail page.
            if ("9000".equals(bean.getRETCODE())) {
                readResult = bean;
                handler.sendEmptyMessage(2001);
            } else {
                handler.sendMessage(handler.obtainMessage(0, bean.getRETMSG()));
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1008);
        }
    }
}
