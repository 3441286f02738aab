/*
 * Drives the app's web screens with Robolectric's shadow WebView, which records loaded URLs, the
 * client and the registered JavaScript interfaces but renders nothing. Tests therefore call the
 * WebViewClient callbacks and the jsObject methods directly, as a page would. Each test opens an
 * activity from an intent, acts on it, and then reads either the next intent it started or the
 * last URL it loaded. Results from other screens are handed back by hand through receiveResult.
 * setUp starts an Xm9mServer, which answers requests such as subject data and the push-start
 * version check, and resets the static flags these tests change.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.activity.BaseBrowserActivity;
import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.CommodityListActivity;
import com.lanleno.xm9m_android.activity.H5BrowserActivity;
import com.lanleno.xm9m_android.activity.MyWalletActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.RegisterActivity;
import com.lanleno.xm9m_android.activity.SpecialSubjectDetailActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.VersionInfoBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: BaseBrowserActivity, H5BrowserActivity and its jsObject bridge, subject pages, web product lists, share. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Two products as an H5 page hands them to openBigImage. */
    private static final String PAGE_PRODUCTS = "{\"data\":[{\"id\":1001,\"name\":\"艾俪 小众跑鞋\",\"wapPrice\":\"410.00\"},"
            + "{\"id\":1002,\"name\":\"布鲁姆 新款手拿包\",\"wapPrice\":\"88.00\"}]}";

    /**
     * Tests may set its version and config before opening a screen, so that screen's requests see
     * those answers.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    private static String loaded(Activity activity) {
        // The shadow keeps the last URL given to loadUrl, javascript: calls included, which the
        // set_pos check relies on.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static WebViewClient client(Activity activity) {
        // The client the activity registered; calling its callbacks stands in for the WebView's
        // own events.
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so clicks and
        // listeners work right away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Consumes the activity's next recorded start; null when nothing was started, which shows
        // that a tap was ignored.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The main screen on its user-centre tab. */
    private static NewMainActivity mainOnUserCenter() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_indicator_user_center).performClick();
        // The tab click may post work; settle lets the user-centre page build its buttons before
        // they are clicked.
        TestSupport.settle(300);
        return main;
    }

    // ---------------------------------------------------------------- BaseBrowserActivity

    @Test
    public void aboutHelpPagesAndAgreementOpenWithTheirTitles() {
        NewMainActivity main = mainOnUserCenter();
        main.findViewById(R.id.btn_info).performClick();
        BaseBrowserActivity about = open(BaseBrowserActivity.class, next(main));
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals(Url.ABOUT, loaded(about));

        // Items and pages are paired by index: each item must open a page with that title and URL.
        int[] items = {R.id.user_problem, R.id.user_new_hand, R.id.user_good_products};
        String[][] pages = {{"常见问题", Url.H5_FAQ}, {"新手攻略", Url.H5_NEW_HAND}, {"正品保证", Url.H5_GOOD_PRODUCTS}};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // The page is built from the recorded intent, so this checks both the extras sent and
            // how BaseBrowserActivity reads them.
            BaseBrowserActivity page = open(BaseBrowserActivity.class, next(main));
            assertEquals(pages[i][0], text(page, R.id.tv_title));
            assertEquals(pages[i][1], loaded(page));
        }

        // The agreement link sits on the register screen, not in the user centre.
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        register.findViewById(R.id.tv_protocol).performClick();
        BaseBrowserActivity agreement = open(BaseBrowserActivity.class, next(register));
        assertEquals("美美衣橱用户协议", text(agreement, R.id.tv_title));
        assertEquals(Url.REGISTER_AGREEMENT_URL, loaded(agreement));
        agreement.findViewById(R.id.btn_back).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void loadErrorShowsReloadOverlayWhichReloads() {
        BaseBrowserActivity page = open(BaseBrowserActivity.class, new Intent().putExtra("title", "常见问题").putExtra("url", Url.H5_FAQ));
        View reload = page.findViewById(R.id.rl_reload);
        // The older callback form, with an error code and failing URL, must also show the overlay.
        client(page).onReceivedError(webView(page), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Url.H5_FAQ);
        assertEquals(View.VISIBLE, reload.getVisibility());
        shadowOf(webView(page)).performSuccessfulPageLoadClientCallbacks(); // the network is back
        // The reload tap loads the same URL again and hides the overlay; settle runs the work the
        // tap posted.
        reload.performClick();
        TestSupport.settle(100);
        assertEquals(Url.H5_FAQ, loaded(page));
        assertEquals(View.GONE, reload.getVisibility());
    }

    // ---------------------------------------------------------------- H5BrowserActivity

    private static H5BrowserActivity openH5(String url) {
        // The same extras a page uses to open a new activity; pageId 19 comes back as parentPageId
        // when the viewer opens.
        return open(H5BrowserActivity.class, new Intent().putExtra("title", "活动").putExtra("url", url)
                .putExtra("isNewActivity", true).putExtra("pageId", 19));
    }

    private static H5BrowserActivity.JsObject bridge(H5BrowserActivity page) {
        // The object registered under the name jsObject, the name page scripts use to call it.
        return (H5BrowserActivity.JsObject) shadowOf(webView(page)).getJavascriptInterface("jsObject");
    }

    @Test
    public void pageBridgeOpensTheViewerAndGetsThePositionBack() {
        String url = Url.H5_HOST + "event.html";
        H5BrowserActivity page = openH5(url);
        assertEquals(url, loaded(page));
        assertEquals("活动", text(page, R.id.tv_title));

        // Position 1 picks the second product; the viewer gets the whole list plus that index,
        // state 1 and parentPageId 19.
        bridge(page).openBigImage(PAGE_PRODUCTS, 1);
        Intent viewer = next(page);
        assertEquals(BigImgActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(1, viewer.getIntExtra("state", 0));
        assertEquals(19, viewer.getIntExtra("parentPageId", 0));
        ArrayList<ProductBean> products = viewer.getParcelableArrayListExtra("data");
        assertEquals(1002, products.get(1).getId());
        bridge(page).openBigImage(PAGE_PRODUCTS, 0); // within a second of the last tap: ignored
        assertNull(next(page));

        // The viewer opens on that product; back on another one, the page is told its position.
        BigImgActivity big = open(BigImgActivity.class, viewer);
        // The pager starts on the index that was passed in.
        ViewPager pager = (ViewPager) big.findViewById(R.id.vp_big_img);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        big.findViewById(R.id.btn_back).performClick();
        // Robolectric does not deliver results by itself, so the viewer's result code and intent
        // go back to the page with the original request; the page answers by calling set_pos with
        // the new index 0.
        shadowOf(page).receiveResult(viewer, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertEquals("javascript:set_pos(0)", loaded(page));

        // The second form also names the parent; with the viewer off it opens the product page.
        Setting.bigImageIsShow = false;
        // A new page is opened after the flag changes; index 0 gives the first product, id 1001,
        // in the product page's intent.
        H5BrowserActivity other = openH5(url);
        bridge(other).openBigImage(PAGE_PRODUCTS, 0, 7L);
        Intent product = next(other);
        assertEquals(TmallH5BrowserActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1001, ((ProductBean) product.getParcelableExtra("product")).getId());

        // The url and title pass through unchanged, and isNewActivity is set just as openH5 sets
        // it.
        bridge(other).openNewH5BrowserActivity(Url.H5_HOST + "brand.html", "品牌特卖");
        Intent second = next(other);
        assertEquals(H5BrowserActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(Url.H5_HOST + "brand.html", second.getStringExtra("url"));
        assertEquals("品牌特卖", second.getStringExtra("title"));
        assertTrue(second.getBooleanExtra("isNewActivity", false));
    }

    @Test
    public void walletAndHomeTagsLeaveThePage() {
        H5BrowserActivity page = openH5(Url.H5_HOST + "event.html");
        // False: an ordinary H5 link is left for the WebView to load.
        assertFalse(client(page).shouldOverrideUrlLoading(webView(page), Url.H5_HOST + "brand.html"));
        // True: the draw-money tag in the query is handled by the app, which opens the wallet with
        // hasJifenbao and finishes this page.
        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), Url.H5_HOST + "event.html?" + Url.H5_DRAW_MONEY_JIFENBAO_TAG));
        Intent wallet = next(page);
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertTrue(wallet.getBooleanExtra("hasJifenbao", false));
        assertTrue(page.isFinishing());

        page = openH5(Url.H5_HOST + "event.html");
        // The go-index tag works the same way: it opens the main screen and finishes the page.
        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), Url.INDEX + "?" + Url.H5_GO_INDEX_TAG));
        assertEquals(NewMainActivity.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void startedFromPushRepeatsTheSplashRequestsAndBackGoesHome() {
        // A newer version and BIG_IMAGE_IS_SHOW 0 on the server make the repeated splash requests
        // visible: the flag turns false, and the ad modal gets loaded.
        server.setVersion(99, "9.9", "新版本", false);
        server.setConfig("BIG_IMAGE_IS_SHOW", "0");
        // Cleared so that a non-null value can only come from this page's requests.
        Xm9mApplication.setAdModalBean(null);
        H5BrowserActivity page = open(H5BrowserActivity.class, new Intent().putExtra("url", Url.H5_HOST + "event.html")
                .putExtra("title", "活动").putExtra("fromPush", "1").putExtra("canBack", true));
        assertTrue(TestSupport.waitFor(() -> !Setting.bigImageIsShow && Xm9mApplication.getAdModalBean() != null));
        // The poll did not cover the version answer, so this gives it time to arrive.
        TestSupport.settle(300);
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        Intent home = next(page);
        assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
        // Back from a push-started page goes to the main screen and carries the version fetched:
        // inner version 99 from setVersion.
        assertEquals(99, ((VersionInfoBean) home.getParcelableExtra("versionInfoBean")).getInnerVersion());
    }

    /** A failed request of a page (the main frame) or of one of its images, as API 23+ reports it. */
    private static void failRequest(Activity page, boolean mainFrame) {
        // WebResourceRequest is an interface, so a dynamic proxy supplies one: getUrl returns the
        // event page, and every other method returns the mainFrame flag.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebPagesTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, // only isForMainFrame and getUrl are asked
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(Url.H5_HOST + "event.html") : mainFrame);
        // This is the request-based callback form, unlike the code-and-URL form used in
        // loadErrorShowsReloadOverlayWhichReloads.
        client(page).onReceivedError(webView(page), request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    @Test
    public void aFailedImageLeavesThePageButAFailedPageShowsTheReloadOverlay() {
        // An H5 page and a product page; the product needs only an id, parsed with Gson.
        Activity[] pages = {openH5(Url.H5_HOST + "event.html"), open(TmallH5BrowserActivity.class,
                new Intent().putExtra("product", new Gson().fromJson("{\"id\":1001}", ProductBean.class)))};
        // The order matters: the image failure comes first, while the overlay is still hidden, so
        // GONE shows it was ignored; the main-frame failure then shows it.
        for (Activity page : pages) {
            failRequest(page, false);
            assertEquals(View.GONE, page.findViewById(R.id.rl_reload).getVisibility());
            failRequest(page, true);
            assertEquals(View.VISIBLE, page.findViewById(R.id.rl_reload).getVisibility());
        }
    }

    // ---------------------------------------------------------------- SpecialSubjectDetailActivity

    @Test
    public void subjectPageShowsHeaderProductsSortsPagesAndOpensTheViewer() {
        // Started as NewMainActivity does for an event ad pointing at a subject.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("target", 1).putExtra("code", "s01"))
                .setup().get();
        // A main screen started with target 1 and code s01 goes straight on to the subject page,
        // whose intent is taken from it.
        SpecialSubjectDetailActivity subject = open(SpecialSubjectDetailActivity.class, next(main));
        // data is a static list on the activity, filled from the server's answer.
        assertTrue(TestSupport.waitFor(() -> SpecialSubjectDetailActivity.data != null));
        TestSupport.settle(200);
        assertEquals("初夏连衣裙专场", text(subject, R.id.tv_introduction));
        // The header texts are found from the root view of a view that sits inside the header.
        View header = subject.findViewById(R.id.header_radiogroup).getRootView();
        assertEquals("轻盈面料，清爽一夏", ((TextView) header.findViewById(R.id.tv_desc_1)).getText().toString());
        assertEquals("下单即享返利", ((TextView) header.findViewById(R.id.tv_desc_4)).getText().toString());
        final int count = SpecialSubjectDetailActivity.data.size(); // the subject's products: one page
        assertTrue(count > 0);
        // The first product under the default sort, so the new sort's order can be told apart.
        long hottest = SpecialSubjectDetailActivity.data.get(0).getId();

        // The new-products sort reloads the list: the same count, but a different first product.
        header.findViewById(R.id.button_new).performClick();
        assertTrue(TestSupport.waitFor(() -> SpecialSubjectDetailActivity.data.size() == count
                && SpecialSubjectDetailActivity.data.get(0).getId() != hottest));

        // At the bottom, a pull up asks for the next page: there is none.
        android.widget.GridView grid = (android.widget.GridView) subject.findViewById(R.id.activity_classify_gridview);
        // Selecting the last item puts the grid at its bottom, so the pull that follows asks for
        // more rather than refreshing.
        grid.setSelection(grid.getCount() - 1);
        TestSupport.settle(200);
        View refresh = subject.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // A hand-made swipe: down at y 300, move and up at y 100, 50 ms apart, an upward drag of
        // 200 px on the refresh container.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // The toast is the only sign that the request for more found nothing.
        assertTrue(TestSupport.waitFor(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(count, SpecialSubjectDetailActivity.data.size());

        int firstProduct = grid.getNumColumns(); // the header fills the first row
        // Grid position numColumns + 2 is the third product, so the viewer gets position 2; with
        // two columns, for example, that is grid position 4.
        grid.performItemClick(null, firstProduct + 2, 0);
        Intent viewer = next(subject);
        assertEquals(BigImgActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("position", -1));
        // The subject page sends state 5 and parentPageId 10, along with its request bean.
        assertEquals(5, viewer.getIntExtra("state", 0));
        assertEquals(10, viewer.getIntExtra("parentPageId", 0));
        assertNotNull(viewer.getParcelableExtra("requestBean"));
    }

    // ---------------------------------------------------------------- CommodityListActivity

    /** A tap on a sort button (SortButton picks its direction on the click, which the touch posts). */
    private static void tap(View button) {
        // Coordinates (5, 5) fall inside the button; a down and an up 50 ms apart make a tap, and
        // idle() runs the click that the touch posted.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productListSortsReloadWithTheSortInTheUrl() {
        // Started as WebViewUtil starts it for a list link: title after '#', URL-encoded.
        String list = Url.APPLIST + "?category=nvzhuang";
        // The title arrives URL-encoded, and the page shows it decoded.
        CommodityListActivity page = open(CommodityListActivity.class,
                new Intent().putExtra("title", "%E8%BF%9E%E8%A1%A3%E8%A3%99").putExtra("url", list));
        assertEquals("连衣裙", text(page, R.id.tv_title));
        // The page loads the list URL with #two and the default sort appended.
        assertEquals(list + "#two" + Url.SORT_BY_DEFAULT, loaded(page));
        // The first tap on price sorts descending; a second tap on the same button flips it to
        // ascending.
        tap(page.findViewById(R.id.sb_price));
        assertEquals(list + "#two" + Url.SORT_BY_PRICE + Url.SORT_DESC, loaded(page));
        tap(page.findViewById(R.id.sb_price));
        assertEquals(list + "#two" + Url.SORT_BY_PRICE + Url.SORT_ASC, loaded(page));
        // A different button starts again from descending.
        tap(page.findViewById(R.id.sb_count));
        assertEquals(list + "#two" + Url.SORT_BY_VOLUME + Url.SORT_DESC, loaded(page));
        // Two taps on discount give ascending.
        tap(page.findViewById(R.id.sb_discount));
        tap(page.findViewById(R.id.sb_discount));
        assertEquals(list + "#two" + Url.SORT_BY_DISCOUNT + Url.SORT_ASC, loaded(page));
        // The default radio button goes back to the default sort, with no direction part.
        page.findViewById(R.id.rb_default).performClick();
        assertEquals(list + "#two" + Url.SORT_BY_DEFAULT, loaded(page));
    }

    @Test
    public void linksInsideAProductListGoWhereWebViewUtilRoutesThem() {
        String list = Url.APPLIST + "?category=nvzhuang";
        CommodityListActivity page = open(CommodityListActivity.class, new Intent().putExtra("title", "女装").putExtra("url", list));
        WebViewClient client = client(page);
        WebView view = webView(page);

        // The load-finish tag is consumed by the app and sets the static GlobalVariable.loadDone,
        // which freshApp resets.
        assertTrue(client.shouldOverrideUrlLoading(view, Url.LOAD_FINISH_TAG));
        assertTrue(GlobalVariable.loadDone);
        // Still true: the app loads the link itself instead of leaving it to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, Url.APPLIST + Url.SHOES));
        assertEquals(Url.APPLIST + Url.SHOES, loaded(page)); // a category of the index stays here

        // A subject link opens a new list screen; the part after '#' becomes the title and is cut
        // from the url.
        assertTrue(client.shouldOverrideUrlLoading(view, Url.SUBJECT + "?code=s02#9块9到百元"));
        Intent sub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("9块9到百元", sub.getStringExtra("title"));
        assertEquals(Url.SUBJECT + "?code=s02", sub.getStringExtra("url"));

        view.loadUrl(list + "#two"); // the page the user is on
        // An outside link opens BrowserActivity. Its own query from=list is dropped and replaced
        // by the Android tag plus ref, the current page's URL without its #two part and
        // URL-encoded, so ?category=nvzhuang becomes %3Fcategory%3Dnvzhuang.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://s.shop.example/out/1001?from=list"));
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://s.shop.example/out/1001?" + Url.ANDROID_TAG + "&ref=" + URLEncoder.encode(list),
                shop.getStringExtra("url"));
    }

    // ---------------------------------------------------------------- share

    @Test
    public void shareOffersTheSystemShareSheet() {
        NewMainActivity main = mainOnUserCenter();
        // The share button starts a chooser that wraps a plain-text ACTION_SEND intent carrying
        // the subject and the text.
        main.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("我正在用美美衣橱App，分享给你", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("美美衣橱-你喜欢的大牌女装都在这里啦 http://m.shop.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
