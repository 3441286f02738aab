/*
 * Hands out one BrandSaleFragment per tab position, built once and cached in a static map.
 * Position 0 is the hot-brands tab: category all, a banner, and hasChange turned off. Positions 1
 * to 4 only set a category code and do not call the banner or change setters.
 */
package com.lanleno.xm9m_android.fragment;

import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;

import java.util.HashMap;

// 品牌特卖页分页
public class BrandSaleFragmentFactory {
    /**
     * Keyed by position. Being static, it returns the same instance for a position on every call,
     * process-wide.
     */
    private static HashMap<Integer, BrandSaleFragment> fragmentCache = new HashMap<>();

    public static BrandSaleFragment create(int position) {
        BrandSaleFragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = new BrandSaleFragment();
            BrandListRequestBean brandListRequestBean = new BrandListRequestBean();
            // Positions outside 0 to 4 get a request bean with no category code, but the fragment
            // is still cached and returned.
            switch (position) {
                case 0:
                    // 热门品牌，带banner
                    fragment.setHasBanner(true);
                    fragment.setHasChange(false);
                    brandListRequestBean.setCategoryCode("all");
                    break;
                case 1:
                    brandListRequestBean.setCategoryCode("nvzhuang");
                    break;
                case 2:
                    brandListRequestBean.setCategoryCode("xiezi");
                    break;
                case 3:
                    brandListRequestBean.setCategoryCode("bao");
                    break;
                case 4:
                    brandListRequestBean.setCategoryCode("meizhuang");
                    break;
            }
            fragment.setRequestBean(brandListRequestBean);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
