/*
 * Holds an access token, a refresh token and a lifetime, with underscore field names, so Gson's
 * default name matching maps access_token, refresh_token and expires_in without annotations.
 * expires_in is a duration in seconds, not a point in time: the expiry of a token received at time
 * t in milliseconds is t plus expires_in times 1000, so 7200 adds 7,200,000 ms.
 */
package com.lanleno.xm9m_android.bean;

/**
 * Token信息
 */
public class TokenInfoBean {
    private String access_token;// 访问用的token
    private String refresh_token;// 刷新用的token
    private long expires_in;// 有效期(秒)

    public TokenInfoBean() {
    }

    public TokenInfoBean(String access_token, String refresh_token, long expires_in) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_in = expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    @Override
    public String toString() {
        return "TokenInfoBean{" +
                "access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", expires_in=" + expires_in +
                '}';
    }
}
