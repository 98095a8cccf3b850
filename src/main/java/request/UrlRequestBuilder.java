/*
 * Builds a UrlRequest for the HTTP method fixed at construction, carrying a RequestBody and string
 * content with the shared fields.
 */
package request;

import okhttp3.RequestBody;

import network.RequestCall;
import network.UrlRequest;

public class UrlRequestBuilder extends RequestBuilder2<UrlRequestBuilder>{

    public String method;
    public String content;
    public RequestBody requestBody;

    public UrlRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        // Argument order differs from the other builders: body and content come first, then
        // method, URL, tag, params, headers and id.
        UrlRequest request = new UrlRequest(requestBody,content,method,url,tag,params,headers,id);
        return request.build();
    }

    public UrlRequestBuilder setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public UrlRequestBuilder setContent(String content) {
        this.content = content;
        return this;
    }
}
