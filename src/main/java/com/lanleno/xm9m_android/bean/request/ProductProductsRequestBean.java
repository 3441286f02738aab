/*
 * Describes a product search by brand, category, sort and order, with an optional price range, on
 * top of the paging fields inherited from ProductsRequestBean. toString turns it into the request
 * URL by serializing the object to JSON with Gson and handing that to UrlUtil.addData. The
 * Parcelable methods let it pass between Android components. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order, and
 * CategoryCustomProductsRequestBean relies on that layout too.
 */
package com.lanleno.xm9m_android.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 自定义查询产品的接口
 */
public class ProductProductsRequestBean extends ProductsRequestBean implements Parcelable {

    private String brandCodes;
    private String categoryCodes;
    private String sort;
    private String orderType;

    /**
     * Boxed so that a missing bound can be null; default Gson leaves null fields out of the JSON,
     * so an unset bound is simply absent from the query.
     */
    private Integer minPrice;
    private Integer maxPrice;

    public ProductProductsRequestBean() {
    }

    /**
     * Sets the inherited paging fields directly after the parent's no-arg constructor runs, and
     * leaves both price bounds null.
     */
    public ProductProductsRequestBean(String brandCodes, String categoryCodes, int currentPage, int pageSize, String sort, String orderType) {
        this.brandCodes = brandCodes;
        this.categoryCodes = categoryCodes;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.sort = sort;
        this.orderType = orderType;
    }

    /**
     * Passes paging to the parent constructor and also takes the price bounds, either of which may
     * be null.
     */
    public ProductProductsRequestBean(int currentPage, int pageSize, String brandCodes, String categoryCodes, String sort, String orderType, Integer minPrice, Integer maxPrice) {
        super(currentPage, pageSize);
        this.brandCodes = brandCodes;
        this.categoryCodes = categoryCodes;
        this.sort = sort;
        this.orderType = orderType;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public String getBrandCodes() {
        return brandCodes;
    }

    public void setBrandCodes(String brandCodes) {
        this.brandCodes = brandCodes;
    }

    public String getCategoryCodes() {
        return categoryCodes;
    }

    public void setCategoryCodes(String categoryCodes) {
        this.categoryCodes = categoryCodes;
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

    @Override
    public String toString() {
        String url = UrlUtil.addData(Url.PRODUCT_PRODUCTS_URL, new Gson().toJson(this));
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: four strings, then two nullable Integers, then the two
        // paging ints. Reordering one side without the other shifts every later value.
        dest.writeString(this.brandCodes);
        dest.writeString(this.categoryCodes);
        dest.writeString(this.sort);
        dest.writeString(this.orderType);
        // writeValue records a type marker, so a null bound survives the round trip as null rather
        // than turning into 0.
        dest.writeValue(this.minPrice);
        dest.writeValue(this.maxPrice);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.pageSize);
    }

    protected ProductProductsRequestBean(Parcel in) {
        this.brandCodes = in.readString();
        this.categoryCodes = in.readString();
        this.sort = in.readString();
        this.orderType = in.readString();
        // Reads in the same order as written; e.g. minPrice null, maxPrice 500, page 2 and size 20
        // come back as null, 500, 2 and 20.
        this.minPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currentPage = in.readInt();
        this.pageSize = in.readInt();
    }

    public static final Parcelable.Creator<ProductProductsRequestBean> CREATOR = new Parcelable.Creator<ProductProductsRequestBean>() {
        @Override
        public ProductProductsRequestBean createFromParcel(Parcel source) {
            return new ProductProductsRequestBean(source);
        }

        @Override
        public ProductProductsRequestBean[] newArray(int size) {
            return new ProductProductsRequestBean[size];
        }
    };
}
