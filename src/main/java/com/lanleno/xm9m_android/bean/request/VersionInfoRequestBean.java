/*
 * Builds the version check URL, sending the app's channel code as a small JSON value in the data
 * parameter.
 */
package com.lanleno.xm9m_android.bean.request;

import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 版本信息拉取
 */
public class VersionInfoRequestBean {

    @Override
    public String toString() {
        String channelCode = Xm9mApplication.channel;
        // A null channel, or unknown in any letter case, falls back to default_app, and debug
        // builds send default_app whatever the channel.
        if (null == channelCode || channelCode.equalsIgnoreCase("unknown")) {
            channelCode = "default_app";
        }
        if (Xm9mApplication.DEBUG) {
            channelCode = "default_app";
        }
        String url = Url.VERSION_INFO_URL + "?data=" + "{\"channelCode\":\"" + channelCode + "\"}";
        return url;
    }
}
