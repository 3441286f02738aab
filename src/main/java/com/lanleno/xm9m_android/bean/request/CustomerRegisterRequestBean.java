/*
 * Holds sign-up data, a phone number, password and captcha, set through the constructor or setters
 * and shown by a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户注册
 */
public class CustomerRegisterRequestBean {
    private String mobile;// 手机号
    private String password;// 密码
    /**
     * Pairs with a captcha request of type 1 sent to the same mobile; nothing here checks the
     * pairing.
     */
    private String captcha;// 验证码

    public CustomerRegisterRequestBean() {
    }

    /**
     * Here password comes before captcha, the reverse of the two password-update beans.
     */
    public CustomerRegisterRequestBean(String mobile, String password, String captcha) {
        this.mobile = mobile;
        this.password = password;
        this.captcha = captcha;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public String toString() {
        return "CustomerRegisterRequestBean{" +
                "mobile='" + mobile + '\'' +
                ", password='" + password + '\'' +
                ", captcha='" + captcha + '\'' +
                '}';
    }
}
