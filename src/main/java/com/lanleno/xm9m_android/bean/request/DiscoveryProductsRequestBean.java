/*
 * Adds a discovery type to the inherited page fields and, in toString, serialises all three into
 * the discovery-products URL.
 */
package com.lanleno.xm9m_android.bean.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.UrlUtil;

/**
 * 发现(猜你喜欢)产品查询
 */
public class DiscoveryProductsRequestBean extends ProductsRequestBean {
    private int type;// 发现类型

    public DiscoveryProductsRequestBean() {
    }

    public DiscoveryProductsRequestBean(int currentPage, int pageSize, int type) {
        super(currentPage, pageSize);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the request URL with this bean's JSON as data, not a debug string.
     */
    @Override
    public String toString() {
        // Gson also walks the superclass, so currentPage and pageSize from ProductsRequestBean
        // appear beside type; e.g. (1, 20, 3) yields all three keys.
        String url = UrlUtil.addData(Url.DISCOVERY_PRODUCTS_URL, new Gson().toJson(this));
        return url;
    }
}
