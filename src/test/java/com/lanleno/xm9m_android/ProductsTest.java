/*
 * Robolectric tests cover the category screen, its two filter screens, the big-image viewer, the
 * subject screen and the server's product and brand queries, each against an Xm9mServer started
 * per test. Screens keep their lists in static fields such as ClassifyActivity.data. Tests compare
 * those lists with what fetch downloads straight from the server using the same request bean, so
 * expectations follow the server's data. Touch helpers build MotionEvent sequences for taps, pulls
 * and index-bar touches, and idle the main looper so that posted work runs. Screens the app starts
 * are taken from the shadow's started intents and built with Robolectric.buildActivity.
 * server.holdNext and server.failNext shape single answers so that late and failed pages can be
 * tested.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.ClassifyActivity;
import com.lanleno.xm9m_android.activity.ClassifyFilterActivity;
import com.lanleno.xm9m_android.activity.ClassifyFilterSecondActivity;
import com.lanleno.xm9m_android.activity.CommodityListActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.SpecialSubjectDetailActivity;
import com.lanleno.xm9m_android.activity.SplashActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.CategoryListBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.ProductsInfoBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.bean.request.CategoryCustomProductsRequestBean;
import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;
import com.lanleno.xm9m_android.fragment.DiscoverFragment;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.view.RefreshLayout;
import com.squareup.okhttp.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category page (ClassifyActivity), its filters, and the big-image viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * A fresh server per test, stopped in tearDown.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
        Setting.bigImageClickType = 1; // as the server's configs set it
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryPageShowsSortsPagesRefreshesAndGoesBackToTop() {
        // Opens the sel_hot category and waits for its first page.
        ClassifyActivity a = openCategory("sel_hot");
        assertEquals("人气爆款", text(a, R.id.tv_introduction));
        // The server counts 67 products but pages them 63 at a time, so the first page holds 63
        // and a second page adds the remaining 4.
        assertEquals("67件相关", text(a, R.id.tv_count));
        assertEquals(63, ClassifyActivity.data.size());

        // sort() taps the button and checks that the list matches the server's first page for that
        // sort, in order.
        sort(a, a.findViewById(R.id.sb_sort_volume), "volume", "desc"); // header bar
        assertTrue(((RadioButton) a.findViewById(R.id.radio_volume)).isChecked()); // the floating bar follows
        sort(a, a.findViewById(R.id.sb_sort_price), "price", "desc");
        // Price is already selected, so this second price tap reverses the order to ascending.
        sort(a, a.findViewById(R.id.radio_price), "price", "asc"); // floating bar
        sort(a, a.findViewById(R.id.radio_newest), "newest", "desc");
        sort(a, a.findViewById(R.id.rb_sort_default), "default", "desc");

        GridView grid = a.findViewById(R.id.activity_classify_gridview);
        // Pull-to-load fetches page 2: 63 + 4 = 67.
        pullUp(a, grid);
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data.size() == 67));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_fourbutton).getVisibility()); // the header scrolled away
        // A third pull finds nothing left, which the screen reports with a toast.
        pullUp(a, grid);
        assertTrue(TestSupport.waitFor(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast())));

        View upToTop = a.findViewById(R.id.up_to_top);
        assertEquals(View.VISIBLE, upToTop.getVisibility());
        // Back-to-top scrolls the grid to position 0 and hides both itself and the floating sort
        // bar.
        upToTop.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, grid.getFirstVisiblePosition());
        assertEquals(View.GONE, upToTop.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relative_fourbutton).getVisibility());

        // A pull-to-refresh reloads only the first page, so the list drops back from 67 to 63.
        pullDown(a);
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data.size() == 63));
    }

    @Test
    public void filterNarrowsTheListAndCancelKeepsThePreviousFilter() {
        ClassifyActivity a = openCategory("sel_hot");
        ActivityController<ClassifyFilterActivity> fc = openFilter(a);
        ClassifyFilterActivity f = fc.get();
        // Discount mode, so cells later show the discount instead of the price.
        f.findViewById(R.id.button_discount).performClick();
        assertEquals("￥100~￥300", text(f, R.id.btn_price_3));
        // A preset price button fills both price fields with its bounds.
        f.findViewById(R.id.btn_price_3).performClick();
        assertEquals("100", text(f, R.id.et_price_min));
        assertEquals("300", text(f, R.id.et_price_max));

        f.findViewById(R.id.relative_brand).performClick();
        // The brand screen is built from the intent the filter screen started.
        ClassifyFilterSecondActivity s = Robolectric.buildActivity(ClassifyFilterSecondActivity.class,
                shadowOf(f).getNextStartedActivity()).setup().get();
        ListView list = s.findViewById(R.id.filter_second_listview);
        // The brand list arrives from the server, so the adapter is set only after its answer.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        s.findViewById(R.id.filter_second_image1).performClick();
        // The first header image selects the brand at index 0 of classifyFilterHeaderData; it is
        // kept as hot for the checks after the cancel below.
        BrandInfoBean hot = GlobalVariable.classifyFilterHeaderData.get(0);
        // Touching T jumps the list to its first T brand and shows the letter overlay.
        touchLetter(s.findViewById(R.id.filtersecond_index_bar), "T");
        assertEquals("T", text(s, R.id.filtersecond_textview));
        int t = list.getFirstVisiblePosition();
        BrandInfoBean picked = (BrandInfoBean) list.getItemAtPosition(t);
        assertEquals("T", picked.getSortCode());
        // Clicking the first visible row picks the T brand it holds.
        list.performItemClick(list.getChildAt(0), t, t);
        s.findViewById(R.id.filter_second_back1).performClick();
        // The filter screen shows the count of chosen brands, 2 here, after it resumes, so a pause
        // and resume are needed.
        fc.pause().resume();
        assertEquals("已选2个品牌", text(f, R.id.textview_all));
        f.findViewById(R.id.button_sure).performClick();

        // The category screen reloads with the confirmed filter.
        applyFilter(a, f);
        // Discount mode is stored as 3 in GlobalVariable.classifyFilter.
        assertEquals(3, GlobalVariable.classifyFilter);
        List<String> brands = Arrays.asList(hot.getName(), picked.getName());
        // Every product is from one of the two chosen brands, and its price is within 100 to 300
        // inclusive.
        for (ProductBean p : ClassifyActivity.data) {
            assertTrue(brands.contains(p.getBrandName()));
            assertTrue(price(p) >= 100 && price(p) <= 300);
        }
        // Child 3 is the first product cell, after the header's three cells.
        View cell = ((GridView) a.findViewById(R.id.activity_classify_gridview)).getChildAt(3);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_discount).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.ll_price).getVisibility());

        // Changes made and then closed are dropped: the previous mode and brands come back.
        ClassifyFilterActivity f2 = openFilter(a).get();
        // The reopened filter starts from the confirmed state, with discount mode checked.
        assertTrue(((RadioButton) f2.findViewById(R.id.button_discount)).isChecked());
        f2.findViewById(R.id.button_event).performClick();
        f2.findViewById(R.id.relative_brand).performClick();
        ClassifyFilterSecondActivity s2 = Robolectric.buildActivity(ClassifyFilterSecondActivity.class,
                shadowOf(f2).getNextStartedActivity()).setup().get();
        // Reset on the brand screen unchecks every brand, the hot one included.
        s2.findViewById(R.id.filter_second_reset).performClick();
        assertFalse(hot.isChecked());
        // Closing with the X drops the mode change and the reset, so the checks below see the
        // confirmed filter again.
        f2.findViewById(R.id.imageview_close).performClick();
        applyFilter(a, f2);
        assertEquals(3, GlobalVariable.classifyFilter);
        assertTrue(GlobalVariable.classifyFilterHeaderData.get(0).isChecked());
    }

    @Test
    public void typedPricesAreSwappedWhenReversedAndAnEmptyOneIsNoBound() {
        ClassifyActivity a = openCategory("sel_hot");
        ClassifyFilterActivity f = openFilter(a).get();
        ((EditText) f.findViewById(R.id.et_price_min)).setText("300");
        ((EditText) f.findViewById(R.id.et_price_max)).setText("100");
        f.findViewById(R.id.button_sure).performClick();
        applyFilter(a, f);
        // The bounds are swapped before use: typing 300 and 100 becomes min 100 and max 300.
        assertEquals(Integer.valueOf(100), GlobalVariable.classifyPriceFilterBean.getMinPrice());
        assertEquals(Integer.valueOf(300), GlobalVariable.classifyPriceFilterBean.getMaxPrice());
        // The request the screen is expected to make: page 1 of 63, sel_hot, the default sort
        // "hottest" descending, and prices 100 to 300. Its ids, in order, must equal the screen's
        // list.
        CategoryCustomProductsRequestBean expected = new CategoryCustomProductsRequestBean(1, 63, null, "sel_hot", "hottest", "desc", 100, 300);
        assertEquals(ids(fetch(expected.toString(), ProductsInfoBean.class).getData()), ids(ClassifyActivity.data));

        f = openFilter(a).get();
        ((EditText) f.findViewById(R.id.et_price_min)).setText("");
        ((EditText) f.findViewById(R.id.et_price_max)).setText("50");
        f.findViewById(R.id.button_sure).performClick();
        applyFilter(a, f);
        assertNull(GlobalVariable.classifyPriceFilterBean.getMinPrice());
        // Checked as non-empty so the loop below tests at least one price.
        assertFalse(ClassifyActivity.data.isEmpty());
        for (ProductBean p : ClassifyActivity.data) {
            assertTrue(price(p) <= 50);
        }
    }

    @Test
    public void productTapOpensTheViewerWhichPagesOnAndReturnsToTheProductShown() {
        ClassifyActivity a = openCategory("sel_hot");
        CategoryBean category = a.getIntent().getParcelableExtra("classifyBean");
        GridView grid = a.findViewById(R.id.activity_classify_gridview);
        // Position 7 is the fifth product, index 4.
        grid.performItemClick(grid.getChildAt(3 + 4), 3 + 4, 0); // past the header's three cells
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());

        BigImgActivity b = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        ViewPager pager = b.findViewById(R.id.vp_big_img);
        // The page label is the one-based index over the loaded count: index 4 of 63 shows as
        // 5/63.
        assertEquals("5/63", text(b, R.id.tv_page));
        assertEquals(ClassifyActivity.data.get(4).getName(), shownName(pager));
        List<StatisticsBean> rows = Xm9mApplication.statisticsDao.queryNoSent();
        // The last unsent statistics row is the one the viewer recorded for the product it showed,
        // with the category as parent and page id 23.
        StatisticsBean shown = rows.get(rows.size() - 1);
        assertEquals(ClassifyActivity.data.get(4).getId(), shown.getTgtId());
        assertEquals(category.getId(), shown.getParentTgtId());
        assertEquals(23, shown.getParentPageId());

        // Moving to index 62, the last loaded product, makes the viewer load page 2, so the label
        // shows 63 over the new count of 67.
        pager.setCurrentItem(62);
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data.size() == 67));
        assertEquals("63/67", text(b, R.id.tv_page));
        // Index 64 exists only on page 2.
        pager.setCurrentItem(64);
        b.onBackPressed();
        Intent result = shadowOf(b).getResultIntent();
        // Back returns result code 1 with the shown index and a request bean at page 2, so the
        // category screen knows both where to scroll and how far it has paged.
        assertEquals(1, shadowOf(b).getResultCode());
        assertEquals(64, result.getIntExtra("position", -1));
        assertEquals(2, ((CategoryCustomProductsRequestBean) result.getParcelableExtra("requestBean")).getCurrentPage());

        shadowOf(a).receiveResult(big, 1, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Index 64 plus the three header cells must be on screen after the result has been handled
        // and 2 s have passed.
        assertTrue(grid.getFirstVisiblePosition() <= 3 + 64 && grid.getLastVisiblePosition() >= 3 + 64);
    }

    @Test
    public void viewerImageTapAndListTapFollowTheServerSettingsTheSplashReads() {
        // The splash reads the server's configs, so the setting changes only after a splash has
        // run.
        server.setConfig("BIG_IMAGE_CLICK_TYPE", "2");
        splash(() -> Setting.bigImageClickType == 2);
        ClassifyActivity a = openCategory("sel_hot");
        GridView grid = a.findViewById(R.id.activity_classify_gridview);
        // Position 3 is the first product, index 0.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        BigImgActivity b = Robolectric.buildActivity(BigImgActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ViewPager pager = b.findViewById(R.id.vp_big_img);
        // With click type 2, tapping the image opens the product page from the viewer, and the
        // viewer stays open.
        shownPage(pager).findViewById(R.id.iv_big_img).performClick();
        Intent product = shadowOf(b).getNextStartedActivity();
        assertEquals(TmallH5BrowserActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(ClassifyActivity.data.get(0).getId(), ((ProductBean) product.getParcelableExtra("product")).getId());
        assertFalse(b.isFinishing());

        server.setConfig("BIG_IMAGE_CLICK_TYPE", "1"); // back to the list
        server.setConfig("BIG_IMAGE_IS_SHOW", "0"); // the list opens the product page itself
        splash(() -> Setting.bigImageClickType == 1 && !Setting.bigImageIsShow);
        // With click type 1, tapping the image closes the viewer with result 1 and returns to the
        // list.
        shownPage(pager).findViewById(R.id.iv_big_img).performClick();
        assertTrue(b.isFinishing());
        assertEquals(1, shadowOf(b).getResultCode());
        // Position 4 is index 1. With the viewer turned off, the grid opens the product page
        // itself.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        product = shadowOf(a).getNextStartedActivity();
        assertEquals(TmallH5BrowserActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(ClassifyActivity.data.get(1).getId(), ((ProductBean) product.getParcelableExtra("product")).getId());
    }

    @Test
    public void viewerFromTheDiscoverTabPagesOnInWholeRowsOfNine() throws Exception {
        // The cache is static, so fragments cached by earlier tests would still be bound to their
        // finished activities; clearing it makes create build new ones.
        Field cache = FragmentFactory.class.getDeclaredField("cache"); // the tab fragments outlive earlier tests' activities
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The discover tab's first load holds 72 products, eight rows of nine.
        assertTrue(TestSupport.waitFor(() -> DiscoverFragment.data != null && DiscoverFragment.data.size() == 72));
        ListView list = FragmentFactory.create(0).getView().findViewById(R.id.listView);
        list.setSelection(list.getHeaderViewsCount()); // past the ads, to the first row of products
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewById(R.id.rl_discover_2).performClick(); // its second product
        Intent big = shadowOf(main).getNextStartedActivity();
        // The viewer's intent carries state 2 when it is opened from this tab.
        assertEquals(2, big.getIntExtra("state", 0));
        BigImgActivity b = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        assertEquals("2/72", text(b, R.id.tv_page));
        ((ViewPager) b.findViewById(R.id.vp_big_img)).setCurrentItem(71);
        assertTrue(TestSupport.waitFor(() -> DiscoverFragment.data.size() > 72));
        // 46 divided by 9 gives five whole rows and 1 left over, so 45 products are added and the
        // leftover one is dropped.
        assertEquals(72 + 45, DiscoverFragment.data.size()); // 46 more products: only whole rows are kept
        b.onBackPressed();
        assertEquals(2, ((ProductProductsRequestBean) shadowOf(b).getResultIntent().getParcelableExtra("requestBean")).getCurrentPage());
    }

    @Test
    public void lateAndFailedAnswersNeitherMixSortsNorSkipAPageNorBreakTheFilter() {
        ClassifyActivity a = openCategory("sel_hot");
        GridView grid = a.findViewById(R.id.activity_classify_gridview);
        String products = "mm.category.custom.products.get";
        // A next page still on its way when the sort changes is not added to the new sort's list.
        CountDownLatch late = server.holdNext(products);
        pullUp(a, grid);
        // Time for the held page-2 request to reach the server before the sort changes.
        TestSupport.settle(300);
        a.findViewById(R.id.radio_volume).performClick();
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data != null));
        // Releases the stale page 2 after the volume sort has loaded.
        late.countDown();
        TestSupport.settle(500);
        // The list must be exactly the first page for volume, with nothing from the released page
        // added.
        assertEquals(firstPage("volume", "desc"), ids(ClassifyActivity.data));

        // A next page that fails is asked for again by the next pull.
        server.failNext(products);
        pullUp(a, grid);
        assertTrue(TestSupport.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        // A second pull asks for page 2 again, which was not counted as loaded, and gets the 4
        // remaining products.
        pullUp(a, grid);
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data.size() == 67));

        // A filter confirmed after a failed sort reload loads that sort's list.
        int toasts = ShadowToast.shownToastCount();
        server.failNext(products);
        // The reload for the newest sort fails.
        a.findViewById(R.id.radio_newest).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        ClassifyFilterActivity f = openFilter(a).get();
        f.findViewById(R.id.button_sure).performClick();
        // The filter's result is handed back directly, and the wait below needs only that data is
        // set.
        shadowOf(a).receiveResult(new Intent(a, ClassifyFilterActivity.class), shadowOf(f).getResultCode(), null);
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data != null));
        // The list loaded after confirming the filter is newest's first page, so the failed sort
        // still counts as selected.
        assertEquals(firstPage("newest", "desc"), ids(ClassifyActivity.data));
    }

    @Test
    public void subjectPageDropsALateNextPageOfTheSortItLeft() {
        // Extras for the subject screen: state 2 and subject code s01.
        Intent intent = new Intent().putExtra("state", 2).putExtra("code", "s01");
        SpecialSubjectDetailActivity s = Robolectric.buildActivity(SpecialSubjectDetailActivity.class, intent).setup().get();
        loaded(s, () -> SpecialSubjectDetailActivity.data != null);
        View newest = s.findViewById(R.id.button_new);
        CountDownLatch late = server.holdNext("mm.subject.products.get");
        pullUp(s, (GridView) s.findViewById(R.id.activity_classify_gridview));
        TestSupport.settle(300);
        // Switching to newest while page 2 of the previous sort is still held by the server.
        newest.performClick();
        assertTrue(TestSupport.waitFor(() -> !SpecialSubjectDetailActivity.data.isEmpty()));
        late.countDown();
        TestSupport.settle(500);
        // The released page of the sort that was left is dropped, so no toast about running out
        // appears.
        assertNull(ShadowToast.getTextOfLatestToast()); // no "no more" for the newest list, which was not paged
    }

    @Test
    public void screensWithoutTheirCategoryOrSubjectOpenEmptyAndALonePercentTitleShowsAsItIs() {
        // Without a category extra, the grid never gets an adapter.
        ClassifyActivity c = Robolectric.buildActivity(ClassifyActivity.class, new Intent()).setup().get();
        assertNull(((GridView) c.findViewById(R.id.activity_classify_gridview)).getAdapter());
        SpecialSubjectDetailActivity s = Robolectric.buildActivity(SpecialSubjectDetailActivity.class, new Intent()).setup().get();
        assertNull(((GridView) s.findViewById(R.id.activity_classify_gridview)).getAdapter());
        // A title holding a lone percent sign must show unchanged.
        CommodityListActivity l = Robolectric.buildActivity(CommodityListActivity.class, new Intent().putExtra("title", "满199减20%")).setup().get();
        assertEquals("满199减20%", text(l, R.id.tv_title));
    }

    @Test
    public void serverFiltersSortsAndPagesProductsAndBrands() {
        // Page 1 of size 2, two brand codes, two category codes, price ascending, bounds 88 to
        // 247.
        ProductProductsRequestBean request = new ProductProductsRequestBean(1, 2, "BLOOM,cici", "bao,yundong", "price", "asc", 88, 247);
        ProductsInfoBean first = fetch(request.toString(), ProductsInfoBean.class);
        // A second page of 2 is enough to cover all 3 matches.
        request.setCurrentPage(2);
        List<ProductBean> all = new ArrayList<>(first.getData());
        all.addAll(fetch(request.toString(), ProductsInfoBean.class).getData());
        assertEquals(3, first.getTotalCount()); // the bounds are inclusive: 88, 88 and 247 in, 439 out; other categories out
        assertEquals(3, all.size());
        for (int i = 0; i < all.size(); i++) {
            assertTrue(Arrays.asList("布鲁姆", "茜茜").contains(all.get(i).getBrandName()));
            // Each price is at least the one before it, so the order is ascending across both
            // pages.
            assertTrue(i == 0 || price(all.get(i - 1)) <= price(all.get(i)));
        }
        // The ends of the range come back as well, since the bounds are inclusive.
        assertEquals(88.0, price(all.get(0)), 0);
        assertEquals(247.0, price(all.get(2)), 0);

        request = new ProductProductsRequestBean(1, 200, null, null, "price", "desc", null, null); // no bound at all
        List<ProductBean> every = fetch(request.toString(), ProductsInfoBean.class).getData();
        assertEquals(118, every.size()); // the available ones
        assertTrue(price(every.get(0)) >= price(every.get(117)));

        // A brand list filtered by style and coupon 1, sorted by heat descending.
        BrandListRequestBean brands = new BrandListRequestBean(1, 100, "all", "hanban", 1, "hottest", "desc");
        List<BrandInfoBean> styled = fetch(brands.toString(), BrandInfoListBean.class).getData();
        assertFalse(styled.isEmpty());
        for (int i = 0; i < styled.size(); i++) {
            assertFalse(styled.get(i).getCoupons().isEmpty()); // coupon 1: only brands with coupons
            // Heat never rises from one brand to the next.
            assertTrue(i == 0 || styled.get(i - 1).getHeat() >= styled.get(i).getHeat());
        }
    }

    // ---------------------------------------------------------------- helpers

    private ClassifyActivity openCategory(String code) {
        // The loop has no break, so the last matching category wins. A code that is not listed
        // leaves bean null, and the wait in loaded then fails.
        CategoryBean bean = null;
        for (CategoryBean c : fetch(Url.CATEGORY_CATEGORIES_CUSTOM_URL, CategoryListBean.class).getData()) {
            if (c.getCode().equals(code)) {
                bean = c;
            }
        }
        // Opened as a selection category, as the tests expect.
        Intent intent = new Intent().putExtra("classifyBean", bean).putExtra("isSelection", true);
        ClassifyActivity a = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        loaded(a, () -> ClassifyActivity.data != null);
        return a;
    }

    /**
     * Waits for the first page. The local stand-in answers before Robolectric draws the first frame,
     * so the spinner the screen posts for that frame starts after the answer; on a device the frame
     * comes first. The spinner is stopped as the answer would have stopped it.
     */
    static void loaded(Activity a, Callable<Boolean> condition) {
        assertTrue(TestSupport.waitFor(condition));
        ((RefreshLayout) a.findViewById(R.id.swipe_container)).setRefreshing(false);
    }

    /** Taps a sort button and checks the list is the server's for that sort. */
    private void sort(ClassifyActivity a, View button, String sort, String order) {
        tap(button);
        // Waits until data is set, then compares ids in order, so both the products and their sort
        // order must match.
        assertTrue(TestSupport.waitFor(() -> ClassifyActivity.data != null));
        assertEquals(firstPage(sort, order), ids(ClassifyActivity.data));
    }

    /** The ids of the server's first page of sel_hot in that sort. */
    private static List<Long> firstPage(String sort, String order) {
        // Page 1 of 63, the screen's own first-page size, so the ids can be compared with
        // ClassifyActivity.data one to one.
        return ids(fetch(new CategoryCustomProductsRequestBean(null, "sel_hot", 1, 63, sort, order).toString(),
                ProductsInfoBean.class).getData());
    }

    /** A tap: the touch posts the click, on which a SortButton turns; callers wait for what follows. */
    static void tap(View button) {
        // Down and up at (5, 5) inside the button, 50 ms apart: well short of a long press.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Scrolls the grid to its end and drags up on the pull-to-load layout. */
    static void pullUp(Activity a, GridView grid) {
        // Selecting the last item puts the grid at its end; the idle lets the layout catch up
        // before the drag.
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // From y 400 to y 100 is an upward drag, which loads the next page.
        drag(a.findViewById(R.id.swipe_container), 400, 100);
    }

    /**
     * Drags down on the pull-to-refresh layout; it then runs its spinner animation, whose end tells
     * the screen to refresh. Views animate only when drawn, and nothing is drawn here, so the test
     * ends that animation as drawing would.
     */
    static void pullDown(Activity a) {
        RefreshLayout swipe = a.findViewById(R.id.swipe_container);
        // From y 100 to y 600 is a downward drag, which starts the refresh.
        drag(swipe, 100, 600);
        assertTrue(swipe.isRefreshing());
        try {
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(swipe.getChildAt(swipe.getChildCount() - 1)); // the spinner, added last
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails instead of
            // skipping the refresh.
            throw new AssertionError(e);
        }
    }

    static void drag(View v, float fromY, float toY) {
        // Down, then five moves 10 ms apart, each a fifth of the way, then up at 60 ms. From 400
        // to 100 the moves are at 340, 280, 220, 160 and 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Launches the app's splash, which reads the server's settings, until the condition holds. */
    private static void splash(Callable<Boolean> condition) {
        // Only the splash's side effect is wanted, so its controller is not kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestSupport.waitFor(condition));
    }

    /** Taps the header's filter icon and starts the filter screen it asks for. */
    private static ActivityController<ClassifyFilterActivity> openFilter(ClassifyActivity a) {
        a.findViewById(R.id.image_header_filter).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Fails early if the icon started some other screen.
        assertEquals(ClassifyFilterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ClassifyFilterActivity.class, intent).setup();
    }

    /** Hands the finished filter screen's result back to the category page and waits for its list. */
    private static void applyFilter(ClassifyActivity a, Activity filter) {
        // The filter screen must have finished itself, whether by confirm or by close.
        assertTrue(filter.isFinishing());
        // Only the request's component and the result code are passed; the result intent is null.
        shadowOf(a).receiveResult(new Intent(a, ClassifyFilterActivity.class), shadowOf(filter).getResultCode(), null);
        assertTrue(TestSupport.waitFor(() -> !ClassifyActivity.data.isEmpty()));
        // Extra time so that the grid lays out the reloaded cells before callers read them.
        TestSupport.settle(200);
    }

    /** Touches the index bar at the middle of the letter's cell. */
    static void touchLetter(View bar, String letter) {
        // 27 cells: A to Z, then #. T has index 19, so y = 19.5 × height / 27, the middle of its
        // cell. A letter not in the string gives index -1 and a y above the bar.
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        float y = (index + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Only ACTION_DOWN is sent. The idle lets the jump and the overlay letter show before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The viewer's page now on screen. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll offset.
        throw new AssertionError("no page shown");
    }

    static String shownName(ViewPager pager) {
        return ((TextView) shownPage(pager).findViewById(R.id.tv_name)).getText().toString();
    }

    private static double price(ProductBean p) {
        // wapPrice is a decimal string such as "410.00", which becomes 410.0. A string that is not
        // a number throws.
        return Double.parseDouble(p.getWapPrice());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<Long> ids(List<ProductBean> products) {
        // Ids keep the list's order, so comparisons also check the sort.
        List<Long> ids = new ArrayList<>();
        for (ProductBean p : products) {
            ids.add(p.getId());
        }
        return ids;
    }

    static <T> T fetch(String url, Class<T> type) {
        // Reads the server straight over Java's URL stream, without going through the app.
        // HttpUrl.parse gives null for a malformed address, and the resulting exception is caught
        // below.
        try (InputStreamReader r = new InputStreamReader(HttpUrl.parse(url).uri().toURL().openStream(), "UTF-8")) {
            return new Gson().fromJson(r, type);
        } catch (Exception e) {
            // Any read or parse failure becomes an AssertionError so that the calling test fails.
            throw new AssertionError(e);
        }
    }
}
