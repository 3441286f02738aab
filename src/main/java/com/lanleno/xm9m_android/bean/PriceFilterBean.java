/*
 * Carries a price filter as two nullable Integer bounds, where null leaves that side open: a
 * filter from 100 upward with no ceiling is minPrice 100 and maxPrice null. It has no Parcel or
 * URL code of its own.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 价格筛选条件
 */
public class PriceFilterBean {
    private Integer minPrice;// 最低价, null 不限
    private Integer maxPrice;// 最高价, null 不限

    public PriceFilterBean() {
    }

    public PriceFilterBean(Integer minPrice, Integer maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    @Override
    public String toString() {
        return "PriceFilterBean{" +
                "minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                '}';
    }
}
