package app.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 带请求体的请求（POST、PUT、DELETE、PATCH）
 */
public class RequestBuilder extends PlainRequestBuilder {
    public MediaType contentType;
    public String content = "";

    public RequestBuilder(HttpClient http, String method, String url) {
        super(http, method, url);
    }

    public RequestBuilder body(MediaType contentType, String content) {
        this.contentType = contentType;
        this.content = content;
        return this;
    }

    @Override
    RequestBody requestBody() {
        return RequestBody.create(contentType, content);
    }
}
