/*
 * Wraps Gson parsing so that malformed JSON is logged through LogUtil and yields null instead of
 * an exception. Null or empty input also yields null.
 */
package com.lanleno.xm9m_android.util;

import com.google.gson.Gson;

/**
 * json解析，格式不对时返回null
 */
public class JsonUtil {

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("json", "解析失败：" + json);
            return null;
        }
    }
}
