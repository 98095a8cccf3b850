package app.http;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * 无请求体的请求（GET、HEAD）
 */
public class PlainRequestBuilder {
    public final HttpClient http;
    public final String method;
    public final String url;
    public Object tag;

    public PlainRequestBuilder(HttpClient http, String method, String url) {
        this.http = http;
        this.method = method;
        this.url = url;
    }

    /** 请求标签，供HttpClient.cancel使用 */
    public PlainRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    RequestBody requestBody() {
        return null;
    }

    public Call call() {
        return http.getClient().newCall(method, url, requestBody(), tag);
    }
}
