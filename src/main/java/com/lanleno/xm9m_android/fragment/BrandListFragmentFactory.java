/*
 * Hands out one BrandListFragment per tab position. On first request it creates the fragment with
 * a category code chosen by position, then caches it in a static map so later calls return the
 * same instance.
 */
package com.lanleno.xm9m_android.fragment;

import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;

import java.util.HashMap;

// 品牌列表页
@Deprecated
public class BrandListFragmentFactory {
    /**
     * Static, so cached fragments are shared by every caller for as long as the class stays
     * loaded.
     */
    private static HashMap<Integer, BrandListFragment> fragmentCache = new HashMap<>();

    public static BrandListFragment create(int position) {
        BrandListFragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = new BrandListFragment();
            BrandListRequestBean brandListRequestBean = new BrandListRequestBean();
            // Positions 0 to 3 each map to one category code. Any other position gets a request
            // bean with no category code set, and that fragment is still cached.
            switch (position) {
                case 0:
                    brandListRequestBean.setCategoryCode("nvzhuang");
                    break;
                case 1:
                    brandListRequestBean.setCategoryCode("xiezi");
                    break;
                case 2:
                    brandListRequestBean.setCategoryCode("bao");
                    break;
                case 3:
                    brandListRequestBean.setCategoryCode("meizhuang");
                    break;
            }
            fragment.setRequestBean(brandListRequestBean);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
