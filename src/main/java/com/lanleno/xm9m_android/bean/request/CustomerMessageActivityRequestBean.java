/*
 * Pages through activity messages: it holds device type, page number and page size, and its
 * toString returns the activity-message URL carrying these three fields as Gson JSON.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 活动消息查询
 */
public class CustomerMessageActivityRequestBean {
    /**
     * Ints always reach the JSON, so an unset deviceType goes out as 0 rather than being omitted.
     */
    private int deviceType;// 设备类型 2:安卓
    private int currentPage;// 第几页
    private int pageSize;// 页大小

    public CustomerMessageActivityRequestBean() {
    }

    public CustomerMessageActivityRequestBean(int deviceType, int currentPage, int pageSize) {
        this.deviceType = deviceType;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // A fresh Gson is made on each call; for new CustomerMessageActivityRequestBean(2, 1, 10)
        // the data holds deviceType 2, currentPage 1 and pageSize 10.
        String url = UrlUtil.addData(Url.MESSAGE_ACTIVITY_URL, new Gson().toJson(this));
        return url;
    }
}
