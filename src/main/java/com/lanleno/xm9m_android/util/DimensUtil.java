/*
 * Converts dp to pixels using the display density and rounds to the nearest pixel. For example, 3
 * dp at density 1.5 gives (int)(4.5 + 0.5) = 5.
 */
package com.lanleno.xm9m_android.util;

import android.content.Context;

import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 尺寸换算
 */
public class DimensUtil {

    public static int dp2px(float dp) {
        return dp2px(Xm9mApplication.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
