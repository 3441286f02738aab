/*
 * Wraps a list of CategoryBean objects as a single data field with getter, setter and toString.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 分类集合信息
 */
public class CategoryListBean {
    /**
     * Null until assigned; toString prints each element through CategoryBean.toString.
     */
    private List<CategoryBean> data;// 分类列表

    public CategoryListBean() {
    }

    public CategoryListBean(List<CategoryBean> data) {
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
        return "CategoryListBean{" +
                "data=" + data +
                '}';
    }
}
