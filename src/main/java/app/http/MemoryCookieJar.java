/*
 * Keeps cookies in memory as a HashSet of CookieEntry wrappers, so nothing survives the process.
 * saveFromResponse replaces equal entries. loadForRequest walks the set through the adapting
 * iterator, removing expired entries and returning those that match the URL. Load and save are
 * synchronized on the jar; clear and iterator are not.
 */
package app.http;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 内存Cookie容器
 * 将Cookie保存在内存中，读取时移除已过期的Cookie
 */
public class MemoryCookieJar implements CookieJar, Iterable<okhttp3.Cookie> {
    
    /**
     * Cookie存储集合
     */
    public HashSet<CookieEntry> cookies = new HashSet<>();

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public synchronized List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
        List<okhttp3.Cookie> cs = new ArrayList<>();
        // Reads and prunes in one pass. Entries whose expiresAt() is below the current millisecond time
        // are removed from the set; the rest are returned only when matches(url) is true.
        Iterator<okhttp3.Cookie> iterator = iterator();
        while(iterator.hasNext()) {
            okhttp3.Cookie cookie = iterator.next();
            // expiresAt and currentTimeMillis are both epoch milliseconds.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                // This removes the entry from the backing set, because the adapter's remove
                // delegates to it.
                iterator.remove();
            } else if (cookie.matches(url)) {
                cs.add(cookie);
            }
        }
        return cs;
    }

    @Override
    public synchronized void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> rs) {
        // Removing first lets the new entry replace an equal old one, since HashSet.add keeps the
        // existing element when an equal one is present.
        for (CookieEntry entry : CookieEntry.wrapAll(rs)) {
            cookies.remove(entry);
            cookies.add(entry);
        }
    }

    @Override
    public Iterator<okhttp3.Cookie> iterator() {
        Iterator<CookieEntry> entries = this.cookies.iterator();
        // Converts each entry with toCookie on every call to next, so callers get cookie objects
        // rather than the wrappers.
        return new Iterator<okhttp3.Cookie>() {
            @Override
            public okhttp3.Cookie next() {
                return entries.next().toCookie();
            }

            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public void remove() {
                entries.remove();
            }
        };
    }
}
