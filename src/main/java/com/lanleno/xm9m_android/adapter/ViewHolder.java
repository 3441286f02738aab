/*
 * Row holder for CommonAdapter. It inflates the row layout once, stores itself in the row view's
 * tag and caches child views by id, so later binds skip findViewById. The setter helpers all go
 * through getView and share that cache.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的 ViewHolder, 与 CommonAdapter 配合使用.
 * <p/>
 * The holder lives in the row view's tag. On reuse its position is set to the new row, so
 * getPosition() always names the row being bound.
 */
public class ViewHolder {
    private final SparseArray<View> mViews;// 已找到的子View
    private int mPosition;// 当前行的位置
    private View mConvertView;// 行的根View

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflated against the parent for layout params but not attached to it, because the list
        // view adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象: convertView 为空时新建, 否则复用它的 tag 里的 holder.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view whose tag is not a ViewHolder gets a freshly inflated row. A reused view
        // keeps the layout it was first inflated with, so layoutId only matters for new rows.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取控件, 找到后缓存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id that is not found caches null, so the lookup runs again next time and the
            // caller receives null.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false means GONE, so the hidden view also gives up its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getPosition() {
        return mPosition;
    }
}
