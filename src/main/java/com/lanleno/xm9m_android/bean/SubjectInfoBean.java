/*
 * Describes one topic: id and code, name and description, list and header image addresses, an end
 * time kept as text, a product count and a sort number. It is Parcelable so it can be passed
 * between Android components; writeToParcel and the protected Parcel constructor must agree field
 * by field, and CREATOR is how Android rebuilds it. Unlike ProductBean the id is a nullable Long,
 * written with writeValue so that null survives the round trip.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专题信息
 */
public class SubjectInfoBean implements Parcelable {
    /**
     * Boxed, so an unset id is null rather than 0; unboxing that null into a long throws
     * NullPointerException.
     */
    private Long id;// 专题ID
    private String code;// 编码
    private String name;// 名称
    private String desc;// 介绍
    private String imgUrl;// 列表图
    private String innerImgUrl;// 详情页顶部图
    /**
     * Kept as the text it was given; nothing here parses it, so comparing end times needs parsing
     * by the caller.
     */
    private String endTime;// 结束时间
    /**
     * Stored as given; nothing checks it against the size of any product list.
     */
    private int productCount;// 产品数
    private int sortNo;// 排序号

    public SubjectInfoBean() {
    }

    public SubjectInfoBean(Long id, String code, String name, String desc, String imgUrl, String innerImgUrl, String endTime, int productCount, int sortNo) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.innerImgUrl = innerImgUrl;
        this.endTime = endTime;
        this.productCount = productCount;
        this.sortNo = sortNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInnerImgUrl() {
        return innerImgUrl;
    }

    public void setInnerImgUrl(String innerImgUrl) {
        this.innerImgUrl = innerImgUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public String toString() {
        return "SubjectInfoBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", innerImgUrl='" + innerImgUrl + '\'' +
                ", endTime='" + endTime + '\'' +
                ", productCount=" + productCount +
                ", sortNo=" + sortNo +
                '}';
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
        // writeValue puts a type tag before the value, or a null tag when id is null, which is why
        // the reader uses readValue and a cast rather than readLong.
        dest.writeValue(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.innerImgUrl);
        dest.writeString(this.endTime);
        dest.writeInt(this.productCount);
        dest.writeInt(this.sortNo);
    }

    protected SubjectInfoBean(Parcel in) {
        // readValue gives back a Long for the Long tag or null for the null tag; if anything other
        // than a Long were written at this position, the cast would throw ClassCastException.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.code = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
        this.innerImgUrl = in.readString();
        this.endTime = in.readString();
        // The two ints come after the strings, in the same order they were written.
        this.productCount = in.readInt();
        this.sortNo = in.readInt();
    }

    /**
     * Android looks up the Creator by this exact field name.
     */
    public static final Parcelable.Creator<SubjectInfoBean> CREATOR = new Parcelable.Creator<SubjectInfoBean>() {
        @Override
        public SubjectInfoBean createFromParcel(Parcel source) {
            return new SubjectInfoBean(source);
        }

        @Override
        public SubjectInfoBean[] newArray(int size) {
            // The slots of the returned array all start as null.
            return new SubjectInfoBean[size];
        }
    };
}
