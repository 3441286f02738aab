/*
 * Asks whether the customer has new messages or orders since the two given times; its toString
 * yields the request URL that carries those times as JSON.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 查询客户是否有最新的消息
 */
public class CustomerMessageHasnewRequestBean implements BaseCustomerRequestBean {

    /**
     * Both times are longs and are sent unchanged; a no-arg instance sends 0 for each.
     */
    private long lastDateMessage;// 上次点击消息列表时间
    private long lastDateOrder;// 上次点击订单列表时间

    public CustomerMessageHasnewRequestBean() {
    }

    public CustomerMessageHasnewRequestBean(long lastDateMessage, long lastDateOrder) {
        this.lastDateMessage = lastDateMessage;
        this.lastDateOrder = lastDateOrder;
    }

    public long getLastDateMessage() {
        return lastDateMessage;
    }

    public void setLastDateMessage(long lastDateMessage) {
        this.lastDateMessage = lastDateMessage;
    }

    public long getLastDateOrder() {
        return lastDateOrder;
    }

    public void setLastDateOrder(long lastDateOrder) {
        this.lastDateOrder = lastDateOrder;
    }

    @Override
    public String toString() {
        // Gson writes both time fields into a JSON object, and UrlUtil.addData attaches that JSON
        // to the message endpoint.
        String url = UrlUtil.addData(Url.MESSAGE_HASNEW_URL, new Gson().toJson(this));
        return url;
    }

}
