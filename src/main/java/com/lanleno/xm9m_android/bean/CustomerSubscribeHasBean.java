/*
 * Wraps a list of SubscribeHasBean products on top of BaseCodeBean; the list is stored and
 * returned by reference and prints as null in toString until set.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class CustomerSubscribeHasBean extends BaseCodeBean {
    private List<SubscribeHasBean> products;

    public CustomerSubscribeHasBean() {
    }

    public CustomerSubscribeHasBean(List<SubscribeHasBean> products) {
        this.products = products;
    }

    public List<SubscribeHasBean> getProducts() {
        return products;
    }

    public void setProducts(List<SubscribeHasBean> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        return "CustomerSubscribeHasBean{" +
                "products=" + products +
                '}';
    }
}
