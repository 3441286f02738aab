/*
 * Builds the paged product query for one brand, optionally narrowed by categories, sort, order and
 * a price range, and turns it into the request address through toString. It adds these filter
 * fields to the inherited currentPage and pageSize, and it is Parcelable so the whole query can be
 * passed between components; writeToParcel and the Parcel constructor agree on an order that puts
 * the paging fields last.
 */
package com.lanleno.xm9m_android.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 品牌详情(品牌下的产品)查询
 */
public class BrandDetailRequestBean extends ProductsRequestBean implements Parcelable {
    private String brandCode;// 品牌编码
    /**
     * Several codes share one string, for example "c1,c2"; nothing here splits or checks them.
     */
    private String categoryCode;// 分类编码, 逗号分隔
    private String sort;// 排序方式
    private String orderType;// 升序/降序
    /**
     * Boxed with maxPrice so that null can stand for no bound, which a primitive int could not
     * express.
     */
    private Integer minPrice;// 最低价, null 不限
    private Integer maxPrice;// 最高价, null 不限

    public BrandDetailRequestBean() {
    }

    public BrandDetailRequestBean(int currentPage, int pageSize, String brandCode, String categoryCode, String sort, String orderType, Integer minPrice, Integer maxPrice) {
        super(currentPage, pageSize);
        this.brandCode = brandCode;
        this.categoryCode = categoryCode;
        this.sort = sort;
        this.orderType = orderType;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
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

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // Gson includes the fields inherited from ProductsRequestBean, so the JSON looks like
        // {"brandCode":"b","minPrice":100,"currentPage":1,"pageSize":20}; null fields such as an
        // unset maxPrice are dropped by default, and the static CREATOR is skipped because Gson
        // ignores static fields.
        String url = UrlUtil.addData(Url.BRAND_DETAIL_URL, new Gson().toJson(this));
        return url;
    }

    @Override
    public int describeContents() {
        // Zero: no field is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ProductsRequestBean has no Parcel code, so the two inherited paging ints are written
        // here, after the four strings and the two bounds.
        dest.writeString(this.brandCode);
        dest.writeString(this.categoryCode);
        dest.writeString(this.sort);
        dest.writeString(this.orderType);
        // writeValue tags each bound, so a null bound is written as null rather than lost or
        // turned into 0.
        dest.writeValue(this.minPrice);
        dest.writeValue(this.maxPrice);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.pageSize);
    }

    protected BrandDetailRequestBean(Parcel in) {
        this.brandCode = in.readString();
        this.categoryCode = in.readString();
        this.sort = in.readString();
        this.orderType = in.readString();
        // A null tag gives back null and an Integer tag gives back the Integer, so an open bound
        // stays open after the round trip.
        this.minPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        // The paging ints are read last, matching their position at the end of writeToParcel.
        this.currentPage = in.readInt();
        this.pageSize = in.readInt();
    }

    /**
     * Android finds the Creator by this exact field name.
     */
    public static final Parcelable.Creator<BrandDetailRequestBean> CREATOR = new Parcelable.Creator<BrandDetailRequestBean>() {
        @Override
        public BrandDetailRequestBean createFromParcel(Parcel source) {
            return new BrandDetailRequestBean(source);
        }

        @Override
        public BrandDetailRequestBean[] newArray(int size) {
            return new BrandDetailRequestBean[size];
        }
    };
}
