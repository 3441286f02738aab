/*
 * Holds one product: identifiers, display strings for price, discount and rebate, the price and
 * rebate captured when it was collected, like and availability flags, an optional coupon, a list
 * of labels with a label point, and watermark data. Money values stay Strings, so no arithmetic
 * happens here. writeToParcel and the protected Parcel constructor form a pair that must stay in
 * step field by field, with the nested CouponBean and LabelBean list written through their own
 * Parcelable code. CREATOR is the entry point Android uses to rebuild it.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 产品信息
 * <p/>
 * Parcelable only: the "product" extra is read with getParcelableExtra, and a bean that were
 * also Serializable would make putExtra("product", bean) ambiguous. An ArrayList of products put
 * as a Serializable extra is written element by element as Parcelables when the Intent is parcelled.
 */
public class ProductBean implements Parcelable {
    /**
     * A primitive long, so a bean built with the no-arg constructor has id 0, never null, until it
     * is set.
     */
    private long id;// 产品ID
    private String openIid;// 淘宝开放商品ID
    private String name;// 名称
    private String brandName;// 品牌名
    private String imageUrl;// 图片地址
    /**
     * Prices are text, so they compare as strings unless parsed first: "9.9" sorts after "10"
     * because '9' is greater than '1'.
     */
    private String wapPrice;// 价格
    private String wapDiscount;// 折扣, "10" 表示不打折
    private String wapRebateAmount;// 返利金额
    private String rebateRate;// 返利比例, "-" 表示没有
    /**
     * Together with suRebateAmount this is a stored snapshot; the class never compares it with
     * wapPrice or sets changeTag itself, it only keeps what it is given.
     */
    private String suPrice;// 收藏时的价格
    private String suRebateAmount;// 收藏时的返利金额
    /**
     * Only the three codes in the comment are described; the setter stores any int without
     * checking it.
     */
    private int changeTag;// 收藏后的变化 0:无 1:降价 2:返利升高
    private int likeCount;// 喜欢人数
    /**
     * Named isLike, so its accessors are isLike() and setIsLike, not setLike.
     */
    private boolean isLike;// 是否已喜欢
    private boolean available;// 是否有效(未下架)
    private boolean todayProduct;// 是否今日上新
    /**
     * May be null: writeParcelable writes a null marker and readParcelable then returns null, so a
     * product without a coupon survives the round trip.
     */
    private CouponBean coupon;// 优惠券
    /**
     * A null list stays null across parcelling, an empty list comes back as an empty ArrayList,
     * and any other List implementation comes back as an ArrayList.
     */
    private List<LabelBean> labels;// 标签
    /**
     * Relative to a 400-unit side, so drawing it on an image w pixels wide means multiplying by
     * w/400: labelX 100 on a 1080-pixel-wide image lands at x 270.
     */
    private int labelX;// 标签点横坐标(400宽)
    private int labelY;// 标签点纵坐标(400高)
    private String watermarkObject;// 水印图片
    private int watermarkPosition;// 水印位置

    public ProductBean() {
    }

    /**
     * Takes all 22 fields in declaration order and stores the coupon and labels references as
     * passed, so later changes to that list show through this bean.
     */
    public ProductBean(long id, String openIid, String name, String brandName, String imageUrl, String wapPrice, String wapDiscount, String wapRebateAmount, String rebateRate, String suPrice, String suRebateAmount, int changeTag, int likeCount, boolean isLike, boolean available, boolean todayProduct, CouponBean coupon, List<LabelBean> labels, int labelX, int labelY, String watermarkObject, int watermarkPosition) {
        this.id = id;
        this.openIid = openIid;
        this.name = name;
        this.brandName = brandName;
        this.imageUrl = imageUrl;
        this.wapPrice = wapPrice;
        this.wapDiscount = wapDiscount;
        this.wapRebateAmount = wapRebateAmount;
        this.rebateRate = rebateRate;
        this.suPrice = suPrice;
        this.suRebateAmount = suRebateAmount;
        this.changeTag = changeTag;
        this.likeCount = likeCount;
        this.isLike = isLike;
        this.available = available;
        this.todayProduct = todayProduct;
        this.coupon = coupon;
        this.labels = labels;
        this.labelX = labelX;
        this.labelY = labelY;
        this.watermarkObject = watermarkObject;
        this.watermarkPosition = watermarkPosition;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOpenIid() {
        return openIid;
    }

    public void setOpenIid(String openIid) {
        this.openIid = openIid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWapPrice() {
        return wapPrice;
    }

    public void setWapPrice(String wapPrice) {
        this.wapPrice = wapPrice;
    }

    public String getWapDiscount() {
        return wapDiscount;
    }

    public void setWapDiscount(String wapDiscount) {
        this.wapDiscount = wapDiscount;
    }

    public String getWapRebateAmount() {
        return wapRebateAmount;
    }

    public void setWapRebateAmount(String wapRebateAmount) {
        this.wapRebateAmount = wapRebateAmount;
    }

    public String getRebateRate() {
        return rebateRate;
    }

    public void setRebateRate(String rebateRate) {
        this.rebateRate = rebateRate;
    }

    public String getSuPrice() {
        return suPrice;
    }

    public void setSuPrice(String suPrice) {
        this.suPrice = suPrice;
    }

    public String getSuRebateAmount() {
        return suRebateAmount;
    }

    public void setSuRebateAmount(String suRebateAmount) {
        this.suRebateAmount = suRebateAmount;
    }

    public int getChangeTag() {
        return changeTag;
    }

    public void setChangeTag(int changeTag) {
        this.changeTag = changeTag;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isTodayProduct() {
        return todayProduct;
    }

    public void setTodayProduct(boolean todayProduct) {
        this.todayProduct = todayProduct;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean.
     */
    public List<LabelBean> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }

    public int getLabelX() {
        return labelX;
    }

    public void setLabelX(int labelX) {
        this.labelX = labelX;
    }

    public int getLabelY() {
        return labelY;
    }

    public void setLabelY(int labelY) {
        this.labelY = labelY;
    }

    public String getWatermarkObject() {
        return watermarkObject;
    }

    public void setWatermarkObject(String watermarkObject) {
        this.watermarkObject = watermarkObject;
    }

    public int getWatermarkPosition() {
        return watermarkPosition;
    }

    public void setWatermarkPosition(int watermarkPosition) {
        this.watermarkPosition = watermarkPosition;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes here, so a null one prints as 'null' in
        // quotes; coupon and labels use their own toString.
        return "ProductBean{" +
                "id=" + id +
                ", openIid='" + openIid + '\'' +
                ", name='" + name + '\'' +
                ", brandName='" + brandName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", wapPrice='" + wapPrice + '\'' +
                ", wapDiscount='" + wapDiscount + '\'' +
                ", wapRebateAmount='" + wapRebateAmount + '\'' +
                ", rebateRate='" + rebateRate + '\'' +
                ", suPrice='" + suPrice + '\'' +
                ", suRebateAmount='" + suRebateAmount + '\'' +
                ", changeTag=" + changeTag +
                ", likeCount=" + likeCount +
                ", isLike=" + isLike +
                ", available=" + available +
                ", todayProduct=" + todayProduct +
                ", coupon=" + coupon +
                ", labels=" + labels +
                ", labelX=" + labelX +
                ", labelY=" + labelY +
                ", watermarkObject='" + watermarkObject + '\'' +
                ", watermarkPosition=" + watermarkPosition +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero: no field is a file descriptor; the coupon and labels are written as ordinary
        // Parcelables.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, ten strings, two ints, three flag bytes, coupon, labels, label point,
        // watermark; a new field has to go in at the same position in the Parcel constructor,
        // otherwise every later read shifts and yields wrong values or an exception.
        dest.writeLong(this.id);
        dest.writeString(this.openIid);
        dest.writeString(this.name);
        dest.writeString(this.brandName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.wapPrice);
        dest.writeString(this.wapDiscount);
        dest.writeString(this.wapRebateAmount);
        dest.writeString(this.rebateRate);
        dest.writeString(this.suPrice);
        dest.writeString(this.suRebateAmount);
        dest.writeInt(this.changeTag);
        dest.writeInt(this.likeCount);
        // Each flag takes one byte, 1 or 0, and the reader counts any nonzero byte as true.
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeByte(this.todayProduct ? (byte) 1 : (byte) 0);
        // writeParcelable records the coupon's class name before its data, which is why the reader
        // passes a class loader.
        dest.writeParcelable(this.coupon, flags);
        // writeTypedList writes the element count and then each element without class names, so
        // the reader has to name the element type through LabelBean.CREATOR.
        dest.writeTypedList(this.labels);
        dest.writeInt(this.labelX);
        dest.writeInt(this.labelY);
        dest.writeString(this.watermarkObject);
        dest.writeInt(this.watermarkPosition);
    }

    /**
     * Protected, so code outside the package reaches it only through CREATOR or a subclass; it
     * reads in exactly the order writeToParcel wrote.
     */
    protected ProductBean(Parcel in) {
        this.id = in.readLong();
        this.openIid = in.readString();
        this.name = in.readString();
        this.brandName = in.readString();
        this.imageUrl = in.readString();
        this.wapPrice = in.readString();
        this.wapDiscount = in.readString();
        this.wapRebateAmount = in.readString();
        this.rebateRate = in.readString();
        this.suPrice = in.readString();
        this.suRebateAmount = in.readString();
        this.changeTag = in.readInt();
        this.likeCount = in.readInt();
        this.isLike = in.readByte() != 0;
        this.available = in.readByte() != 0;
        this.todayProduct = in.readByte() != 0;
        // CouponBean's class loader resolves the class name written by writeParcelable; when null
        // was written, the result is null.
        this.coupon = in.readParcelable(CouponBean.class.getClassLoader());
        // Builds a new ArrayList element by element with LabelBean.CREATOR, or returns null if a
        // null list was written.
        this.labels = in.createTypedArrayList(LabelBean.CREATOR);
        this.labelX = in.readInt();
        this.labelY = in.readInt();
        this.watermarkObject = in.readString();
        this.watermarkPosition = in.readInt();
    }

    /**
     * Android finds the Creator by this exact public static field name, so renaming the field
     * breaks unparcelling.
     */
    public static final Parcelable.Creator<ProductBean> CREATOR = new Parcelable.Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            // The slots of the returned array all start as null.
            return new ProductBean[size];
        }
    };
}
