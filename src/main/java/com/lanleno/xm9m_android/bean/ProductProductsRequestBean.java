/*
 * Request parameters for a paged product list query, filtered by brand and category codes, with
 * sort and order options. toString serializes the bean to JSON with Gson and merges it into a
 * fixed endpoint through UrlUtil, giving the full request URL. Parcelable support lets the bean
 * pass between Android components. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.util.UrlUtil;

public class ProductProductsRequestBean extends ProductsRequestBean
        implements Parcelable {
    private String brandCodes;
    private String categoryCodes;
    private String sort;
    private String orderType;

    public ProductProductsRequestBean() {
        super();
    }

    public ProductProductsRequestBean(String brandCodes, String categoryCodes,
                                      int currentPage, int pageSize, String sort, String orderType) {
        super();
        this.brandCodes = brandCodes;
        this.categoryCodes = categoryCodes;
        // currentPage and pageSize are inherited from ProductsRequestBean rather than declared
        // here.
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.sort = sort;
        this.orderType = orderType;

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

    @Override
    public String toString() {
        String url = "http://api.shop.example/mm.product.products.get/1.0/";
        // Gson includes inherited fields and skips static ones, so CREATOR is left out while
        // currentPage and pageSize go into the JSON.
        String param = new Gson().toJson(this);
        String fullUrl = UrlUtil.addData(url, param);
        return fullUrl;
    }

    public static final Creator<ProductProductsRequestBean> CREATOR = new Creator<ProductProductsRequestBean>() {
        @Override
        public ProductProductsRequestBean createFromParcel(Parcel source) {
            return new ProductProductsRequestBean(source);
        }

        @Override
        public ProductProductsRequestBean[] newArray(int size) {
            return new ProductProductsRequestBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. Changing it without changing the Parcel
        // constructor the same way would put values into the wrong fields.
        dest.writeString(this.brandCodes);
        dest.writeString(this.categoryCodes);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.pageSize);
        dest.writeString(this.sort);
        dest.writeString(this.orderType);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Only these six fields
     * are restored.
     */
    protected ProductProductsRequestBean(Parcel in) {
        this.brandCodes = in.readString();
        this.categoryCodes = in.readString();
        this.currentPage = in.readInt();
        this.pageSize = in.readInt();
        this.sort = in.readString();
        this.orderType = in.readString();
    }
}
