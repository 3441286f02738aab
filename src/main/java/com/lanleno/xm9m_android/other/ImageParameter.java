/*
 * Holds pixel dimensions and an optional suffix for an image request, and toString renders them as
 * a size-and-format string to append after an image URL. The constructors and setters that take a
 * dp flag or a Dp suffix convert density-independent values to pixels through DimensUtil. A
 * watermark suffix is built only when both an object and a nonzero position are given.
 * clearParameter does the reverse and cuts a URL at its first "@".
 */
package com.lanleno.xm9m_android.other;

import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.DimensUtil;

public class ImageParameter {

    private int width;
    private int height;
    private String param;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImageParameter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageParameter(int width, int height,String param) {
        this.width = width;
        this.height = height;
        this.param=param;
    }

    /**
     * When isDp is true, width and height are given in dp and stored as pixels. Otherwise they are
     * stored unchanged.
     */
    public ImageParameter(int width, int height, boolean isDp) {
        if (isDp) {
            this.width = DimensUtil.dp2px(Xm9mApplication.getContext(), width);
            this.height = DimensUtil.dp2px(Xm9mApplication.getContext(), height);
        }else{
            this.width = width;
            this.height = height;
        }
    }

    public ImageParameter(int width, int height, boolean isDp,String watermarkObject,int watermarkPosition) {
        if (isDp) {
            this.width = DimensUtil.dp2px(Xm9mApplication.getContext(), width);
            this.height = DimensUtil.dp2px(Xm9mApplication.getContext(), height);
        }else{
            this.width = width;
            this.height = height;
        }
        setParam(watermarkObject,watermarkPosition);
    }

    public void setWidthDp(int widthDp) {
        this.width = DimensUtil.dp2px(Xm9mApplication.getContext(),widthDp);
    }

    public void setHeightDp(int heightDp) {
        this.height = DimensUtil.dp2px(Xm9mApplication.getContext(),heightDp);
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * When the object is null or the position is 0, any earlier param stays as it was, so this
     * call never clears a suffix.
     */
    public void setParam(String watermarkObject, int watermarkPosition) {
        if (watermarkObject!=null &watermarkPosition!=0){
            this.param="|watermark=1&object="+watermarkObject+"&t=100&p="+watermarkPosition+"&y=0&x=0&bucket=xm9m";
        }
    }

    public ImageParameter() {
    }

    /**
     * When Xm9mApplication.isImageHigh() is false, both sizes are halved with integer division, so
     * 301 by 200 becomes 150 by 100. A non-null param is appended after the fixed format part.
     */
    @Override
    public String toString() {
        if (param == null) {
            if (Xm9mApplication.isImageHigh()) {
                return "@1e_" + width + "w_" + height + "h_1c_0i_1o_1x.webp";
            } else {
                return "@1e_" + width / 2 + "w_" + height / 2 + "h_1c_0i_1o_1x.webp";
            }
        }else {
            if (Xm9mApplication.isImageHigh()) {
                return "@1e_" + width + "w_" + height + "h_1c_0i_1o_1x.webp"+param;
            } else {
                return "@1e_" + width / 2 + "w_" + height / 2 + "h_1c_0i_1o_1x.webp"+param;
            }
        }
    }

    /**
     * Returns null for null input and returns the input unchanged when it has no "@". For example,
     * "a.jpg@1e_" gives "a.jpg".
     */
    public static String clearParameter(String imageUrl){
        if (imageUrl!=null) {
            int i = imageUrl.indexOf("@");
            if (i != -1) {
                imageUrl = imageUrl.substring(0, i);
            }
        }else{
            imageUrl=null;
        }
        return imageUrl;
    }
}
