/*
 * Checks the OkHttp cookie jars. MemoryCookieJar replaces a cookie saved again under the same name
 * and drops expired ones when loading. RequestConfig joins a jar's cookies into one header value.
 * AndroidCookieJar stores cookies through the WebKit cookie manager that Robolectric provides, and
 * clear empties it.
 */
package app.http;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieJarTest {
    private final HttpUrl url = HttpUrl.get("http://127.0.0.1/app");

    private Cookie cookie(String name, String value, long expiresAt) {
        return new Cookie.Builder().name(name).value(value).domain("127.0.0.1").path("/").expiresAt(expiresAt).build();
    }

    @Test
    public void memoryJarReplacesEqualCookiesAndDropsExpiredOnLoad() {
        MemoryCookieJar jar = new MemoryCookieJar();
        // One minute ahead keeps these cookies live; expiresAt 1000 lies long in the past.
        long future = System.currentTimeMillis() + 60_000;
        jar.saveFromResponse(url, Arrays.asList(cookie("a", "1", future), cookie("old", "x", 1000)));
        jar.saveFromResponse(url, Arrays.asList(cookie("a", "2", future)));

        List<Cookie> loaded = jar.loadForRequest(url);

        assertEquals(1, loaded.size());
        assertEquals("2", loaded.get(0).value());
        // Loading also removed the expired cookie from the jar itself, not only from the returned
        // list.
        assertEquals(1, jar.cookies.size());
        assertTrue(jar.loadForRequest(HttpUrl.get("http://10.0.0.1/")).isEmpty());
    }

    @Test
    public void configJoinsJarCookiesForUrl() {
        MemoryCookieJar jar = new MemoryCookieJar();
        long future = System.currentTimeMillis() + 60_000;
        jar.saveFromResponse(url, Arrays.asList(cookie("a", "1", future), cookie("b", "2", future)));

        String joined = new RequestConfig().setCookieJar(jar).getCookie("http://127.0.0.1/app");

        // The joined order follows the jar's storage order, which this test leaves open.
        assertTrue(joined.equals("a=1; b=2") || joined.equals("b=2; a=1"));
    }

    @Test
    public void androidJarStoresInWebkitCookieManager() {
        AndroidCookieJar jar = new AndroidCookieJar(RuntimeEnvironment.getApplication());
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "sid=9"), Cookie.parse(url, "lang=zh")));

        List<Cookie> loaded = jar.loadForRequest(url);

        assertEquals(2, loaded.size());
        // Cookies come back in the order they were saved.
        assertEquals("sid", loaded.get(0).name());
        assertEquals("zh", loaded.get(1).value());
        jar.clear();
        assertTrue(jar.loadForRequest(url).isEmpty());
    }
}
