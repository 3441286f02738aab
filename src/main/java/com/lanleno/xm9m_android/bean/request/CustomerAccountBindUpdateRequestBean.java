/*
 * Holds the details for binding a withdrawal account: the bind type, real name, bank card or
 * Alipay account, and the captcha that authorises the change. It only stores values through its
 * constructors and accessors; it builds no URL, and its toString gives a field dump.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 绑定提现帐户
 */
public class CustomerAccountBindUpdateRequestBean {
    /**
     * Only the value 1 is listed, yet bankCard and alipay are both kept whatever bindType holds,
     * so the caller decides which one to fill.
     */
    private int bindType;// 绑定类型 1:支付宝
    private String realName;// 真实姓名
    private String bankCard;// 银行卡号
    private String alipay;// 支付宝帐号
    private String captcha;// 验证码

    public CustomerAccountBindUpdateRequestBean() {
    }

    /**
     * Takes the values in declared field order; the strings are stored as given, with no null or
     * format checks.
     */
    public CustomerAccountBindUpdateRequestBean(int bindType, String realName, String bankCard, String alipay, String captcha) {
        this.bindType = bindType;
        this.realName = realName;
        this.bankCard = bankCard;
        this.alipay = alipay;
        this.captcha = captcha;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public String toString() {
        return "CustomerAccountBindUpdateRequestBean{" +
                "bindType=" + bindType +
                ", realName='" + realName + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", alipay='" + alipay + '\'' +
                ", captcha='" + captcha + '\'' +
                '}';
    }
}
