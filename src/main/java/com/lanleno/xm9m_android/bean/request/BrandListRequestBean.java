/*
 * Builds the paged brand list query, filtered by category, a set of styles and a coupon flag, with
 * sort and order, and turns it into the request address through toString. Unlike the brand detail
 * query it is not Parcelable, so it cannot be put into an Intent as a Parcelable.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 品牌列表查询
 */
public class BrandListRequestBean extends ProductsRequestBean {
    private String categoryCode;// 分类编码
    /**
     * Several codes share one string, for example "s1,s2"; nothing here splits or checks them.
     */
    private String styleCodes;// 风格编码, 逗号分隔
    /**
     * A primitive int, so Gson always writes it; an unset coupon goes out as 0, which the comment
     * gives as all brands.
     */
    private int coupon;// 是否只要有优惠券的品牌 0:全部
    private String sort;// 排序方式
    private String orderType;// 升序/降序

    public BrandListRequestBean() {
    }

    public BrandListRequestBean(int currentPage, int pageSize, String categoryCode, String styleCodes, int coupon, String sort, String orderType) {
        super(currentPage, pageSize);
        this.categoryCode = categoryCode;
        this.styleCodes = styleCodes;
        this.coupon = coupon;
        this.sort = sort;
        this.orderType = orderType;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getStyleCodes() {
        return styleCodes;
    }

    public void setStyleCodes(String styleCodes) {
        this.styleCodes = styleCodes;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // Gson includes the inherited paging fields and drops null strings, so page 2 of size 20
        // with no category gives JSON holding currentPage 2, pageSize 20 and coupon 0, with no
        // categoryCode key.
        String url = UrlUtil.addData(Url.BRAND_BRANDS_URL, new Gson().toJson(this));
        return url;
    }
}
