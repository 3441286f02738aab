/*
 * Lets a ListView notify one extra listener whenever its view scroll position changes, leaving
 * AbsListView's own OnScrollListener slot free for other code. Because setOnScrollListener takes
 * the nested interface, it overloads the inherited method rather than replacing it, so both
 * listeners can be set side by side.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 滚动时通知的ListView，不占用ListView自己的OnScrollListener（下拉刷新控件要用）
 */
public class MyListView extends ListView {

    /**
     * Null until set; onScrollChanged then skips the callback.
     */
    private OnScrollListener onScrollListener;//滚动监听

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 列表每次滚动或重新布局后都会调到这里
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
    }

    /**
     * 设置滚动监听，回调里用getFirstVisiblePosition()判断位置
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 滚动接口
     */
    public interface OnScrollListener {
        void onScroll();
    }
}
