/*
 * Holds one activity message: its text, an image address, a click-through address and a start
 * time, all as strings.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 活动消息
 */
public class MessageActivityBean {
    private String content;// 内容
    private String imgUrl;// 图片地址
    /**
     * Stored as given; nothing here checks that it is a valid address or non-null.
     */
    private String clickUrl;// 点击跳转地址
    /**
     * Plain text, with no date parsing or format check.
     */
    private String startTime;// 开始时间

    public MessageActivityBean() {
    }

    public MessageActivityBean(String content, String imgUrl, String clickUrl, String startTime) {
        this.content = content;
        this.imgUrl = imgUrl;
        this.clickUrl = clickUrl;
        this.startTime = startTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "MessageActivityBean{" +
                "content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
