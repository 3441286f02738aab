/*
 * Holds a list of CustomerOrderInfoBean orders together with a totalCount, extending BaseCodeBean.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class CustomerOrderBean extends BaseCodeBean {
    private int totalCount;
    /**
     * Held by reference: the constructor and setter do not copy the list, and totalCount is stored
     * separately rather than computed from it.
     */
    private List<CustomerOrderInfoBean> data;

    public CustomerOrderBean() {
    }

    public CustomerOrderBean(int totalCount, List<CustomerOrderInfoBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CustomerOrderInfoBean> getData() {
        return data;
    }

    public void setData(List<CustomerOrderInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CustomerOrderBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
