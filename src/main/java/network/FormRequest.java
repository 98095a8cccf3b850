/*
 * Builds the body of a form POST. With no files it url-encodes params; with at least one file it
 * writes a multipart/form-data body, with the params parts first and then one part per FileInput.
 * RequestCall obtains this body through HttpRequest.generateRequest.
 */
package network;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A form POST: url-encoded, or multipart when files are added.
 */
public class FormRequest extends HttpRequest {
    private final List<FileInput> files;

    public FormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       List<FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A null or empty file list gives a url-encoded body: params {a=1, b=2} become "a=1&b=2",
        // in the map's iteration order.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.add(param.getKey(), param.getValue());
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (FileInput input : files) {
            // The content type is guessed from the fileName extension, not from the File's path.
            // "photo.jpg" gives image/jpeg, while an unknown extension gives null, which falls
            // back to application/octet-stream.
            String type = URLConnection.getFileNameMap().getContentTypeFor(input.fileName);
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(input.name, input.fileName, RequestBody.create(mediaType, input.file));
        }
        return builder.build();
    }

    /**
     * One file part: the form field name, the file name sent to the server and used for the type
     * guess, and the file whose bytes are sent.
     */
    public static class FileInput {
        public final String name;
        public final String fileName;
        public final File file;

        public FileInput(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }
}
