/*
 * Runs HttpClient and RequestConfig against an OkHttp MockWebServer and checks what actually
 * reaches the server. It covers base URL, headers, query parameters and domain cookies from a
 * configured session, and cookies sent from and reported to the cookie store. It also covers a
 * redirect handed back unfollowed and cancelling calls by tag or all at once. The server is shut
 * down after each test.
 */
package app.http;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void configuredSessionSendsUrlHeadersQueryAndDomainCookies() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        // The relative path items resolves against the /api/ base, and the query map is appended
        // as ?v=2.
        RequestConfig config = new RequestConfig().setUrl(server.url("/api/").toString())
                .setHeaders(Collections.singletonMap("X-App", "tcps"))
                .setQueryParams(Collections.singletonMap("v", 2))
                .setDomain(server.getHostName())
                .setDomainPayload(Collections.singletonList("sid=7".getBytes()));
        HttpClient client = config.createSession();

        String body = client.post("items").body(MediaTypes.APPLICATION_JSON, "{}").call().execute().body().string();

        RecordedRequest request = server.takeRequest();
        assertEquals("done", body);
        assertEquals("POST /api/items?v=2 HTTP/1.1", request.getRequestLine());
        assertEquals("tcps", request.getHeader("X-App"));
        assertEquals("sid=7", request.getHeader("Cookie"));
        assertEquals("{}", request.getBody().readUtf8());
    }

    @Test
    public void cookieStoreModeReportsSetCookieAndSendsStoredOnes() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "token=abc; Path=/"));
        // With caching on, the store's list for the host is sent as Cookie, and each Set-Cookie
        // received goes to the listener keyed by host.
        RequestConfig config = new RequestConfig().setCacheEnabled(true);
        config.getStore().lists.put(server.getHostName(), Arrays.asList("sid=1"));
        List<String> saved = new ArrayList<>();
        config.setListener((key, cookies) -> saved.add(key + ":" + cookies));

        config.createSession().get(server.url("/").toString()).call().execute().close();

        assertEquals("sid=1", server.takeRequest().getHeader("Cookie"));
        // Set-Cookie attributes such as Path are left out of the reported value.
        assertEquals(Collections.singletonList(server.getHostName() + ":[token=abc]"), saved);
    }

    @Test
    public void requestOptionsWithoutFollowRedirectsHandBackTheRedirect() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(302).addHeader("Location", "/b"));
        // Never fetched: with followRedirects off, the 302 comes back to the caller.
        server.enqueue(new MockResponse().setBody("b"));
        HttpOptions.Options options = new HttpOptions.Options();
        options.followRedirects = false;
        HttpClient client = new RequestConfig().setRequestOptions(options).createSession();

        try (okhttp3.Response response = client.get(server.url("/a").toString()).call().execute()) {
            assertEquals(302, response.code());
        }
    }

    @Test
    public void errorModeReadsWhatTheStoreHolds() {
        // In ERROR mode getCachedList still returns the stored list.
        RequestConfig config = new RequestConfig().setMode(RequestConfig.CacheMode.ERROR);
        config.getStore().lists.put("host", Arrays.asList("sid=1"));
        assertEquals(Arrays.asList("sid=1"), config.getCachedList("host"));
    }

    @Test
    public void cancelByTagThenAll() throws Exception {
        // Five-second body delays keep both calls in flight while they are cancelled.
        server.enqueue(new MockResponse().setBodyDelay(5, java.util.concurrent.TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBodyDelay(5, java.util.concurrent.TimeUnit.SECONDS));
        HttpClient client = new HttpClient();
        Call a = client.get(server.url("/a").toString()).tag("a").call();
        Call b = client.get(server.url("/b").toString()).tag("b").call();
        okhttp3.Callback ignore = new okhttp3.Callback() {
            @Override public void onFailure(Call call, java.io.IOException e) { }
            @Override public void onResponse(Call call, okhttp3.Response response) { response.close(); }
        };
        a.enqueue(ignore);
        b.enqueue(ignore);

        // Only the call tagged a is cancelled; a null tag then cancels every remaining call.
        client.cancel("a");
        assertTrue(a.isCanceled());
        assertFalse(b.isCanceled());
        client.cancel(null);
        assertTrue(b.isCanceled());
    }
}
