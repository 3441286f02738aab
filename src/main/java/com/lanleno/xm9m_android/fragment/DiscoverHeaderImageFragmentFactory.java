/*
 * Caches one DiscoverHeaderImageFragment per position in a static map and holds the shared product
 * list that those fragments pass on when their image is tapped. A cached fragment keeps the
 * product it was first given.
 */
package com.lanleno.xm9m_android.fragment;

import com.lanleno.xm9m_android.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscoverHeaderImageFragmentFactory {
    public static ArrayList<ProductBean> productBeans;
    private static HashMap<Integer, DiscoverHeaderImageFragment> fragmentCache=new HashMap<>();
    public static DiscoverHeaderImageFragment create(int position, ProductBean productBean){

          DiscoverHeaderImageFragment fragment=fragmentCache.get(position);
        if(fragment==null){
            fragment=new DiscoverHeaderImageFragment();
            fragment.setProductBean(productBean);
            fragment.setPosition(position);
             fragmentCache.put(position, fragment);
        }else{
            // A later product only fills in a cached fragment that has none, and it never replaces
            // an existing one.
            if (fragment.getProductBean() == null) {
                fragment.setProductBean(productBean);
            }
        }
           return  fragment;
        }
}
