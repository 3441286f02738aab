/*
 * Queries the products of one subject with sorting, and can travel between Android components as a
 * Parcelable. toString serialises subject code, sort, order and the inherited page fields into the
 * subject-products URL. writeToParcel and the Parcel constructor copy the same five fields in one
 * fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.lanleno.xm9m_android.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 专题下的产品查询
 */
public class SubjectProductListRequestBean extends ProductsRequestBean implements Parcelable {
    private String subjectCode;// 专题编码
    private String sort;// 排序方式
    /**
     * Null strings are left out of the Gson JSON, so an unset sort or orderType simply does not
     * appear as a key.
     */
    private String orderType;// 升序/降序

    public SubjectProductListRequestBean() {
    }

    public SubjectProductListRequestBean(int currentPage, int pageSize, String subjectCode, String sort, String orderType) {
        super(currentPage, pageSize);
        this.subjectCode = subjectCode;
        this.sort = sort;
        this.orderType = orderType;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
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
        String url = UrlUtil.addData(Url.SUBJECT_PRODUCTS_URL, new Gson().toJson(this));
        return url;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectCode);
        dest.writeString(this.sort);
        dest.writeString(this.orderType);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.pageSize);
    }

    /**
     * Reads the three strings first, then the two ints, mirroring writeToParcel; any other order
     * would hand values to the wrong fields. The implicit super() leaves the inherited fields at 0
     * until they are read here.
     */
    protected SubjectProductListRequestBean(Parcel in) {
        this.subjectCode = in.readString();
        this.sort = in.readString();
        this.orderType = in.readString();
        this.currentPage = in.readInt();
        this.pageSize = in.readInt();
    }

    /**
     * Android looks up this static field by name to unparcel the bean; newArray returns an array
     * filled with nulls.
     */
    public static final Parcelable.Creator<SubjectProductListRequestBean> CREATOR = new Parcelable.Creator<SubjectProductListRequestBean>() {
        @Override
        public SubjectProductListRequestBean createFromParcel(Parcel source) {
            return new SubjectProductListRequestBean(source);
        }

        @Override
        public SubjectProductListRequestBean[] newArray(int size) {
            return new SubjectProductListRequestBean[size];
        }
    };
}
