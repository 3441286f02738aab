/*
 * Brand record that can be passed between screens, copied and sorted. writeToParcel writes the
 * fields in a fixed order, and the protected Parcel constructor reads them back in the same order;
 * CREATOR calls that constructor, and the coupon and price lists are rebuilt through the
 * CouponBean and PriceConditionBean creators. compareTo sorts by sortCode, falling back to code,
 * with keys that start with a letter before all others. clone gives a copy whose plain fields,
 * such as the checked flag, can change without touching the original.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 品牌信息
 */
public class BrandInfoBean implements Cloneable, Comparable<BrandInfoBean>, Parcelable {
    private long id;// 品牌ID
    private String code;// 编码
    private String name;// 名称
    private String title;// 标题
    private String sortCode;// 排序用的首字母
    private String description;// 介绍
    private String logoImageUrl;// LOGO
    private String mainImageUrl;// 主图
    private String activity;// 活动说明
    private int heat;// 热度(星级)
    private String minRebate;// 最低返利比例
    private String maxRebate;// 最高返利比例
    private String volume;// 月销量
    private List<CouponBean> coupons;// 优惠券
    private List<PriceConditionBean> priceConditions;// 推荐价格区间
    private boolean isChecked;// 是否选中

    public BrandInfoBean() {
    }

    public BrandInfoBean(long id, String code, String name, String title, String sortCode, String description, String logoImageUrl, String mainImageUrl, String activity, int heat, String minRebate, String maxRebate, String volume, List<CouponBean> coupons, List<PriceConditionBean> priceConditions, boolean isChecked) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.title = title;
        this.sortCode = sortCode;
        this.description = description;
        this.logoImageUrl = logoImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.activity = activity;
        this.heat = heat;
        this.minRebate = minRebate;
        this.maxRebate = maxRebate;
        this.volume = volume;
        this.coupons = coupons;
        this.priceConditions = priceConditions;
        this.isChecked = isChecked;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public String getMinRebate() {
        return minRebate;
    }

    public void setMinRebate(String minRebate) {
        this.minRebate = minRebate;
    }

    public String getMaxRebate() {
        return maxRebate;
    }

    public void setMaxRebate(String maxRebate) {
        this.maxRebate = maxRebate;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public List<CouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponBean> coupons) {
        this.coupons = coupons;
    }

    public List<PriceConditionBean> getPriceConditions() {
        return priceConditions;
    }

    public void setPriceConditions(List<PriceConditionBean> priceConditions) {
        this.priceConditions = priceConditions;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setIsChecked, not setChecked, while the getter is isChecked.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * A shallow copy: the copy has its own checked flag, but shares the lists with this bean.
     */
    @Override
    public BrandInfoBean clone() {
        try {
            return (BrandInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, because Object.clone only throws
            // for classes that do not.
            return null;
        }
    }

    /**
     * Orders by sortCode (code when sortCode is null): names starting with a letter A-Z come
     * first, by letter; the others (such as "#") come last. The brand lists put a letter header
     * where the first letter changes, so each letter's rows must be together.
     */
    @Override
    public int compareTo(BrandInfoBean another) {
        // Keys are never null, because getSortKey turns a missing code into an empty string.
        String key = getSortKey();
        String anotherKey = another.getSortKey();
        boolean letter = isLetter(key);
        boolean anotherLetter = isLetter(anotherKey);
        // Example: "Apple" against "#abc" gives -1, so the letter key comes first.
        if (letter != anotherLetter) {
            return letter ? -1 : 1;
        }
        // Both keys are in the same group here, and an empty key counts as a non-letter, so the
        // shorter key sorts first. Example: an empty key against "#x" gives 0 - 2 = -2.
        if (key.isEmpty() || anotherKey.isEmpty()) {
            return key.length() - anotherKey.length();
        }
        // Comparing upper-cased first letters keeps each letter's rows together whatever their
        // case. Example: "b" against "A" gives 'B' - 'A' = 1.
        int result = Character.toUpperCase(key.charAt(0)) - Character.toUpperCase(anotherKey.charAt(0));
        if (result == 0) {
            // For the same letter in different cases, the raw character decides. Example: "apple"
            // against "Apple" gives 'a' - 'A' = 32, so the upper-case key comes first.
            result = key.charAt(0) - anotherKey.charAt(0);
        }
        if (result == 0) {
            // Reached only when the first characters match exactly. Example: "Adidas" and "Apple"
            // are ordered by compareToIgnoreCase.
            result = key.compareToIgnoreCase(anotherKey);
        }
        return result;
    }

    private String getSortKey() {
        // A non-null sortCode wins even when it is empty, and then the brand sorts among the
        // non-letters.
        if (sortCode != null) {
            return sortCode;
        }
        return code == null ? "" : code;
    }

    private static boolean isLetter(String key) {
        if (key.isEmpty()) {
            return false;
        }
        char c = key.charAt(0);
        // Only ASCII A-Z and a-z count, so keys starting with a digit, '#' or a non-Latin
        // character sort in the trailing group.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    @Override
    public String toString() {
        // The coupon and price lists print through their elements' own toString.
        return "BrandInfoBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", sortCode='" + sortCode + '\'' +
                ", description='" + description + '\'' +
                ", logoImageUrl='" + logoImageUrl + '\'' +
                ", mainImageUrl='" + mainImageUrl + '\'' +
                ", activity='" + activity + '\'' +
                ", heat=" + heat +
                ", minRebate='" + minRebate + '\'' +
                ", maxRebate='" + maxRebate + '\'' +
                ", volume='" + volume + '\'' +
                ", coupons=" + coupons +
                ", priceConditions=" + priceConditions +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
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
        dest.writeString(this.title);
        dest.writeString(this.sortCode);
        dest.writeString(this.description);
        dest.writeString(this.logoImageUrl);
        dest.writeString(this.mainImageUrl);
        dest.writeString(this.activity);
        dest.writeInt(this.heat);
        dest.writeString(this.minRebate);
        dest.writeString(this.maxRebate);
        dest.writeString(this.volume);
        // A null list is written as a marker, and createTypedArrayList in the constructor turns it
        // back into null.
        dest.writeTypedList(this.coupons);
        dest.writeTypedList(this.priceConditions);
        // The flag travels as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Protected, so beans are rebuilt from a Parcel through CREATOR. A read of the wrong type or
     * in the wrong place shifts every later field.
     */
    protected BrandInfoBean(Parcel in) {
        this.id = in.readLong();
        this.code = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.sortCode = in.readString();
        this.description = in.readString();
        this.logoImageUrl = in.readString();
        this.mainImageUrl = in.readString();
        this.activity = in.readString();
        this.heat = in.readInt();
        this.minRebate = in.readString();
        this.maxRebate = in.readString();
        this.volume = in.readString();
        // Each list must be read with the creator of the same class that writeTypedList wrote.
        this.coupons = in.createTypedArrayList(CouponBean.CREATOR);
        this.priceConditions = in.createTypedArrayList(PriceConditionBean.CREATOR);
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the bean, for example when it
     * arrives as an Intent extra.
     */
    public static final Parcelable.Creator<BrandInfoBean> CREATOR = new Parcelable.Creator<BrandInfoBean>() {
        @Override
        public BrandInfoBean createFromParcel(Parcel source) {
            return new BrandInfoBean(source);
        }

        @Override
        public BrandInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new BrandInfoBean[size];
        }
    };
}
