/*
 * Sends signed JSON requests to the back end over Hessian and builds their signature strings.
 * callService installs the HTTPS trust settings from SslHelper, creates an IAppService proxy for
 * serviceUrl, appends an MD5 of the URL-encoded params to the payload and returns the remote
 * reply, or an empty string when the call fails.
 */
package app.config;

import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;
import com.tordevia.tangshan.network.IAppService;
import com.tordevia.tangshan.util.AppDes;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;

/**
 * 支付接口调用封装
 *
 */
public class PayService {
    public static String sessionId = "";//sessionID
    /**
     * 域名地址
     */
    public static String serviceUrl = "";

    public static String httpsPayUrl = "https://qrpay.example/qrcodeserver/pay/";
    public static String httpPayUrl = "http://qrpay-backup.example/qrcodeserver/pay/";

    public static int connectTimeout = 120 * 1000;// 连接超时时间
    public static int readTimeout = 120 * 1000;// IO超时时间

    public static String callService(String serviceName, String params) {
        try {
            SslHelper.configureHttpsTrust();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HessianProxyFactory hessianFactory = new HessianProxyFactory();
        hessianFactory.setConnectTimeout(connectTimeout);
        hessianFactory.setReadTimeout(readTimeout);
        IAppService orderService = null;
        try {
            // A malformed serviceUrl leaves orderService null; the later call then throws
            // NullPointerException, which the catch below turns into an empty reply.
            orderService = (IAppService) hessianFactory.create(IAppService.class, serviceUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        StringBuffer result = new StringBuffer();
        result.append(params);
        result.append("");
        try {
            // The payload is the raw params followed by the MD5 of their UTF-8 URL-encoded form;
            // if encoding fails, the digest is left out.
            result.append(AppDes.MD5(URLEncoder.encode(params, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.append("");
        if (AppConfig.debugMode) {
            Log.e("0000", serviceName + "===send===" + result.toString());
        }
        String back = "";
        try {
            back = orderService.executeService(serviceName, result.toString());
        } catch (Exception e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
        if (AppConfig.debugMode) {
            Log.e("0000", serviceName + back);
        }
        return back;
    }

    /**
     * 业务数据转验签字符串
     */
    public static String buildSignString(JSONObject jsonObj, String[] params) throws JSONException {
        // Sorts the caller's array in place, so pairs come out in alphabetical key order whatever
        // order they were passed in.
        Arrays.sort(params);
        StringBuffer signstr = new StringBuffer();
        String obj;
        int len = params.length;
        for (int i = 0; i < params.length; i++) {
            obj = jsonObj.get(params[i]).toString();
            if (obj == null || "".equals(obj.trim())) {
                continue;
            } else {
                // Example: keys B=2, A=1, C="" sort to A, B, C; C is blank and skipped, so the
                // loop builds "A=1&B=2&" and the check below trims it to "A=1&B=2" before signKey
                // is appended.
                signstr.append((i == len - 1) ? params[i] + "=" + obj : params[i] + "=" + obj + "&");
            }
        }
        int l = signstr.length();
        if (l > 0 && signstr.substring(l - 1).equals("&")) {
            signstr = signstr.delete(l - 1, l);
        }
        signstr.append(AppConfig.signKey);//签名key
        return signstr.toString().replaceAll("\n", "");
    }

}
