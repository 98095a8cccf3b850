package com.tencent.cloud.huiyansdkface.facelight.common;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/** Stand-in for the face SDK's analytics reporter (not served): events are logged, nothing is sent. */
public class KycWaSDK {
    private static final KycWaSDK INSTANCE = new KycWaSDK();

    public static KycWaSDK getInstance() {
        return INSTANCE;
    }

    public void trackCustomKVEvent(Context context, String event, String label, Properties properties) {
        Log.i("KycWaSDK", event);
    }
}
