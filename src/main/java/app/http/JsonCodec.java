package app.http;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON编解码
 */
public abstract class JsonCodec {
    public abstract <T> String toJson(T object);

    public abstract <T> T fromJson(String json, Type type) throws JsonParseException;
}
