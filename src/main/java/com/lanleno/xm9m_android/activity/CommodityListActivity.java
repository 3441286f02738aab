/*
 * Shows a product list inside a WebView. The title and URL come from the starting Intent; the sort
 * controls store a sort parameter on the WebView and load the page again; pull-to-refresh and the
 * reload panel refresh it. onCreate runs initView to bind the layout's views, then initData, which
 * reads the extras and wires every listener. The listeners use the views bound first, so that
 * order must hold.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.WebViewUtil;
import com.lanleno.xm9m_android.view.SortButton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 商品列表页面 (废弃，暂时用不到)
 */
@Deprecated
public class CommodityListActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView tvTitle;
    private WebView webView;
    private SwipeRefreshLayout swipe_container;
    private RadioButton rbDefault;
    private SortButton sbCount;
    private SortButton sbPrice;
    private SortButton sbDiscount;
    private RelativeLayout rlReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The layout is set here rather than in onCreate, so initView must run before any view
        // lookup.
        setContentView(R.layout.activity_commodity_list);
        webView = (WebView) findViewById(R.id.webview);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        webView = (WebView) findViewById(R.id.webview);
        rbDefault = (RadioButton) findViewById(R.id.rb_default);
        sbCount = (SortButton) findViewById(R.id.sb_count);
        sbPrice = (SortButton) findViewById(R.id.sb_price);
        sbDiscount = (SortButton) findViewById(R.id.sb_discount);
        rlReload = (RelativeLayout) findViewById(R.id.rl_reload);
    }

    /**
     * 填写数据
     */
    private void initData() {
        Intent intent = getIntent();
        // With no Intent nothing loads, but the listeners below are still attached.
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            //规避URL特殊字符
            if (!TextUtils.isEmpty(title)) {
                // Only a title containing % is decoded; decoding also turns + into a space. A %
                // that starts no escape, as in "满199减20%", leaves the title as it is.
                if (title.contains("%")) {
                    try {
                        title = URLDecoder.decode(title, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                tvTitle.setText(title);
            }

            // The default sort is stored under tag_param before the first load, whether or not a
            // URL came in.
            webView.setTag(R.id.tag_param, Url.SORT_BY_DEFAULT);
            // An empty or missing URL leaves the WebView without a page.
            if (!TextUtils.isEmpty(url)) {
                WebViewUtil.initWebView(webView, url, null, swipe_container, rlReload, null, null);
            }
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipe_container.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh reloads the page currently in the WebView.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // Only becoming checked triggers a load; being unchecked when another control is picked
        // does nothing.
        rbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    loadWebWithParam(Url.SORT_BY_DEFAULT);
                }
            }
        });

        // Each SortButton maps its down state to descending and its up state to ascending for its
        // field. Unchecking does not reload, so the page keeps the last sort. Example: price up
        // loads SORT_BY_PRICE + SORT_ASC.
        sbCount.setOnStateChangeListener(new SortButton.OnStateChangeListener() {
            @Override
            public void onUnChecked(SortButton sortButton) {
            }

            @Override
            public void onCheckedDown(SortButton sortButton) {
                loadWebWithParam(Url.SORT_BY_VOLUME + Url.SORT_DESC);
            }

            @Override
            public void onCheckedUp(SortButton sortButton) {
                loadWebWithParam(Url.SORT_BY_VOLUME + Url.SORT_ASC);
            }
        });

        sbPrice.setOnStateChangeListener(new SortButton.OnStateChangeListener() {
            @Override
            public void onUnChecked(SortButton sortButton) {
            }

            @Override
            public void onCheckedDown(SortButton sortButton) {
                loadWebWithParam(Url.SORT_BY_PRICE + Url.SORT_DESC);
            }

            @Override
            public void onCheckedUp(SortButton sortButton) {
                loadWebWithParam(Url.SORT_BY_PRICE + Url.SORT_ASC);
            }
        });

        sbDiscount.setOnStateChangeListener(new SortButton.OnStateChangeListener() {
            @Override
            public void onUnChecked(SortButton sortButton) {
            }

            @Override
            public void onCheckedDown(SortButton sortButton) {
                loadWebWithParam(Url.SORT_BY_DISCOUNT + Url.SORT_DESC);
            }

            @Override
            public void onCheckedUp(SortButton sortButton) {
                loadWebWithParam(Url.SORT_BY_DISCOUNT + Url.SORT_ASC);
            }
        });

        WebViewUtil.setReload(rlReload, webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 动态改变图片（废弃）
     *
     * @param btnChange
     */
    private void changeBtn(ImageView btnChange) {

        // Picks the single or double icon from Xm9mApplication.getIsOne().
        if (Xm9mApplication.getIsOne()) {
            btnChange.setImageBitmap(BitmapFactory
                    .decodeResource(getResources(), R.drawable.btn_change_single));
        } else {
            btnChange.setImageBitmap(BitmapFactory
                    .decodeResource(getResources(), R.drawable.btn_change_double));
        }
    }

    /**
     * A String argument selects this overload over Activity's setTitle(CharSequence), so the text
     * goes to the layout's title view, not the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 根据url进行数据请求
     *
     * @param param
     */
    private void loadWebWithParam(String param) {
        // Loads only when the view's plain tag holds a string, which is passed to
        // WebViewUtil.loadUrl. The new sort is stored under tag_param first, so it is in place for
        // that load.
        String url = (String) webView.getTag();
        if (url != null) {
            webView.setTag(R.id.tag_param, param);
            WebViewUtil.loadUrl(webView, (String) webView.getTag());
        }
    }
}
