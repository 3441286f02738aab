/*
 * Keeps sort choices, price filters and the brand, category and style filter lists as public
 * static fields that any screen can read or overwrite. The values therefore live as long as the
 * process and are shared by every screen.
 */
package com.lanleno.xm9m_android.global;

import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandStylesBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.PriceConditionBean;
import com.lanleno.xm9m_android.bean.PriceFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面之间共享的筛选状态
 */
public class GlobalVariable {
    public static boolean ALL_LIKE_CHECK_STYLE = true;//全部喜欢（false：降价通知）
    public static boolean loadDone;//网页加载完成

    // 排序 1默认 2价格 3折扣 4活动
    public static int classifyFilter = 2;
    public static int brandPageFilter = 2;

    // 价格筛选
    public static PriceFilterBean classifyPriceFilterBean;
    public static PriceFilterBean brandDetailPriceFilterBean;
    /**
     * These reference fields start as null, so readers have to handle null until some screen
     * assigns a list.
     */
    public static List<PriceConditionBean> priceConditions;

    // 品牌、分类、风格筛选
    public static ArrayList<BrandInfoBean> classifyFilterHeaderData;
    public static ArrayList<BrandInfoBean> classifyFilterListData;
    public static ArrayList<CategoryBean> brandDetaileClassifyFilterData;
    public static ArrayList<CategoryBean> brandPageFilterData;
    public static ArrayList<BrandStylesBean> brandStylesBeans;
}
