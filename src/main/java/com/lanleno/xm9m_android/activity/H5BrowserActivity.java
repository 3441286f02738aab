/*
 * Shows a web page in a WebView and turns page events into native screens. The caller's Intent
 * supplies the URL, title and flags, and those flags decide how back navigation behaves. When the
 * Intent marks a push launch, three background requests run to refresh the update info, global
 * settings and the ad modal. JavaScript on the page calls into the JsObject bridge to open product
 * images or nested browsers. The version info fetched here is attached to the Intent whenever the
 * user is sent to NewMainActivity.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.umeng.message.UmengRegistrar;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.AdModalBean;
import com.lanleno.xm9m_android.bean.ConfigsBean;
import com.lanleno.xm9m_android.bean.H5BigImageBean;
import com.lanleno.xm9m_android.bean.NameValueBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.VersionInfoBean;
import com.lanleno.xm9m_android.bean.request.VersionInfoRequestBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.AppUtil;
import com.lanleno.xm9m_android.util.JsonUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.WebViewUtil;

import java.util.ArrayList;

public class H5BrowserActivity extends BaseActivity {

    private ImageView btnBack;

    private WebView webView;

    private SwipeRefreshLayout swipe_container;
    private RelativeLayout rlReload;

    /**
     * Set only by requestUpdate, and only when the server reports a newer inner version than the
     * installed one. While it is null, the navigation paths to NewMainActivity add no
     * "versionInfoBean" extra.
     */
    private VersionInfoBean versionInfoBean;

    /**
     * Flags read once from the launch Intent in initData: fromPush triggers the startup requests,
     * canBack lets back walk the web history first, and isNewActivity makes back simply close this
     * screen.
     */
    private boolean fromPush = false;
    private boolean canBack = false;
    private boolean isNewActivity = false;

    /**
     * Time in milliseconds of the last accepted openBigImage call, shared by both overloads so one
     * 1000 ms debounce covers them. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime;
    /**
     * pageId and adId come from the Intent (default 0) and are written into every product click
     * statistic recorded by the bridge.
     */
    private int pageId;
    private long adId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData uses the views it looks up.
        initView();
        initData();
    }

    private TextView tvTitle;

    private void initView() {
        setContentView(R.layout.activity_base_browser);
        webView = (WebView) findViewById(R.id.webview);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        webView = (WebView) findViewById(R.id.webview);
        rlReload = (RelativeLayout) findViewById(R.id.rl_reload);
    }

    /**
     * Reads the launch Intent, then wires the back button, refresh indicator, reload panel and
     * JavaScript bridge. The loop-free steps after the Intent block run even when no Intent or URL
     * is present.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            LogUtil.e("H5URL:" + url);
            adId = intent.getLongExtra("adId", 0);
            canBack = intent.getBooleanExtra("canBack", false);
            isNewActivity = intent.getBooleanExtra("isNewActivity", false);
            // Any non-empty "fromPush" string counts as a push launch; an absent or empty extra
            // leaves it false.
            fromPush = !TextUtils.isEmpty(intent.getStringExtra("fromPush"));
            LogUtil.e("fromPush", "" + fromPush);
            // On a push launch, this screen does the startup work itself: it deletes the APK
            // through AppUtil, logs the device token and channel, then fires the three
            // asynchronous requests. Their results arrive later through callbacks.
            if (fromPush) {
                AppUtil.deleteApk();
                String device_token = UmengRegistrar.getRegistrationId(this);
                Log.e("xm9m_device_token", device_token);
                Log.e("channel", Xm9mApplication.channel);
                requestUpdate();
                requestSetting();
                requestMainEvent();

            }
            pageId = intent.getIntExtra("pageId", 0);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            // With an empty URL the WebView gets no client and loads nothing, although the bridge
            // below is still attached.
            if (!TextUtils.isEmpty(url)) {
                initWebView(webView, url, swipe_container, rlReload);
            }
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same three-way back logic as onKeyDown. A child browser opened from the page
                // just closes. With canBack, web history is walked first and NewMainActivity is
                // opened once it runs out. Otherwise the user goes straight to NewMainActivity.
                if (isNewActivity)
                    finish();
                else {
                    if (canBack) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            Intent intent = new Intent(Xm9mApplication.getContext(), NewMainActivity.class);
                            if (versionInfoBean != null) {
                                intent.putExtra("versionInfoBean", versionInfoBean);
                            }
                            finish();
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Xm9mApplication.getContext(), NewMainActivity.class);
                        if (versionInfoBean != null) {
                            intent.putExtra("versionInfoBean", versionInfoBean);
                        }
                        finish();
                        startActivity(intent);
                    }
                }
            }
        });

        swipe_container.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh is switched off, so the refresh spinner only serves as a loading
        // indicator driven by onPageStarted, onPageFinished and the error callbacks.
        swipe_container.setEnabled(false);

        WebViewUtil.setReload(rlReload, webView);

        webView.setWebChromeClient(new WebChromeClient() {
        });

        // Exposes JsObject to page scripts as window.jsObject. Only methods annotated with
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsObject(), "jsObject");
    }

    /**
     * Bridge methods that page JavaScript calls. They read this activity's pageId, adId and
     * lastClickTime, and start other screens from it.
     */
    public class JsObject {
        @android.webkit.JavascriptInterface
        public void openBigImage(String json, int position) {
            LogUtil.e("JS::::" + position);
            long curClickTime = System.currentTimeMillis();
            // Taps less than 1000 ms apart are ignored. For example, taps at 5000 and 5600 ms keep
            // only the first, and a third tap at 6100 ms is accepted and becomes the new
            // reference.
            if ((curClickTime - lastClickTime) >= 1000) {
                lastClickTime = curClickTime;
                if (json != null) {
                    H5BigImageBean h5BigImageBean = JsonUtil.parseJsonToBean(json, H5BigImageBean.class);
                    if (h5BigImageBean != null) {
                        // The index must lie inside the parsed list. With 3 products, position 2
                        // opens the third one, while position 3 is silently dropped.
                        if (h5BigImageBean.getData() != null && h5BigImageBean.getData().size() > position) {
                            ArrayList<ProductBean> productBeans = new ArrayList<>(h5BigImageBean.getData());
                            if (Setting.bigImageIsShow) {//true大图页面，false：直接跳转到详情页面
                                Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("state", 1);
                                intent.putExtra("data", productBeans);
                                intent.putExtra("parentPageId", pageId);
                                // Request code 1 is what onActivityResult listens for to sync the
                                // viewer's final position back into the page.
                                startActivityForResult(intent, 1);
                            } else {
                                Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
                                intent.putExtra("product", productBeans.get(position));
                                startActivity(intent);
                            }
                            StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, pageId, productBeans.get(position).getId(), adId);
                            Xm9mApplication.statisticsDao.add(statisticsBean);
                        }
                    }
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void openBigImage(String json, int position, long parentTgtId) {
            LogUtil.e("JS::::" + position + "::::" + parentTgtId);
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= 1000) {
                lastClickTime = curClickTime;
                if (json != null) {
                    H5BigImageBean h5BigImageBean = JsonUtil.parseJsonToBean(json, H5BigImageBean.class);
                    if (h5BigImageBean != null) {
                        if (h5BigImageBean.getData() != null && h5BigImageBean.getData().size() > position) {
                            ArrayList<ProductBean> productBeans = new ArrayList<>(h5BigImageBean.getData());
                            if (Setting.bigImageIsShow) {//true大图页面，false：直接跳转到详情页面
                                Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("state", 1);
                                intent.putExtra("data", productBeans);
                                intent.putExtra("parentPageId", pageId);
                                intent.putExtra("parentTgtId", parentTgtId);
                                startActivityForResult(intent, 1);
                            } else {
                                Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
                                intent.putExtra("product", productBeans.get(position));
                                startActivity(intent);
                            }
                            StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, pageId, productBeans.get(position).getId(), adId);
                            Xm9mApplication.statisticsDao.add(statisticsBean);
                        }
                    }
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void openNewH5BrowserActivity(String url, String title) {
            LogUtil.e("h5:" + url + ":::" + title);
            Intent intent = new Intent(Xm9mApplication.getContext(), H5BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("isNewActivity", true);
            startActivity(intent);
        }
    }

    /**
     * Enables JavaScript, stores the URL as the view's tag and installs a client that intercepts
     * two special URLs and drives the spinner and reload panel. Only then does it start loading.
     */
    private void initWebView(WebView webView, String url, final SwipeRefreshLayout swipe_container, final RelativeLayout rlReload) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setTag(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("h5 url", url);
                if (url.contains(Url.H5_DRAW_MONEY_JIFENBAO_TAG)) {//提现-积分宝
                    Intent intent = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class);
                    // Tells MyWalletActivity to open in the Jifenbao withdrawal state.
                    intent.putExtra("hasJifenbao", true);
                    finish();
                    startActivity(intent);
                } else if (url.contains(Url.H5_GO_INDEX_TAG)) {//返回首页
                    Intent intent = new Intent(Xm9mApplication.getContext(), NewMainActivity.class);
                    if (versionInfoBean != null) {
                        intent.putExtra("versionInfoBean", versionInfoBean);
                    }
                    finish();
                    startActivity(intent);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.e("onPageStarted");
                if (swipe_container != null) {
                    swipe_container.setRefreshing(true);
                }
                if (rlReload != null) {
                    rlReload.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                if (swipe_container != null) {
                    swipe_container.setRefreshing(false);
                }
                if (rlReload != null) {
                    // After a load completes, the reload panel appears only when the page title
                    // equals one of the two fixed error-page titles. Other pages leave the panel
                    // as it is.
                    if (view != null && view.getTitle() != null) {
                        if (view.getTitle().equals("找不到网页") || view.getTitle().equalsIgnoreCase("Webpage not available")) {
                            rlReload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The default implementation forwards main-frame errors to the four-argument
                // overload below, so a main-frame connection error still reaches that overload.
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (error.getErrorCode() == ERROR_CONNECT || !request.isForMainFrame())) {
                    LogUtil.e("onReceivedError::" + error.getErrorCode()
                            + "::" + error.getDescription());
                } else {
                    if (swipe_container != null) {
                        swipe_container.setRefreshing(false);
                    }
                    if (rlReload != null) {
                        rlReload.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("onReceivedError1");
                if (swipe_container != null) {
                    swipe_container.setRefreshing(false);
                }
                if (rlReload != null) {
                    rlReload.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Lets callers replace the header text after creation. It writes into tvTitle, so it works
     * only after initView has run.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the big-image viewer started with request code 1 returning result code 1.
        // It pushes the final position into the page. For example, position 4 produces the call
        // set_pos(4) in the page's JavaScript.
        if (requestCode == 1 && resultCode == 1) {
            if (webView != null) {
                // A missing "position" extra defaults to 0.
                int position = data.getIntExtra("position", 0);
                webView.loadUrl("javascript:set_pos(" + position + ")");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNewActivity)
                finish();
            else {
                if (canBack) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        Intent intent = new Intent(Xm9mApplication.getContext(), NewMainActivity.class);
                        if (versionInfoBean != null) {
                            intent.putExtra("versionInfoBean", versionInfoBean);
                        }
                        finish();
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(Xm9mApplication.getContext(), NewMainActivity.class);
                    if (versionInfoBean != null) {
                        intent.putExtra("versionInfoBean", versionInfoBean);
                    }
                    finish();
                    startActivity(intent);
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fetches version info asynchronously and ignores errors. The result is kept only when its
     * inner version exceeds AppUtil.getVersionCode(), so later navigation to NewMainActivity
     * carries it. A tap that leaves before the response arrives sends no version info.
     */
    private void requestUpdate() {
        new OkHttpRequest.Builder().url(
                new VersionInfoRequestBean().toString())
                .get(new ResultCallback<VersionInfoBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(VersionInfoBean versionInfoBean) {
                        if (versionInfoBean != null) {
                            int thisVersion = AppUtil.getVersionCode();
                            if (versionInfoBean.getInnerVersion() > thisVersion) {
                                H5BrowserActivity.this.versionInfoBean = versionInfoBean;
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the system configuration and copies known name/value pairs into the static Setting
     * fields, which are read elsewhere, for example by openBigImage. Unknown names are ignored,
     * and errors change nothing.
     */
    private void requestSetting() {
        new OkHttpRequest.Builder().url(
                Url.SYS_CONFIG_URL)
                .get(new ResultCallback<ConfigsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(ConfigsBean configsBean) {
                        if (configsBean != null) {
                            LogUtil.e("json", configsBean.toString());
                            if (configsBean.getConfigs() != null && configsBean.getConfigs().size() > 0) {
                                for (NameValueBean nameValueBean : configsBean.getConfigs()) {
                                    switch (nameValueBean.getName()) {
                                        // The two integer settings are taken with
                                        // Integer.parseInt, so their values must be decimal
                                        // numbers.
                                        case "BIG_IMAGE_CLICK_TYPE":
                                            Setting.bigImageClickType = Integer.parseInt(nameValueBean.getValue());
                                            break;
                                        case "BIG_IMAGE_IS_SHOW":
                                            // These two flags can only be turned off here: the
                                            // value "0" sets them to false, and any other value
                                            // leaves the current setting untouched.
                                            if ("0".equals(nameValueBean.getValue())) {
                                                Setting.bigImageIsShow = false;
                                            }
                                            break;
                                        case "WEB_VIEW_SHOW_LOGIN":
                                            if ("0".equals(nameValueBean.getValue())) {
                                                Setting.WebViewShowLogin = false;
                                            }
                                            break;
                                        case "HOME_LABEL_SHOW_TYPE":
                                            Setting.homeLabelShowType = Integer.parseInt(nameValueBean.getValue());
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the ad modal and decides whether to store it in Xm9mApplication. For the same ad id,
     * the modal is stored on at most two responses: a new id stores it with count 1. The next
     * response with that id raises the count to 2 and stores it again. Later ones are ignored
     * until a different id arrives.
     */
    private void requestMainEvent() {
        new OkHttpRequest.Builder().url(
                Url.AD_MODAL_URL)
                .get(new ResultCallback<AdModalBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(AdModalBean adModalBean) {
                        if (adModalBean != null) {
                            LogUtil.e("json", adModalBean.toString());
                            if (Xm9mApplication.getMainEventId() == adModalBean.getId()) {
                                if (Xm9mApplication.getMainEventCount() < 2) {
                                    Xm9mApplication.setMainEventCount(Xm9mApplication.getMainEventCount() + 1);
                                    Xm9mApplication.setAdModalBean(adModalBean);
                                }
                            } else {
                                Xm9mApplication.setMainEventId(adModalBean.getId());
                                Xm9mApplication.setMainEventCount(1);
                                Xm9mApplication.setAdModalBean(adModalBean);
                            }
                        }
                    }
                });
    }
}
