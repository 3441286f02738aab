/*
 * Wraps a WebView in a swipe-to-refresh container, with a hidden reload message stacked over it.
 * The whole tree is built in the constructor, so a caller can set up the WebView before the
 * fragment is attached. onCreateView hands back that prebuilt tree, and the three getters expose
 * its parts to WebViewFragmentFactory.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.view.ScrollWebView;

/**
 * 已过时
 */
@Deprecated
public class WebViewFragment extends Fragment {
    private View view;
    private WebView webView;
    private SwipeRefreshLayout swipe_container;
    private RelativeLayout rlReload;
    private int position;

    public WebViewFragment() {
        // Android recreates fragments through the public no-argument constructor; this one
        // delegates with position 0.
        this(0);
    }

    /**
     * The views are built here, because WebViewFragmentFactory sets up the WebView right after
     * creating the fragment, before onCreateView.
     */
    public WebViewFragment(int position) {
        this.position = position;
        // Every view is built with the application context, since no Activity is available before
        // attachment.
        Context context = Xm9mApplication.getContext();
        swipe_container = new SwipeRefreshLayout(context);
        webView = new ScrollWebView(context);
        swipe_container.addView(webView);
        rlReload = new RelativeLayout(context);
        TextView tvReload = new TextView(context);
        tvReload.setText("网络不给力，点击重新加载");
        rlReload.addView(tvReload);
        // The FrameLayout draws rlReload above the refresh container. rlReload starts GONE, so
        // only the page shows until other code makes it visible.
        rlReload.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(context);
        root.addView(swipe_container);
        root.addView(rlReload);
        view = root;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the tree built in the constructor instead of inflating, so every call returns
        // the same view object.
        return view;
    }

    public WebView getWebView() {
        return webView;
    }

    public SwipeRefreshLayout getSwipe_container() {
        return swipe_container;
    }

    public RelativeLayout getRlReload() {
        return rlReload;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the refresh spinner is stopped and redrawn through runOnMainThread, so a
        // refresh left running while the fragment was away does not stay on screen.
        Xm9mApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(false);
                swipe_container.clearAnimation();
                swipe_container.invalidate();
            }
        });
    }
}
