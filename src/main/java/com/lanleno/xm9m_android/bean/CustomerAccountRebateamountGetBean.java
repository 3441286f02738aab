/*
 * Holds a single rebate amount as a String, with constructors, a getter and setter, and a toString
 * that quotes the value and prints 'null' when it was never set.
 */
package com.lanleno.xm9m_android.bean;

public class CustomerAccountRebateamountGetBean {
    private String rebateAmount;

    public CustomerAccountRebateamountGetBean() {
    }

    public CustomerAccountRebateamountGetBean(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    @Override
    public String toString() {
        return "CustomerAccountRebateamountGetBean{" +
                "rebateAmount='" + rebateAmount + '\'' +
                '}';
    }
}
