/*
 * Holds one category with its images, badge value, price ranges and a checked flag for selection
 * UI. It can be copied with clone() for a separate selection state, or sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must read and write the
 * same fields in the same order, and CREATOR is how the platform rebuilds instances from a Parcel.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 分类信息
 */
public class CategoryBean implements Cloneable, Parcelable {
    private long id;// 分类ID
    private String code;// 编码
    private String name;// 名称
    private String smImgUrl;// 小图
    private String bigImgUrl;// 大图
    private int mark;// 角标
    private List<PriceConditionBean> priceConditions;// 推荐价格区间
    /**
     * Defaults to false; no public constructor sets it, but it is written to and read back from
     * the Parcel, so it survives a round trip.
     */
    private boolean isChecked;// 是否选中

    public CategoryBean() {
    }

    /**
     * Leaves mark at 0, priceConditions null and isChecked false.
     */
    public CategoryBean(long id, String code, String name, String smImgUrl, String bigImgUrl) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.smImgUrl = smImgUrl;
        this.bigImgUrl = bigImgUrl;
    }

    /**
     * Sets everything except isChecked, which stays false.
     */
    public CategoryBean(long id, String code, String name, String smImgUrl, String bigImgUrl, int mark, List<PriceConditionBean> priceConditions) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.smImgUrl = smImgUrl;
        this.bigImgUrl = bigImgUrl;
        this.mark = mark;
        this.priceConditions = priceConditions;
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

    public String getSmImgUrl() {
        return smImgUrl;
    }

    public void setSmImgUrl(String smImgUrl) {
        this.smImgUrl = smImgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public List<PriceConditionBean> getPriceConditions() {
        return priceConditions;
    }

    public void setPriceConditions(List<PriceConditionBean> priceConditions) {
        this.priceConditions = priceConditions;
    }

    /**
     * Named getIsChecked rather than isChecked, unlike BrandStylesBean.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * A shallow copy: the copy has its own checked flag, but shares the lists with this bean.
     */
    @Override
    public CategoryBean clone() {
        // super.clone() copies every field value as-is, so id, mark and isChecked are duplicated
        // while priceConditions points to the same list object.
        try {
            return (CategoryBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "CategoryBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", smImgUrl='" + smImgUrl + '\'' +
                ", bigImgUrl='" + bigImgUrl + '\'' +
                ", mark=" + mark +
                ", priceConditions=" + priceConditions +
                ", isChecked=" + isChecked +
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
        dest.writeLong(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.smImgUrl);
        dest.writeString(this.bigImgUrl);
        dest.writeInt(this.mark);
        // A null list is written as a -1 length marker, so a null priceConditions stays null on
        // the reading side.
        dest.writeTypedList(this.priceConditions);
        // The boolean goes in as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one side must be
     * mirrored here or every later field is misread.
     */
    protected CategoryBean(Parcel in) {
        this.id = in.readLong();
        this.code = in.readString();
        this.name = in.readString();
        this.smImgUrl = in.readString();
        this.bigImgUrl = in.readString();
        this.mark = in.readInt();
        // Builds a new ArrayList with PriceConditionBean.CREATOR, returning null when the -1
        // marker was written.
        this.priceConditions = in.createTypedArrayList(PriceConditionBean.CREATOR);
        // Any nonzero byte counts as true, matching the 1 or 0 written above.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Required static field the Android framework uses to rebuild CategoryBean objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
