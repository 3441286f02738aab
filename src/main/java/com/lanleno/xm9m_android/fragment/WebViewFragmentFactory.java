/*
 * Keeps one WebViewFragment per tab position in a static map. The first request for a position
 * builds the fragment and loads its page; later requests reuse it and reload the WebView when
 * WebViewUtil reports that it needs a refresh. clearCache empties the map, so the next request
 * builds and loads a new fragment.
 */
package com.lanleno.xm9m_android.fragment;

import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.WebViewUtil;

import java.util.HashMap;

/**
 * 已过时
 */
@Deprecated
public class WebViewFragmentFactory {
    private static HashMap<Integer, WebViewFragment> fragmentCache = new HashMap<>();

    public static WebViewFragment create(int position) {
        // A cached fragment skips loadWebViewFragment. Only a cache miss creates a fragment and
        // loads its URL.
        WebViewFragment webViewFragment = fragmentCache.get(position);
        if (webViewFragment == null) {
            //根据postion在缓存区域里没有找到对应的WebViewFragment对象
            webViewFragment = new WebViewFragment(position);
            loadWebViewFragment(webViewFragment, position);
        } else {
            if (WebViewUtil.needRefreshWebView(webViewFragment.getWebView())) {
                WebViewUtil.refreshWebView(webViewFragment.getWebView());
            }
        }
        return webViewFragment;
    }

    public static void loadWebViewFragment(WebViewFragment webViewFragment, int position) {


        // Positions other than 0 through 4 fall through the switch and leave the URL as this empty
        // string.
        String url = "";
        switch (position) {
            case 0:
                url = Url.INDEX;
                break;
            case 1:
                url = Url.APPLIST + Url.DRESS;
                break;
            case 2:
                url = Url.APPLIST + Url.SHOES;
                break;
            case 3:
                url = Url.APPLIST + Url.BAG;
                break;
            case 4:
                url = Url.APPLIST + Url.BEAUTY;
                break;
        }
        // The reload view and the refresh container go with the WebView, so WebViewUtil can drive
        // the whole prebuilt tree.
        WebViewUtil.initWebView(webViewFragment.getWebView(), url, null, webViewFragment.getSwipe_container(), webViewFragment.getRlReload(), null,null);

        // The fragment is cached only after initWebView has run, so every fragment in the map has
        // already been loaded.
        fragmentCache.put(position, webViewFragment);
    }

    public static void clearCache() {
        fragmentCache.clear();
    }
}
