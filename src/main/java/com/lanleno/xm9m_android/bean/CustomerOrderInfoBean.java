/*
 * Describes one order, with its id, status, three date strings, rebate amount, store name and
 * image URL, and implements Parcelable so it can travel between Android components in a Parcel.
 * writeToParcel and the protected Parcel constructor form a pair that must handle fields in the
 * same order. CREATOR is what the platform calls to rebuild single instances and arrays.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerOrderInfoBean implements Parcelable{
    private long orderId;       // 订单ID
    /**
     * The status is a long code; this class defines no meanings for its values.
     */
    private long orderStatus;   // 订单状态
    /**
     * The dates and the rebate amount are all kept as raw Strings, with no parsing or validation.
     */
    private String createDate;      // 创建日期
    private String receiptDate;
    private String rebateDate;
    private String rebateAmount;    // 佣金金额
    private String storeName;       // 店铺名
    private String imageUrl;

    public CustomerOrderInfoBean() {
    }

    public CustomerOrderInfoBean(long orderId, long orderStatus, String createDate, String receiptDate, String rebateDate, String rebateAmount, String storeName, String imageUrl) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.createDate = createDate;
        this.receiptDate = receiptDate;
        this.rebateDate = rebateDate;
        this.rebateAmount = rebateAmount;
        this.storeName = storeName;
        this.imageUrl = imageUrl;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String getRebateDate() {
        return rebateDate;
    }

    public void setRebateDate(String rebateDate) {
        this.rebateDate = rebateDate;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(long orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        return "CustomerOrderInfoBean{" +
                "orderId=" + orderId +
                ", orderStatus=" + orderStatus +
                ", createDate='" + createDate + '\'' +
                ", receiptDate='" + receiptDate + '\'' +
                ", rebateDate='" + rebateDate + '\'' +
                ", rebateAmount='" + rebateAmount + '\'' +
                ", storeName='" + storeName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two longs and then six strings. The Parcel constructor must read them back in
        // exactly this sequence, because a Parcel stores no field names. If createDate and
        // receiptDate were swapped in only one of the two methods, the receiving side would
        // silently get those values swapped.
        dest.writeLong(this.orderId);
        dest.writeLong(this.orderStatus);
        // writeString accepts null and readString gives it back as null, so string fields that
        // were never set survive the round trip.
        dest.writeString(this.createDate);
        dest.writeString(this.receiptDate);
        dest.writeString(this.rebateDate);
        dest.writeString(this.rebateAmount);
        dest.writeString(this.storeName);
        dest.writeString(this.imageUrl);
    }

    /**
     * Protected, so code outside the package and its subclasses goes through CREATOR instead.
     */
    protected CustomerOrderInfoBean(Parcel in) {
        this.orderId = in.readLong();
        this.orderStatus = in.readLong();
        this.createDate = in.readString();
        this.receiptDate = in.readString();
        this.rebateDate = in.readString();
        this.rebateAmount = in.readString();
        this.storeName = in.readString();
        this.imageUrl = in.readString();
    }

    /**
     * The platform looks up this public static field by the exact name CREATOR, so renaming it
     * makes unparceling fail.
     */
    public static final Parcelable.Creator<CustomerOrderInfoBean> CREATOR = new Parcelable.Creator<CustomerOrderInfoBean>() {
        @Override
        public CustomerOrderInfoBean createFromParcel(Parcel source) {
            return new CustomerOrderInfoBean(source);
        }

        @Override
        public CustomerOrderInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new CustomerOrderInfoBean[size];
        }
    };
}
