/*
 * Holds a user's id and nickname; id is a primitive long, so an instance whose id was never set
 * reads as 0, not null, and nick may be null.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 登录返回的用户信息
 */
public class UserInfoBean {
    private long id;// 用户ID
    private String nick;// 昵称

    public UserInfoBean() {
    }

    public UserInfoBean(long id, String nick) {
        this.id = id;
        this.nick = nick;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "id=" + id +
                ", nick='" + nick + '\'' +
                '}';
    }
}
