/*
 * Pages through a user's favourites, either all of them or only changed ones, holding page, page
 * size and type with a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 收藏查询
 */
public class CustomerSubscribeGetRequestBean implements BaseCustomerRequestBean {
    private int currentPage;// 第几页
    private int pageSize;// 页大小
    /**
     * 0 is not a listed code, so an unset type carries a value outside 1 and 2.
     */
    private int type;// 类型 1:全部 2:有变化的

    public CustomerSubscribeGetRequestBean() {
    }

    /**
     * Type comes last here, while the order query takes its status first.
     */
    public CustomerSubscribeGetRequestBean(int currentPage, int pageSize, int type) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.type = type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CustomerSubscribeGetRequestBean{" +
                "currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", type=" + type +
                '}';
    }
}
