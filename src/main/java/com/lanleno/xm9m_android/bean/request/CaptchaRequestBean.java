/*
 * Carries the phone number, purpose code and source for a captcha SMS request, and turns itself
 * into the request URL in toString by serialising its own fields with Gson.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 请求短信验证码
 * <p/>
 * Url.CAPTCHA_URL already ends in "?", so the sign and st parameters can follow with "&".
 */
public class CaptchaRequestBean {
    private String mobile;// 手机号
    private int type;// 类型 1:注册 2:修改密码 3:找回密码 4:绑定支付宝
    private int source;// 来源 1:app

    public CaptchaRequestBean() {
    }

    public CaptchaRequestBean(String mobile, int type, int source) {
        this.mobile = mobile;
        this.type = type;
        this.source = source;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // Gson writes each instance field under its own name, so renaming mobile, type or source
        // changes the JSON keys. A null mobile is left out of the JSON, while type and source,
        // being ints, always appear, as 0 when unset.
        String url = UrlUtil.addData(Url.CAPTCHA_URL, new Gson().toJson(this));
        return url;
    }
}
