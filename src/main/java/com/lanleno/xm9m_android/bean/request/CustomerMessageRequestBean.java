/*
 * Holds the page number and page size for querying a user's own messages, with accessors and a
 * debug toString; it builds no URL itself.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 个人消息查询
 */
public class CustomerMessageRequestBean implements BaseCustomerRequestBean {
    private int currentPage;// 第几页
    private int pageSize;// 页大小

    public CustomerMessageRequestBean() {
    }

    /**
     * No range checks: a page of 0 or a negative size is stored as given and passed on unchanged.
     */
    public CustomerMessageRequestBean(int currentPage, int pageSize) {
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

    @Override
    public String toString() {
        return "CustomerMessageRequestBean{" +
                "currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                '}';
    }
}
