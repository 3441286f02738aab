/*
 * Wraps the list of categories under one brand in a single data field; the list is stored as given
 * and stays null until it is set.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 品牌下的分类
 */
public class BrandCategorysBean {
    private List<CategoryBean> data;// 分类列表

    public BrandCategorysBean() {
    }

    public BrandCategorysBean(List<CategoryBean> data) {
        this.data = data;
    }

    public List<CategoryBean> getData() {
        return data;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Each CategoryBean prints through its own toString.
        return "BrandCategorysBean{" +
                "data=" + data +
                '}';
    }
}
