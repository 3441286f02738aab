/*
 * Holds what a password change needs: user name, the SMS captcha and the new password, with
 * accessors and a field-dump toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 修改密码
 */
public class CustomerPwdUpdateRequestBean {
    private String username;// 用户名
    /**
     * Matches a captcha request of type 2 in CaptchaRequestBean; this class does not check that
     * link.
     */
    private String captcha;// 验证码
    private String password;// 新密码

    public CustomerPwdUpdateRequestBean() {
    }

    /**
     * Arguments run username, captcha, password, unlike the register bean, which takes password
     * before captcha; all are Strings, so a swap compiles.
     */
    public CustomerPwdUpdateRequestBean(String username, String captcha, String password) {
        this.username = username;
        this.captcha = captcha;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
        return "CustomerPwdUpdateRequestBean{" +
                "username='" + username + '\'' +
                ", captcha='" + captcha + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
