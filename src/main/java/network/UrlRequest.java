/*
 * An HttpRequest sent with an arbitrary HTTP method instead of POST. Its body is either the given
 * RequestBody or the text content sent as text/plain, and it may be empty.
 */
package network;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with another HTTP method (PUT, DELETE, PATCH, HEAD ...), with a given body or a text content.
 */
public class UrlRequest extends HttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private final RequestBody requestBody;
    private final String content;
    private final String method;

    public UrlRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                      Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // An explicit requestBody wins. content is used only when no body is given and content is
        // non-empty; otherwise the body is null, as GET, HEAD or DELETE need.
        if (requestBody == null && content != null && content.length() > 0) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        // OkHttp rejects a null body for POST, PUT or PATCH, and a body for GET or HEAD, with
        // IllegalArgumentException when generateRequest runs.
        return builder.method(method, requestBody).build();
    }
}
