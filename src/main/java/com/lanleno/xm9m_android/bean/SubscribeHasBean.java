/*
 * Pairs a product id with whether the server reports it as subscribed; a no-arg instance reads as
 * product 0, not subscribed.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 服务器预定状态
 */
public class SubscribeHasBean {
    private long productId;// 产品编号
    private boolean subscribed;// 是否预定

    public SubscribeHasBean() {
    }

    public SubscribeHasBean(long productId, boolean subscribed) {
        this.productId = productId;
        this.subscribed = subscribed;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools map it to the property named
     * subscribed.
     */
    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public String toString() {
        return "SubscribeHasBean{" +
                "productId=" + productId +
                ", subscribed=" + subscribed +
                '}';
    }
}
