/*
 * Records one account transaction as three strings: its code, its amount and when it happened.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 帐户交易信息
 */
public class CustomerAccountHistoryInfoBean {
    private String code;// 交易编号
    /**
     * Stored as text, not a numeric type, so no rounding happens here and any sum or comparison
     * needs parsing first.
     */
    private String amount;// 金额
    /**
     * Held as a plain string; no date format is enforced.
     */
    private String createDate;// 时间

    public CustomerAccountHistoryInfoBean() {
    }

    public CustomerAccountHistoryInfoBean(String code, String amount, String createDate) {
        this.code = code;
        this.amount = amount;
        this.createDate = createDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        return "CustomerAccountHistoryInfoBean{" +
                "code='" + code + '\'' +
                ", amount='" + amount + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
