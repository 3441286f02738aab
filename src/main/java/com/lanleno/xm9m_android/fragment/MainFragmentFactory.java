/*
 * Builds and caches the home screen's fragments by tab position. Position 0 gets a
 * MainPageFragment loading the home page, and positions 1 to 4 get WebViewFragments, each loading
 * a list page. On the first request for a position, create makes the fragment and initializes it,
 * and the init method stores it in a static cache. Later requests return the cached instance and
 * refresh its web view when WebViewUtil says it needs it. In every case, a visible reload layout
 * also triggers a refresh. clearCache empties the cache so the next create rebuilds each fragment.
 */
package com.lanleno.xm9m_android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanleno.xm9m_android.util.WebViewUtil;
import com.lanleno.xm9m_android.view.BottomScrollView;

import java.util.HashMap;

/**
 * 工厂类：用来生产首页的fragment
 */
public class MainFragmentFactory {
    /**
     * Static and keyed by position, so fragments survive until clearCache. The init methods do the
     * put, not create itself.
     */
    private static HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    public static Fragment create(int position) {
        Fragment fragment = fragmentCache.get(position);
        // A position outside 0 to 4 matches no case, so create returns null and nothing is cached.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new MainPageFragment();
                    MainPageFragment mainPageFragment = (MainPageFragment) fragment;
                    initMainPageFragment(mainPageFragment);
                    break;
                case 4:
                case 3:
                case 2:
                case 1:
                    fragment = new WebViewFragment(position);
                    WebViewFragment webViewFragment = (WebViewFragment) fragment;
                    initWebViewFragment(webViewFragment, position);
                    break;
            }
        } else if (fragment instanceof MainPageFragment) {
            MainPageFragment mainPageFragment = (MainPageFragment) fragment;
            // Only cached fragments reach this branch. A new fragment was just initialized and is
            // not checked here.
            if(WebViewUtil.needRefreshWebView(mainPageFragment.getWebView()))
                WebViewUtil.refreshWebView(mainPageFragment.getWebView());
        } else if (fragment instanceof WebViewFragment){
            WebViewFragment webViewFragment = (WebViewFragment) fragment;
            if(WebViewUtil.needRefreshWebView(webViewFragment.getWebView()))
                WebViewUtil.refreshWebView(webViewFragment.getWebView());
        }
        // Runs for new and cached fragments alike. A showing reload layout forces a reload even
        // when needRefreshWebView said no.
        if (fragment instanceof MainPageFragment) {
            MainPageFragment mainPageFragment = (MainPageFragment) fragment;
            if (mainPageFragment.getRl_reload().getVisibility() == View.VISIBLE) {
                WebViewUtil.refreshWebView(mainPageFragment.getWebView());
            }
        }

        if(fragment instanceof WebViewFragment){
            WebViewFragment webViewFragment= (WebViewFragment) fragment;
            if(webViewFragment.getRlReload().getVisibility() == View.VISIBLE){
                WebViewUtil.refreshWebView(webViewFragment.getWebView());
            }
        }

        return fragment;
    }



    /**
     * 初始化MainPage的fragment的webView
     */
    public static void initMainPageFragment(MainPageFragment mainPageFragment) {
        // 首页地址
        String homeUrl = "http://m.shop.example/appIndex.html?nobanner";
        // Passes no swipe container but does pass the finish controller and the bottom scroll
        // view, which the WebViewFragment setup leaves null.
        WebViewUtil.initWebView(mainPageFragment.getWebView(),homeUrl,null,
                null,
                mainPageFragment.getRl_reload(),
                mainPageFragment.getWebviewFinishControler(),
                (BottomScrollView) mainPageFragment.getScrollView());
        fragmentCache.put(0, mainPageFragment);
    }

    /**
     * 初始化WebViewFragment
     *
     */
    public static void initWebViewFragment(WebViewFragment webViewFragment,
            int position) {
        // Stays empty only for a position other than 1 to 4, which create never passes.
        String url = "";
        switch (position) {
            case 1:
                url = "http://m.shop.example/appList.html?nvzhuang";
                break;
            case 2:
                url = "http://m.shop.example/appList.html?xiezi";
                break;
            case 3:
                url = "http://m.shop.example/appList.html?bao";
                break;
            case 4:
                url = "http://m.shop.example/appList.html?meizhuang";
                break;
        }
        WebViewUtil.initWebView(webViewFragment.getWebView(),
                url,null,
                webViewFragment.getSwipe_container(),
                webViewFragment.getRlReload(),
                null,
                null);
        fragmentCache.put(position, webViewFragment);
    }

    /**
     * 清除fragment缓存
     */
    public static void clearCache() {
        // Drops only the cached references. Fragments already handed out are not touched.
        fragmentCache.clear();
    }
}
