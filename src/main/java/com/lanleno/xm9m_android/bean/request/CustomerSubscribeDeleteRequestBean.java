/*
 * Names the product to remove from favourites by id, with accessors and a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 取消收藏
 */
public class CustomerSubscribeDeleteRequestBean {
    /**
     * Left at 0 by the no-argument constructor until setProductId is called.
     */
    private long productId;// 产品ID

    public CustomerSubscribeDeleteRequestBean() {
    }

    public CustomerSubscribeDeleteRequestBean(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "CustomerSubscribeDeleteRequestBean{" +
                "productId=" + productId +
                '}';
    }
}
