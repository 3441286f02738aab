/*
 * Describes one selectable brand style: code, image address and name, plus a checked flag for UI
 * state that no constructor sets.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 品牌风格
 */
public class BrandStylesBean {
    private String code;// 编码
    private String imageUrl;// 图片地址
    private String name;// 名称
    /**
     * Starts false for every new instance because neither constructor assigns it; only
     * setIsChecked changes it.
     */
    private boolean isChecked;// 是否选中

    public BrandStylesBean() {
    }

    /**
     * Leaves isChecked at its default false, so a style built here always begins unchecked.
     */
    public BrandStylesBean(String code, String imageUrl, String name) {
        this.code = code;
        this.imageUrl = imageUrl;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Named setIsChecked while the getter is isChecked, so the pair does not follow one JavaBean
     * property name.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "BrandStylesBean{" +
                "code='" + code + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
