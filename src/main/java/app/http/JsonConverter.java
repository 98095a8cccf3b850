package app.http;

import app.json.JsonMapper;

import com.tencent.cloud.huiyansdkface.wejson.WeJsonException;

import java.lang.reflect.Type;

/**
 * JSON转换器
 */
public class JsonConverter extends JsonCodec {
    
    /**
     * JSON映射器
     */
    public JsonMapper mapper;

    /**
     * 构造方法
     */
    public JsonConverter() {
        mapper = new JsonMapper();
    }

    @Override
    public <T> String toJson(T object) {
        // Both directions delegate to the single JsonMapper created in the constructor.
        return mapper.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Type type) throws WeJsonException {
        // A WeJsonException from the mapper propagates to the caller.
        return mapper.fromJson(json, type);
    }
}
