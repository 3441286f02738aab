/*
 * Wraps a list of NameValueBean configuration entries and declares four key strings for them.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class ConfigsBean {
    /**
     * Each NAME_ constant holds exactly its own identifier as text; this class only declares them
     * and never searches configs for them.
     */
    public static final String NAME_HOME_LABEL_SHOW_TYPE = "HOME_LABEL_SHOW_TYPE";   // 首页label显示
    public static final String NAME_BIG_IMAGE_IS_SHOW = "BIG_IMAGE_IS_SHOW";         // 是否显示大图
    public static final String NAME_BIG_IMAGE_CLICK_TYPE = "BIG_IMAGE_CLICK_TYPE";    // 大图点击类型
    public static final String NAME_WEB_VIEW_SHOW_LOGIN = "WEB_VIEW_SHOW_LOGIN";    // 网页中显示登录

    private List<NameValueBean> configs;

    public ConfigsBean() {
    }

    public ConfigsBean(List<NameValueBean> configs) {
        this.configs = configs;
    }

    /**
     * Returns the stored list itself, so edits made by a caller change this bean.
     */
    public List<NameValueBean> getConfigs() {
        return configs;
    }

    public void setConfigs(List<NameValueBean> configs) {
        this.configs = configs;
    }

    @Override
    public String toString() {
        return "ConfigsBean{" +
                "configs=" + configs +
                '}';
    }
}
