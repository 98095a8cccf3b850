package app.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 客户端会话：持有OkHttp客户端及其配置，按配置发出请求
 */
public class HttpSession {

    /** DNS解析策略 */
    public enum DnsStrategy { DNS_ORDER }

    public final OkHttpClient.Builder builder;
    public OkHttpClient client;
    public final InterceptorChain mockChain = new InterceptorChain();
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> queryParams = new HashMap<>();
    public String url;
    public boolean loggingEnabled;
    public CookieStore cookieStore;
    public String cookieKey;
    public String[] domainCookies;

    public HttpSession() {
        builder = new OkHttpClient.Builder().addInterceptor(this::withCookies).addInterceptor(mockChain);
    }

    public HttpSession(RequestConfig config) {
        this();
        config.applyConfig(this, null, null);
    }

    public HttpSession(Context context, String configName) {
        this();
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /** 修改后的构建器在下次getClient()时生效 */
    public synchronized OkHttpClient.Builder getBuilder() {
        client = null;
        return builder;
    }

    /** 发出请求：url相对于基础url解析，附加查询参数和请求头 */
    public Call newCall(String method, String path, RequestBody body, Object tag) {
        HttpUrl target = url == null ? HttpUrl.get(path) : HttpUrl.get(url).resolve(path);
        HttpUrl.Builder urlBuilder = target.newBuilder();
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).method(method, body).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.header(e.getKey(), e.getValue());
        }
        if (loggingEnabled) {
            Log.d("HttpSession", method + " " + target);
        }
        return getClient().newCall(request.build());
    }

    Response withCookies(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        CookieStore store = cookieStore;
        List<String> cookies = new ArrayList<>();
        if (domainCookies != null && (cookieKey == null || host.endsWith(cookieKey))) {
            cookies.addAll(Arrays.asList(domainCookies));
        }
        if (store != null) {
            cookies.addAll(store.loadCookies(host));
        }
        if (!cookies.isEmpty()) {
            request = request.newBuilder().header("Cookie", TextUtils.join("; ", cookies)).build();
        }
        Response response = chain.proceed(request);
        if (store != null) {
            List<String> saved = new ArrayList<>();
            for (String header : response.headers("Set-Cookie")) {
                okhttp3.Cookie cookie = okhttp3.Cookie.parse(request.url(), header);
                if (cookie != null) {
                    saved.add(cookie.name() + "=" + cookie.value());
                }
            }
            if (!saved.isEmpty()) {
                store.saveCookies(host, saved);
            }
        }
        return response;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
    }

    public void setConfig(CookieStore store) {
        this.cookieStore = store;
    }

    public void setDomainCookies(String key, String[] cookies) {
        this.cookieKey = key;
        this.domainCookies = cookies;
    }

    public void setTimeouts(int connectMs, int readMs, int writeMs) {
        getBuilder().connectTimeout(connectMs, TimeUnit.MILLISECONDS)
                .readTimeout(readMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeMs, TimeUnit.MILLISECONDS);
    }

    /** OkHttp 3's builder has no retry delay, and a CacheControl.Policy holds nothing to apply. */
    public void setRetryAndCachePolicy(int retryDelay, CacheControl.Policy policy) {
    }

    public void setRequestOptions(HttpOptions.Options options) {
        getBuilder().followRedirects(options.followRedirects);
    }

    public void setCookieJar(CookieJar jar) {
        getBuilder().cookieJar(jar);
    }

    /** A Resolver has no members, so there is nothing to hand to OkHttp. */
    public void setResolver(Resolver resolver) {
    }

    public void setProxy(String host, int port, String user, String password) {
        getBuilder().proxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port)));
        if (user != null) {
            getBuilder().proxyAuthenticator((route, response) -> response.request().newBuilder()
                    .header("Proxy-Authorization", Credentials.basic(user, password)).build());
        }
    }

    /** Nothing on the client reads a saved config. */
    public void setSavedConfig(Context context, String configName, String secret, String keyPrefix) {
    }

    public void setMockRules(InterceptorChain.MockRule[] rules) {
        mockChain.clearRules();
        for (InterceptorChain.MockRule rule : rules) {
            mockChain.addRule(rule);
        }
    }

    public void setCache(okhttp3.Cache cache) {
        getBuilder().cache(cache);
    }

    /** DNS_ORDER keeps the order the system resolver gives, OkHttp's default Dns.SYSTEM. */
    public void setDnsStrategy(DnsStrategy strategy) {
    }
}
