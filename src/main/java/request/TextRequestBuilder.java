/*
 * Builds a TextRequest from a string body and media type, plus the shared URL, tag, params,
 * headers and id.
 */
package request;

import okhttp3.MediaType;

import network.RequestCall;
import network.TextRequest;

public class TextRequestBuilder extends RequestBuilder2<TextRequestBuilder>{
    public String content;
    public MediaType mediaType;

    @Override
    public RequestCall build() {
        TextRequest request = new TextRequest(url,  tag,  params,  headers,  content,  mediaType,  id);
        return request.build();
    }

    /**
     * Returns this builder's own type, so a chain keeps access to both setters.
     */
    public TextRequestBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public TextRequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
