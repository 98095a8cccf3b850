/*
 * Application subclass that first enables multidex loading on the base context and then
 * initializes the Baidu map SDK once for the process.
 */
package com.tordevia.tangshan;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;

public class App extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must follow super.attachBaseContext, because it needs the base context
        // that call attaches.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化百度地图 SDK
        SDKInitializer.initialize(this);

    }

}
