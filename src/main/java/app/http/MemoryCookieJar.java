package app.http;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 内存Cookie容器
 * 将Cookie保存在内存中，读取时移除已过期的Cookie
 */
public class MemoryCookieJar implements CookieJar, Iterable<xb.m_2> {
    
    /**
     * Cookie存储集合
     */
    public HashSet<CookieEntry> cookies = new HashSet<>();

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public synchronized List<xb.m_2> loadForRequest(xb.v_2 url) {
        List<xb.m_2> cs = new ArrayList<>();
        // Reads and prunes in one pass. Entries whose j() is below the current millisecond time
        // are removed from the set; the rest are returned only when m(url) is true.
        Iterator<xb.m_2> iterator = iterator();
        while(iterator.hasNext()) {
            xb.m_2 cookie = iterator.next();
            if (cookie.j() < System.currentTimeMillis()) {
                iterator.remove();
            } else if (cookie.m(url)) {
                cs.add(cookie);
            }
        }
        return cs;
    }

    @Override
    public synchronized void saveFromResponse(xb.v_2 url, List<xb.m_2> rs) {
        for (CookieEntry entry : CookieEntry.wrapAll(rs)) {
            // HashSet.add keeps an existing equal element, so removing first lets the new entry
            // replace the stored one.
            cookies.remove(entry);
            cookies.add(entry);
        }
    }

    @Override
    public Iterator<xb.m_2> iterator() {
        // Each next() builds a fresh value via toCookie(); remove() deletes from the backing set.
        Iterator<CookieEntry> entries = this.cookies.iterator();
        return new Iterator<xb.m_2>() {
            @Override
            public xb.m_2 next() {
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
