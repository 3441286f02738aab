/*
 * Wraps the list of ProductBean objects handed over when a big image is opened from a web page.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 网页里点开大图时传来的产品
 */
public class H5BigImageBean {
    /**
     * Stored by reference and null until set; an empty list and a missing list are different cases
     * for callers.
     */
    private List<ProductBean> data;// 产品列表

    public H5BigImageBean() {
    }

    public H5BigImageBean(List<ProductBean> data) {
        this.data = data;
    }

    public List<ProductBean> getData() {
        return data;
    }

    public void setData(List<ProductBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "H5BigImageBean{" +
                "data=" + data +
                '}';
    }
}
