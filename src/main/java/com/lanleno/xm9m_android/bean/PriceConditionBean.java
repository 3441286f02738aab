/*
 * Holds one suggested price range with a selected flag and carries it between Android components
 * as a Parcelable. writeToParcel puts min, max, then the flag as one byte, and the Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order,
 * producing a new instance with equal field values.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐的价格区间
 */
public class PriceConditionBean implements Parcelable {
    private int min;// 最低价
    private int max;// 最高价
    private boolean isChecked;// 是否选中

    public PriceConditionBean() {
    }

    public PriceConditionBean(int min, int max, boolean isChecked) {
        this.min = min;
        this.max = max;
        this.isChecked = isChecked;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "PriceConditionBean{" +
                "min=" + min +
                ", max=" + max +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors; none of the three fields is one.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.min);
        dest.writeInt(this.max);
        // The flag goes out as byte 1 or 0, and the reader treats any nonzero byte as true, so
        // true and false both round-trip unchanged.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected PriceConditionBean(Parcel in) {
        this.min = in.readInt();
        this.max = in.readInt();
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PriceConditionBean> CREATOR = new Parcelable.Creator<PriceConditionBean>() {
        @Override
        public PriceConditionBean createFromParcel(Parcel source) {
            return new PriceConditionBean(source);
        }

        @Override
        public PriceConditionBean[] newArray(int size) {
            return new PriceConditionBean[size];
        }
    };
}
