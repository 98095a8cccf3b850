/*
 * An HttpRequest whose body is the bytes of one file, sent with the given media type or with
 * application/octet-stream when none is given. params are handed to the base class but are not put
 * in the body.
 */
package network;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is a file.
 */
public class FileRequest extends HttpRequest {
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private final File file;
    private final MediaType mediaType;

    public FileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       File file, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.file = file;
        this.mediaType = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp reads the file when it writes the request, not here.
        return RequestBody.create(mediaType, file);
    }
}
