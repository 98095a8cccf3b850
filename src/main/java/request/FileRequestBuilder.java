/*
 * Adds a file and a media type to the shared request fields and turns them into a FileRequest when
 * built.
 */
package request;

import okhttp3.MediaType;

import java.io.File;

import network.FileRequest;
import network.RequestCall;

public class FileRequestBuilder extends RequestBuilder2<FileRequestBuilder>{
    public File file;
    public MediaType mediaType;
    @Override
    public RequestCall build() {
        FileRequest request = new FileRequest(url,  tag,  params,  headers,  file,  mediaType,  id);
        return request.build();
    }

    /**
     * Returns the base builder type, so later chained calls see only RequestBuilder2's setters.
     */
    public RequestBuilder2 setFile(File file) {
        this.file = file;
        return this;
    }

    public RequestBuilder2 setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
