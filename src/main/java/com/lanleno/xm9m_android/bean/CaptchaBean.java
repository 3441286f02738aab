/*
 * Adds no fields of its own; every result value comes from BaseCodeBean.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 请求验证码的结果, 见 code: 200 已发送, 21 已发送过, 12 用户已存在, 13 用户不存在
 */
public class CaptchaBean extends BaseCodeBean {
    public CaptchaBean() {
    }
}
