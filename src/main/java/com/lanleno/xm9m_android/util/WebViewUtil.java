/*
 * Configures Android WebViews with JavaScript enabled and one of three WebViewClient behaviours:
 * routing tapped links to in-place loads or new app screens, loading in place while reacting to
 * payment and coupon pages, or handing every tapped link to the system. Each client drives the
 * same optional widgets passed in by the caller: a progress view, a SwipeRefreshLayout spinner and
 * a reload panel shown when a page fails or the network is down. The URL first loaded is kept as
 * the WebView's view tag so refreshWebView can reload it later. loadUrl appends a #one or #two
 * fragment to some site URLs according to Xm9mApplication.getIsOne(), and needRefreshWebView
 * detects when that fragment no longer matches the mode.
 */
package com.lanleno.xm9m_android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.CommodityListActivity;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.CouponBean;
import com.lanleno.xm9m_android.bean.request.CustomerOrderAddRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.FinishControler;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.view.BottomScrollView;
import com.lanleno.xm9m_android.view.ScrollWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class WebViewUtil {

    /**
     * Fragments that loadUrl appends to index, list and subject URLs to mark which of the two
     * modes reported by Xm9mApplication.getIsOne() the page was loaded in; needRefreshWebView
     * looks for them in the current URL.
     */
    public static final String oneTag = "#one";
    public static final String twoTag = "#two";

    //webview open in app
    @SuppressWarnings("deprecation")
    public static void initWebView(final WebView webView, String url, final View pb,
                                   final SwipeRefreshLayout swipe, final RelativeLayout rlReload,
                                   final FinishControler controler, final BottomScrollView scrollview){
        // Sets up a WebView whose tapped links are never left to the default handling: each
        // navigation is consumed, loaded in place with view.loadUrl, or opened in
        // CommodityListActivity or BrowserActivity. Every widget parameter may be null and each
        // use is guarded. When controler is given, it receives setFinish(false) on navigation and
        // setFinish(true) on finish or error, instead of this code stopping the spinner.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);   //设置能够解析Javascript
        // Only an empty tag is replaced, so a tag the caller set beforehand is what refreshWebView
        // later reloads; the tag holds the URL as passed in, before loadUrl adds any fragment.
        if(webView.getTag()==null){
            webView.setTag(url);
        }
        // Shows the reload panel up front when offline; onPageStarted hides it again only once the
        // network is back.
        if(!NetworkUtil.isNetworkConnected()){
            if(rlReload!=null){
                rlReload.setVisibility(View.VISIBLE);
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checked before anything else: a URL carrying the load-finish marker is a signal
                // from the page rather than a navigation, so it only sets GlobalVariable.loadDone
                // and is consumed without touching the spinner or opening anything.
                if(url.contains(Url.LOAD_FINISH_TAG)){
                    GlobalVariable.loadDone = true;
                    return true;
                }
                LogUtil.e("url", url);
                if(controler!=null){
                    controler.setFinish(false);
                }
                if(!NetworkUtil.isNetworkConnected()){
                    if(rlReload!=null){
                        rlReload.setVisibility(View.VISIBLE);
                    }
                }
                if(swipe!=null) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                        }
                    });
                }

                String tag = (String) webView.getTag();
                if(tag.contains(Url.INDEX)){
                }
                // A tap that arrives while the page or the enclosing BottomScrollView reports
                // scrolling is treated as part of the scroll and consumed, so no load or new
                // screen follows. These checks run after the controler and spinner updates above.
                if(view instanceof ScrollWebView){
                    ScrollWebView scrollWebView = (ScrollWebView) view;
                    if(scrollWebView.getIsScroll()){
                        return true;
                    }
                }
                if(scrollview!=null){
                    if(scrollview.getIsScroll()){
                        return true;
                    }
                }
                // The index page and the dress, shoes, bag and beauty category lists stay in this
                // WebView; returning true after loadUrl stops the WebView from also loading the
                // URL itself. This call bypasses the static loadUrl, so no #one/#two fragment is
                // appended here.
                if (url.contains(Url.INDEX)||url.contains(Url.APPLIST+Url.DRESS)||
                        url.contains(Url.APPLIST+Url.SHOES)||url.contains(Url.APPLIST+Url.BAG)||
                        url.contains(Url.APPLIST+Url.BEAUTY)){
                    view.loadUrl(url);
                    return true;
                }
                // Any other list or subject URL opens CommodityListActivity. Text after the first
                // '#' becomes the screen title and is cut from the URL: "…/applist?c=3#Shoes"
                // gives title "Shoes" and url "…/applist?c=3". A '#' at position 0 or as the last
                // character leaves the title empty and the URL whole.
                if(url.contains(Url.APPLIST)||url.contains(Url.SUBJECT)){
                    Intent intent = new Intent(Xm9mApplication.getContext(), CommodityListActivity.class);
                    int index = url.indexOf("#");
                    String title = "";
                    if(index>0&&index!=url.length()-1){
                        title = url.substring(index+1);
                        url = url.substring(0,index);
                    }
                    intent.putExtra("title",title);
                    intent.putExtra("url",url);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Xm9mApplication.getContext().startActivity(intent);
                    return true;
                }
                Intent intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                String newUrl = url;
                int index = url.indexOf("?");
                if(index>0){
                    newUrl = url.substring(0,index);
                }
                if(url.contains("out")){
                    String ref = webView.getUrl();
                    if(ref!=null && ref.length()>0) {
                        if (ref.contains("#")) {
                            index = ref.indexOf("#");
                            ref = ref.substring(0, index);
                        }
                        newUrl = newUrl + "?" + Url.ANDROID_TAG + "&ref=" + URLEncoder.encode(ref);
                    }else{
                        // Without a current page URL, the ref parameter is left out and only the
                        // Android tag is added.
                        newUrl = newUrl + "?" + Url.ANDROID_TAG;
                    }
                }
                intent.putExtra("url", newUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Xm9mApplication.getContext().startActivity(intent);
                LogUtil.e("url", newUrl);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(pb!=null) {
                    pb.setVisibility(View.VISIBLE);
                }
                if(swipe!=null){
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                        }
                    });
                }
                if(rlReload!=null && NetworkUtil.isNetworkConnected()){
                    rlReload.setVisibility(View.GONE);
                }
                // Watchdog: whatever happens to the load, the spinner is stopped three seconds
                // after the page starts if it is still on. The stop is posted to the main handler
                // because views may only be changed on the UI thread; this worker thread only
                // sleeps and checks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(3000);
                        if(swipe!=null&&swipe.isRefreshing()) {
                            Xm9mApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                   swipe.setRefreshing(false);
                                }
                            });
                        }
                    }
                }).start();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For the index page, waits 500 ms on a worker thread, then runs
                // Url.JAVASCRIPT_LOAD_MORE in the page back on the main thread, since WebView
                // methods must be called from the UI thread.
                if(url.contains(Url.INDEX)){
                    Xm9mApplication.runOnNewThread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(500);
                            Xm9mApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(Url.JAVASCRIPT_LOAD_MORE);
                                }
                            });
                        }
                    });

                }
                if(pb!=null){
                    pb.setVisibility(View.GONE);
                }
                // With a controler, the finish is reported to it and the spinner is left alone
                // here; only without one is the spinner stopped directly.
                if(controler!=null){
                    controler.setFinish(true);
                }else if(swipe!=null){
                    swipe.setRefreshing(false);
                }
                // The WebView's built-in error page is recognised by its title, in Chinese
                // ("webpage not found") or in English, and brings up the reload panel.
                if(rlReload!=null&&view!=null&&view.getTitle()!=null&&(view.getTitle().equals("找不到网页")|| view.getTitle().equalsIgnoreCase("Webpage not available"))){
                    rlReload.setVisibility(View.VISIBLE);
                }

            }

            // Newer error callback, used from API 23. On API 23 and up, a connection failure
            // (ERROR_CONNECT) is only logged: the reload panel stays hidden and neither the
            // spinner nor the controler is updated by this method. Every other error shows the
            // reload panel and ends the loading state as onPageFinished does.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The platform's default implementation, called first, forwards main-frame errors
                // to the older overload below, so both bodies can run for one error.
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(error.getErrorCode() == WebViewClient.ERROR_CONNECT){//无法连接到服务器
                        LogUtil.e("onReceivedError::" + error.getErrorCode()
                                + "::" + error.getDescription());
                        return;
                    }
                }
                if (rlReload != null) {
                    rlReload.setVisibility(View.VISIBLE);
                }
                if(controler!=null){
                    controler.setFinish(true);
                }else if(swipe!=null){
                    swipe.setRefreshing(false);
                }

            }

            // Older error callback, the only one the platform calls before API 23. Because of the
            // API check, ERROR_CONNECT is ignored only on API 23 and up; on older devices it shows
            // the reload panel like any other error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(errorCode == WebViewClient.ERROR_CONNECT){
                        LogUtil.e("onReceivedError::" + errorCode
                                + "::" + description);
                        return;
                    }
                }
                if (rlReload != null) {
                    rlReload.setVisibility(View.VISIBLE);
                }
                if(controler!=null){
                    controler.setFinish(true);
                }else if(swipe!=null){
                    swipe.setRefreshing(false);
                }
            }
        });


        loadUrl(webView,url);
    }
    /**
     * Sets up a WebView that keeps tapped links in itself, apart from a few that are consumed. It
     * also watches for a payment page to register the order and, inside BrowserActivity, for
     * coupon and login pages to update the coupon bar. The tag is always overwritten with url, and
     * the first load goes straight to WebView.loadUrl without the #one/#two fragment.
     */
    public static void initNoOpenWebView(final WebView webView, final String url, final View pb,
                                   final SwipeRefreshLayout swipe, final RelativeLayout rlReload,
                                         final Activity activity){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);   //设置能够解析Javascript
        webView.setTag(url);
        webView.setWebViewClient(new WebViewClient() {
            // True between onPageStarted and onPageFinished; volatile because the delayed worker
            // threads started in onPageFinished read it.
            private volatile boolean isload = false;
            // Counts the onPageFinished delay threads still sleeping, so only the last of them may
            // stop the spinner.
            private final AtomicInteger threadCount = new AtomicInteger();
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("url", url);
                // A navigation to the payment host that carries a pay_order_id parameter is
                // reported to the server. The id is URL-decoded, the token is refreshed, then the
                // id is posted as JSON in the form field data together with the access token. The
                // result is only logged, and the navigation carries on through the checks below.
                if (url.contains("maliprod.alipay.com")) {
                    String payOrderId = UrlUtil.getUrlParam(url).get("pay_order_id");
                    if (payOrderId != null) {
                        final String orders = URLDecoder.decode(payOrderId);
                        LogUtil.e("订单号:" + orders);
                        // Nothing is sent for a user who is not logged in, and notLogin does
                        // nothing.
                        if (User.isLogin()) {
                            User.refreshToken(new RefreshTokenListener() {
                                @Override
                                public void onSuccess() {
                                    CustomerOrderAddRequestBean requestBean = new CustomerOrderAddRequestBean(orders);
                                    new OkHttpRequest.Builder().url(Url.CUSTOMER_ORDER_ADD_URL)
                                            .addHeader("Content-type", "application/x-www-form-urlencoded")
                                            .addParams("access_token", User.getAccess_token())
                                            .addParams("data", new Gson().toJson(requestBean))
                                            .post(new ResultCallback<BaseCodeBean>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            LogUtil.e("error");
                                        }

                                        @Override
                                        public void onResponse(BaseCodeBean response) {
                                            LogUtil.e("response");
                                            // A code of 200, after parseCode accepts the response,
                                            // counts as a registered order; any other code is
                                            // logged as a failure.
                                            if (response != null && UserRequestUtil.parseCode(response)) {
                                                switch (response.getCode()) {
                                                    case 200:
                                                        LogUtil.e("订单登记成功");
                                                        break;
                                                    default:
                                                        LogUtil.e("订单登记失败");
                                                        break;
                                                }

                                            }
                                        }

                                    });
                                }

                                @Override
                                public void notLogin() {

                                }
                            });

                        }
                    }
                }
                if(url.startsWith("tmall://")){
                    return true;
                }
                // As in initWebView, a tap made while scrolling is consumed.
                if(view instanceof ScrollWebView){
                    ScrollWebView scrollWebView = (ScrollWebView) view;
                    if(scrollWebView.getIsScroll()){
                        return true;
                    }
                }
                // Coupon bar updates, only when the WebView is hosted by a BrowserActivity. The
                // coupon list page marks the coupon as taken, saves the URL in targetUrl and makes
                // the button close the activity. The login page clears isGetCoupon and the
                // button's action, and the coupon page sets isGetCoupon and shows the coupon's
                // denomination. isGetCoupon is static, so every BrowserActivity shares it.
                if(activity!=null && activity instanceof BrowserActivity){
                    BrowserActivity browserActivity = (BrowserActivity) activity;
                    TextView tvGetCoupon = browserActivity.getTvGetCoupon();
                    LinearLayout btnCoupon = browserActivity.getBtnCoupon();
                    CouponBean couponBean = browserActivity.coupon;
                    if(url.contains("h5.m.taobao.com/awp/coupon/list.htm")){
                        BrowserActivity.isGetCoupon = true;
                        browserActivity.targetUrl = url;
                        if(tvGetCoupon!=null && couponBean!=null){
                            tvGetCoupon.setText("已领"+couponBean.getDenominations()+"元券 购买时自动使用");
                            btnCoupon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finish();
                                }
                            });
                        }
                    }
                    if(url.contains("login.m.taobao.com/login.htm")){
                        BrowserActivity.isGetCoupon = false;
                        if(tvGetCoupon!=null) {
                            tvGetCoupon.setText("此商品来自天猫，登录领券");
                            btnCoupon.setOnClickListener(null);
                        }
                    }
                    if(url.contains("h5.m.taobao.com/mcm/coupon.html")){
                        BrowserActivity.isGetCoupon =true;
                        if(tvGetCoupon!=null && couponBean!=null){
                            tvGetCoupon.setText("领券后购买自动减"+couponBean.getDenominations()+"元");
                            btnCoupon.setOnClickListener(null);
                        }
                    }
                }
                // The app-download page is consumed; every other URL falls through to the default,
                // which returns false and lets this WebView load it.
                if(url.contains("m.laiwang.com/market/laiwang/tmall/app-download.php")){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks a load in progress, so delay threads left over from an earlier finish will
                // not stop the spinner for this new load.
                isload = true;
                if(pb!=null) {
                    pb.setVisibility(View.VISIBLE);
                }
                if(swipe!=null){
                    // Unlike initWebView, the spinner is started directly, and the reload panel
                    // below is hidden whether or not the network is up.
                    swipe.setRefreshing(true);
                }
                if(rlReload!=null){
                    rlReload.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isload = false;
                if(pb!=null){
                    pb.setVisibility(View.GONE);
                }
                if(swipe!=null){
                    // Stops the spinner one second after the last finish, debounced across
                    // redirects. Each finish starts a thread that counts itself in, sleeps, and
                    // counts itself out; only the thread that brings the count to 0 posts the
                    // stop, and only when no new page has started. With finishes at 0 ms and 300
                    // ms, the first thread wakes at 1000 ms with the count at 1 and does nothing;
                    // the second wakes at 1300 ms, reaches 0 and stops the spinner.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            threadCount.incrementAndGet();
                            SystemClock.sleep(1000);
                            if(threadCount.decrementAndGet() == 0 && !isload) {
                                Xm9mApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipe.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }).start();

                }
                // Same title check for the built-in error page as in initWebView.
                if(rlReload!=null&&view!=null&&view.getTitle()!=null&&(view.getTitle().equals("找不到网页")|| view.getTitle().equalsIgnoreCase("Webpage not available"))){
                    rlReload.setVisibility(View.VISIBLE);
                }

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Same ERROR_CONNECT rule as in initWebView; other errors stop the spinner and
                // show the reload panel, with no controler to notify.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(error.getErrorCode() == WebViewClient.ERROR_CONNECT){
                        LogUtil.e("onReceivedError::" + error.getErrorCode()
                                + "::" + error.getDescription());
                        return;
                    }
                }
                if(swipe!=null){
                    swipe.setRefreshing(false);
                }
                if(rlReload!=null){
                    rlReload.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and up ERROR_CONNECT is only logged; older devices treat it like any
                // other error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(errorCode == WebViewClient.ERROR_CONNECT){
                        LogUtil.e("onReceivedError::" + errorCode
                                + "::" + description);
                        return;
                    }}
                if(swipe!=null){
                    swipe.setRefreshing(false);
                }
                if(rlReload!=null){
                    rlReload.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(url);
    }
    /**
     * Sets up a WebView that shows only the URL given here. Every link tapped in it, unless the
     * view is scrolling, is handed to the system with ACTION_VIEW so that another app opens it,
     * and the WebView stays on its current page.
     */
    public static void initOpenSystemWebView(final WebView webView, String url, final View pb,
                                             final SwipeRefreshLayout swipe, final RelativeLayout rlReload){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);   //设置能够解析Javascript
        webView.setTag(url);
        webView.setWebViewClient(new WebViewClient() {
            private volatile boolean isload = false;
            private final AtomicInteger threadCount = new AtomicInteger();
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(view instanceof ScrollWebView){
                    ScrollWebView scrollWebView = (ScrollWebView) view;
                    if(scrollWebView.getIsScroll()){
                        return true;
                    }
                }
                // The intent carries only the raw URL, so its scheme and host decide which
                // installed app, if any, receives it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    Xm9mApplication.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles this link (e.g. another app's own scheme): it is not opened.
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress view, spinner and reload panel are handled here and below as in
                // initNoOpenWebView, including the debounced one-second spinner stop.
                isload = true;
                if(pb!=null) {
                    pb.setVisibility(View.VISIBLE);
                }
                if(swipe!=null){
                    swipe.setRefreshing(true);
                }
                if(rlReload!=null){
                    rlReload.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isload = false;
                if(pb!=null){
                    pb.setVisibility(View.GONE);
                }
                if(swipe!=null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            threadCount.incrementAndGet();
                            SystemClock.sleep(1000);
                            if(threadCount.decrementAndGet() == 0 && !isload) {
                                Xm9mApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipe.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }).start();

                }
                if(rlReload!=null&&view!=null&&view.getTitle()!=null&&(view.getTitle().equals("找不到网页")|| view.getTitle().equalsIgnoreCase("Webpage not available"))){
                    rlReload.setVisibility(View.VISIBLE);
                }

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Connection errors on API 23 and up are only logged; other errors stop the
                // spinner and show the reload panel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(error.getErrorCode() == WebViewClient.ERROR_CONNECT){
                        LogUtil.e("onReceivedError::" + error.getErrorCode()
                                + "::" + error.getDescription());
                        return;
                    }
                }
                if(swipe!=null){
                    swipe.setRefreshing(false);
                }
                if(rlReload!=null){
                    rlReload.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older callback applies the same rule, so ERROR_CONNECT counts as a real
                // error only below API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(errorCode == WebViewClient.ERROR_CONNECT){
                        LogUtil.e("onReceivedError::" + errorCode
                                + "::" + description);
                        return;
                    }}
                if(swipe!=null){
                    swipe.setRefreshing(false);
                }
                if(rlReload!=null){
                    rlReload.setVisibility(View.VISIBLE);
                }
            }
        });
        // The first load is not routed through the static loadUrl, so no #one/#two fragment is
        // added.
        webView.loadUrl(url);
    }

    /**
     * Loads a URL, first adding the mode fragment for index, list and subject pages: "#one" when
     * getIsOne() is true, otherwise "#two", followed by any extra string stored under the
     * R.id.tag_param view tag. For Url.INDEX in mode one with tag_param "&p=2", the request is
     * Url.INDEX + "#one&p=2". Other URLs load unchanged.
     */
    public static void loadUrl(WebView view, String url){
        if(url.contains(Url.INDEX)||url.contains(Url.APPLIST)||url.contains(Url.SUBJECT)){
            if(Xm9mApplication.getIsOne()){
                url += oneTag;
            }else{
                url += twoTag;
            }
            String param = (String) view.getTag(R.id.tag_param);
            if(param!=null){
                url += param;
            }
            // Only in this branch is an empty URL loaded first, so the tagged URL goes out as a
            // second, separate load.
            view.loadUrl("");
        }
        view.loadUrl(url);
    }

    /**
     * Reloads the URL saved in the default view tag through loadUrl, so the fragment is worked out
     * again from the current mode; does nothing when no tag was set.
     */
    public static void refreshWebView(WebView view){
        String url = (String) view.getTag();
        if(url!=null) {
            loadUrl(view,url);
        }
    }

    /**
     * True only when the current URL carries a mode fragment that disagrees with getIsOne():
     * "…#one" while mode two is active, or "…#two" while mode one is. A null or empty URL, or one
     * with neither fragment, gives false.
     */
    public static boolean needRefreshWebView(WebView view){
        String url = view.getUrl();
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if((url.contains(oneTag)&&!Xm9mApplication.getIsOne())||(url.contains(twoTag)&&Xm9mApplication.getIsOne())){
            return true;
        }
        return false;
    }

    /**
     * Makes a tap on the reload panel load the current URL again, ignoring taps within 500 ms of
     * the last accepted one; lastClick starts at 0, so the first tap always goes through. Like
     * loadUrl, it loads an empty URL before the real one, but it reuses the current URL as is,
     * fragment included.
     */
    public static void setReload(RelativeLayout rlReload, final WebView webView){
        rlReload.setOnClickListener(new View.OnClickListener() {
            private long lastClick;
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis()-lastClick<500){
                    return;
                }
                lastClick = System.currentTimeMillis();
                String url = webView.getUrl();
                webView.loadUrl("");
                webView.loadUrl(url);
            }
        });
    }
}
