/*
 * Reports two things about a vertical ScrollView to optional listeners: reaching within 50 px of
 * the bottom of the scroll range, and whether scrolling is in progress. overScrollBy checks the
 * position the pending scroll would move to. onScrollChanged reports true at once and reposts a
 * delayed runnable that reports false once 500 ms pass with no further change. getIsScroll gives a
 * similar answer by comparing the clock with the time of the last change.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanleno.xm9m_android.util.LogUtil;

/**
 * 重写ScrollView的底滑动与未滑动时，监听滑动器到底滑动事件
 */
public class BottomScrollView extends ScrollView {
    /**
     * Wall-clock milliseconds of the latest scroll change; it is 0 until the first one, so
     * getIsScroll starts out false.
     */
    private long scrollTime;//上次滚动时间
    private boolean isScroll;//是否滑动
    // Reports the stop on the main thread; each scroll change puts it back to 500 ms after itself.
    private final Runnable scrollStopped = new Runnable() {
        @Override
        public void run() {
            if (scrollViewListener != null) {
                scrollViewListener.onScrollStateChanged(false);
            }
            isScroll = false;
        }
    };
    //监听底端
    private OnScrollToBottomListener onScrollToBottom;
    //是否滚动接口
    private ScrollViewListener scrollViewListener;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context) {
        super(context);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // This is the position the pending scroll would reach. With scrollRangeY 1000 and
        // maxOverScrollY 0, bottom is 1000 and the listener fires once newScrollY passes 950. It
        // fires again on every further call inside that zone, not once per arrival.
        int newScrollY = scrollY + deltaY;
        int bottom = scrollRangeY + maxOverScrollY;
        int top = -maxOverScrollY;
        LogUtil.e("newScrollY" + newScrollY);
        LogUtil.e("bottom" + bottom);
        LogUtil.e("height", getMeasuredHeight() + "");
        if (newScrollY > bottom - 50) {
            if (onScrollToBottom != null) {
                onScrollToBottom.onScrollBottomListener(true);
            }
            LogUtil.e("ScrollView","底端");
        } else if (newScrollY < top) {
            System.out.println("滑动到顶端");
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollStateChanged(true);
        }
        isScroll = true;
        scrollTime = System.currentTimeMillis();
        // Each change moves the report of false to 500 ms after it, on the main thread, so only
        // the latest change's report is made.
        removeCallbacks(scrollStopped);
        postDelayed(scrollStopped, 500);
    }

    /**
     * 用于判断是否滑至底端
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener onScrollToBottom) {
        this.onScrollToBottom = onScrollToBottom;
    }

    public void setOnScrollChangedListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface OnScrollToBottomListener {
        public void onScrollBottomListener(boolean isBottom);
    }

    /**
     * 是否滚动
     */
    public interface ScrollViewListener {
        void onScrollStateChanged(boolean isScroll);
    }

    /**
     * 获取是否滑动
     */
    public boolean getIsScroll() {
        // Example: a change at time 10000 gives true up to 10500 and false from 10501, close to
        // when the delayed runnable reports the stop.
        if (System.currentTimeMillis() - scrollTime > 500) {
            return false;
        } else {
            return true;
        }
    }
}
