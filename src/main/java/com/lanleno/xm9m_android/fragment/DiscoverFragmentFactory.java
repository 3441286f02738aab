/*
 * Hands out one DiscoverFragment per position. It creates the fragment on the first request and
 * keeps it in a static map, so later calls with the same position return that same instance.
 */
package com.lanleno.xm9m_android.fragment;

import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;

import java.util.HashMap;

public class DiscoverFragmentFactory {
    private static HashMap<Integer, DiscoverFragment> fragmentCache=new HashMap<>();
    public static DiscoverFragment create(int position){
        // The cache is static, so a fragment outlives its screen and is reused for the whole
        // process.
        DiscoverFragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = new DiscoverFragment();
            ProductProductsRequestBean items = new ProductProductsRequestBean();
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
