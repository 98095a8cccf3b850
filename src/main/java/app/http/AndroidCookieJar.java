/*
 * Connects an OkHttp-style cookie jar to the app-wide WebKit CookieManager. The constructor sets
 * up CookieSyncManager. saveFromResponse writes each cookie's header form under the request URL
 * and then syncs. loadForRequest reads the manager's cookie string for the URL and parses it back
 * into cookie objects. Load and save are synchronized on this jar.
 */
package app.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Android Cookie管理器
 * 基于Android WebKit的CookieManager实现
 */
public class AndroidCookieJar implements CookieJar {

    /**
     * 应用上下文
     */
    public Context context;

    /**
     * 构造方法
     * 
     * @param ctx 应用上下文
     */
    public AndroidCookieJar(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("ctx 不能为null");
        }
        context = ctx;
        // createInstance has to run before the CookieSyncManager.getInstance() call in
        // saveFromResponse, which throws IllegalStateException if no instance exists.
        CookieSyncManager.createInstance(ctx.getApplicationContext());
        CookieManager.getInstance();
    }

    @Override
    public void clear() {
        // Removes every cookie held by the shared manager, not only the ones saved through this
        // jar, and it does not take the jar's lock.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public synchronized List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
        CookieManager manager = CookieManager.getInstance();
        // The returned string is ';'-separated, so pieces after the first keep a leading space.
        // Pieces for which okhttp3.Cookie.parse returns null are dropped.
        String string = manager.getCookie(url.toString());
        // getCookie returns null when the manager holds nothing for the URL, and that case gives
        // an immutable empty list.
        if (string != null) {
            String[] array = string.split(";");
            List<okhttp3.Cookie> cookies = new ArrayList<>();
            for (String str : array) {
                if (str == null) {
                    continue;
                }
                // Parsing against url supplies the default domain and path for each piece.
                okhttp3.Cookie parse = okhttp3.Cookie.parse(url, str);
                if (parse != null) {
                    cookies.add(parse);
                }
            }
            return cookies;
        }
        return Collections.emptyList();
    }

    @Override
    public synchronized void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
        // With a null or empty list the method returns early and sync is not called.
        if (cookies == null || cookies.size() == 0) {
            return;
        }
        for (int i = 0; i< cookies.size(); i++) {
            CookieManager.getInstance().setCookie(url.toString(), cookies.get(i).toString());
        }
        // Syncs once after all cookies are written, not once per cookie.
        CookieSyncManager.getInstance().sync();
    }
}
