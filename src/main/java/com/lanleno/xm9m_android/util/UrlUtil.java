/*
 * Appends a data parameter to URLs and splits a URL's query string into a map, without any
 * percent-encoding or decoding.
 */
package com.lanleno.xm9m_android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * url参数
 */
public class UrlUtil {

    // url?data=json（url已以?结尾时直接接data=json），json不转码
    public static String addData(String url, String json) {
        if (url.endsWith("?")) {
            return url + "data=" + json;
        }
        return url + "?data=" + json;
    }

    // 取出url中的参数，值不解码
    public static Map<String, String> getUrlParam(String url) {
        Map<String, String> map = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        String query = url.substring(start + 1);
        int end = query.indexOf('#');
        if (end >= 0) {
            query = query.substring(0, end);
        }
        // The text after '#' was dropped above. Each pair is split at its first '=', so
        // "a=1&b&&c=x=y" gives a=1, b="" and c="x=y", and the empty pair is skipped. A repeated
        // key keeps its last value.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }
}
