/*
 * Reads and writes string values in the shared preferences file named by prefsName, opened in
 * private mode 0.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /**
     * 存放在本地的shareprefernces
     */
    public static String prefsName = "TS_NFC";

    public static String getString(Context context, String key) {
        // Returns null when the key has never been stored.
        return getStringOrDefault(context, key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, and putString
        // passes that result on.
        return editor.commit();
    }
}
