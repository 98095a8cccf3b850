package app.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Cookie的集合元素：名称、域、路径、secure与hostOnly相同即为同一个cookie
 */
public class CookieEntry {
    public final Cookie cookie;

    public CookieEntry(Cookie cookie) {
        this.cookie = cookie;
    }

    public static List<CookieEntry> wrapAll(List<Cookie> cookies) {
        List<CookieEntry> entries = new ArrayList<>(cookies.size());
        for (Cookie c : cookies) {
            entries.add(new CookieEntry(c));
        }
        return entries;
    }

    public Cookie toCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CookieEntry)) return false;
        Cookie other = ((CookieEntry) o).cookie;
        return other.name().equals(cookie.name()) && other.domain().equals(cookie.domain())
                && other.path().equals(cookie.path()) && other.secure() == cookie.secure()
                && other.hostOnly() == cookie.hostOnly();
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        return 31 * hash + (cookie.hostOnly() ? 0 : 1);
    }
}
