/*
 * Holds a token refresh reply, made of the status values handed to BaseCodeBean plus the new token
 * details.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 刷新Token
 * <p/>
 * Gson gson = new Gson(); TokenRefreshBean tokenBean = gson.fromJson(response,
 * TokenRefreshBean.class);
 */
public class TokenRefreshBean extends BaseCodeBean {

    private TokenInfoBean tokenInfo;

    public TokenRefreshBean() {
    }

    /**
     * The four status values go to BaseCodeBean's constructor; only tokenInfo is kept in this
     * class.
     */
    public TokenRefreshBean(boolean successful, String message, int code, String error, TokenInfoBean tokenInfo) {
        super(successful, message, code, error);
        this.tokenInfo = tokenInfo;
    }

    public TokenInfoBean getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfoBean tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    @Override
    public String toString() {
        // Prints only tokenInfo; the values passed to the parent constructor do not appear in this
        // text.
        return "TokenRefreshBean{" +
                "tokenInfo=" + tokenInfo +
                '}';
    }
}
