package com.tencent.cloud.huiyansdkface.facelight.net.model;

import android.os.Build;

/** Stand-in for the face SDK's request parameters: the device model is the phone's own. */
public class Param {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
