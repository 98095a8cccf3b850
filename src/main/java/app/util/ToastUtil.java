/*
 * Shows text through one shared Toast. The first call creates it with that context, and later
 * calls reuse it with new text and duration before showing it again.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast = null;

    public static void showShortResource(Context mContext, int resourceId) {
        showToast(mContext, mContext.getResources().getText(resourceId), Toast.LENGTH_SHORT);
    }

    public static void showLongText(Context mContext, CharSequence text) {
        showToast(mContext, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }

        toast.show();
    }
}
