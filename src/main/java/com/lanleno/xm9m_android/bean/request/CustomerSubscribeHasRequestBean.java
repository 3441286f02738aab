/*
 * Asks which of several products are already favourited, holding their ids as one string with a
 * debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 查询产品是否已收藏
 */
public class CustomerSubscribeHasRequestBean implements BaseCustomerRequestBean {
    /**
     * Joined by the caller, e.g. "11,12,13", and stored unchanged; an empty string is kept as is.
     */
    private String productIds;// 产品ID, 逗号分隔

    public CustomerSubscribeHasRequestBean() {
    }

    public CustomerSubscribeHasRequestBean(String productIds) {
        this.productIds = productIds;
    }

    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }

    @Override
    public String toString() {
        return "CustomerSubscribeHasRequestBean{" +
                "productIds='" + productIds + '\'' +
                '}';
    }
}
