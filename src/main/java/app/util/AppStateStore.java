/*
 * Keeps one string under the key "state" in private shared preferences, through a lazily created
 * singleton.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStateStore {

    public static AppStateStore instance = null;
    public static SharedPreferences prefs;

    public AppStateStore(Context context) {

    }

    public static AppStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateStore(context);
        }
        String name = "";
        // prefs is static and only set here, so getInstance must run before getState or setState;
        // each call rebinds it using the given context.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return instance;
    }

    public String getState() {
        return prefs.getString("state", "");
    }

    public void setState(String state) {
        prefs.edit().putString("state", state).commit();
    }

}
