/*
 * Holds one result of customer messages, a totalCount and a list of CustomerMessageInfoBean items,
 * extending BaseCodeBean.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class CustomerMessageBean extends BaseCodeBean {
    private int totalCount;
    /**
     * Kept by reference and null until assigned; totalCount is independent of this list's size, so
     * callers should not assume the two agree.
     */
    private List<CustomerMessageInfoBean> data;

    public CustomerMessageBean() {
    }

    public CustomerMessageBean(int totalCount, List<CustomerMessageInfoBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CustomerMessageInfoBean> getData() {
        return data;
    }

    public void setData(List<CustomerMessageInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CustomerMessageBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
