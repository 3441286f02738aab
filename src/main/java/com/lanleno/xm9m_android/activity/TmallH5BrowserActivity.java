/*
 * Shows a product page in a WebView for the product passed in the launching Intent, with overlays
 * around it: a help card opened from the title bar, a rebate card that shrinks away two seconds
 * after load for logged-in users, and a login prompt for guests when a setting allows it. onCreate
 * builds the views first, then initData decides which overlay is visible before the init methods
 * fill each one from the same ProductBean, so that order matters. A WebViewClient watches
 * navigation inside the page. It retitles the bar, blocks some links, posts order ids found in
 * payment URLs to the server, and drives the refresh spinner and the reload overlay. The like
 * state is re-read from the server on every onResume, and like or unLike post changes after a
 * token refresh.
 */
package com.lanleno.xm9m_android.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.CustomerSubscribeHasBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.SubscribeHasBean;
import com.lanleno.xm9m_android.bean.request.CustomerOrderAddRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeAddRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeDeleteRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeHasRequestBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.ParseUtil;
import com.lanleno.xm9m_android.util.UrlUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;
import com.lanleno.xm9m_android.util.WebViewUtil;
import com.lanleno.xm9m_android.view.ScrollWebView;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own click listener, so every clickable view is routed through onClick and told apart
 * by its view id.
 */
public class TmallH5BrowserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry URL, built from the product id in initData and loaded once by initWebView; the refresh
     * button reloads the WebView's current URL instead.
     */
    private String url;
    /**
     * The user can never pull this (it is disabled in initView); the WebViewClient only switches
     * its spinner on and off to show that a page is loading.
     */
    private SwipeRefreshLayout swipeContainer;
    private ScrollWebView webView;
    private TextView tvTitle;
    private ImageView btnBack;
    private ImageView btnRefresh;
    private RelativeLayout rlReload;
    private RelativeLayout rlHelpDialog;
    private LinearLayout llTitle;
    private TextView tvDialogHelpTitle;
    private TextView tvDialogHelpStoreName;
    private TextView tvDialogHelpPrice;
    private TextView tvDialogHelpRebateRate;
    private TextView tvDialogHelpRebate;
    private TextView tvTitleRebate;
    private View viewDashed;
    private ImageView btnDialogHelpClose;
    private RelativeLayout rlRebateDialog;
    private View viewRebateDialogBg;
    private LinearLayout llRebateDialogContainer;
    private TextView tvRebateDialogRebateRate;
    private TextView tvRebateDialogPrice;
    private TextView tvRebateDialogRebateAmount;
    private TextView tvRebateDialogStoreName;
    private View viewDashed2;
    private RelativeLayout rlLoginDialog;
    private ImageView btnLoginDialogClose;
    private TextView tvLoginDialogStoreName;
    private View viewDashed1;
    private TextView tvLoginDialogPrice;
    private TextView tvLoginDialogRebateRate;
    private TextView tvLoginDialogRebate;
    private TextView btnLoginDialogLogin;
    private TextView btnLoginDialogRegister;
    /**
     * Product from the Intent extra "product"; every overlay text and the like state come from it,
     * and like/unLike change its flag and count in place.
     */
    private ProductBean productBean;
    /**
     * initLike, like and unLike always show one of llLike and llUnlike and hide the other, to
     * match productBean.isLike().
     */
    private RelativeLayout btnLike;
    private LinearLayout llUnlike;
    private LinearLayout llLike;
    private LinearLayout btnLoginDialogContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData fills and wires the views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_tmall_h5_browser);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnRefresh = (ImageView) findViewById(R.id.btn_refresh);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        webView = (ScrollWebView) findViewById(R.id.webview);
        rlReload = (RelativeLayout) findViewById(R.id.rl_reload);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        tvTitleRebate = (TextView) findViewById(R.id.tv_title_rebate);
        rlHelpDialog = (RelativeLayout) findViewById(R.id.rl_help_dialog);
        tvDialogHelpTitle = (TextView) findViewById(R.id.tv_dialog_help_title);
        btnDialogHelpClose = (ImageView) findViewById(R.id.btn_dialog_help_close);
        tvDialogHelpStoreName = (TextView) findViewById(R.id.tv_dialog_help_store_name);
        viewDashed = findViewById(R.id.view_dashed);
        // A software layer is the usual way to make a dashed-line background draw its dashes; the
        // same is done for the other two dashed dividers below.
        viewDashed.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvDialogHelpPrice = (TextView) findViewById(R.id.tv_dialog_help_price);
        tvDialogHelpRebateRate = (TextView) findViewById(R.id.tv_dialog_help_rebate_rate);
        tvDialogHelpRebate = (TextView) findViewById(R.id.tv_dialog_help_rebate);
        rlRebateDialog = (RelativeLayout) findViewById(R.id.rl_rebate_dialog);
        viewRebateDialogBg = findViewById(R.id.view_rebate_dialog_bg);
        llRebateDialogContainer = (LinearLayout) findViewById(R.id.ll_rebate_dialog_container);
        tvRebateDialogRebateRate = (TextView) findViewById(R.id.tv_rebate_dialog_rebate_rate);
        tvRebateDialogPrice = (TextView) findViewById(R.id.tv_rebate_dialog_price);
        tvRebateDialogRebateAmount = (TextView) findViewById(R.id.tv_rebate_dialog_rebate_amount);
        tvRebateDialogStoreName = (TextView) findViewById(R.id.tv_rebate_dialog_store_name);
        viewDashed2 = findViewById(R.id.view_dashed2);
        viewDashed2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rlLoginDialog = (RelativeLayout) findViewById(R.id.rl_login_dialog);
        btnLoginDialogClose = (ImageView) findViewById(R.id.btn_login_dialog_close);
        tvLoginDialogStoreName = (TextView) findViewById(R.id.tv_login_dialog_store_name);
        viewDashed1 = findViewById(R.id.view_dashed1);
        viewDashed1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvLoginDialogPrice = (TextView) findViewById(R.id.tv_login_dialog_price);
        tvLoginDialogRebateRate = (TextView) findViewById(R.id.tv_login_dialog_rebate_rate);
        tvLoginDialogRebate = (TextView) findViewById(R.id.tv_login_dialog_rebate);
        btnLoginDialogLogin = (TextView) findViewById(R.id.btn_login_dialog_login);
        btnLoginDialogRegister = (TextView) findViewById(R.id.btn_login_dialog_register);
        btnLoginDialogContinue = (LinearLayout) findViewById(R.id.btn_login_dialog_continue);
        btnLike = (RelativeLayout) findViewById(R.id.btn_like);
        llUnlike = (LinearLayout) findViewById(R.id.ll_unlike);
        llLike = (LinearLayout) findViewById(R.id.ll_like);

        // Colour only; with the gesture disabled, the widget serves purely as a loading indicator.
        swipeContainer.setColorSchemeResources(R.color.main_color);
        swipeContainer.setEnabled(false);
    }

    private void initData() {
        // Three cases: a logged-in user gets the rebate overlay, a guest gets the login overlay
        // only when Setting.WebViewShowLogin is set, and otherwise neither is shown.
        if (User.isLogin()) {
            rlRebateDialog.setVisibility(View.VISIBLE);
            rlLoginDialog.setVisibility(View.GONE);
        } else {
            if (Setting.WebViewShowLogin) {
                rlRebateDialog.setVisibility(View.GONE);
                rlLoginDialog.setVisibility(View.VISIBLE);
            } else {
                rlRebateDialog.setVisibility(View.GONE);
                rlLoginDialog.setVisibility(View.GONE);
            }
        }
        Intent intent = getIntent();
        // A missing Intent or a missing product extra closes the screen with finish(); the
        // listener wiring below still runs.
        if (intent != null) {
            productBean = intent.getParcelableExtra("product");
            if (productBean == null) {
                finish();
            } else {
                // The entry URL is a fixed prefix followed by the product id and a query
                // parameter; for example, id 123 puts 123 between the prefix and that parameter.
                url = "http://s.shop.example/out/" + productBean.getId() + "?ds=android";

                LogUtil.e("url", url);

                // initRebateDialog must follow the visibility choice above, because it only fills
                // and animates the rebate overlay when that overlay is visible.
                initWebView();
                initHelpDialog();
                initRebateDialog();
                initLoginDialog();

                // This runs after initLoginDialog, so a missing or "-" rate replaces the blank
                // rate text that method set with a no-rebate message; the title-bar rebate label
                // is set only when a rate exists, e.g. rate "5" becomes the prefix followed by 5%.
                if (TextUtils.isEmpty(productBean.getRebateRate()) || "-".equals(productBean.getRebateRate())) {
                    tvLoginDialogRebateRate.setText("本商品暂无返现");
                } else {
                    tvTitleRebate.setText("返现" + productBean.getRebateRate() + "%");
                }
            }
        } else {
            finish();
        }


        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        llTitle.setOnClickListener(this);
        btnLike.setOnClickListener(this);

        // WebViewUtil.setReload links the reload overlay to the WebView; the client in initWebView
        // shows and hides rlReload.
        WebViewUtil.setReload(rlReload, webView);
    }

    /**
     * Called from every onResume. For a logged-in user it first shows the cached
     * productBean.isLike() at once, then asks the server. The guard returns early when no product
     * arrived.
     */
    private void initLike() {
        // 用户登录状态改变后要重新刷新是否收藏此商品

        if (productBean == null || btnLike == null || llLike == null || llUnlike == null) {
            return;
        }

        if (User.isLogin()) {
            if (productBean.isLike()) {
                llLike.setVisibility(View.VISIBLE);
                llUnlike.setVisibility(View.GONE);
            } else {
                llLike.setVisibility(View.GONE);
                llUnlike.setVisibility(View.VISIBLE);
            }
        }

        // On success the server is queried for the current state; in notLogin the flag is cleared
        // and the unliked view shown, so a guest does not keep a liked view.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {

                // The product id goes into the query as a string; a null URL from
                // UserRequestUtil.getUrl stops the check and leaves the cached state on screen.
                String url = UserRequestUtil.getUrl(new CustomerSubscribeHasRequestBean(productBean.getId() + ""), Url.CUSTOMER_SUBSCRIBE_HAS_URL);
                if (url == null) {
                    return;
                }

                new OkHttpRequest.Builder()
                        .url(url)
                        .get(new ResultCallback<CustomerSubscribeHasBean>() {

                            // Errors are ignored, leaving whichever state was shown before.
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(CustomerSubscribeHasBean response) {
                                if (response != null && UserRequestUtil.parseCode(response)) {
                                    // Only the first entry is read, since the request names one
                                    // product; a missing or empty list leaves the state unchanged.
                                    if (response.getProducts() != null && response.getProducts().size() > 0) {
                                        List<SubscribeHasBean> products = response.getProducts();
                                        SubscribeHasBean subscribeHasBean = products.get(0);

                                        productBean.setIsLike(subscribeHasBean.isSubscribed());
                                        if (productBean.isLike()) {
                                            llLike.setVisibility(View.VISIBLE);
                                            llUnlike.setVisibility(View.GONE);
                                        } else {
                                            llLike.setVisibility(View.GONE);
                                            llUnlike.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        });
            }

            @Override
            public void notLogin() {
                productBean.setIsLike(false);
                llLike.setVisibility(View.GONE);
                llUnlike.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Wires the guest overlay's controls to onClick and fills its labels. A missing brand falls
     * back to a generic store name, and an empty or "-" rate or rebate amount shows blank text.
     */
    private void initLoginDialog() {

        rlLoginDialog.setOnClickListener(this);
        btnLoginDialogClose.setOnClickListener(this);
        btnLoginDialogLogin.setOnClickListener(this);
        btnLoginDialogRegister.setOnClickListener(this);
        btnLoginDialogContinue.setOnClickListener(this);

        if (!TextUtils.isEmpty(productBean.getBrandName())) {
            // The brand name is followed by a fixed store suffix, e.g. brand "X" gives "X" plus
            // that suffix.
            tvLoginDialogStoreName.setText(productBean.getBrandName() + "旗舰店");
        } else {
            tvLoginDialogStoreName.setText("天猫旗舰店");
        }

        if (!TextUtils.isEmpty(productBean.getWapPrice())) {
            tvLoginDialogPrice.setText("￥" + productBean.getWapPrice());
        } else {
            tvLoginDialogPrice.setText("");
        }

        if (TextUtils.isEmpty(productBean.getRebateRate()) || "-".equals(productBean.getRebateRate())) {
            tvLoginDialogRebateRate.setText("");
        } else {
            tvLoginDialogRebateRate.setText("购买收货后返现" + productBean.getRebateRate() + "%");
        }

        if (TextUtils.isEmpty(productBean.getWapRebateAmount()) || "-".equals(productBean.getWapRebateAmount())) {
            tvLoginDialogRebate.setText("");
        } else {
            tvLoginDialogRebate.setText(productBean.getWapRebateAmount());
        }

    }

    /**
     * Acts only when initData made the rebate overlay visible, which means the user is logged in.
     * Here only a null or "-" rate hides it; an empty string is not tested in this method.
     */
    private void initRebateDialog() {
        if (rlRebateDialog.getVisibility() == View.VISIBLE) {
            if (productBean.getRebateRate() == null || "-".equals(productBean.getRebateRate())) {
                rlRebateDialog.setVisibility(View.GONE);
            } else {
                tvRebateDialogRebateRate.setText("当前商品返" + productBean.getRebateRate() + "%");
                // Price and rebate amount are shown as the product gives them.
                tvRebateDialogPrice.setText("￥" + productBean.getWapPrice());
                tvRebateDialogRebateAmount.setText(productBean.getWapRebateAmount());
                if (!TextUtils.isEmpty(productBean.getBrandName())) {
                    tvRebateDialogStoreName.setText("天猫" + productBean.getBrandName() + "旗舰店");
                } else {
                    tvRebateDialogStoreName.setText("天猫旗舰店");
                }

                // The overlay stays up for 2000 ms while a background thread sleeps; the animation
                // is then started on the main thread, where view animations have to run.
                Xm9mApplication.runOnNewThread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(2000);
                        Xm9mApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogAnimation();
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Reads the overlay's visibility again at the moment it runs, two seconds after it was
     * scheduled, and animates only if the overlay is not GONE.
     */
    private void showDialogAnimation() {
        if (rlRebateDialog.getVisibility() != View.GONE) {
            // Over 400 ms the card fades from 1.0 through 0.8 to 0.5 alpha and shrinks through 0.6
            // to 0.1 scale. With a single value, translationY moves from the view's current offset
            // to -270 dp, so the card rises as it shrinks.
            PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.8f, 0.5f);
            PropertyValuesHolder holderTranslationY = PropertyValuesHolder.ofFloat("translationY", DimensUtil.dp2px(-270));
            PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.6f, 0.1f);
            PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.6f, 0.1f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(llRebateDialogContainer, holderAlpha, holderTranslationY, holderScaleX, holderScaleY);
            objectAnimator.setDuration(400);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting the overlay GONE is what actually hides the card, since the card
                    // itself only reaches 0.5 alpha and 0.1 scale.
                    rlRebateDialog.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();

            // The backdrop fades over 500 ms, 100 ms longer than the card. The overlay becomes
            // GONE when the card's 400 ms animation ends, so the backdrop disappears with it
            // before its own fade completes.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            viewRebateDialogBg.startAnimation(alphaAnimation);

        }
    }


    /**
     * Fills the help card that opens when the title is tapped. It uses the same blank-on-missing
     * rules as initLoginDialog, but the store name here carries an extra fixed prefix before the
     * brand.
     */
    private void initHelpDialog() {
        btnDialogHelpClose.setOnClickListener(this);
        rlHelpDialog.setOnClickListener(this);
        if (!TextUtils.isEmpty(productBean.getName())) {
            tvDialogHelpTitle.setText(productBean.getName());
        } else {
            tvDialogHelpTitle.setText("");
        }
        if (!TextUtils.isEmpty(productBean.getBrandName())) {
            tvDialogHelpStoreName.setText("天猫" + productBean.getBrandName() + "旗舰店");
        } else {
            tvDialogHelpStoreName.setText("天猫旗舰店");
        }
        if (!TextUtils.isEmpty(productBean.getWapPrice())) {
            tvDialogHelpPrice.setText("￥" + productBean.getWapPrice());
        } else {
            tvDialogHelpPrice.setText("");
        }
        if (TextUtils.isEmpty(productBean.getRebateRate()) || "-".equals(productBean.getRebateRate())) {
            tvDialogHelpRebateRate.setText("");
        } else {
            tvDialogHelpRebateRate.setText("购买收货后返现" + productBean.getRebateRate() + "%");
        }
        if (TextUtils.isEmpty(productBean.getWapRebateAmount()) || "-".equals(productBean.getWapRebateAmount())) {
            tvDialogHelpRebate.setText("");
        } else {
            tvDialogHelpRebate.setText(productBean.getWapRebateAmount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // A logged-in user toggles the like on the server. A guest is sent to login with
            // request code 10, and onResume runs initLike on return, so a login made there
            // refreshes the like state.
            case R.id.btn_like:
                if (User.isLogin()) {
                    // 如果已登录，可以点赞或取消点赞
                    if (productBean.isLike()) {
                        unLike(productBean);
                    } else {
                        like(productBean);
                    }
                } else {
                    // 如果未登录，跳转登录界面
                    Intent loginIntent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                    startActivityForResult(loginIntent, 10);
                }

                break;
            // Tapping the backdrop, the close icon or the continue button only dismisses the guest
            // overlay.
            case R.id.rl_login_dialog:
            case R.id.btn_login_dialog_close:
            case R.id.btn_login_dialog_continue:
                rlLoginDialog.setVisibility(View.GONE);
                break;
            // Request codes are 10 for login and 11 for register; the guest overlay is hidden
            // right away, so it is gone when the user comes back.
            case R.id.btn_login_dialog_login:
                Intent loginIntent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                startActivityForResult(loginIntent, 10);
                rlLoginDialog.setVisibility(View.GONE);
                break;
            case R.id.btn_login_dialog_register:
                Intent registerIntent = new Intent(Xm9mApplication.getContext(), RegisterActivity.class);
                startActivityForResult(registerIntent, 11);
                rlLoginDialog.setVisibility(View.GONE);
                break;
            // The current URL is read before loadUrl("") clears the page, then that URL is loaded
            // again.
            case R.id.btn_refresh:
                String url = webView.getUrl();
                webView.loadUrl("");
                webView.loadUrl(url);
                break;
            // Tapping the title bar opens the help card; tapping its backdrop or its close icon
            // hides it again.
            case R.id.ll_title:
                rlHelpDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_help_dialog:
                rlHelpDialog.setVisibility(View.GONE);
                break;
            case R.id.btn_dialog_help_close:
                rlHelpDialog.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Removes the like on the server after a token refresh. The parameter shadows the field, but
     * onClick passes the field's own object, so the flag and count changed on success belong to
     * this screen. The body is a form post carrying the access token and the Gson-serialized
     * request bean as "data". Nothing happens for a guest or on a network error.
     */
    private void unLike(final ProductBean productBean) {
        final CustomerSubscribeDeleteRequestBean requestBean = new CustomerSubscribeDeleteRequestBean(productBean.getId());

        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                new OkHttpRequest.Builder()
                        .url(Url.CUSTOMER_SUBSCRIBE_DELETE_URL)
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
                                if (response != null && UserRequestUtil.parseCode(response)) {
                                    // Only code 200 changes the state; for example, a like count
                                    // of 7 becomes 6 and the unliked view is shown. Any other code
                                    // that passed parseCode is only logged.
                                    switch (response.getCode()) {
                                        case 200:
                                            LogUtil.e("不喜欢成功");
                                            productBean.setIsLike(false);
                                            productBean.setLikeCount(productBean.getLikeCount() - 1);
                                            llLike.setVisibility(View.GONE);
                                            llUnlike.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            LogUtil.e("不喜欢失败");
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

    /**
     * Mirror of unLike that posts to the add endpoint. The request also carries the price parsed
     * by ParseUtil.parseDouble, plus the rate and rebate strings as given.
     */
    private void like(final ProductBean productBean) {
        final CustomerSubscribeAddRequestBean requestBean = new CustomerSubscribeAddRequestBean(
                productBean.getId(), ParseUtil.parseDouble(productBean.getWapPrice()), productBean.getRebateRate(), productBean.getWapRebateAmount());

        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                new OkHttpRequest.Builder()
                        .url(Url.CUSTOMER_SUBSCRIBE_ADD_URL)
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
                                if (response != null && UserRequestUtil.parseCode(response)) {
                                    // On 200 the flag is set and the count rises by one, e.g. from
                                    // 7 to 8.
                                    switch (response.getCode()) {
                                        case 200:
                                            LogUtil.e("喜欢成功");
                                            productBean.setIsLike(true);
                                            productBean.setLikeCount(productBean.getLikeCount() + 1);
                                            llLike.setVisibility(View.VISIBLE);
                                            llUnlike.setVisibility(View.GONE);
                                            break;
                                        default:
                                            LogUtil.e("喜欢失败");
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

    /**
     * Back closes the help card first, then the guest overlay, and finishes only when neither is
     * open. Returning true consumes the key, so the default back handling does not run. The rebate
     * overlay is not checked here; it hides itself when its animation ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (rlHelpDialog.getVisibility() == View.VISIBLE) {
                rlHelpDialog.setVisibility(View.GONE);
            } else if (rlLoginDialog.getVisibility() == View.VISIBLE) {
                rlLoginDialog.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initWebView() {
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);


        webView.setTag(url);
        webView.setWebViewClient(new WebViewClient() {

            // isload is true from onPageStarted until onPageFinished. It is volatile because the
            // delay threads started in onPageFinished read it off the main thread.
            private volatile boolean isload = false;
            // Counts the delay threads that are still sleeping, so that only the last one to wake
            // can stop the spinner.
            private final AtomicInteger threadCount = new AtomicInteger();//记录进行中的线程数

            // Runs for navigations that the page triggers. It first looks for a payment URL that
            // carries pay_order_id, then sets the title bar, and last decides whether the WebView
            // may load the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("url", url);

                // For a payment URL, the pay_order_id value is URL-decoded and, for a logged-in
                // user after a token refresh, posted to the order endpoint. The result is only
                // logged, and navigation goes on either way.
                if (url.contains("maliprod.alipay.com")) {
                    String pay_order_id = UrlUtil.getUrlParam(url).get("pay_order_id");
                    if (pay_order_id != null) {
                        final String orders = URLDecoder.decode(pay_order_id);

                        LogUtil.e("订单号:" + orders);

                        if (User.isLogin()) {
                            User.refreshToken(new RefreshTokenListener() {
                                @Override
                                public void onSuccess() {
                                    CustomerOrderAddRequestBean requestBean = new CustomerOrderAddRequestBean(orders);
                                    new OkHttpRequest.Builder()
                                            .url(Url.CUSTOMER_ORDER_ADD_URL)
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


                // Login and payment-success pages get a fixed text title in place of the product
                // title bar; any other URL brings the product title bar back.
                if (url.contains("login.m.taobao.com/login")) {
                    tvTitle.setText("请用淘宝账号登录");
                    tvTitle.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.GONE);
                } else if (url.contains("huodong.m.taobao.com/buy/paySuccess")) {
                    tvTitle.setText("支付完成");
                    tvTitle.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                    llTitle.setVisibility(View.VISIBLE);
                }

                // Returning true cancels the navigation, so app-scheme links and download pages
                // never open in the WebView; every other URL falls through to the default and is
                // loaded normally.
                if (url.startsWith("tmall://") || url.contains("app-download")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            // Marks a load as in progress, starts the spinner, and hides any reload overlay left
            // from an earlier failure.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isload = true;
                if (swipeContainer != null) {
                    swipeContainer.setRefreshing(true);
                }
                if (rlReload != null) {
                    rlReload.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isload = false;

                if (swipeContainer != null) {
                    // The spinner stops one second after the last finish, and only if no new page
                    // has started since. Example: finishes at 0 ms and 300 ms start two threads
                    // that raise the count to 2. At 1000 ms the first lowers it to 1 and does
                    // nothing; at 1300 ms the second reaches 0 and, with isload still false, posts
                    // setRefreshing(false) to the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            threadCount.incrementAndGet();
                            SystemClock.sleep(1000);
                            if (threadCount.decrementAndGet() == 0 && !isload) {
                                Xm9mApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeContainer.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }).start();
                }
                if (rlReload != null) {
                    // Shows the reload overlay when the loaded page's title matches either of two
                    // fixed error-page titles, one Chinese and one English.
                    if (view != null && view.getTitle() != null && (view.getTitle().equals("找不到网页") || view.getTitle().equalsIgnoreCase("Webpage not available"))) {
                        rlReload.setVisibility(View.VISIBLE);
                    }
                }
            }

            // On API 23+ the super call forwards main-frame errors to the int overload below, so
            // one failure can run both handlers. A connect error or a failed sub-resource (an
            // image, a script) on API 23+ is only logged and the spinner keeps going; any other
            // error stops it and shows the reload overlay.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (error.getErrorCode() == ERROR_CONNECT || !request.isForMainFrame())) {
                    LogUtil.e("onReceivedError::" + error.getErrorCode() + "::" + error.getDescription());
                } else {
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (rlReload != null) {
                        rlReload.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Applies the same rule as the request overload but without the sub-resource test,
            // since this signature carries no request.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && errorCode == ERROR_CONNECT) {
                    LogUtil.e("onReceivedError::" + errorCode + "::" + description);
                } else {
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (rlReload != null) {
                        rlReload.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The load starts only after the client is set, so the first page also goes through
        // onPageStarted and onPageFinished.
        webView.loadUrl(url);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first show and on every return to this screen, including from the login and
        // register screens, so the like state follows any login made there.
        initLike();
    }
}
