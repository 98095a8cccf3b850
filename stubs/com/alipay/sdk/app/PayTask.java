/**
 * Stand-in for the Alipay SDK's PayTask (the SDK is not served): a billing stand-in that pays nothing.
 * payV2 answers resultStatus 6001 (not paid) unless a test's own call to setPaid(true) lets the next
 * payment through with 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payV2 call reports the order paid. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public String getVersion() {
        return "stand-in";
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            paid = false;
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "not paid");
        }
        return result;
    }
}
