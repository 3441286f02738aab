package com.lanleno.xm9m_android.bean.request;

/**
 * 用户相关请求的标记接口
 */
public interface BaseCustomerRequestBean {
}
