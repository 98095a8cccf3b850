/*
 * Turns JSON text into an object of the given class through one shared Gson instance.
 */
package com.tordevia.tangshan.util;

import com.google.gson.Gson;

/**
 * JSON 转实体
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
