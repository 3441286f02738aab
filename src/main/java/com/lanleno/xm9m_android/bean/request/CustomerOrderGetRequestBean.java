/*
 * Selects one order group and one page of it for the order list query, holding status, page and
 * page size with a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 订单查询
 */
public class CustomerOrderGetRequestBean implements BaseCustomerRequestBean {
    /**
     * 0 is a real group code, so an unset status selects that group rather than none.
     */
    private int status;// 订单分组 0:失效 1:待返 2:已返
    private int currentPage;// 第几页
    private int pageSize;// 页大小

    public CustomerOrderGetRequestBean() {
    }

    /**
     * Order is status, currentPage, pageSize; e.g. (1, 1, 20) asks for the first 20 orders of
     * group 1.
     */
    public CustomerOrderGetRequestBean(int status, int currentPage, int pageSize) {
        this.status = status;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
        return "CustomerOrderGetRequestBean{" +
                "status=" + status +
                ", currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                '}';
    }
}
