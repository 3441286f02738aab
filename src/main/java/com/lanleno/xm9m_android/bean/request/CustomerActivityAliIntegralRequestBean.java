/*
 * Names the activity a user claims points from by its eventId, with accessors and a debug
 * toString.
 */
package com.lanleno.xm9m_android.bean.request;

/**
 * 用户 领取集分宝活动
 */
public class CustomerActivityAliIntegralRequestBean implements BaseCustomerRequestBean {
    /**
     * Stays 0 when the no-argument constructor is used and setEventId is never called.
     */
    private long eventId;// 活动ID

    public CustomerActivityAliIntegralRequestBean() {
    }

    public CustomerActivityAliIntegralRequestBean(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "CustomerActivityAliIntegralRequestBean{" +
                "eventId=" + eventId +
                '}';
    }
}
