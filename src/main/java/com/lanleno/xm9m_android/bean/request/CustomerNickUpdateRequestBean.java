/*
 * Wraps the new nickname for a nick update, storing it unchecked and printing it in a debug
 * toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 修改昵称
 */
public class CustomerNickUpdateRequestBean {
    /**
     * Null or empty values are kept as they are.
     */
    private String nick;// 昵称

    public CustomerNickUpdateRequestBean() {
    }

    public CustomerNickUpdateRequestBean(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String toString() {
        return "CustomerNickUpdateRequestBean{" +
                "nick='" + nick + '\'' +
                '}';
    }
}
