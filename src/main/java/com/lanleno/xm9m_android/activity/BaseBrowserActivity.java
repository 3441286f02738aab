/*
 * Shows a single web page inside the app. onCreate inflates the layout and finds the views, then
 * initData reads the title and url extras and hands the WebView, the swipe container and the
 * reload panel to WebViewUtil. The swipe container only works as a loading indicator. The reload
 * panel is wired to the same WebView, so a failed load can be retried from the page itself.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.WebViewUtil;

/**
 * 普通网页：关于我们、常见问题、用户协议等，extras：title、url
 */
public class BaseBrowserActivity extends BaseActivity {

    private ImageView btnBack;
    private TextView tvTitle;
    private WebView webView;
    private SwipeRefreshLayout swipe_container;
    private RelativeLayout rlReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData uses every view field it assigns.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_base_browser);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rlReload = (RelativeLayout) findViewById(R.id.rl_reload);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent the layout's default title stays and no page loads, but the back
        // button, swipe colours and reload panel are still set up below.
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            LogUtil.e("BaseBrowserUrl:" + url);
            // A missing or empty title leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            // 链接在本页打开
            if (!TextUtils.isEmpty(url)) {
                // A missing or empty url leaves the WebView blank.
                WebViewUtil.initNoOpenWebView(webView, url, null, swipe_container, rlReload, this);
            }
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish goes through BaseActivity, so the screen leaves the application's list in
                // onDestroy.
                finish();
            }
        });

        swipe_container.setColorSchemeResources(R.color.main_color);
        // 下拉刷新关闭，只用来显示加载中
        swipe_container.setEnabled(false);
        WebViewUtil.setReload(rlReload, webView);
    }
}
