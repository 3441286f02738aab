/*
 * Carries an account's transaction history: a record count, a total amount and a rebate amount
 * kept as strings, and a list of CustomerAccountHistoryInfoBean entries, on top of whatever
 * BaseCodeBean supplies.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class CustomerAccountHistoryBean extends BaseCodeBean {
    private int totalCount;                // 交易记录数
    /**
     * Both amounts are Strings, so the text is kept exactly as given and no arithmetic or rounding
     * happens here.
     */
    private String totalAmount;            // 交易总金额
    private String rebateAmount;           // 佣金总金额
    /**
     * Stored by reference; totalCount is set on its own and is not derived from this list's size.
     */
    private List<CustomerAccountHistoryInfoBean> data; // 交易信息列表

    public CustomerAccountHistoryBean() {
    }

    public CustomerAccountHistoryBean(int totalCount, String totalAmount, String rebateAmount, List<CustomerAccountHistoryInfoBean> data) {
        this.totalCount = totalCount;
        this.totalAmount = totalAmount;
        this.rebateAmount = rebateAmount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public List<CustomerAccountHistoryInfoBean> getData() {
        return data;
    }

    public void setData(List<CustomerAccountHistoryInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The amount fields are quoted in the output, for example totalAmount='12.50', and an
        // unset one shows as 'null'.
        return "CustomerAccountHistoryBean{" +
                "totalCount=" + totalCount +
                ", totalAmount='" + totalAmount + '\'' +
                ", rebateAmount='" + rebateAmount + '\'' +
                ", data=" + data +
                '}';
    }
}
