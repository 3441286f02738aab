/*
 * Pairs a total count with a list of system messages, stored as independent fields.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 系统消息集合
 */
public class MessageSystemListInfoBean {
    /**
     * Not computed from the list, so it may exceed data.size(); both fields start at 0 and null.
     */
    private int totalCount;// 消息总数
    private List<MessageSystemBean> data;// 消息列表

    public MessageSystemListInfoBean() {
    }

    public MessageSystemListInfoBean(int totalCount, List<MessageSystemBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<MessageSystemBean> getData() {
        return data;
    }

    public void setData(List<MessageSystemBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageSystemListInfoBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
