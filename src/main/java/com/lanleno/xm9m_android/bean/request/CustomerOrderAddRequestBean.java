/*
 * Carries one string of order numbers for adding orders, with accessors and a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 添加订单
 */
public class CustomerOrderAddRequestBean {
    /**
     * The caller joins the numbers itself, e.g. "123,456"; no splitting or validation happens
     * here.
     */
    private String orders;// 订单号, 逗号分隔

    public CustomerOrderAddRequestBean() {
    }

    public CustomerOrderAddRequestBean(String orders) {
        this.orders = orders;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    @Override
    public String toString() {
        return "CustomerOrderAddRequestBean{" +
                "orders='" + orders + '\'' +
                '}';
    }
}
