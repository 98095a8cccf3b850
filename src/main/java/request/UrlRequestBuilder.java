package request;

import okhttp3.RequestBody;

import network.RequestCall;
import network.UrlRequest;

public class UrlRequestBuilder extends OkHttpRequestBuilder<UrlRequestBuilder>{

    public String url;
    public String contentType;
    public RequestBody form;

    public UrlRequestBuilder(String url) {
        this.url = url;
    }

    @Override
    public RequestCall build() {
        // Argument order must match the UrlRequest constructor. Each build makes a new request
        // from the current field values.
        UrlRequest request = new UrlRequest(form,contentType,url,key,body,params,headers,timeout);
        return request.build();
    }

    public UrlRequestBuilder setForm(RequestBody form) {
        this.form = form;
        return this;
    }

    public UrlRequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
}
