/*
 * Holds login credentials plus the push device token, set through the constructor or setters and
 * printed by a field-dump toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户登录
 */
public class CustomerLogonRequestBean {
    private String username;// 用户名(手机号)
    private String password;// 密码
    /**
     * A null token is stored unchanged; nothing here checks or trims any of the three values.
     */
    private String deviceToken;// 友盟推送设备号

    public CustomerLogonRequestBean() {
    }

    /**
     * Arguments go in the order username, password, deviceToken; all three are Strings, so
     * swapping two of them still compiles.
     */
    public CustomerLogonRequestBean(String username, String password, String deviceToken) {
        this.username = username;
        this.password = password;
        this.deviceToken = deviceToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public String toString() {
        return "CustomerLogonRequestBean{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                '}';
    }
}
