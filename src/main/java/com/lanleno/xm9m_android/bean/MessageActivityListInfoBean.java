/*
 * Pairs a total message count with a list of activity messages, both set independently.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 活动消息集合
 */
public class MessageActivityListInfoBean {
    /**
     * Not derived from data, so it can differ from data.size(), for example a total of 50 with
     * only 10 items held.
     */
    private int totalCount;// 消息总数
    private List<MessageActivityBean> data;// 消息列表

    public MessageActivityListInfoBean() {
    }

    public MessageActivityListInfoBean(int totalCount, List<MessageActivityBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<MessageActivityBean> getData() {
        return data;
    }

    public void setData(List<MessageActivityBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageActivityListInfoBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
