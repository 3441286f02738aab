/*
 * Describes an available app version: an internal number for comparison, a display version,
 * release notes, the package download address with its MD5, and a forced-update flag. It is
 * Parcelable so it can be handed to another component; writeToParcel and the protected Parcel
 * constructor must agree field by field, and CREATOR is the entry point for rebuilding.
 */
package com.lanleno.xm9m_android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本信息
 */
public class VersionInfoBean implements Parcelable {
    /**
     * Compared as a number, so 12 counts as newer than 9 even though the text "12" sorts before
     * "9"; outerVersion is only for display.
     */
    private int innerVersion;// 内部版本号, 与 versionCode 比较
    private String outerVersion;// 对外版本号
    /**
     * To show the notes as plain text, each "<br>" has to be replaced with a line break first:
     * "Fixes<br>Speed-ups" becomes two lines.
     */
    private String desc;// 更新说明, 以 <br> 分行
    private String apkUrl;// 安装包地址
    /**
     * Stored as received; nothing here computes or checks the hash, so comparing it with the
     * downloaded file, including the letter case of the hex, is left to the caller.
     */
    private String fileMd5;// 安装包MD5
    private boolean requiredUpdate;// 是否强制更新

    public VersionInfoBean() {
    }

    public VersionInfoBean(int innerVersion, String outerVersion, String desc, String apkUrl, String fileMd5, boolean requiredUpdate) {
        this.innerVersion = innerVersion;
        this.outerVersion = outerVersion;
        this.desc = desc;
        this.apkUrl = apkUrl;
        this.fileMd5 = fileMd5;
        this.requiredUpdate = requiredUpdate;
    }

    public int getInnerVersion() {
        return innerVersion;
    }

    public void setInnerVersion(int innerVersion) {
        this.innerVersion = innerVersion;
    }

    public String getOuterVersion() {
        return outerVersion;
    }

    public void setOuterVersion(String outerVersion) {
        this.outerVersion = outerVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public boolean isRequiredUpdate() {
        return requiredUpdate;
    }

    public void setRequiredUpdate(boolean requiredUpdate) {
        this.requiredUpdate = requiredUpdate;
    }

    @Override
    public String toString() {
        return "VersionInfoBean{" +
                "innerVersion=" + innerVersion +
                ", outerVersion='" + outerVersion + '\'' +
                ", desc='" + desc + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", requiredUpdate=" + requiredUpdate +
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
        // Writes one int, four strings, then the flag byte; a new field has to go in at the same
        // position in the Parcel constructor, otherwise later reads shift.
        dest.writeInt(this.innerVersion);
        dest.writeString(this.outerVersion);
        dest.writeString(this.desc);
        dest.writeString(this.apkUrl);
        dest.writeString(this.fileMd5);
        // The flag goes out as byte 1 or 0.
        dest.writeByte(this.requiredUpdate ? (byte) 1 : (byte) 0);
    }

    protected VersionInfoBean(Parcel in) {
        this.innerVersion = in.readInt();
        this.outerVersion = in.readString();
        this.desc = in.readString();
        this.apkUrl = in.readString();
        this.fileMd5 = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.requiredUpdate = in.readByte() != 0;
    }

    /**
     * Android finds the Creator by this exact field name.
     */
    public static final Parcelable.Creator<VersionInfoBean> CREATOR = new Parcelable.Creator<VersionInfoBean>() {
        @Override
        public VersionInfoBean createFromParcel(Parcel source) {
            return new VersionInfoBean(source);
        }

        @Override
        public VersionInfoBean[] newArray(int size) {
            return new VersionInfoBean[size];
        }
    };
}
