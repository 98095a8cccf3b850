package app.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtil {

    private static long lastClickTime;

    /**
     * @return 距上次点击不足 intervalMs 毫秒时为 true
     */
    public static boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }
}
