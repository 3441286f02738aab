/*
 * Shows a web page in a WebView with an optional coupon banner and countdown, set up from intent
 * extras. The "state" extra picks the banner. With 1 it offers a coupon and opens a second
 * BrowserActivity on the coupon's click URL with state 2; with 2 it shows the coupon text without
 * a click action; with any other value the banner keeps its layout. The static isGetCoupon flag is
 * cleared when a state 1 screen starts and read in onResume. When it is true, the banner switches
 * to a claimed message that opens targetUrl, and the page reloads.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.CouponBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.TimeUtil;
import com.lanleno.xm9m_android.util.WebViewUtil;
import com.lanleno.xm9m_android.view.TimeTextView;

public class BrowserActivity extends BaseActivity {

    /**
     * Public and never assigned in this class; the claimed-coupon banner click does nothing while
     * it is null.
     */
    public String targetUrl;
    private WebView webView;
    private ImageView btnBack, btnRefresh;
    /**
     * Copy of the "state" extra, kept so that onResume acts only on coupon-offer screens (state
     * 1).
     */
    private int state;
    /**
     * Static, so every BrowserActivity instance shares it; a state 1 screen resets it to false and
     * onResume reads it.
     */
    public static boolean isGetCoupon = false;
    public CouponBean coupon;
    private SwipeRefreshLayout swipe_container;
    private RelativeLayout rlReload;
    private TextView tvTextDiscounting, tvGetCoupon;
    private LinearLayout btnCoupon;
    private TimeTextView timeTextView;

    private boolean goCoupon = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initView();
        initData();

    }


    private void initView() {

        setContentView(R.layout.activity_browser);
        webView = (WebView) findViewById(R.id.webview);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rlReload = (RelativeLayout) findViewById(R.id.rl_reload);
        tvTextDiscounting = (TextView) findViewById(R.id.tv_text_discounting);
        btnCoupon = (LinearLayout) findViewById(R.id.btn_coupon);
        tvGetCoupon = (TextView) findViewById(R.id.tv_get_coupon);
        timeTextView = (TimeTextView) findViewById(R.id.time_text_view);
        btnRefresh = (ImageView) findViewById(R.id.btn_refresh);




    }

    private void initData() {

        Intent intent = getIntent();
        String url;
        if (intent != null) {
            url = intent.getStringExtra("url");// 终点界面 链接
            state = intent.getIntExtra("state",0);
            switch (state){
                // Example: a coupon with denominations 5 shows "点此领券 立减5元" (tap to claim, 5 yuan
                // off).
                case 1:
                    isGetCoupon = false;
                    coupon = intent.getParcelableExtra("coupon");
                    if (coupon != null) {
                        tvGetCoupon.setText("点此领券 立减" + coupon.getDenominations() + "元");
                        btnCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent goCouponIntent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                                goCouponIntent.putExtra("url", coupon.getClickUrl());
                                goCouponIntent.putExtra("state", 2);
                                goCouponIntent.putExtra("coupon", coupon);
                                startActivity(goCouponIntent);
                            }
                        });

                        // Starts the countdown to the coupon end time unless it is already
                        // running.
                        timeTextView.setTimes(TimeUtil.parseCouponEndTime(coupon.getEndTime()));
                        LogUtil.e("endTime", coupon.getEndTime());
                        if (!timeTextView.isRun()) {
                            timeTextView.run();
                        }

                    }

                    tvTextDiscounting.setVisibility(View.GONE);
                    btnCoupon.setVisibility(View.VISIBLE);
                    break;
                // Coupon page opened from a state 1 banner: it has the same countdown, but the
                // click listener is removed so the banner only informs.
                case 2:
                    coupon = intent.getParcelableExtra("coupon");
                    if (coupon != null) {
                        tvGetCoupon.setText("领券后购买自动减"+coupon.getDenominations()+"元");
                        btnCoupon.setOnClickListener(null);
                        timeTextView.setTimes(TimeUtil.parseCouponEndTime(coupon.getEndTime()));
                        LogUtil.e("endTime", coupon.getEndTime());
                        if (!timeTextView.isRun()) {
                            timeTextView.run();
                        }
                    }

                    tvTextDiscounting.setVisibility(View.GONE);
                    btnCoupon.setVisibility(View.VISIBLE);
                    break;
                default:
                    // DO NOTHING
                    break;
            }
            // An empty or missing url skips loading and leaves the WebView blank.
            if (!TextUtils.isEmpty(url)) {
                WebViewUtil.initNoOpenWebView(webView, url, null,
                        swipe_container, rlReload, this);
            }

            // When the "goCoupon" extra is true, the coupon page opens at once on top of this one,
            // as if the banner had been tapped, using the coupon read above.
            goCoupon = intent.getBooleanExtra("goCoupon",false);

            if (goCoupon){
                Intent goCouponIntent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                goCouponIntent.putExtra("url", coupon.getClickUrl());
                goCouponIntent.putExtra("state", 2);
                goCouponIntent.putExtra("coupon", coupon);
                startActivity(goCouponIntent);
            }

        }



        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 刷新
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current URL is read first and loaded again after an empty load, which
                // reloads the page the user is on rather than the one first opened.
                String url = webView.getUrl();
                webView.loadUrl("");
                webView.loadUrl(url);
            }
        });






        // Pull-to-refresh is turned off; the container only gets its color scheme.
        swipe_container.setColorSchemeResources(R.color.main_color);
        swipe_container.setEnabled(false);
        WebViewUtil.setReload(rlReload, webView);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so once the flag is set the claimed text replaces the offer when
        // the user returns. State 2 pages and plain pages ignore the flag.
        if (isGetCoupon && state == 1 && coupon != null) {
            tvGetCoupon.setText("已领" + coupon.getDenominations() + "元券 购买时自动使用");
            btnCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (targetUrl != null) {
                        Intent goCouponIntent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                        goCouponIntent.putExtra("url", targetUrl);
                        goCouponIntent.putExtra("state", 2);
                        goCouponIntent.putExtra("coupon", coupon);
                        startActivity(goCouponIntent);
                    }
                }
            });
            String url = webView.getUrl();
            webView.loadUrl("");
            webView.loadUrl(url);
        }

    }

    /**
     * These getters expose the banner text and button so that code outside this class can change
     * them.
     */
    public TextView getTvGetCoupon() {
        return tvGetCoupon;
    }

    public LinearLayout getBtnCoupon() {
        return btnCoupon;
    }
}
