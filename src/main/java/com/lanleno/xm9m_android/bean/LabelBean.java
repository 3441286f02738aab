/*
 * Describes one label shown on a product image, with an id, code, name, image address and a type
 * that points to a category or a topic. It implements Parcelable: writeToParcel and the Parcel
 * constructor must handle the same five fields in the same order, and CREATOR rebuilds instances
 * from a Parcel.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品图上的标签
 */
public class LabelBean implements Parcelable {
    private long id;// 标签ID
    private String code;// 编码
    private String name;// 名称
    private String imageUrl;// 图片地址
    /**
     * Any other integer is stored without checking; code reading this must handle values outside 1
     * and 2.
     */
    private int type;// 类型 1:分类 2:专题

    public LabelBean() {
    }

    public LabelBean(long id, String code, String name, String imageUrl, int type) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LabelBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long comes first and the int last; the Parcel constructor reads them in this same
        // order.
        dest.writeLong(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.type);
    }

    /**
     * Reads back in the order written; reading the int before the strings, for example, would
     * misalign every later value.
     */
    protected LabelBean(Parcel in) {
        this.id = in.readLong();
        this.code = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.type = in.readInt();
    }

    /**
     * Static creator the Android framework looks up by this field name to rebuild LabelBean
     * instances and arrays.
     */
    public static final Parcelable.Creator<LabelBean> CREATOR = new Parcelable.Creator<LabelBean>() {
        @Override
        public LabelBean createFromParcel(Parcel source) {
            return new LabelBean(source);
        }

        @Override
        public LabelBean[] newArray(int size) {
            return new LabelBean[size];
        }
    };
}
