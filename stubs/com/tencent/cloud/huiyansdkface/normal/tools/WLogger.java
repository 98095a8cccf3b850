package com.tencent.cloud.huiyansdkface.normal.tools;

import android.util.Log;

/** Stand-in for the face SDK's logger (WbCloudNormal, not served), over android.util.Log. */
public class WLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
