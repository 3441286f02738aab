/*
 * Robolectric tests drive the product page and the shop browser against an Xm9mServer that is
 * started before each test and stopped after it. Helpers build the product page's intent from the
 * PRODUCT JSON, find the WebView and the WebViewClient its screen installed, and read TextViews
 * and the "xm9m" log tag. Tests call shouldOverrideUrlLoading themselves to see which addresses
 * stay in the WebView (false) and which are swallowed (true). They idle the main looper or poll
 * with TestSupport.waitFor so that delayed UI work and server answers can land before the asserts.
 */
package com.lanleno.xm9m_android;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.MyOrderActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.bean.CouponBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.util.WebViewUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page (TmallH5BrowserActivity) and the shop browser with its coupon bar (BrowserActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    /** Product 1001 as the server's lists send it; the seeded user likes it. */
    private static final String PRODUCT = "{\"id\":1001,\"openIid\":\"oi1001\",\"name\":\"艾俪 小众跑鞋\",\"brandName\":\"艾俪\","
            + "\"wapPrice\":\"410.00\",\"rebateRate\":\"6\",\"wapRebateAmount\":\"24.60\",\"isLike\":false}";

    /**
     * A new server per test, started in setUp and stopped in tearDown, so each test sees the same
     * seeded data.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
        // Cleared so that logged() only matches messages written during the current test.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's startServer begins from a stopped one.
        server.stop();
    }

    /** Opens the product page as the lists do, with the product as its only extra. */
    private static ActivityController<TmallH5BrowserActivity> productPage() {
        // The extra is a ProductBean parsed from PRODUCT, so the page gets the fields a list would
        // pass, isLike false included, while the server holds the product as liked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmallH5BrowserActivity.class)
                .putExtra("product", new Gson().fromJson(PRODUCT, ProductBean.class));
        // Returns a controller with no lifecycle step run yet, so a caller can check views after
        // create() alone, before start and resume.
        return Robolectric.buildActivity(TmallH5BrowserActivity.class, intent);
    }

    private static TmallH5BrowserActivity openProduct() {
        // setup() runs the whole launch (create, start, post-create, resume, visible) in one step,
        // for tests that don't need to look between steps.
        return productPage().setup().get();
    }

    private static WebView webView(android.app.Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    private static WebViewClient client(android.app.Activity activity) {
        // The client is read from the Robolectric shadow so that tests can call its callbacks
        // directly, without a real page load.
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String msg) {
        // Compares whole messages with equals, so a longer message that merely contains msg does
        // not count.
        return ShadowLog.getLogsForTag("xm9m").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** True when a TextView below root shows exactly this text. */
    private static boolean shows(View root, String s) {
        // Depth-first search: a matching TextView ends it at once, and a view that is neither a
        // TextView nor a ViewGroup ends only its own branch.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        // Also reached for a childless ViewGroup, or when no view under root shows the text.
        return false;
    }

    @Test
    public void productPageLoadsShowsRebateAndTogglesLike() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        // Only create() is run here, so the rebate popup's state is read before start and resume
        // can run its timed hide.
        ActivityController<TmallH5BrowserActivity> controller = productPage().create();
        TmallH5BrowserActivity page = controller.get();
        // The rebate popup shows to a logged-in user and shrinks away after 2 s.
        final View rebate = page.findViewById(R.id.rl_rebate_dialog);
        assertEquals(View.VISIBLE, rebate.getVisibility());
        assertEquals("当前商品返6%", text(page, R.id.tv_rebate_dialog_rebate_rate));
        assertEquals(View.GONE, page.findViewById(R.id.rl_login_dialog).getVisibility());
        // The WebView's first load happens only once the page has gone through start, resume and
        // visible; the address it loads is built from the product id 1001.
        controller.start().resume().visible();
        assertEquals("http://s.shop.example/out/1001?ds=android", shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(TestSupport.waitFor(() -> {
            // Each poll moves the paused main looper on by 100 ms, so the popup's 2 s timer
            // elapses over about twenty polls. Without the idle, the delayed hide would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rebate.getVisibility() == View.GONE;
        }));

        final View liked = page.findViewById(R.id.ll_like);
        final View notLiked = page.findViewById(R.id.ll_unlike);
        assertTrue(TestSupport.waitFor(() -> liked.getVisibility() == View.VISIBLE)); // the server knows it is liked
        // The first tap unlikes the product and the second likes it again, so both directions of
        // the toggle are checked against the server.
        page.findViewById(R.id.btn_like).performClick();
        // Both conditions are required, so a state where the two bars show at once, or neither
        // shows, does not pass.
        assertTrue(TestSupport.waitFor(() -> notLiked.getVisibility() == View.VISIBLE && liked.getVisibility() == View.GONE));
        page.findViewById(R.id.btn_like).performClick();
        assertTrue(TestSupport.waitFor(() -> liked.getVisibility() == View.VISIBLE));
    }

    @Test
    public void guestSeesLoginPopupAndLikeSendsToLogin() {
        // No login in this test, so the page opens in guest mode.
        TmallH5BrowserActivity page = openProduct();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login_dialog).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_rebate_dialog).getVisibility());
        // The price is wapPrice "410.00" from PRODUCT with a currency sign in front.
        assertEquals("￥410.00", text(page, R.id.tv_login_dialog_price));
        page.findViewById(R.id.btn_login_dialog_continue).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.rl_login_dialog).getVisibility());
        // For a guest the like button starts LoginActivity instead of sending a like.
        page.findViewById(R.id.btn_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Setting.WebViewShowLogin = false; // the server's WEB_VIEW_SHOW_LOGIN 0
        // The second page, opened with the flag off, shows neither the login popup nor the rebate
        // popup, because there is still no login.
        page = openProduct();
        assertEquals(View.GONE, page.findViewById(R.id.rl_login_dialog).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_rebate_dialog).getVisibility());
    }

    @Test
    public void titleOpensHelpRefreshReloadsBackCloses() {
        // With the flag off, no login popup covers the title bar.
        Setting.WebViewShowLogin = false;
        TmallH5BrowserActivity page = openProduct();
        // The help dialog shows the product name, and a store name that contains the brand name
        // from PRODUCT.
        page.findViewById(R.id.ll_title).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_help_dialog).getVisibility());
        assertEquals("艾俪 小众跑鞋", text(page, R.id.tv_dialog_help_title));
        assertEquals("天猫艾俪旗舰店", text(page, R.id.tv_dialog_help_store_name));
        // The first back press only closes the dialog, so the activity does not finish.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, page.findViewById(R.id.rl_help_dialog).getVisibility());
        assertFalse(page.isFinishing());

        webView(page).loadUrl("https://detail.m.tmall.com/item.htm?id=1001"); // where the page went
        // Refresh reloads the address the WebView is now on, not the redirect it first loaded.
        page.findViewById(R.id.btn_refresh).performClick();
        assertEquals("https://detail.m.tmall.com/item.htm?id=1001", shadowOf(webView(page)).getLastLoadedUrl());

        // With no dialog open, back finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void payOrderIdIsRecordedAndShopSchemesAreBlocked() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        TmallH5BrowserActivity page = openProduct();
        WebViewClient client = client(page);
        // A payment address is allowed through (false). Its pay_order_id holds two ids joined by
        // an encoded comma, and the page registers them with the server; the log line confirms
        // that.
        assertFalse(client.shouldOverrideUrlLoading(webView(page),
                "https://maliprod.alipay.com/w/trade_pay.do?alipay_trade_no=1&pay_order_id=990000000201%2C990000000202"));
        assertTrue(TestSupport.waitFor(() -> logged("订单登记成功")));
        // A new order list is built after registration; waiting until 990000000202 shows proves
        // that the second id, after the encoded comma, got through.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        final View root = orders.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> shows(root, "订单号：990000000202")));

        // The shop's own app scheme is swallowed, so the WebView never tries to load it.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "tmall://page.tm/itemDetail?id=1001"));
        // The app-download page is also swallowed.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "https://m.laiwang.com/market/laiwang/tmall/app-download.php"));
        // The login page loads in place, and the page swaps its title to a login prompt and hides
        // the product title bar.
        assertFalse(client.shouldOverrideUrlLoading(webView(page), "https://login.m.taobao.com/login.htm?redirect=x"));
        assertEquals("请用淘宝账号登录", text(page, R.id.tv_title));
        assertEquals(View.GONE, page.findViewById(R.id.ll_title).getVisibility());
    }

    @Test
    public void aLinkNoInstalledAppOpensIsLeftAlone() {
        WebView web = new WebView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // A bare WebView set up through WebViewUtil, with null for its three trailing arguments.
        WebViewUtil.initOpenSystemWebView(web, "http://127.0.0.1/h5/about", null, null, null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: nothing handles the scheme
        // true means the link with the unknown scheme is swallowed instead of being handed to the
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xm9mshop://item?id=1001"));
    }

    // ---------------------------------------------------------------- the shop browser

    /** The coupon of a shop page, ending the day after tomorrow. */
    private static CouponBean coupon() {
        // Now plus 2 × 86400000 ms (two days) formatted as a date only, so the end date is the day
        // after tomorrow.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        // A coupon worth 5 with its condition text, the end date, and the address the coupon
        // button opens.
        return new CouponBean("5", "满100可用", end, "https://uland.taobao.com/coupon/edetail?e=abc");
    }

    /**
     * state selects the browser's mode: 0 for a plain shop page, 1 for a shop page with a coupon,
     * and 2 for the coupon's own page, as the tests below use them.
     */
    private static ActivityController<BrowserActivity> openShop(String url, int state, CouponBean coupon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", url).putExtra("state", state).putExtra("coupon", coupon);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    @Test
    public void couponBarCountsDownOpensTheCouponAndSaysWhenTaken() {
        ActivityController<BrowserActivity> shopController = openShop("https://detail.m.tmall.com/item.htm?id=1001", 1, coupon());
        BrowserActivity shop = shopController.get();
        assertEquals("https://detail.m.tmall.com/item.htm?id=1001", shadowOf(webView(shop)).getLastLoadedUrl());
        assertEquals("点此领券 立减5元", text(shop, R.id.tv_get_coupon));
        // The actual text is the failure message. The pattern wants a days part of 2 and two-digit
        // hours, minutes and seconds.
        assertTrue(text(shop, R.id.time_text_view), text(shop, R.id.time_text_view).matches("2天\\d\\d时\\d\\d分\\d\\d秒"));

        // The coupon button starts a second BrowserActivity with the coupon's address and state 2,
        // and does not load the coupon in this page.
        shop.findViewById(R.id.btn_coupon).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals("https://uland.taobao.com/coupon/edetail?e=abc", next.getStringExtra("url"));
        assertEquals(2, next.getIntExtra("state", 0));
        // Built from the started intent, as the system would build it.
        BrowserActivity couponPage = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        assertEquals("https://uland.taobao.com/coupon/edetail?e=abc", shadowOf(webView(couponPage)).getLastLoadedUrl());
        assertEquals("领券后购买自动减5元", text(couponPage, R.id.tv_get_coupon));

        // The coupon page goes on to the list of coupons taken.
        assertFalse(client(couponPage).shouldOverrideUrlLoading(webView(couponPage), "https://h5.m.taobao.com/awp/coupon/list.htm?sellerId=1"));
        assertEquals("已领5元券 购买时自动使用", text(couponPage, R.id.tv_get_coupon));
        // Once the coupon is taken, the button closes the coupon page.
        couponPage.findViewById(R.id.btn_coupon).performClick();
        assertTrue(couponPage.isFinishing());
        // The shop page shows the taken text only after pause and resume, so a resume is where it
        // refreshes its bar.
        shopController.pause().resume();
        assertEquals("已领5元券 购买时自动使用", text(shop, R.id.tv_get_coupon));
    }

    @Test
    public void shopLinksLoadInPlaceAndAppSchemesAreBlocked() {
        // State 0 and no coupon, so the coupon button is hidden.
        BrowserActivity shop = openShop("https://detail.m.tmall.com/item.htm?id=1001", 0, null).get();
        assertEquals(View.GONE, shop.findViewById(R.id.btn_coupon).getVisibility());
        WebViewClient client = client(shop);
        // A further page of the same shop loads in place.
        assertFalse(client.shouldOverrideUrlLoading(webView(shop), "https://shop.m.tmall.com/shop/shop_auction_search.htm"));
        assertTrue(client.shouldOverrideUrlLoading(webView(shop), "tmall://page.tm/shop?id=1"));
        assertTrue(client.shouldOverrideUrlLoading(webView(shop), "https://m.laiwang.com/market/laiwang/tmall/app-download.php"));
        // The login page loads, and the bar switches to the login-for-coupon text.
        assertFalse(client.shouldOverrideUrlLoading(webView(shop), "https://login.m.taobao.com/login.htm?tpl=1"));
        assertEquals("此商品来自天猫，登录领券", text(shop, R.id.tv_get_coupon));
        // A host-lookup error on the main address shows the reload layout.
        client.onReceivedError(webView(shop), WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://detail.m.tmall.com/item.htm?id=1001");
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rl_reload).getVisibility());
    }
}
