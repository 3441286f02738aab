/*
 * Extends BaseCodeBean with a login result that holds a token bean and a user bean side by side.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 用户登录结果
 */
public class CustomerLogonBean extends BaseCodeBean {
    /**
     * Both nested beans are stored by reference and are null after the no-arg constructor, so
     * check before reading their fields.
     */
    private TokenInfoBean tokenInfo;// Token信息
    private UserInfoBean userInfo;// 用户信息

    public CustomerLogonBean() {
    }

    public CustomerLogonBean(TokenInfoBean tokenInfo, UserInfoBean userInfo) {
        this.tokenInfo = tokenInfo;
        this.userInfo = userInfo;
    }

    public TokenInfoBean getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfoBean tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "CustomerLogonBean{" +
                "tokenInfo=" + tokenInfo +
                ", userInfo=" + userInfo +
                '}';
    }
}
