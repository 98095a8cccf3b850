/*
 * Holds the parts of a request and turns them into an OkHttp Request. Subclasses supply the body
 * through buildRequestBody and may change the method through buildRequest. build wraps this object
 * in a RequestCall, which calls generateRequest when it is executed.
 */
package network;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the helper's requests: URL, tag, params, headers and id, turned into an OkHttp request.
 */
public abstract class HttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract RequestBody buildRequestBody();

    /** A POST unless the request says otherwise. */
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value under the same name, so each name ends up
                // with the single value taken from the map.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // The body is built again on every call, after the URL, tag and headers are set.
        return buildRequest(builder, buildRequestBody());
    }

    /**
     * RequestCall passes this id to every callback, so one callback can tell its requests apart.
     */
    public int getId() {
        return id;
    }
}
