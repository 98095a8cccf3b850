/*
 * Runs the main menu screen and, before its features unlock, a chained startup handshake: download
 * a certificate, read the device id, fetch a server public key, fetch a transport key, log in,
 * load recharge cities, then load recharge limits. Each network step runs on a new background
 * thread and reports through numeric message codes to the main-thread handler, which starts the
 * next step or retries, up to five attempts per step counter. Progress is shared through static
 * AppConfig fields (certReady, pubkeyReady, tkeyReady, initialized, imei, pubkey, tkey, cityNo,
 * limitList) and the instance flags below. Grid menu items check AppConfig.initialized before
 * navigating. A connectivity receiver resumes the handshake from its first unfinished step when
 * the network returns, and NFC foreground dispatch is turned on in onResume and off in onPause.
 */
package com.tordevia.tangshan.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.AppStateStore;
import app.util.NetworkUtil;
import app.util.NotificationHelper;
import app.util.PageNavigator;
import app.util.RsaCipher;

import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.GetPubkeyBean;
import com.tordevia.tangshan.bean.GetSupportRechargeCityBean;
import com.tordevia.tangshan.bean.GetSupportRechargeCityBean.CITYS;
import com.tordevia.tangshan.bean.GetTKeyBean;
import com.tordevia.tangshan.bean.LoginBean;
import com.tordevia.tangshan.bean.getSupportMoneysBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.view.ShowItemDialog;

import com.tordevia.tangshan.R;

import dao.CityDao;

import dialog.ConfirmDialog2;
import dialog.LoadingDialog;

import app.config.CertDownloader;
import app.config.PayService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import compat.PermissionUtil;

import org.json.JSONObject;

/**
 * The activity itself is the context handed to dialogs, the city DAO, the state store and the
 * service helpers; the context field is set to this in onCreate.
 */
public class TcpsMainActivity extends BaseNfcActivity {

    /**
     * Requested together under request code 1; the permission callback reads only the first grant
     * result and tests entries 0 and 1 to choose which follow-up dialog to show.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    public ConfirmDialog2 nfcDialog;
    public GridView gridView;
    public MainGridAdapter gridAdapter;
    public AlertDialog permissionDialog;
    public Context context;
    /**
     * Stays null when NfcAdapter.getDefaultAdapter finds no NFC hardware; the grid's no-NFC
     * dialog, onResume and onPause all rely on that null.
     */
    public NfcAdapter nfcAdapter = null;
    public Tag tag = null;
    public PendingIntent pendingIntent;

    /**
     * Passed unchanged, together with techLists, to enableForegroundDispatch in onResume.
     */
    public static IntentFilter[] intentFilters;
    public static String[][] techLists;

    /**
     * Set from the downloaded certificate in initCertificate, and its modulus is copied into
     * AppConfig.modulus; fetchTransportKey uses a local variable of the same name instead.
     */
    public RSAPublicKey publicKey;
    /**
     * True until the city request returns 9000; handler case 9997 retries only while it is still
     * true.
     */
    public boolean citiesPending = true;
    /**
     * True until the limit request succeeds; cases 9000, 1012 and 1026 start no further limit
     * request once it is false.
     */
    public boolean limitsPending = true;
    /**
     * Only ever set to true, in the receiver, so after the first disconnect every later connected
     * broadcast calls resumeInit.
     */
    public boolean networkDisconnected = false;

    /**
     * Incremented at the start of each download thread; case 1000 retries while it is below 5, so
     * the handler path allows five downloads: the fifth failure sees 5 < 5 as false and shows the
     * failure toast.
     */
    public int certRetryCount = 0;    //证书重试次数

    public BroadcastReceiver myBroadcastReceiver;

    /**
     * Incremented on entry to fetchPubkey; case 9001 retries while it is below 5, which together
     * with the first call from case 999 gives five attempts.
     */
    public int pubkeyRetryCount = 0;    //pubkey重试次数
    /**
     * Incremented on entry to fetchTransportKey and checked against 5 in case 1001.
     */
    public int tkeyRetryCount = 0;    //tkey重试次数
    /**
     * Incremented on entry to fetchRechargeCities and checked against 5 in case 9997.
     */
    public int cityRetryCount = 0;    //city重试次数
    /**
     * Incremented on entry to fetchLimitInfo and checked against 5 in case 1026.
     */
    public int limitRetryCount = 0;    //limit重试次数
    /**
     * Filled from the launching intent's userId extra; loginUser sends 1007 and stops when it is
     * empty.
     */
    public String userId = "";


    public ImageView returnButton;
    public boolean syncing = false;
    /**
     * Counts taps on the missing-parameter tip text and is reset to 0 on every fifth tap.
     */
    public int tapCount = 0;
    /**
     * Set in onCreate when userId, tokenId or phoneNum is empty; while it is true neither onCreate
     * nor the permission callback starts the handshake.
     */
    public boolean missingParams = false;

    //主线程里面的handler
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes come from the network steps: 999/1000 certificate, 9001 public key, 1001
            // transport key, 9000/1007/1008/5555/0 login, 1012/9997 cities, 1025/1026 limits; code
            // 0 carries a server message in obj.
            switch (msg.what) {
                case 0:
                    dismissLoadingDialog();
                    NotificationHelper.showLong(context, msg.obj.toString());
                    break;

                case 1000:
                    // Clearing certReady makes resumeInit restart from the certificate download if
                    // the network drops and returns.
                    AppConfig.certReady = false;
                    if (certRetryCount < 5) {
                        initCertificate();
                    } else {
                        dismissLoadingDialog();
                        NotificationHelper.showLong(context, "证书下载失败，请退出重试");
                    }
                    break;

                case 999:
                    // Marks the certificate step done so resumeInit will skip it.
                    AppConfig.certReady = true;
                    // The device id is read again here, so the emptiness test below sees the
                    // current ANDROID_ID value.
                    readDeviceId();
                    // The public-key request starts only when a device id is present; otherwise a
                    // toast is shown and the chain stops at this point.
                    if ("".equals(AppConfig.imei) || AppConfig.imei == null) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        // Network calls must stay off the main thread, so each step is launched on
                        // its own new Thread.
                        new Thread() {
                            @Override
                            public void run() {
                                fetchPubkey();
                            }
                        }.start();

                    }
                    break;

                case 1001:
                    // Another transport-key attempt starts only while fewer than five have been
                    // made; after that the loading dialog closes and the chain stops.
                    if (tkeyRetryCount < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchTransportKey();
                            }
                        }.start();
                    } else {
                        dismissLoadingDialog();
                        NotificationHelper.showLong(context, "");
                    }
                    break;

                case 9000:
                    // Set once login has succeeded, which unlocks the guarded grid menu items even
                    // if cities or limits later fail.
                    AppConfig.initialized = true;

                    // When the limits are already loaded there is nothing left to fetch, so no
                    // city request is made.
                    if (!limitsPending) {
                        break;
                    }
                    // the cities' answer (1012) sets cityNo, then asks for the limits
                    new Thread() {
                        @Override
                        public void run() {
                            fetchRechargeCities();
                        }
                    }.start();
                    break;

                // Sent by loginUser when no user id was passed in; there is no retry.
                case 1007://userId为空
                    dismissLoadingDialog();
                    NotificationHelper.showLong(context, "未获取到用户号，请退出重试");
                    break;

                case 9001:
                    // Same five-attempt rule as the other steps; the first attempt is started by
                    // case 999 or resumeInit.
                    if (pubkeyRetryCount < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchPubkey();
                            }
                        }.start();
                    } else {
                        dismissLoadingDialog();
                        NotificationHelper.showLong(context, "私有参数不正确");
                    }
                    break;

                // Sent when loginUser throws for any reason, including a failed parse; login is
                // not retried.
                case 1008:
                    dismissLoadingDialog();
                    NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
                    break;

                case 1026://获取额度信息
                    // A limit retry starts only while limits are still pending and fewer than five
                    // attempts have been made; otherwise the message is dropped and the loading
                    // dialog stays as it is.
                    if (limitsPending && limitRetryCount < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchLimitInfo();
                            }
                        }.start();
                    }
                    break;

                // Limits loaded: the last step of the chain, so only the loading dialog is closed.
                case 1025:
                    dismissLoadingDialog();
                    break;

                case 9997:
                    // Gives up once cities have already been loaded or five attempts have been
                    // made, and otherwise requests them again.
                    if (!citiesPending || cityRetryCount >= 5) {
                        dismissLoadingDialog();
                        NotificationHelper.showLong(context, "");
                    } else {
                        /**
                         * create and start thread to request cities
                         */
                        new Thread() {
                            @Override
                            public void run() {
                                fetchRechargeCities();
                            }
                        }.start();
                    }
                    break;

                case 1012:
                    // Set here as well, so a city answer also leaves the menu unlocked.
                    AppConfig.initialized = true;
                    // obj is the list that fetchRechargeCities took from the response bean.
                    ArrayList<CITYS> citys = (ArrayList<CITYS>) msg.obj;
                    int size = citys.size();

                    // An empty list leaves the stored cities untouched and starts no limit
                    // request.
                    if (size == 0) {
                        break;
                    }
                    // 删除之前的数据,然后重新添加
                    CityDao.getInstance(context).clearCities();

                    for (int k = 0; k < size; k++) {
                        CITYS city = citys.get(k);
                        CityDao.getInstance(context).insertCity(city);
                        if (AppConfig.debugMode) {
                            Log.d("0000", city.getCITYNO() + "===另一个城市代码：" + city.getSCITYCODE() + "" + city.getCNAME());
                        }
                    }
                    // The first city becomes the current one; for a list [A, B], cityNo and
                    // sCityCode come from A.
                    AppConfig.cityNo = citys.get(0).getCITYNO();
                    AppConfig.sCityCode = citys.get(0).getSCITYCODE();
                    // If the first city has no number, cities are requested again instead of
                    // limits; this branch does not check cityRetryCount, although the fetch still
                    // increments it.
                    if (!TextUtils.isEmpty(AppConfig.cityNo)) {
                        if (limitsPending) {
                            new Thread() {
                                @Override
                                public void run() {
                                    fetchLimitInfo();
                                }
                            }.start();
                        }
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                fetchRechargeCities();
                            }
                        }.start();
                    }
                    break;

                // The order of case labels does not matter in a Java switch, so 5555 is still
                // matched even though it follows default.
                default:
                    break;

                // Sent when the signature recomputed over the login response does not match the
                // SIGN the server returned.
                case 5555:
                    dismissLoadingDialog();
                    NotificationHelper.showLong(context, "");
                    break;
            }
        }
    };

    /**
     * Stores Settings.Secure.ANDROID_ID into AppConfig.imei; every request sends that value as its
     * IMEI field, and fetchPubkey also puts it in the encrypted parameter.
     */
    @SuppressLint("HardwareIds")
    private void readDeviceId() {
        AppConfig.imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("0000","IMEI=="+AppConfig.imei);
    }

    /**
     * requestPermissions的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 matches the requestPermissions call in showPhoneStatePermissionDialog.
        switch (requestCode) {
            case 1:
                // Only the first result, for WRITE_EXTERNAL_STORAGE, decides whether the handshake
                // starts.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许获取权限之后执行
                    if (!missingParams) {
                        readDeviceId();
                        initCertificate();
                    }
                } else {
                    // When storage and phone-state are both held, the rationale dialog asks again;
                    // otherwise the dialog that sends the user to the app settings page is shown.
                    if (PermissionUtil.hasPermission(TcpsMainActivity.this, PERMISSIONS[0])
                            && PermissionUtil.hasPermission(TcpsMainActivity.this, PERMISSIONS[1])) {
                        showPhoneStatePermissionDialog();
                    } else {
                        showRestartPermissionDialog("");
                    }
                }
                break;

            default:
                // Any other request code is passed to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created in onCreate, so the null check covers calls made before it exists.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Built non-cancelable in onCreate, so the user cannot close it; the handler and
     * fetchLimitInfo dismiss it when a step finishes or gives up.
     */
    public LoadingDialog loadingDialog;

    /**
     * Parses the X.509 certificate file at path and returns its public key; any exception
     * propagates to initCertificate, which turns it into code 1000.
     */
    public PublicKey loadPublicKey(String path) throws Exception {
        PublicKey result = null;
        CertificateFactory cf = null;
        FileInputStream in;
        cf = CertificateFactory.getInstance("");
        in = new FileInputStream(path);
        X509Certificate cert;
        cert = (X509Certificate) cf.generateCertificate(in);
        if (AppConfig.debugMode)
            System.out.println(cert);
        result = cert.getPublicKey();
        in.close();
        return result;
    }

    /**
     * 下载证书的方法开始，下载失败提示重新下载
     **/
    public void initCertificate() {

        showLoading();
        //先进行网络是否打开的判断
        if (NetworkUtil.isNetworkAvailable(context)) {

            //用handle机制，通知主线程更新界面
            // 创建一个线程来下载证书
            new Thread() {
                @Override
                public void run() {

                    //将证书下载到本地后，打开并存入一个常量中
                    certRetryCount++;
                    String downloadResult = CertDownloader.downloadCertificate(context);
                    // Only the exact string "yes" from the downloader counts as success; anything
                    // else becomes code 1000.
                    if ("yes".equals(downloadResult)) {
                        try {
                            // Reads the file the downloader saved under the app cache directory; a
                            // failed parse or cast lands in the catch below.
                            publicKey = (RSAPublicKey) loadPublicKey(CertDownloader.getCacheDirPath(context) + "/download/tangshan.cer");

                            AppConfig.modulus = publicKey.getModulus();
                            // Code 999 continues the chain on the main thread with the device-id
                            // check and the public-key request.
                            handler.sendEmptyMessage(999);
                            if (AppConfig.debugMode) {
                                System.out.println(AppConfig.modulus + "");
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1000);
                            if (AppConfig.debugMode) {
                                Log.e("下证书捕获的异常", e.toString());
                                e.printStackTrace();
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(1000);
                    }
                }
            }.start();
        } else {
            // Without a network only a toast is shown; the loading dialog opened above stays up,
            // and no certificate thread is started.
            NotificationHelper.show(context, "没有可用的网络，请检查！", 1);
        }

    }


    /**
     * 方法：fetchPubkey
     * <p>
     * 描述：三步走的第一步，从服务器获取公钥
     */
    public void fetchPubkey() {
        // Runs on a background thread; a bad time string, a non-9000 code or any exception,
        // including a null bean, all end in code 9001, which retries.
        try {
            pubkeyRetryCount++;

            // An empty formatted time is treated as a failure and sent back for a retry.
            String targetDateTime = new SimpleDateFormat("", Locale.CHINESE).format(new Date());
            Log.e("", targetDateTime);
            if ("".equals(targetDateTime)) {
                handler.sendEmptyMessage(9001);
                return;
            }

            // The plaintext is the device id and the time joined by a pipe, for example id|time,
            // and it is then encrypted with AppDes.
            String prmPlain = AppConfig.imei + "|" + targetDateTime + "";
            String encrypted_pri = null;
            // prmPlain always contains the pipe, so this guard always passes.
            if (!"".equals(prmPlain)) {
                encrypted_pri = AppDes.TripDESencrypt1("", prmPlain);
            }

            JSONObject prmJson = new JSONObject();
            prmJson.put("IMEI", AppConfig.imei);
            prmJson.put("PRIPARAM", encrypted_pri);
            long currTime = System.currentTimeMillis();
            prmJson.put("CALLTIME", currTime);
            String result = PayService.callService(
                    "", prmJson.toString().replace("\\", ""));
            GetPubkeyBean bean = GsonUtil.jsonToBean(result, GetPubkeyBean.class);
            String pubkey = bean.getPUBKEY();
            String retCode = bean.getRETCODE();

            if ("9000".equals(retCode)) {
                AppConfig.pubkeyReady = true;
                // Newlines are stripped before the key is stored; fetchTransportKey parses this
                // stored value.
                AppConfig.pubkey = pubkey.replaceAll("\n", "");
                // The next step is started directly from this worker thread rather than through
                // the handler.
                new Thread() {
                    @Override
                    public void run() {
                        fetchTransportKey();
                    }
                }.start();
            } else {
                handler.sendEmptyMessage(9001);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println(e);
                Log.e("获取pubkey捕获的异常", e.toString());
            }
            handler.sendEmptyMessage(9001);
        }

    }

    /**
     * Third step, started only after a transport key has been obtained; reports 9000, 5555, 1007,
     * 1008 or a server message to the handler.
     */
    public void loginUser() {
        try {
            if (TextUtils.isEmpty(userId)) {
                handler.sendEmptyMessage(1007);
                return;
            }

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String display = Build.DISPLAY;
            String baseband = getBasebandVersion();
            String kernel = getKernelVersion();

            // Device description in the form maker/model/build/baseband/kernel; the baseband part
            // is a default text or empty when the property cannot be read.
            String phoneModel = manufacturer + "/" + model + "/" + display + "/" + baseband
                    + "/" + kernel;

            JSONObject prmJson = new JSONObject();
            prmJson.put("USERID", userId);
            prmJson.put("PHONEMODEL", phoneModel);
            prmJson.put("IMEI", AppConfig.imei);
            long currTime = System.currentTimeMillis();
            prmJson.put("CALLTIME", currTime);
            // SIGN is the MD5 of buildSignString over the four listed fields in that order,
            // computed before SIGN itself is added.
            prmJson.put("SIGN", AppDes.MD5(PayService.buildSignString(prmJson,
                    new String[]{"USERID", "PHONEMODEL", "IMEI", "CALLTIME"})));
            String result = PayService.callService(
                    "", prmJson.toString().replace("\\", ""));
            LoginBean bean = GsonUtil.jsonToBean(result, LoginBean.class);
            String retCode = bean.getRETCODE();
            String retMsg = bean.getRETMSG();

            if ("9000".equals(retCode)) {
                String sign = bean.getSIGN();
                String uId = bean.getUSERID();
                String teminalId = bean.getTEMINALID();
                String testoverflag = bean.getTESTOVERFLAG();

                JSONObject signJson = new JSONObject();
                signJson.put("USERID", uId);
                signJson.put("TEMINALID", teminalId);
                signJson.put("TESTOVERFLAG", testoverflag);
                // The response is checked by recomputing the MD5 over the returned USERID,
                // TEMINALID and TESTOVERFLAG and comparing it case-insensitively with the returned
                // SIGN.
                String loginSign = AppDes.MD5(PayService.buildSignString(
                        signJson, new String[]{"USERID", "TEMINALID", "TESTOVERFLAG"}));

                // Ids are stored only on a match; a missing SIGN throws here and ends in code
                // 1008.
                if (sign.equalsIgnoreCase(loginSign)) {
                    AppConfig.userId = uId;
                    AppConfig.terminalId = teminalId;
                    // The returned flag is kept in AppStateStore.
                    AppStateStore.getInstance(context).setState(testoverflag);
                    handler.sendEmptyMessage(9000);
                } else {
                    handler.sendEmptyMessage(5555);
                }
            } else {
                // Any other return code shows the server's RETMSG through handler case 0.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retMsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode)
                Log.e("登录捕获的异常", e.toString());
            handler.sendEmptyMessage(1008);
        }

    }


    /**
     * Calls the static android.os.SystemProperties.get(key, default) by reflection, so a null
     * receiver is passed; returns the default text when the property is missing and an empty
     * string when reflection fails.
     */
    public static String getBasebandVersion() {
        String version = "";
        try {
            @SuppressLint("PrivateApi") Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;

            version = (String) cl.getMethod("get", new Class[]{String.class,
                    String.class}).invoke(invoker,
                    new Object[]{"gsm.version.baseband", "no message"});
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Runs cat /proc/version and returns the word after "version "; for "Linux version 4.14.1
     * (b@h) #1" the text after index+8 is "4.14.1 (b@h) #1" and the part before its first space is
     * "4.14.1".
     */
    public static String getKernelVersion() {
        InputStream inputStream;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        java.lang.Process process = null;
        StringBuilder kernelVersion = new StringBuilder();
        String temp = "";
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            e.printStackTrace();
        }

        inputStream = process.getInputStream();
        inputStreamReader = new InputStreamReader(inputStream);
        bufferedReader = new BufferedReader(inputStreamReader, 8 * 1024);

        String line;
        line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator between them.
                temp += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        kernelVersion.append(temp);
        try {
            if (!kernelVersion.toString().equals("")) {
                String versionStr = kernelVersion.toString();
                int beginIndex = versionStr.indexOf("version ");
                String substr = versionStr.substring(beginIndex + 8);
                int endIndex = substr.indexOf(" ");
                // With no space after the version word, indexOf gives -1, substring(0, -1) throws,
                // and the catch falls through to an empty result.
                return substr.substring(0, endIndex);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 根据citycode 获取当地所有支持服务费
     */
    public final void fetchLimitInfo() {
        limitRetryCount++;
        try {
            JSONObject prmJson = new JSONObject();
            prmJson.put("IMEI", AppConfig.imei);
            prmJson.put("CITYNO", AppConfig.cityNo);
            long currTime = System.currentTimeMillis();
            prmJson.put("CALLTIME", currTime);

            // Signed like the other requests: MD5 over IMEI, CITYNO and CALLTIME in that order.
            prmJson.put("SIGN", AppDes.MD5(PayService.buildSignString(prmJson,
                    new String[]{"IMEI", "CITYNO", "CALLTIME"})));
            String result = PayService.callService("",
                    prmJson.toString().replace("\\", ""));
            getSupportMoneysBean bean = GsonUtil.jsonToBean(result, getSupportMoneysBean.class);
            String retCode = bean.getRETCODE();
            String retmsg = bean.getRETMSG();

            if ("9000".equals(retCode)) {
                limitsPending = false;
                String limitInfo = bean.getLIMITINFO();
                // LIMITINFO is a comma-separated list; "50,100,200" becomes the entries "50",
                // "100" and "200" in limitList.
                String[] limits = limitInfo.split(",");
                int length = limits.length;

                // Cleared first, so repeated successful calls do not pile up duplicate entries.
                AppConfig.limitList.clear();
                for (int i = 0; i < length; i++) {
                    AppConfig.limitList.add(limits[i]);
                }
                handler.sendEmptyMessage(1025);
            } else if ("9997".equals(retCode)) {
                dismissLoadingDialog();
            } else {
                // Any other code also empties the list, so no old limits remain, and shows the
                // server message.
                AppConfig.limitList.clear();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(1026);
        }
    }

    /**
     * 获取传输密钥tkey
     */
    public void fetchTransportKey() {
        tkeyRetryCount++;
        try {
            String priPlain;
            // The two-digit marker after !! depends on this test of AppConfig.tkey; both forms
            // wrap the key between !! and @@.
            if (AppConfig.tkey.equals("")) {
                priPlain = "!!02" + AppConfig.tkey + "@@";
            } else {
                priPlain = "!!04" + AppConfig.tkey + "@@";
            }

            //将要传给服务端的参数用公钥加密
            RSAPublicKey publicKey = RsaCipher.parsePublicKey(AppConfig.pubkey);
            String encrypted_pri = RsaCipher.encryptWithPublicKey(publicKey, priPlain).replaceAll("\n", "");

            JSONObject prmJson = new JSONObject();
            prmJson.put("IMEI", AppConfig.imei);
            prmJson.put("PRIPARAM", encrypted_pri);
            long currTime = System.currentTimeMillis();
            prmJson.put("CALLTIME", currTime);

            String result = PayService.callService("", prmJson.toString().replace("\\", ""));

            GetTKeyBean bean = GsonUtil.jsonToBean(result, GetTKeyBean.class);
            String encryptTKey = bean.getTKEY();
            String retCode = bean.getRETCODE();

            if ("9000".equals(retCode)) {
                // The returned key is decrypted with the same public key, and the first two and
                // last two characters are cut off; "ab1234cd" becomes "1234".
                String tkey = RsaCipher.decryptWithPublicKey(publicKey, encryptTKey);
                AppConfig.tkey = tkey.substring(2, tkey.length() - 2);
                // Lets resumeInit skip this step after a reconnect.
                AppConfig.tkeyReady = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        loginUser();
                    }
                }).start();
            } else {
                handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("获取tkey捕获的异常", e.toString());
            }
            handler.sendEmptyMessage(1001);
        }

    }

    /**
     * 获取充值城市
     */
    private void fetchRechargeCities() {
        cityRetryCount++;
        try {
            JSONObject prmJson = new JSONObject();
            prmJson.put("IMEI", AppConfig.imei);
            prmJson.put("ISIOS", "0");
            long currTime = System.currentTimeMillis();
            prmJson.put("CALLTIME", currTime);

            prmJson.put("SIGN", AppDes.MD5(PayService.buildSignString(prmJson,
                    new String[]{"IMEI", "ISIOS", "CALLTIME"})));

            String result = PayService.callService("",
                    prmJson.toString().replace("\\", ""));

            GetSupportRechargeCityBean bean = GsonUtil.jsonToBean(result, GetSupportRechargeCityBean.class);

            String retCode = bean.getRETCODE();
            String retmsg = bean.getRETMSG();
            if ("9000".equals(retCode)) {
                // Cleared before the handler processes the list, so a later 9997 will not trigger
                // another request.
                citiesPending = false;
                List<CITYS> citys = bean.getCITYS();
                Message msg = new Message();
                msg.obj = citys;
                msg.what = 1012;
                handler.sendMessage(msg);
            } else if ("9997".equals(retCode)) {
                // A server 9997 answer and any exception both go to handler case 9997, which
                // retries up to five attempts.
                handler.sendEmptyMessage(9997);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(9997);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // context must be set before the handshake starts, because the handler and the worker
        // threads all use it.
        context = this;

        // Created before initCertificate, whose first action is showLoading.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);

        Intent intent = getIntent();
        // userId is kept on the activity, while the other extras go into static AppConfig fields
        // that other screens can read.
        if (intent.hasExtra("userId")) {
            userId = intent.getStringExtra("userId");

        }
        if (intent.hasExtra("tokenId")) {
            AppConfig.tokenId = intent.getStringExtra("tokenId");
        }
        if (intent.hasExtra("channelId")) {
            AppConfig.channelId = intent.getStringExtra("channelId");
        }
        if (intent.hasExtra("phoneNum")) {
            AppConfig.phoneNum = intent.getStringExtra("phoneNum");
        }
        // The formal flag picks which service address PayService uses; without this extra,
        // serviceUrl is left as it was.
        if (intent.hasExtra("formal")) {
            AppConfig.formal = intent.getBooleanExtra("formal", false);
            if (AppConfig.formal) {
                //检测正式环境
                PayService.serviceUrl = "https://203.0.113.10:7084/tsonline/web/appService";

            } else {
                //检测测试环境
                PayService.serviceUrl = "http://203.0.113.20:8080/tsonline/web/appService";
            }

        }
        // Any missing parameter shows a blocking tip dialog whose only way out finishes the
        // activity, and the handshake below is skipped.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(AppConfig.tokenId) || TextUtils.isEmpty(AppConfig.phoneNum)) {
            missingParams = true;
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_comment).create();
            dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_tip, null));
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_tip);
            dialog.setCancelable(false);
            // Views are looked up after setContentView, so the listeners attach to the layout
            // actually shown.
            TextView tipView = (TextView) dialog.findViewById(R.id.et_content);
            // 连续点击5次后提示缺少的参数
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every fifth tap shows one toast per missing field and restarts the count:
                    // taps one to four do nothing, tap five shows them, tap ten shows them again.
                    tapCount++;
                    if (tapCount == 5) {
                        tapCount = 0;
                        if (TextUtils.isEmpty(userId)) {
                            NotificationHelper.showLong(context, "");
                        }
                        if (TextUtils.isEmpty(AppConfig.tokenId)) {
                            NotificationHelper.showLong(context, "");

                        }
                        if (TextUtils.isEmpty(AppConfig.phoneNum)) {
                            NotificationHelper.showLong(context, "phoneNum为空");
                        }
                        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(AppConfig.tokenId)) {
                            NotificationHelper.showLong(context, "userId和sessionId为空");
                        }
                    }
                }
            });

            Button sureButton = (Button) dialog.findViewById(R.id.btn_sure);
            sureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        Log.e("session_debug", "tokenId set=" + !TextUtils.isEmpty(AppConfig.tokenId) + ";" + AppConfig.formal);

        // The normal start of the handshake; the permission callback can also start it.
        if (!missingParams) {
            readDeviceId();
            initCertificate();
        }

        returnButton = findViewById(R.id.iv_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /*********************处理nfc*********************/
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        final int[] imageId = new int[]{R.drawable.fill, R.drawable.record, R.drawable.card_collection,
                R.drawable.recharge, R.drawable.fill_place, R.drawable.common_question};
        final String[] title = new String[]{"", "", "", "", "", ""};
        List<Map<String, Object>> mapList = new ArrayList<>();
        // imageId and title are parallel arrays, so entry i of the grid pairs image i with title
        // i.
        for (int i = 0; i < imageId.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", imageId[i]);
            map.put("title", title[i]);
            mapList.add(map);
        }
        gridView = (GridView) findViewById(R.id.gv);
        gridAdapter = new MainGridAdapter(context, mapList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set on every tap, before any check.
                AppConfig.menuClicked = true;
                // The adapter shows the same list, so the clicked position indexes the matching
                // map.
                String itemTitle = (String) mapList.get(position).get("title");
                // These are separate ifs rather than else-ifs, so each test runs on every tap; the
                // guarded items navigate only when AppConfig.initialized is true.
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startSelectFillType(context);
                    }
                }
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startTransactionRecordsNew(context);
                    }
                }
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startTransactionRecords(context, "", "");
                    }
                }
                if (itemTitle.equals("")) {
                    // Without an NFC adapter a single-button dialog is shown and the return skips
                    // every later test for this tap.
                    if (nfcAdapter == null) {
                        nfcDialog = new ConfirmDialog2(context);
                        nfcDialog.setMessage("本手机无NFC功能，不支持此功能")
                                .setPositiveText("").setNegativeText("")
                                .setSingle(true).setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onPositiveClick() {
                                nfcDialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                        nfcDialog.show();
                        return;
                    }

                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startSelectCardType(context);
                    }
                }
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startCollect(context);
                    }
                }
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startFillPlace(context);
                    }
                }
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        PageNavigator.startCommonQuestion(context);

                    }
                }
                if (itemTitle.equals("")) {
                    if (!AppConfig.initialized) {
                        NotificationHelper.showLong(context, "");
                    } else {
                        // The dialog closes itself before navigating when its positive action is
                        // clicked.
                        final ShowItemDialog dialog = new ShowItemDialog(context);
                        dialog.setOnClickBottomListener(new ShowItemDialog.OnClickBottomListener() {
                                                                @Override
                                                                public void onPositiveClick() {
                                                                    dialog.dismiss();
                                                                    PageNavigator.startYearlyInspection(context);
                                                                }
                                                            }
                        ).show();
                    }
                }
            }
        });

        // When there is no network at launch, a dialog offers the system settings screen; the
        // other button just cancels it.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            new AlertDialog.Builder(context).setTitle("没有可用的网络").setMessage("是否开启网络")
                    .setPositiveButton("", new DialogInterface.OnClickListener() { // 确认按钮事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(mIntent);
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() { // 返回按钮事件
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create().show();
        }

        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络广播
        // Registered here and unregistered in onDestroy.
        registerReceiver(myBroadcastReceiver, intentFilter);

        if (nfcAdapter != null) {
            // An adapter that exists but is turned off gets only a reminder toast.
            if (!nfcAdapter.isEnabled()) {
                NotificationHelper.showLong(context, "请在系统设置中先启用NFC功能！");
            }
        }
        // FLAG_ACTIVITY_SINGLE_TOP makes tag intents reach onNewIntent of this instance instead of
        // starting a new one, and FLAG_MUTABLE lets the system add the tag extras.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

        try {
            // The launch intent goes through the same path as later tag intents; any exception
            // from it is ignored.
            onNewIntent(getIntent());
        } catch (Exception e) {
        }

    }

    //显示在gridView中的adapter
    public class MainGridAdapter extends BaseAdapter {

        public List<Map<String, Object>> list;
        public Context context;

        public MainGridAdapter(Context c,
                               List<Map<String, Object>> list) {
            context = c;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return this.list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the map; the click listener reads the maps
            // directly from mapList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            View itemView;
            // New cells are inflated once and their child views cached in the holder; recycled
            // cells take the holder back from their tag.
            if (convertView == null) {
                holder = new GridItemHolder();
                itemView = LayoutInflater.from(context).inflate(
                        R.layout.maingv_item, null);

                holder.icon = itemView.findViewById(R.id.mimage);
                holder.title = itemView.findViewById(R.id.mtv);

                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (GridItemHolder) itemView.getTag();
            }
            Map<String, Object> info = list.get(position);
            // The image value is an Integer drawable resource id stored in onCreate.
            holder.icon.setImageResource((Integer) info.get("image"));
            holder.title.setText(info.get("title") + "");
            return itemView;
        }
    }

    /**
     * Holds the two child views of one grid cell so getView does not look them up again.
     */
    public class GridItemHolder {
        public TextView title;
        public ImageView icon;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // On a device without NFC, nfcAdapter is null and this call throws; the catch swallows
            // that.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                System.out.println("");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();


        // Null-checked because devices without NFC have no adapter.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }


    /**
     * Replaces any permission dialog already shown; it cannot be cancelled, and its only button
     * opens the app settings page.
     */
    private void showRestartPermissionDialog(String msg) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("")
                .setMessage(getString(R.string.permission_read_phone_restart))
                .setCancelable(false)
                .setPositiveButton(
                        "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        }).show();
    }

    /**
     * 读取设备信息的权限二次申请弹窗
     */
    private void showPhoneStatePermissionDialog() {
        // Replaces any earlier permission dialog; its button asks again with request code 1 on
        // Android M and later, and the answer returns to onRequestPermissionsResult.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(
                        "")
                .setMessage(
                        getString(R.string.permission_read_phone_state_rationale))
                .setCancelable(false)
                .setPositiveButton(
                        "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(PERMISSIONS, 1);
                                }
                            }
                        }).show();
    }

    //跳转到系统设置页
    public final void openAppSettings() {
        // Opens this app's system details page and then finishes the activity, so the user has to
        // start it again after changing permissions.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the main thread for each connectivity broadcast; a connected state resumes the
     * handshake only after a disconnect has been seen.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isNetworkAvailable(context)) {    //网络已连接
                if (networkDisconnected == true) {
                    resumeInit();
                }

            } else {//没有网络的处理方法
                networkDisconnected = true;
                NotificationHelper.showLong(context, "网络已断开，请检查");
            }
        }
    }

    /**
     * Restarts the first unfinished step in the order certificate, public key, transport key; when
     * all three are ready it does nothing, even if login, cities or limits never finished. The
     * retry counters are not reset, so a step that already used its five attempts gets one more
     * call here and then stops on its next failure.
     */
    public final void resumeInit() {

        if (!AppConfig.certReady) {
            initCertificate();
        } else if (!AppConfig.pubkeyReady) {
            new Thread() {
                @Override
                public void run() {
                    fetchPubkey();
                }
            }.start();
        } else if (!AppConfig.tkeyReady) {
            new Thread() {
                @Override
                public void run() {
                    fetchTransportKey();
                }
            }.start();
        } else {
            return;
        }

    }
}
