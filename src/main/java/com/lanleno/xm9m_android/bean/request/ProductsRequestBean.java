/*
 * Subclasses inherit these two fields and pass them through super(currentPage, pageSize), and Gson
 * serialises them as part of each subclass's JSON.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 产品分页查询的公共部分
 * <p/>
 * Holds no Parcel code: each Parcelable subclass writes and reads currentPage and pageSize
 * itself, in its own order.
 */
public class ProductsRequestBean {
    /**
     * Protected so subclasses, such as the Parcel reader, can assign them directly.
     */
    protected int currentPage;// 第几页
    protected int pageSize;// 页大小

    public ProductsRequestBean() {
    }

    /**
     * No checks; both values are stored as given.
     */
    public ProductsRequestBean(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
