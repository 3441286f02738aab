/*
 * Extends SwipeRefreshLayout with load-more: it finds the first AbsListView inside itself, listens
 * to that list's scrolls, and asks the listener for more data once the last item is showing and
 * the finger has moved up. dispatchTouchEvent records the raw Y at down and at each move before
 * any child sees the event, and canLoad compares the two. isLoading blocks repeat loads until
 * setLoading(false), which also resets both Y values.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新，上拉到列表最后一条时加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private AbsListView listView;//里面的列表（ListView/GridView）
    private OnLoadListener onLoadListener;//加载更多监听
    private boolean isLoading;//是否正在加载
    /**
     * Minimum upward travel in pixels before a pull counts as a load request, taken from the
     * system's scaled touch slop.
     */
    private int touchSlop;
    private float downY;//按下时的y
    private float lastY;//最后移动到的y

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 第一次布局时找到列表
        if (listView == null) {
            listView = findListView(this);
            if (listView != null) {
                listView.setOnScrollListener(this);
            }
        }
    }

    // 找到第一个列表子控件（可以套在别的布局里）
    private AbsListView findListView(ViewGroup group) {
        // Depth-first in child order, so a list nested in an earlier child wins over a later
        // direct child.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView list = findListView((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    // 列表没到顶时不下拉刷新
    @Override
    public boolean canChildScrollUp() {
        if (listView != null) {
            // -1 asks whether the list can still scroll toward its top; while it can, a pull-down
            // scrolls the list instead of starting a refresh.
            return ViewCompat.canScrollVertically(listView, -1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 列表不满一屏时不会滚动，抬起时也判断一次
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            loadData();
        }
    }

    // 上拉、到了最后一条、没在加载和刷新
    private boolean canLoad() {
        // downY minus lastY is the upward travel: down at 800 and now at 760 with a slop of 16
        // gives 40, which passes.
        return onLoadListener != null && !isLoading && !isRefreshing()
                && isBottom() && downY - lastY >= touchSlop;
    }

    private boolean isBottom() {
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        int count = listView.getAdapter().getCount();
        // An empty adapter never counts as the bottom; with 20 items, the last visible position
        // must be 19.
        return count > 0 && listView.getLastVisiblePosition() == count - 1;
    }

    private void loadData() {
        // isLoading is set before onLoad is called, so scroll events fired during the callback
        // cannot start a second load.
        setLoading(true);
        onLoadListener.onLoad();
    }

    /**
     * 设置是否正在加载，加载完成后设为false
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (!loading) {
            // 一次上拉只加载一次
            downY = 0;
            lastY = 0;
        }
    }

    /**
     * 设置加载更多监听，null表示没有更多
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 加载更多接口
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
