/*
 * Collects a form request's params and file parts; build then turns them, with the inherited url,
 * tag, headers and id, into a FormRequest and its RequestCall. Adding any file makes the body
 * multipart.
 */
package request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import network.FormRequest;
import network.RequestCall;

public class FormRequestBuilder extends RequestBuilder2<FormRequestBuilder>{
    public List<FormRequest.FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build() {
        // The files list and params map are passed on without copying, so changes made to them
        // before execute are still sent.
        FormRequest request = new FormRequest(url, tag, params, headers, files, id);
        return request.build();
    }

    public FormRequestBuilder setParams(Map<String, String> params) {
        // Replaces the whole params map rather than merging into it.
        this.params = params;
        return this;
    }

    public FormRequestBuilder addFile(String name, String fileName, File file) {
        // Files are kept in call order, which is the order of the multipart parts.
        files.add(new FormRequest.FileInput(name, fileName, file));
        return this;
    }
}
