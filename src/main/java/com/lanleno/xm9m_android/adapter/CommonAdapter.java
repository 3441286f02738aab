/*
 * Base list adapter that binds each row through a reusable holder. getView gets the row's
 * ViewHolder from ViewHolder.get, reusing the holder stored on a recycled row view. It then hands
 * that holder and the item at that position to the subclass's convert. The holder caches child
 * views, so binding the same row view again avoids repeated lookups.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表适配器: 每行用同一个布局, 子类只需在 convert 里绑定数据.
 * <p/>
 * The list passed in is kept as it is, not copied, so a caller that changes its list and then
 * calls notifyDataSetChanged sees the change.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;// 数据源
    protected final int mLayoutId;// 每行的布局

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // No null check here: the list only asks for positions below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // convert must set every view it uses, because a reused holder still shows the previous
        // row's values.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 绑定一行的数据
     */
    public abstract void convert(ViewHolder holder, T t);
}
