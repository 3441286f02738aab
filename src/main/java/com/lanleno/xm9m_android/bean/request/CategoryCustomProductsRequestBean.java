/*
 * Requests products filtered by category, reusing every field, constructor and parcel layout of
 * ProductProductsRequestBean and changing only the endpoint that its toString builds. Because the
 * parcel format is inherited unchanged, a parcel written by either class holds the same values in
 * the same order.
 */
package com.lanleno.xm9m_android.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 自定义查询产品的接口 以分类方式
 */
public class CategoryCustomProductsRequestBean extends ProductProductsRequestBean {

    @Override
    public String toString() {
        // Gson serializes the runtime object, so all the inherited filter and paging fields go
        // into the query data; the static CREATOR is skipped because Gson ignores static fields by
        // default.
        String url = UrlUtil.addData(Url.CATEGORY_CUSTOM_PRODUCTS_URL, new Gson().toJson(this));
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing of its own, so this layout matches the Parcel constructor, which also
        // defers to the parent.
        super.writeToParcel(dest, flags);
    }

    public CategoryCustomProductsRequestBean() {
    }

    public CategoryCustomProductsRequestBean(String brandCodes, String categoryCodes, int currentPage, int pageSize, String sort, String orderType) {
        super(brandCodes, categoryCodes, currentPage, pageSize, sort, orderType);
    }

    public CategoryCustomProductsRequestBean(int currentPage, int pageSize, String brandCodes, String categoryCodes, String sort, String orderType, Integer minPrice, Integer maxPrice) {
        super(currentPage, pageSize, brandCodes, categoryCodes, sort, orderType, minPrice, maxPrice);
    }

    protected CategoryCustomProductsRequestBean(Parcel in) {
        super(in);
    }

    /**
     * A separate CREATOR is needed so that unparcelling yields this subclass rather than the
     * parent type.
     */
    public static final Parcelable.Creator<CategoryCustomProductsRequestBean> CREATOR = new Parcelable.Creator<CategoryCustomProductsRequestBean>() {
        @Override
        public CategoryCustomProductsRequestBean createFromParcel(Parcel source) {
            return new CategoryCustomProductsRequestBean(source);
        }

        @Override
        public CategoryCustomProductsRequestBean[] newArray(int size) {
            return new CategoryCustomProductsRequestBean[size];
        }
    };
}
