/*
 * Adds no fields; the claim result is read entirely from BaseCodeBean.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 领取集分宝活动的结果, 见 successful
 */
public class CustomerActivityAliIntegralBean extends BaseCodeBean {
    public CustomerActivityAliIntegralBean() {
    }
}
