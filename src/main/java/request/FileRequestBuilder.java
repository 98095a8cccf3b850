package request;

import okhttp3.MediaType;

import java.io.File;

import network.FileRequest;
import network.RequestCall;

public class FileRequestBuilder extends OkHttpRequestBuilder<FileRequestBuilder>{
    public File file;
    public MediaType mediaType;
    @Override
    public RequestCall build() {
        FileRequest request = new FileRequest(url,  tag,  params,  headers,  file,  mediaType,  id);
        return request.build();
    }

    /**
     * Returns the base type, so calls chained after this reach only base-class setters.
     */
    public OkHttpRequestBuilder setFile(File file) {
        this.file = file;
        return this;
    }

    public OkHttpRequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
