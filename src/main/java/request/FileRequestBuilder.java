package request;

import okhttp3.MediaType;

import java.io.File;

import network.FileRequest;
import network.RequestCall;

public class FileRequestBuilder extends OkHttpRequestBuilder<FileRequestBuilder>{
    public File file;
    public MediaType listener;
    @Override
    public RequestCall build() {
        FileRequest request = new FileRequest(key,  body,  params,  headers,  file,  listener,  timeout);
        return request.build();
    }

    /**
     * Returns the base type, so calls chained after this reach only base-class setters.
     */
    public OkHttpRequestBuilder setFile(File file) {
        this.file = file;
        return this;
    }

    public OkHttpRequestBuilder setListener(MediaType listener) {
        this.listener = listener;
        return this;
    }
}
