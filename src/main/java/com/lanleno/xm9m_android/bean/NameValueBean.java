/*
 * Holds one configuration entry as a name string and a value string.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 系统配置项
 */
public class NameValueBean {
    private String name;// 配置名, 见 ConfigsBean.NAME_*
    private String value;// 配置值

    public NameValueBean() {
    }

    public NameValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Always a string; numeric or boolean settings must be parsed by the caller.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "NameValueBean{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
