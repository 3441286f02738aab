/*
 * Pairs a BrandInfoBean with a ProductsInfoBean through plain getters and setters; with no
 * constructor declared, Java's default one leaves both null until set.
 */
package com.lanleno.xm9m_android.bean;

public class BrandDetailBean {
    private BrandInfoBean brandInfo;
    private ProductsInfoBean productsInfo;

    public BrandInfoBean getBrandInfo() {
        return brandInfo;
    }

    public void setBrandInfo(BrandInfoBean brandInfo) {
        this.brandInfo = brandInfo;
    }

    public ProductsInfoBean getProductsInfo() {
        return productsInfo;
    }

    public void setProductsInfo(ProductsInfoBean productsInfo) {
        this.productsInfo = productsInfo;
    }

}
