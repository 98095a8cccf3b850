/*
 * Signs outgoing request data. signParams serializes the caller's map to JSON with Gson and
 * returns a new map holding that JSON as content, together with timestamp, a fixed version and a
 * sign value from md5. md5 hashes its input with a fixed suffix and returns lowercase hex. A
 * single shared instance comes from the nested Holder class.
 */
package app.net;

import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 签名.
 */
public class RequestSigner {

    /**
     * singleton holder (static innerClass)
     */
    public static final class Holder {
        public static final RequestSigner INSTANCE = new RequestSigner();

        public static RequestSigner getInstance() {
            return INSTANCE;
        }
    }

    public static RequestSigner getInstance() {
        return Holder.getInstance();
    }

    /**
     * md5加密(加盐).
     */
    public String md5(String str) {
        // This stays empty if the MD5 algorithm is unavailable, so callers then get an empty sign
        // instead of an exception.
        String resultString = "";

        try {
            byte[] digestBytes;
            //选择加密算法
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //哈希散列加密
            digestBytes = digest.digest((str + "YOUR_SIGN_SALT").getBytes());
            //加密后，转成string
            StringBuilder builder = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // The %02x format gives two lowercase hex digits per byte, and a negative byte
                // prints as its unsigned value (-1 becomes "ff"). The 16-byte MD5 digest therefore
                // gives 32 characters.
                builder.append(String.format("%02x", digestByte));
            }
            resultString = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            String exception = String.valueOf(e);
            Log.e("加密过程错误", "" + exception);
        }

        return resultString;
    }

    /**
     * 签名.
     */
    public HashMap<String, String> signParams(String timestamp, HashMap<String, String> data) {

        Gson gson = new Gson();
        // The sign below is computed over this exact JSON text, which is also sent as content, so
        // whatever key order HashMap gives is the same in both.
        String content = gson.toJson(data);
        LogUtils.i(content);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", timestamp);                       // 时间戳
        paramsMap.put("content", content);                           // 内容
        paramsMap.put("version", "1");                           // 版本号
        // The signed text is content followed by timestamp. For example, content {"a":"1"} with
        // timestamp 1000 hashes {"a":"1"}1000 plus the salt, and a verifier must join them in the
        // same order.
        paramsMap.put("sign", md5(content + timestamp));      // 签名
        Log.e("传的参数=====", paramsMap.toString());
        return paramsMap;


    }
}
