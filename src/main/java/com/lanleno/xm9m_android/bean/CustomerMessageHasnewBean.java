/*
 * Holds two flags that tell whether a new message and a new order exist, extending BaseCodeBean;
 * both are false after the no-argument constructor.
 */
package com.lanleno.xm9m_android.bean;

public class CustomerMessageHasnewBean extends BaseCodeBean {
    private boolean hasNewMessage;  // 是否有新消息
    private boolean hasNewOrder;    // 是否有新订单

    public CustomerMessageHasnewBean() {
    }

    public CustomerMessageHasnewBean(boolean hasNewMessage, boolean hasNewOrder) {
        this.hasNewMessage = hasNewMessage;
        this.hasNewOrder = hasNewOrder;
    }

    /**
     * The getters add an is prefix to the has field names, giving isHasNewMessage and
     * isHasNewOrder; renaming them breaks any caller that uses these names.
     */
    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public boolean isHasNewOrder() {
        return hasNewOrder;
    }

    public void setHasNewOrder(boolean hasNewOrder) {
        this.hasNewOrder = hasNewOrder;
    }

    @Override
    public String toString() {
        return "CustomerMessageHasnewBean{" +
                "hasNewMessage=" + hasNewMessage +
                ", hasNewOrder=" + hasNewOrder +
                '}';
    }
}
