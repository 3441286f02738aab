/*
 * Holds one subscribed product: when the subscription was created, its current status text and the
 * full ProductBean it refers to.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 预定产品的具体信息
 */
public class SubscribeProductInfoBean {
    /**
     * Kept as the text received and never parsed into a date, unlike StatisticsJsonBean, which
     * formats its time from milliseconds.
     */
    private String dateCreated;// 创建时间
    private String dynamic;// 当前状态
    private ProductBean productInfo;

    public SubscribeProductInfoBean() {
    }

    /**
     * The product argument is stored by reference, so later changes to that ProductBean show
     * through this bean.
     */
    public SubscribeProductInfoBean(String dateCreated, String dynamic, ProductBean productinfo) {
        this.dateCreated = dateCreated;
        this.dynamic = dynamic;
        this.productInfo = productinfo;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public ProductBean getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductBean productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    public String toString() {
        return "SubscribeProductInfoBean{" +
                "dateCreated='" + dateCreated + '\'' +
                ", dynamic='" + dynamic + '\'' +
                ", productInfo=" + productInfo +
                '}';
    }
}
