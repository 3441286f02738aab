/*
 * Holds one system message as its text and a time string.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 系统消息
 */
public class MessageSystemBean {
    private String content;// 内容
    /**
     * Plain text; any ordering by time must parse it first.
     */
    private String startTime;// 时间

    public MessageSystemBean() {
    }

    public MessageSystemBean(String content, String startTime) {
        this.content = content;
        this.startTime = startTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "MessageSystemBean{" +
                "content='" + content + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
