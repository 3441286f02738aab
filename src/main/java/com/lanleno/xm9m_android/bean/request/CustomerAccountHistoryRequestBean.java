/*
 * Holds the account type and paging for a customer account history query, and is tagged as a
 * customer request through BaseCustomerRequestBean.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 帐户明细查询
 */
public class CustomerAccountHistoryRequestBean implements BaseCustomerRequestBean {

    /**
     * Intended values for accountType; the constructor and setter accept any int and never check
     * it against them.
     */
    public static final int ACCOUNT_TYPE_BALANCE = 1;
    public static final int ACCOUNT_TYPE_INTEGRATION = 2;

    private int accountType;// 查询类别
    private int currentPage;// 第几页
    private int pageSize;// 页大小

    public CustomerAccountHistoryRequestBean() {
    }

    public CustomerAccountHistoryRequestBean(int accountType, int currentPage, int pageSize) {
        this.accountType = accountType;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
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

    /**
     * Returns a readable field dump, unlike the sibling request beans whose toString returns the
     * request URL.
     */
    @Override
    public String toString() {
        return "CustomerAccountHistoryRequestBean{" +
                "accountType=" + accountType +
                ", currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                '}';
    }
}
