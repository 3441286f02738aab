/*
 * Plain data holder for one advertisement image: an id, a title, an image URL and a link target.
 * It has an empty constructor with setters for filling it field by field, a full constructor, and
 * a toString that prints every field for logging. No field is checked, so unset strings stay null
 * and the id stays 0.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 广告图片
 */
public class ADImageBean {
    private long id;// 广告ID
    private String title;// 标题
    private String imageUrl;// 图片地址
    private String href;// 点击跳转地址

    public ADImageBean() {
    }

    public ADImageBean(long id, String title, String imageUrl, String href) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.href = href;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
        // Null fields print as null, and the strings are quoted so empty values stay visible in
        // logs.
        return "ADImageBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", href='" + href + '\'' +
                '}';
    }
}
