/*
 * Pairs a display title with an address and is Serializable, so it can travel as a Serializable
 * extra. It declares no serialVersionUID, so Java derives one from the class's shape, and adding
 * or changing a field changes that id.
 */
package com.lanleno.xm9m_android.bean;

import java.io.Serializable;

/**
 * 标题和地址
 */
public class UrlBean implements Serializable {
    private String title;// 标题
    private String url;// 地址

    public UrlBean() {
    }

    public UrlBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UrlBean{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
