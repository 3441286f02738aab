/*
 * Holds a page of subscribed products as SubscribeProductInfoBean items, with a totalCount,
 * extending BaseCodeBean.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class CustomerSubscribeGetBean extends BaseCodeBean {
    private int totalCount;
    /**
     * Stored by reference and null until set; totalCount is supplied separately, and nothing here
     * ties it to this list's size.
     */
    private List<SubscribeProductInfoBean> data;

    public CustomerSubscribeGetBean() {
    }

    public CustomerSubscribeGetBean(int totalCount, List<SubscribeProductInfoBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SubscribeProductInfoBean> getData() {
        return data;
    }

    public void setData(List<SubscribeProductInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CustomerSubscribeGetBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
