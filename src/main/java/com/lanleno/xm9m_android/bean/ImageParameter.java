/*
 * Carries a target image width and height in pixels, set directly or converted from dp, and
 * renders them as an image URL suffix that starts with '@'. clearParameter strips such a suffix to
 * recover the base URL.
 */
package com.lanleno.xm9m_android.bean;

import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.DimensUtil;

public class ImageParameter {
    private int width = 0;
    private int height = 0;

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
        super();
        this.width = width;
        this.height = height;
    }

    public void setWidthDp(int widthDp) {
        // Converts dp to pixels through the application context, so that context must already
        // exist.
        width = DimensUtil.dp2px(Xm9mApplication.getContext(), widthDp);
    }

    public void setHeightDp(int heightDp) {
        height = DimensUtil.dp2px(Xm9mApplication.getContext(), heightDp);
    }

    public ImageParameter() {
        super();
    }

    @Override
    public String toString() {
        // Example: width 200 and height 100 give "@1e_200w_100h_1c_0i_1o_1x.jpg".
        return "@1e_" + width + "w_" + height + "h_1c_0i_1o_1x.jpg";
    }

    public static String clearParameter(String url) {
        // Cuts at the first '@', so a URL without one is returned unchanged.
        int index = url.indexOf("@");
        if (index != -1) {
            return url.substring(0, index);
        } else {
            return url;
        }
    }
}
