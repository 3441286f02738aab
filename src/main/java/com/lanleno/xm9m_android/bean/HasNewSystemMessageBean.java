/*
 * Holds a single flag saying whether there is a new system message.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 是否有新的系统消息
 */
public class HasNewSystemMessageBean {
    private boolean hasNew;// 是否有新的系统消息

    public HasNewSystemMessageBean() {
    }

    public HasNewSystemMessageBean(boolean hasNew) {
        this.hasNew = hasNew;
    }

    /**
     * Named isHasNew, following the boolean getter pattern for a field named hasNew; defaults to
     * false.
     */
    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    @Override
    public String toString() {
        return "HasNewSystemMessageBean{" +
                "hasNew=" + hasNew +
                '}';
    }
}
