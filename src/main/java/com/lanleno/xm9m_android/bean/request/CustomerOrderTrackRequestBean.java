/*
 * Names a single order to track by its numeric id, with accessors and a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 订单追踪(按订单号查询)
 */
public class CustomerOrderTrackRequestBean implements BaseCustomerRequestBean {
    /**
     * A long, so order numbers with leading zeros or non-digits cannot be represented here.
     */
    private long orderId;// 订单号

    public CustomerOrderTrackRequestBean() {
    }

    public CustomerOrderTrackRequestBean(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "CustomerOrderTrackRequestBean{" +
                "orderId=" + orderId +
                '}';
    }
}
