/*
 * Records a product being favourited together with the price and rebate figures seen at that
 * moment, with accessors and a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 收藏产品
 */
public class CustomerSubscribeAddRequestBean {
    private long productId;// 产品ID
    /**
     * A double, unlike the rebate fields, so it is held in binary floating point; 19.9 prints as
     * 19.9 but is not stored exactly.
     */
    private double price;// 收藏时的价格
    /**
     * Rate and amount stay Strings, passed through exactly as the caller formatted them.
     */
    private String rebateRate;// 收藏时的返利比例
    private String rebateAmount;// 收藏时的返利金额

    public CustomerSubscribeAddRequestBean() {
    }

    /**
     * Takes productId, price, rebateRate, rebateAmount; the two rebate Strings can be swapped
     * without a compile error.
     */
    public CustomerSubscribeAddRequestBean(long productId, double price, String rebateRate, String rebateAmount) {
        this.productId = productId;
        this.price = price;
        this.rebateRate = rebateRate;
        this.rebateAmount = rebateAmount;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRebateRate() {
        return rebateRate;
    }

    public void setRebateRate(String rebateRate) {
        this.rebateRate = rebateRate;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    @Override
    public String toString() {
        return "CustomerSubscribeAddRequestBean{" +
                "productId=" + productId +
                ", price=" + price +
                ", rebateRate='" + rebateRate + '\'' +
                ", rebateAmount='" + rebateAmount + '\'' +
                '}';
    }
}
