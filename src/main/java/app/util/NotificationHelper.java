/*
 * Shows a message as a toast, or through AppManager.showNotification when the app's notification
 * op reads as not allowed. The choice is made on every call and recorded in a static field. The
 * static helpers only construct an instance, and the constructor does the work.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper {

    /**
     * Holds the last route taken, shared by all callers: 1 when notifications were off, 0 when on,
     * and -1 before any message.
     */
    public static int notifyMode = -1;

    public NotificationHelper(Context context, String msg, int showTime) {
        // Any exception from the check or the display is printed and dropped, so the message may
        // not appear.
        try {
            //如果没有打开通知栏
            notifyMode = !isNotificationEnabled(context) ? 1:0;
            if (notifyMode == 1) {
                AppManager.showNotification(context, msg, showTime);
            } else {
                ToastUtil.showToast(context, msg, showTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NotificationHelper create(Context context, String msg, int showTime) {
        return new NotificationHelper(context, msg, showTime);
    }

    public static void show(Context context, String msg, int showTime) {
        NotificationHelper.create(context, msg, showTime);
    }

    public static void showLong(Context context, String msg) {
        NotificationHelper.create(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 判断通知栏是否启用
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // Reflection finds checkOpNoThrow(int, int, String) and the static
            // OP_POST_NOTIFICATION op code, then checks whether that op is MODE_ALLOWED for this
            // app's uid and package.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any reflection step fails. The check then reads as enabled, so the message
        // goes to a toast.
        return true;
    }
}
