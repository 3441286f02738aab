/*
 * Sets a view's height to the maxw:maxh ratio of its width, read in a posted task after pending
 * layout.
 */
package com.lanleno.xm9m_android.util;

import android.view.View;

public class ViewUtil {

    /**
     * 按宽高比设置view的高度
     *
     * @param view
     * @param maxw
     * @param maxh
     */
    public static void matchHeight(final View view, final int maxw, final int maxh) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("view.getWidth()", view.getWidth() + "");
                // Integer math: width 1080 with 750 and 1000 gives 1440.
                view.getLayoutParams().height = view.getWidth() * maxh / maxw;
                view.requestLayout();
            }
        }, 0);
    }

}
