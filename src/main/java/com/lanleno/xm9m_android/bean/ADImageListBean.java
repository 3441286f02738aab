/*
 * Wraps a list of advertisement images in a single data field; the list is stored as given and
 * stays null until it is set.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 广告图片集合
 */
public class ADImageListBean {
    private List<ADImageBean> data;// 广告列表

    public ADImageListBean() {
    }

    public ADImageListBean(List<ADImageBean> data) {
        this.data = data;
    }

    public List<ADImageBean> getData() {
        return data;
    }

    public void setData(List<ADImageBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list prints through each ADImageBean's own toString.
        return "ADImageListBean{" +
                "data=" + data +
                '}';
    }
}
