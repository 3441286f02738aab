/*
 * Holds a withdrawal request, a method code and an amount, with plain accessors and a debug
 * toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 提现
 */
public class CustomerAccountWithdrawUpdateRequestBean {
    private int withdrawType;// 提现方式 1:集分宝
    /**
     * Kept as a String, so the amount passes on exactly as the caller formatted it, e.g. "10.50",
     * with no double rounding on the way.
     */
    private String amount;// 金额

    public CustomerAccountWithdrawUpdateRequestBean() {
    }

    public CustomerAccountWithdrawUpdateRequestBean(int withdrawType, String amount) {
        this.withdrawType = withdrawType;
        this.amount = amount;
    }

    public int getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(int withdrawType) {
        this.withdrawType = withdrawType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "CustomerAccountWithdrawUpdateRequestBean{" +
                "withdrawType=" + withdrawType +
                ", amount='" + amount + '\'' +
                '}';
    }
}
