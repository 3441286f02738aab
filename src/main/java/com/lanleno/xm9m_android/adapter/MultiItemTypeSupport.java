/*
 * Maps list items to view types, and each view type to a layout.
 */
package com.lanleno.xm9m_android.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
