/*
 * Holds one personal message: an integer type, its text and the time it was created.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 个人消息
 */
public class CustomerMessageInfoBean {
    /**
     * A raw integer; no type values are defined or checked here.
     */
    private int messageType;// 消息类型
    private String content;// 内容
    private String createDate;// 时间

    public CustomerMessageInfoBean() {
    }

    /**
     * Stores arguments as given, so null content or createDate is kept as null.
     */
    public CustomerMessageInfoBean(int messageType, String content, String createDate) {
        this.messageType = messageType;
        this.content = content;
        this.createDate = createDate;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        return "CustomerMessageInfoBean{" +
                "messageType=" + messageType +
                ", content='" + content + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
