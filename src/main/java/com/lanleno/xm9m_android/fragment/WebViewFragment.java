package com.lanleno.xm9m_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanleno.xm9m_android.global.Xm9mApplication;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    /**
     * These getters expose the fragment's views so WebViewFragmentFactory can set up the WebView.
     */
    public WebView getWebView() {
        return webView;
    }

    public SwipeRefreshLayout getSwipe_container() {
        return swipe_container;
    }

    public RelativeLayout getRlReload() {
        return rlReload;
    }

    /**
     * Each time the fragment resumes, the pull-to-refresh spinner is stopped and redrawn on the
     * main thread, so an indicator left running does not stay on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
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
