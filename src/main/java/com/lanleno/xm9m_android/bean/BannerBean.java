/*
 * Data holder for one carousel image: a title, an image URL and a link target. It has an empty
 * constructor plus setters, a full constructor, and a toString for logging. Nothing is checked, so
 * unset fields read as null.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 轮播图
 */
public class BannerBean {
    private String title;// 标题
    private String imageUrl;// 图片地址
    private String href;// 点击跳转地址

    public BannerBean() {
    }

    public BannerBean(String title, String imageUrl, String href) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", href='" + href + '\'' +
                '}';
    }
}
