/*
 * Adds no fields of its own; it only points the inherited page fields at the subject-list URL in
 * toString.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 专题列表查询
 */
public class SubjectListRequestBean extends ProductsRequestBean {
    public SubjectListRequestBean() {
    }

    public SubjectListRequestBean(int currentPage, int pageSize) {
        super(currentPage, pageSize);
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // The JSON holds just currentPage and pageSize, both always present as ints.
        String url = UrlUtil.addData(Url.SUBJECT_LIST_URL, new Gson().toJson(this));
        return url;
    }
}
