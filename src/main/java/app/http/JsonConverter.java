package app.http;

import com.google.gson.Gson;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON转换器
 */
public class JsonConverter extends JsonCodec {
    
    /**
     * JSON映射器
     */
    public Gson mapper;

    /**
     * 构造方法
     */
    public JsonConverter() {
        mapper = new Gson();
    }

    @Override
    public <T> String toJson(T object) {
        // Both directions delegate to the single Gson created in the constructor.
        return mapper.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Type type) throws JsonParseException {
        // A JsonParseException from the mapper propagates to the caller.
        return mapper.fromJson(json, type);
    }
}
