// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.util.HttpHelper, which is not
// available here. A plain stand-in: a URL-encoded query string k=v&k=v.
package com.alibaba.sdk.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    public static String encodeRequest(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<?, ?> param : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
