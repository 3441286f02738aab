/*
 * Holds one page of BrandStylesBean items in data together with totalCount, a separate int that
 * nothing here compares with the list size.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class BrandStylesListBean {
    private int totalCount;
    private List<BrandStylesBean> data;

    public BrandStylesListBean() {
    }

    public BrandStylesListBean(int totalCount, List<BrandStylesBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<BrandStylesBean> getData() {
        return data;
    }

    public void setData(List<BrandStylesBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // With the no-argument constructor and nothing set, this prints totalCount=0 and
        // data=null.
        return "BrandStylesListBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
