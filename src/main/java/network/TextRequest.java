/*
 * An HttpRequest whose body is a string sent with the given media type, or with
 * text/plain;charset=utf-8 when none is given. params are handed to the base class but are not put
 * in the body.
 */
package network;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is a string of the given media type.
 */
public class TextRequest extends HttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private final String content;
    private final MediaType mediaType;

    public TextRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes the string with the media type's charset, or with UTF-8 when the type
        // names none, adding "; charset=utf-8" to the type. So application/json goes out as
        // application/json; charset=utf-8.
        return RequestBody.create(mediaType, content);
    }
}
