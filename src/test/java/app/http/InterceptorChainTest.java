/*
 * Checks the order in which a client from RequestConfig with mockRules on answers requests: mock
 * rules first, the latest added one winning when several match, and the network only when none
 * match. A MockWebServer holds one real body and counts the requests that get through.
 */
package app.http;

import static org.junit.Assert.*;

import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptorChainTest {

    /**
     * matchesUrl compares the encoded path exactly, so the rule built with a null path never
     * matches by path and applies only through its suffix.
     */
    static class Rule extends InterceptorChain.AbstractMockRule<Object> {
        final String suffix; final String path; final Object data;
        Rule(String suffix, String path, Object data) { this.suffix = suffix; this.path = path; this.data = data; }
        @Override public String suffix() { return suffix; }
        @Override public Object buildData(Request request) { return data; }
        @Override public boolean matchesUrl(HttpUrl url, Request request) { return url.encodedPath().equals(path); }
    }

    @Test
    public void lastAddedRuleWinsThenSuffixThenServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("real"));
        int port = server.getPort();
        RequestConfig config = new RequestConfig().addMockRules(
                new Rule("localhost", null, Collections.singletonMap("n", 1)),
                new Rule(null, "/two", "two"));
        RequestConfig.ApplyOptions options = new RequestConfig.ApplyOptions();
        options.mockRules = true;
        HttpClient client = config.execute(null, null, options);

        // /two on localhost fits both rules; the later path rule answers, with the message "ok".
        Response two = client.get("http://localhost:" + port + "/two").call().execute();
        String one = client.get("http://localhost:" + port + "/one").call().execute().body().string();
        String three = client.get("http://127.0.0.1:" + port + "/three").call().execute().body().string();

        assertEquals("two", two.body().string());
        assertEquals("ok", two.message());
        assertEquals("{\"n\":1}", one);
        assertEquals("real", three);
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }
}
