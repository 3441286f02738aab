/*
 * Pairs a brand count with a list of BrandInfoBean entries as two independent fields, so nothing
 * here keeps totalCount equal to the list size.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 品牌集合信息
 */
public class BrandInfoListBean {
    private int totalCount;// 品牌总数
    /**
     * Stored and returned by reference, not copied, and null until set by a constructor or setter;
     * callers must check for null before iterating.
     */
    private List<BrandInfoBean> data;// 品牌列表

    public BrandInfoListBean() {
    }

    public BrandInfoListBean(int totalCount, List<BrandInfoBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<BrandInfoBean> getData() {
        return data;
    }

    public void setData(List<BrandInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BrandInfoListBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
