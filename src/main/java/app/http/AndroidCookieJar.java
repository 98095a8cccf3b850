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
        // CookieSyncManager.getInstance() in saveFromResponse needs createInstance to have run
        // first.
        CookieSyncManager.createInstance(ctx.getApplicationContext());
        CookieManager.getInstance();
    }

    @Override
    public void clear() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public synchronized List<xb.m_2> loadForRequest(xb.v_2 url) {
        CookieManager manager = CookieManager.getInstance();
        // The returned string is ';'-separated, so pieces after the first keep a leading space.
        // Pieces for which xb.m_2.o returns null are dropped.
        String string = manager.getCookie(url.toString());
        if (string != null) {
            String[] array = string.split(";");
            List<xb.m_2> cookies = new ArrayList<>();
            for (String str : array) {
                if (str == null) {
                    continue;
                }
                xb.m_2 parse = xb.m_2.o(url, str);
                if (parse != null) {
                    cookies.add(parse);
                }
            }
            return cookies;
        }
        // A null cookie string gives an immutable empty list.
        return Collections.emptyList();
    }

    @Override
    public synchronized void saveFromResponse(xb.v_2 url, List<xb.m_2> cookies) {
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
