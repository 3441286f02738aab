/*
 * Bundles a topic's info with one list of its products and a total count. subjectInfo is the
 * Parcelable SubjectInfoBean and data holds Parcelable ProductBeans, but this wrapper itself is
 * not Parcelable, so passing it to another component means taking the parts out. toString nests
 * the topic and every product's toString, and nothing keeps totalCount equal to data.size().
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

/**
 * 专题下的产品
 */
public class SubjectProductListBean {
    private SubjectInfoBean subjectInfo;// 专题信息
    private int totalCount;// 产品总数
    private List<ProductBean> data;// 产品列表

    public SubjectProductListBean() {
    }

    public SubjectProductListBean(SubjectInfoBean subjectInfo, int totalCount, List<ProductBean> data) {
        this.subjectInfo = subjectInfo;
        this.totalCount = totalCount;
        this.data = data;
    }

    public SubjectInfoBean getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(SubjectInfoBean subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ProductBean> getData() {
        return data;
    }

    public void setData(List<ProductBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SubjectProductListBean{" +
                "subjectInfo=" + subjectInfo +
                ", totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
