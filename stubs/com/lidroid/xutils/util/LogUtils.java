package com.lidroid.xutils.util;

import android.util.Log;

/** Stand-in for xUtils' LogUtils (not served): logs through android.util.Log. */
public class LogUtils {

    public static void i(String content) {
        Log.i("LogUtils", content);
    }
}
