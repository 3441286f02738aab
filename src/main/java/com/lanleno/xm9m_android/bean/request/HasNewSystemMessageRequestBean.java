/*
 * Asks whether system messages newer than a stored time exist, by putting lastDate into the JSON
 * of the URL built in toString.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 查询是否有新的系统消息
 */
public class HasNewSystemMessageRequestBean {
    /**
     * Without a value it stays 0, which is still sent, since Gson writes primitive fields even at
     * their default.
     */
    private long lastDate;// 上次查看系统消息的时间

    public HasNewSystemMessageRequestBean() {
    }

    public HasNewSystemMessageRequestBean(long lastDate) {
        this.lastDate = lastDate;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        String url = UrlUtil.addData(Url.SYSTEM_MESSAGE_HASNEW_URL, new Gson().toJson(this));
        return url;
    }
}
