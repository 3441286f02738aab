/*
 * Stamps the time of every scroll change so that callers can tell whether the page moved within
 * the last half second.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 记录滑动时间的WebView，滑动中点到的链接不打开
 */
public class ScrollWebView extends WebView {

    private long scrollTime;//上次滚动时间

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollTime = System.currentTimeMillis();
    }

    /**
     * 获取是否滑动：上次滚动后500毫秒内为true
     */
    public boolean getIsScroll() {
        // scrollTime starts at 0, so before any scroll the difference is huge and this returns
        // false.
        return System.currentTimeMillis() - scrollTime <= 500;
    }
}
