/*
 * Base for fluent request builders: T is the concrete builder, so setters return this cast to T,
 * and subclasses turn the fields into a RequestCall.
 */
package request;

import java.util.LinkedHashMap;
import java.util.Map;

import network.RequestCall;

public abstract class RequestBuilder2<T extends RequestBuilder2>{
    public String url;
    public Map<String,String> params;
    public Map<String,String> headers;
    public int id;
    public Object tag;
    public T addHeader(String key,String value){
        if(headers == null){
            // Created lazily as a LinkedHashMap to keep insertion order; after setHeaders,
            // additions go into the caller's map.
            headers = new LinkedHashMap<>();
        }
        headers.put(key,value);
        return (T)this;
    }

    public T setHeaders(Map<String,String> headers){
        this.headers = headers;
        return (T)this;
    }

    public T setId(int id) {
        this.id = id;
        return (T)this;
    }

    public abstract RequestCall build();

    public T setTag(Object tag) {
        this.tag = tag;
        return  (T)this;
    }

    public T setUrl(String url) {
        this.url = url;
        return (T)this;
    }
}
