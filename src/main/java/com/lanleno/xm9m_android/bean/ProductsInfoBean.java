/*
 * Pairs a product list with a total count; the two are stored independently and nothing here keeps
 * totalCount equal to data.size(). With the no-arg constructor data starts null and totalCount 0,
 * so a caller has to check data before iterating it.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 产品集合信息
 */
public class ProductsInfoBean {
    private int totalCount;// 产品总数
    private List<ProductBean> data;// 产品列表

    public ProductsInfoBean() {
    }

    public ProductsInfoBean(int totalCount, List<ProductBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ProductBean> getData() {
        return data;
    }

    public void setData(List<ProductBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProductsInfoBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
