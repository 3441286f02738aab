/*
 * Wraps the refresh token for a token-refresh request, with accessors and a debug toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 刷新Token
 */
public class TokenRefreshRequestBean {
    /**
     * If Gson serialises this bean, the key is exactly refresh_token, since Gson names keys after
     * fields.
     */
    private String refresh_token;// 刷新用的token

    public TokenRefreshRequestBean() {
    }

    public TokenRefreshRequestBean(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    @Override
    public String toString() {
        return "TokenRefreshRequestBean{" +
                "refresh_token='" + refresh_token + '\'' +
                '}';
    }
}
