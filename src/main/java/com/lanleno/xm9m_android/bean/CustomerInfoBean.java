/*
 * Extends BaseCodeBean with a user's profile: id, names, phone, balance and payout account
 * details, all as plain fields. Only the primitive id has a non-null default; every string stays
 * null until set.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 用户信息
 */
public class CustomerInfoBean extends BaseCodeBean {
    private long id;// 用户ID
    private String username;// 用户名
    private String nick;// 昵称
    private String mobile;// 手机号
    /**
     * Kept as a string, so the value keeps whatever form it arrived in and is not converted to a
     * number here.
     */
    private String balance;// 余额
    private String alipay;// 支付宝帐号
    private String bankCard;// 银行卡号
    private String realName;// 真实姓名

    /**
     * Leaves id at 0 and every string field null.
     */
    public CustomerInfoBean() {
    }

    /**
     * Sets only this class's fields; whatever BaseCodeBean holds is left at its own defaults.
     */
    public CustomerInfoBean(long id, String username, String nick, String mobile, String balance, String alipay, String bankCard, String realName) {
        this.id = id;
        this.username = username;
        this.nick = nick;
        this.mobile = mobile;
        this.balance = balance;
        this.alipay = alipay;
        this.bankCard = bankCard;
        this.realName = realName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Prints every field as stored, including mobile, alipay, bankCard and realName, and nothing
     * from BaseCodeBean.
     */
    @Override
    public String toString() {
        return "CustomerInfoBean{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", mobile='" + mobile + '\'' +
                ", balance='" + balance + '\'' +
                ", alipay='" + alipay + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", realName='" + realName + '\'' +
                '}';
    }
}
