/*
 * Reports whether the context's app currently holds the given permission;
 * Context.checkSelfPermission exists from API 23.
 */
package compat;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
