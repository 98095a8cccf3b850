package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The map here is a plain Android view
 * ({@link com.baidu.mapapi.map.MapView}) with no native engine, so there is nothing to load.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
