/*
 * Base activity that restyles the status bar: on most devices it clears the translucent status
 * flag, then picks system UI flags by API level and requested style, and finally paints the status
 * bar transparent over a full-screen layout. EMUI detection reads a system property through
 * reflection so that the translucent flag is kept on one specific EMUI release.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class BaseActivity2 extends Activity {

    /**
     * @param statusColor 状态栏颜色的风格：白色 white 黑色 black
     */
    public void setStatusBarStyle(String statusColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        View decorView = getWindow().getDecorView();
        // The empty branch is deliberate: on EmotionUI_3.1 the translucent flag is left in place,
        // and every other device has it cleared, including ones where the property lookup failed
        // and returned an empty string.
        if (isEmotionUi()) { //EMUI 3.1 上保留透明状态栏

        } else {
            //清除透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //主动设置状态栏
        if (sdkInt >= Build.VERSION_CODES.M && !"black".equals(statusColor)) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        //需要设置 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS，否则下面的setStatusBarColor不起作用
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public final boolean isEmotionUi() {
        if("EmotionUI_3.1".equals(getEmuiVersion())){
            return true;
        }else{
            return false;
        }
    }

    public final String getEmuiVersion() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // exception here (class absent, method not found, access denied, bad cast) is
            // swallowed and the method returns an empty string.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get",String.class);
            String version = (String) method.invoke(cls,"ro.build.version.emui");
            return version;
        } catch (Exception e){
        }
        return "";
    }
}
