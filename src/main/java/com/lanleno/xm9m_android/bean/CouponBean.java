/*
 * Carries one coupon's face value, usage condition, end date and claim address as strings, and
 * implements Parcelable so it can travel between Android components. writeToParcel writes the four
 * strings in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR
 * is what the platform calls to rebuild it.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class CouponBean implements Parcelable {
    /**
     * Kept as text rather than a number, so any arithmetic on it needs parsing first.
     */
    private String denominations;// 面额
    private String condition;// 使用条件(满多少)
    /**
     * Stored as text; nothing here checks that it matches the yyyy-MM-dd form.
     */
    private String endTime;// 结束时间 yyyy-MM-dd
    private String clickUrl;// 领券地址

    /**
     * Leaves all four fields null; Parcel.writeString accepts null, so an empty coupon can still
     * be parceled.
     */
    public CouponBean() {
    }

    public CouponBean(String denominations, String condition, String endTime, String clickUrl) {
        this.denominations = denominations;
        this.condition = condition;
        this.endTime = endTime;
        this.clickUrl = clickUrl;
    }

    public String getDenominations() {
        return denominations;
    }

    public void setDenominations(String denominations) {
        this.denominations = denominations;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String toString() {
        return "CouponBean{" +
                "denominations='" + denominations + '\'' +
                ", condition='" + condition + '\'' +
                ", endTime='" + endTime + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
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
        dest.writeString(this.denominations);
        dest.writeString(this.condition);
        dest.writeString(this.endTime);
        dest.writeString(this.clickUrl);
    }

    /**
     * Reads the four strings in the order writeToParcel wrote them; swapping any two lines would
     * silently swap those values.
     */
    protected CouponBean(Parcel in) {
        this.denominations = in.readString();
        this.condition = in.readString();
        this.endTime = in.readString();
        this.clickUrl = in.readString();
    }

    /**
     * Static creator that the Android framework looks up by this exact field name to unparcel
     * CouponBean instances.
     */
    public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel source) {
            return new CouponBean(source);
        }

        @Override
        public CouponBean[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new CouponBean[size];
        }
    };
}
