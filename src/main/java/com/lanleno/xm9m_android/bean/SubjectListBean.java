/*
 * Holds one page of subject entries together with the total count reported for all of them.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 专题集合信息
 */
public class SubjectListBean {
    /**
     * Set independently of data, so it can exceed data.size() when only one page of entries is
     * held; nothing here keeps the two in step.
     */
    private int totalCount;
    private List<SubjectInfoBean> data;

    public SubjectListBean() {
    }

    public SubjectListBean(int totalCount, List<SubjectInfoBean> data) {
        this.totalCount = totalCount;
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SubjectInfoBean> getData() {
        return data;
    }

    public void setData(List<SubjectInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SubjectListBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
