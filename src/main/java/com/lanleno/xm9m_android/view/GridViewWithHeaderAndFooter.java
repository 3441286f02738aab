/*
 * A GridView that puts full-width header views before the adapter's items by wrapping the adapter
 * in HeaderAdapter. Each header takes a whole row of getColumnCount() cells. The first cell holds
 * the header inside a FullWidthLayout measured to the grid's inner width, and the other cells are
 * invisible PlaceholderViews that copy its measured height so the row lines up. Click positions
 * are shifted back by the header cell count before they reach the caller's listener, and headers
 * must be added before setAdapter, which wraps only when headers already exist.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部的GridView：头部占满一行，
 * 每个头部占一行的numColumns个格子，第一格放头部，其余是同高的空格子。
 * 点击条目时回调的position不算头部的格子。
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Each entry wraps one caller view, and the list order is the order of the header rows at the
     * top of the grid.
     */
    private ArrayList<FullWidthLayout> headers = new ArrayList<>();//头部
    private OnGridViewListener onGridViewListener;//滚动监听

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加头部，在setAdapter之前调用
     */
    public void addHeaderView(View view) {
        FullWidthLayout layout = new FullWidthLayout(getContext());
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headers.add(layout);
        ListAdapter adapter = getAdapter();
        // Only a wrapped adapter is refreshed. If setAdapter ran while there were no headers, the
        // plain adapter is left unchanged and the new header does not appear.
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    // 头部占的格子数
    private int getHeaderCellCount() {
        // For example, 2 headers in a 3-column grid occupy 6 cells, so adapter item 0 sits at grid
        // position 6.
        return headers.size() * getColumnCount();
    }

    private int getColumnCount() {
        int columns = getNumColumns();
        // Any non-positive column count is treated as 1, so the division and modulo in getView
        // never use zero.
        return columns > 0 ? columns : 1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter, or an adapter set when there are no headers, is passed straight through.
        if (headers.size() > 0 && adapter != null) {
            super.setAdapter(new HeaderAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * 点击的position去掉头部的格子，点头部不回调
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with 6 header cells, grid position 8 reaches the listener as 2,
                // while clicks on positions 0 to 5 are swallowed. The id is already mapped by
                // HeaderAdapter.getItemId.
                int realPosition = position - getHeaderCellCount();
                if (realPosition >= 0) {
                    listener.onItemClick(parent, view, realPosition, id);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 每次滚动或重新布局后通知
        if (onGridViewListener != null) {
            onGridViewListener.onViewChanged();
        }
    }

    public void setOnGridViewListener(OnGridViewListener onGridViewListener) {
        this.onGridViewListener = onGridViewListener;
    }

    /**
     * 滚动接口，回调里用getFirstVisiblePosition()判断位置（头部为0）
     */
    public interface OnGridViewListener {
        void onViewChanged();
    }

    /**
     * 头部的容器，宽度为整个GridView的宽度
     */
    private class FullWidthLayout extends FrameLayout {

        public FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width comes from the grid's own measured width minus its horizontal padding, not
            // from the cell width in widthMeasureSpec, so the header spans every column. Before
            // the grid has been measured this can be 0 or negative, which is clamped to 0 below.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * 头部后面的空格子，和头部一样高
     */
    private class PlaceholderView extends View {

        private View header;

        public PlaceholderView(Context context, View header) {
            super(context);
            this.header = header;
            // INVISIBLE keeps the view's layout space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header's last measured height is used, so the placeholder matches only after the
            // header itself has been measured. For example, a 120 px header gives 120 px
            // placeholders.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(header.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * 把头部格子放在前面的Adapter
     */
    private class HeaderAdapter extends BaseAdapter {

        private ListAdapter adapter;

        public HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // For example, 1 header, 2 columns and 5 items give 2 + 5 = 7 positions.
            return getHeaderCellCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // Header cells have no item and report id -1, which matches what isEnabled and
                // getItemViewType report for them.
                return null;
            }
            return adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                return -1;
            }
            return adapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This returns false because header cells are disabled, which makes the grid ask
            // isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                return false;
            }
            return adapter.isEnabled(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // The type count does not grow for headers, because they report
            // ITEM_VIEW_TYPE_HEADER_OR_FOOTER rather than a counted type.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellCount();
            // 头部格子不参与复用
            if (position < headerCells) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // For example, in 3 columns, position 4 maps to header 4 / 3 = 1, and 4 % 3 = 1
                // gives it a placeholder, while position 3 returns header 1 itself. The same
                // FullWidthLayout instance is returned every time its cell is shown.
                FullWidthLayout header = headers.get(position / getColumnCount());
                if (position % getColumnCount() == 0) {
                    return header;
                }
                // A new placeholder is built on every call, since header-type cells are never
                // handed back as convertView.
                return new PlaceholderView(getContext(), header);
            }
            // The position is shifted before delegating, so the wrapped adapter sees its own
            // indices and its own view types for recycling.
            return adapter.getView(position - headerCells, convertView, parent);
        }

        // 外部Adapter的notifyDataSetChanged也通知到GridView
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The super registration lets the notifyDataSetChanged call in addHeaderView reach the
            // grid as well.
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            // Unregistering from both mirrors the registration, so the wrapped adapter does not
            // keep the grid's observer after the adapter is replaced.
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
