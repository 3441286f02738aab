/*
 * Holds the phone number, captcha and new password for resetting a forgotten password, with
 * accessors and a field-dump toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 找回密码
 */
public class PwdForgetUpdateRequestBean {
    private String mobile;// 手机号
    /**
     * Pairs with a captcha request of type 3 sent to the same mobile; the pairing is not checked
     * here.
     */
    private String captcha;// 验证码
    private String password;// 新密码

    public PwdForgetUpdateRequestBean() {
    }

    /**
     * Same argument order as the logged-in password change, with mobile taking the place of
     * username.
     */
    public PwdForgetUpdateRequestBean(String mobile, String captcha, String password) {
        this.mobile = mobile;
        this.captcha = captcha;
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "PwdForgetUpdateRequestBean{" +
                "mobile='" + mobile + '\'' +
                ", captcha='" + captcha + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
