/*
 * Describes a category query for one brand and, through toString, turns itself into the request
 * address by joining its JSON to BRAND_CATEGORYS_URL with UrlUtil.addData.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 品牌下的分类查询
 */
public class BrandCategorysRequestBean {
    private String brandCode;// 品牌编码

    public BrandCategorysRequestBean() {
    }

    public BrandCategorysRequestBean(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // A new Gson is made on each call; with brandCode "A1" the JSON is {"brandCode":"A1"}, and
        // with a null code it is {}, since Gson leaves out null fields by default.
        String url = UrlUtil.addData(Url.BRAND_CATEGORYS_URL, new Gson().toJson(this));
        return url;
    }
}
