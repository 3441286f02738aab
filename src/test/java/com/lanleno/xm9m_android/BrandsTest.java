/*
 * Drives the brand screens end to end against a local Xm9mServer. What a screen shows is compared
 * with the same request sent directly through ProductsTest.fetch, so expected values come from the
 * server rather than being written into the test. Activities are chained by taking the Intent one
 * started and building the next from it. Filter results are handed to the calling activity with
 * receiveResult. Many checks read static state that outlives a single activity:
 * BrandDetailActivity.data, the GlobalVariable filter lists and the FragmentFactory cache. The
 * helpers therefore wait on that state before comparing.
 */
package com.lanleno.xm9m_android;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.BrandDetailActivity;
import com.lanleno.xm9m_android.activity.BrandDetailFilterActivity;
import com.lanleno.xm9m_android.activity.BrandPageActivity;
import com.lanleno.xm9m_android.activity.BrandPageDetialActivity;
import com.lanleno.xm9m_android.activity.BrandPageDetialFilterActivity;
import com.lanleno.xm9m_android.activity.BrandSaleFilterActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.bean.BrandDetailBean;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.ProductsInfoBean;
import com.lanleno.xm9m_android.bean.request.BrandDetailRequestBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;
import com.lanleno.xm9m_android.bean.request.ProductsRequestBean;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.Xm9mServer;

import static com.lanleno.xm9m_android.ProductsTest.fetch;
import static com.lanleno.xm9m_android.ProductsTest.ids;
import static com.lanleno.xm9m_android.ProductsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand directory (BrandPageActivity), brand page (BrandDetailActivity) and its filter, brand-sale style filter, older brand page. */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

    /**
     * Started anew in setUp and stopped in tearDown, so the holdNext and failNext calls made on it
     * belong to one test only.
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

    @Test
    public void directoryShowsTopBrandsAndAnAToZListWithLetterJumpAndOpensABrand() {
        BrandPageActivity a = openDirectory();
        // Integer.MAX_VALUE is passed so every brand comes back in one answer, hottest first; its
        // first eight entries are the ones the tiles must show.
        List<BrandInfoBean> hottest = fetch(new BrandListRequestBean(1, Integer.MAX_VALUE, null, null, 0, "hottest", "desc").toString(),
                BrandInfoListBean.class).getData();
        int[] tiles = {R.id.iv_brand_image_1, R.id.iv_brand_image_2, R.id.iv_brand_image_3, R.id.iv_brand_image_4,
                R.id.iv_brand_image_5, R.id.iv_brand_image_6, R.id.iv_brand_image_7, R.id.iv_brand_image_8};
        for (int i = 0; i < 8; i++) {
            // Tile i must open the i-th hottest brand; opened pops each started Intent, so every
            // click is read on its own.
            a.findViewById(tiles[i]).performClick();
            assertEquals(hottest.get(i).getCode(), opened(a).getStringExtra("brandCode"));
        }

        ListView list = a.findViewById(R.id.brandpage_lv);
        assertEquals(46 - 8, list.getCount()); // 46 brands, less the eight in the tiles
        List<String> letters = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            letters.add(((BrandInfoBean) list.getItemAtPosition(i)).getSortCode());
            codes.add(((BrandInfoBean) list.getItemAtPosition(i)).getCode());
        }
        for (BrandInfoBean top : hottest.subList(0, 8)) {
            assertFalse(codes.contains(top.getCode())); // the top brands are not listed again
        }
        List<String> sorted = new ArrayList<>(letters);
        // Codes starting with a letter sort first, then the rest, each group in string order; so
        // "7" lands after "Z", where plain compareTo would put it before "A".
        Collections.sort(sorted, (x, y) -> Character.isLetter(x.charAt(0)) == Character.isLetter(y.charAt(0))
                ? x.compareTo(y) : Character.isLetter(x.charAt(0)) ? -1 : 1);
        assertEquals(sorted, letters);
        // The first row always carries its own letter as a header.
        assertEquals(letters.get(0), header(list, 0));
        int other = letters.size() - 2; // the two codes that are no letter ("#", "7") come last, in one "#" group
        assertFalse(Character.isLetter(letters.get(other).charAt(0)));
        assertEquals("#", header(list, other));
        // The last row is also a non-letter code in the same "#" group, so it shows no header of
        // its own.
        assertNull(header(list, other + 1));

        // Row 15 sits well down the list, so jumping to its letter has to scroll; indexOf gives
        // the first row with that letter, which is where the list must land.
        String letter = letters.get(15);
        ProductsTest.touchLetter(a.findViewById(R.id.index_bar), letter);
        assertEquals(letter, text(a, R.id.tv_index));
        assertEquals(letters.indexOf(letter), list.getFirstVisiblePosition());

        int row = list.getFirstVisiblePosition();
        // After the jump, child 0 is the top visible row, so the view and the position passed
        // agree.
        list.performItemClick(list.getChildAt(0), row, row);
        Intent brand = opened(a);
        assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        // The directory hands the whole BrandInfoBean over as a parcelable, and its code must
        // match the clicked row.
        assertEquals(((BrandInfoBean) list.getItemAtPosition(row)).getCode(), ((BrandInfoBean) brand.getParcelableExtra("brandInfo")).getCode());
    }

    @Test
    public void brandPageShowsItsHeaderSortsPagesAndOpensAProduct() {
        BrandDetailActivity b = openBrand("bloom");
        BrandInfoBean info = b.getIntent().getParcelableExtra("brandInfo");
        assertEquals(info.getTitle(), text(b, R.id.tv_title));
        // The name row is checked against the fixed text for "bloom" rather than against the bean.
        assertEquals("布鲁姆", text(b, R.id.tv_name));
        ViewGroup stars = b.findViewById(R.id.ll_star_container);
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            // getCreatedFromResId tells which drawable resource each star was made from: three red
            // then two gray.
            int star = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i < 3 ? R.drawable.star_red : R.drawable.star_gray, star); // heat 3
        }
        TextView description = b.findViewById(R.id.tv_brand_detail_info);
        assertEquals(info.getDescription(), description.getText().toString());
        // A tap on the description lifts the line limit; the close row then sets it back to two
        // and hides itself.
        description.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        b.findViewById(R.id.ll_brand_detail_close_info).performClick();
        assertEquals(2, description.getMaxLines());
        assertEquals(View.GONE, b.findViewById(R.id.ll_brand_detail_close_info).getVisibility());

        // Each call taps one button and compares the grid with the server's answer for that sort;
        // a second tap on the price button turns desc into asc.
        sort(b, "volume", "desc", R.id.sb_sort_count);
        sort(b, "price", "desc", R.id.sb_sort_price);
        sort(b, "price", "asc", R.id.sb_sort_price);
        sort(b, "default", "desc", R.id.rb_sort_default);

        // Pulling up past the last page gives the "没有更多了！" toast instead of another page.
        ProductsTest.pullUp(b, b.findViewById(R.id.gridView));
        assertTrue(TestSupport.waitFor(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast())));

        GridView grid = b.findViewById(R.id.gridView);
        // Until Setting.bigImageIsShow is turned off below, tapping a product opens BigImgActivity
        // with the brand's id as parentTgtId.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent big = opened(b);
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(info.getId(), big.getLongExtra("parentTgtId", 0));
        BigImgActivity viewer = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        // Position 2 of four loaded products shows as "3/4", counted from one.
        assertEquals("3/4", text(viewer, R.id.tv_page));
        assertEquals(BrandDetailActivity.data.get(2).getName(), ProductsTest.shownName((ViewPager) viewer.findViewById(R.id.vp_big_img)));

        // With the big image turned off, the same kind of tap opens the product page directly,
        // carrying its ProductBean.
        Setting.bigImageIsShow = false;
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent product = opened(b);
        assertEquals(TmallH5BrowserActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(BrandDetailActivity.data.get(1).getId(), ((ProductBean) product.getParcelableExtra("product")).getId());
    }

    @Test
    public void brandFilterNarrowsByPriceAndCategoryAndAllClearsTheCategories() {
        BrandDetailActivity b = openBrand("bloom");
        BrandDetailFilterActivity f = openFilter(b);
        GridView categories = f.findViewById(R.id.grid_view);
        // 全部 starts ticked, and ticking any category unticks it.
        assertTrue(box(categories, "全部").isChecked());
        box(categories, "包包").performClick();
        assertFalse(box(categories, "全部").isChecked());
        assertEquals("￥0~￥100", text(f, R.id.btn_price_1));
        f.findViewById(R.id.btn_price_1).performClick();
        f.findViewById(R.id.btn_sure).performClick();
        applyFilter(b, f);
        // The expected request names category "bao" and the 0 to 100 range that the first price
        // button shows as ￥0~￥100.
        assertEquals(expected(new BrandDetailRequestBean(1, 72, "bloom", "bao", "default", "desc", 0, 100)), ids(BrandDetailActivity.data));
        assertEquals(1, BrandDetailActivity.data.size());

        // Reopening the filter still shows 包包 ticked, so the choice outlives the filter activity.
        f = openFilter(b);
        categories = f.findViewById(R.id.grid_view);
        assertTrue(box(categories, "包包").isChecked());
        // Ticking 全部 clears every category; the price range chosen before stays in the next
        // request.
        box(categories, "全部").performClick();
        assertFalse(box(categories, "包包").isChecked());
        f.findViewById(R.id.btn_sure).performClick();
        applyFilter(b, f);
        assertEquals(expected(new BrandDetailRequestBean(1, 72, "bloom", null, "default", "desc", 0, 100)), ids(BrandDetailActivity.data));
        assertEquals(2, BrandDetailActivity.data.size());
    }

    @Test
    public void brandSaleFilterPicksStylesResetsAndReloadsTheTab() throws Exception {
        Field cache = FragmentFactory.class.getDeclaredField("cache"); // the tab fragments outlive earlier tests' activities
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_indicator_brand).performClick();
        ListView brands = main.findViewById(R.id.listView);
        // The list must have an adapter and at least one brand below its header rows before the
        // filter button is used.
        assertTrue(TestSupport.waitFor(() -> brands.getAdapter() != null && !shownBrands(brands).isEmpty()));
        main.findViewById(R.id.btn_discover_filter).performClick();
        Intent filter = opened(main);
        assertEquals(BrandSaleFilterActivity.class.getName(), filter.getComponent().getClassName());

        BrandSaleFilterActivity f = Robolectric.buildActivity(BrandSaleFilterActivity.class, filter).setup().get();
        GridView styles = f.findViewById(R.id.grid_view);
        assertTrue(TestSupport.waitFor(() -> styles.getAdapter() != null));
        // Lets the style grid lay out its rows so box can find them.
        TestSupport.settle(100);
        assertTrue(box(styles, "全部").isChecked());
        box(styles, "日系").performClick();
        box(styles, "韩版").performClick();
        assertFalse(box(styles, "全部").isChecked());
        // Reset brings back 全部 as the only ticked box.
        f.findViewById(R.id.btn_reset).performClick();
        TestSupport.settle(100);
        assertTrue(box(styles, "全部").isChecked());
        assertFalse(box(styles, "韩版").isChecked());
        box(styles, "韩版").performClick();
        f.findViewById(R.id.btn_sure).performClick();
        // The filter ends with result code 2, the same code applyFilter checks on the brand page.
        assertEquals(2, shadowOf(f).getResultCode());

        // f was built on its own rather than started from main, so its result is handed to main by
        // hand, which makes the tab reload.
        shadowOf(main).receiveResult(filter, 2, null);
        List<String> hanban = new ArrayList<>();
        // The expected brands are the first 30 for style "hanban", the code sent for the 韩版 box,
        // hottest first.
        for (BrandInfoBean brand : fetch(new BrandListRequestBean(1, 30, "all", "hanban", 0, "hottest", "desc").toString(),
                BrandInfoListBean.class).getData()) {
            hanban.add(brand.getCode());
        }
        assertTrue(TestSupport.waitFor(() -> shownBrands(brands).equals(hanban)));
    }

    @Test
    public void aFilterRowReusedForAnotherItemKeepsTheTicksOfBoth() {
        // A scrolling grid hands the row of one item to another; the ticks must follow the items.
        BrandSaleFilterActivity styles = Robolectric.buildActivity(BrandSaleFilterActivity.class, new Intent()).setup().get();
        GridView grid = styles.findViewById(R.id.grid_view);
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null));
        box(grid, "日系").performClick();
        View row = (View) box(grid, "日系").getParent();
        int japanese = grid.indexOfChild(row);
        // Binds the next item into the 日系 row as a recycled view; the ticks are then read from the
        // beans, which must stay with their items. The child index stands for the adapter position
        // only while the grid shows from its first item.
        grid.getAdapter().getView(japanese + 1, row, grid);
        assertTrue(GlobalVariable.brandStylesBeans.get(japanese).isChecked());
        assertFalse(GlobalVariable.brandStylesBeans.get(japanese + 1).isChecked());

        BrandDetailFilterActivity f = openFilter(openBrand("bloom"));
        GridView categories = f.findViewById(R.id.grid_view);
        box(categories, "包包").performClick();
        row = (View) box(categories, "包包").getParent();
        int bags = categories.indexOfChild(row);
        categories.getAdapter().getView(0, row, categories); // now "全部", which is not ticked
        assertTrue(GlobalVariable.brandDetaileClassifyFilterData.get(bags).getIsChecked());

        GridView grid2 = Robolectric.buildActivity(BrandPageDetialFilterActivity.class,
                new Intent().putExtra("brandCode", "bloom")).setup().get()
                .findViewById(R.id.brandpage_detialfilter_gridview);
        assertTrue(TestSupport.waitFor(() -> grid2.getAdapter() != null));
        box(grid2, "包包").performClick();
        row = (View) box(grid2, "包包").getParent();
        bags = grid2.indexOfChild(row);
        // Binds some other item into the 包包 row: position 1 if 包包 is at 0, otherwise 0.
        grid2.getAdapter().getView(bags == 0 ? 1 : 0, row, grid2);
        assertTrue(GlobalVariable.brandPageFilterData.get(bags).getIsChecked());
    }

    @Test
    public void brandPageDropsTheAnswerOfASortLeftBehindAndAsksAgainForAFailedPage() {
        BrandDetailActivity b = openBrand("bloom");
        // holdNext returns a latch; the next answer from that endpoint waits until the latch is
        // counted down.
        CountDownLatch late = server.holdNext("mm.brand.detail.get");
        ProductsTest.tap(b.findViewById(R.id.sb_sort_count)); // its answer comes after the filter's
        TestSupport.settle(300);
        BrandDetailFilterActivity f = openFilter(b);
        box(f.findViewById(R.id.grid_view), "包包").performClick();
        f.findViewById(R.id.btn_sure).performClick();
        applyFilter(b, f);
        // The held volume-sort answer is let through only after the filtered answer has arrived.
        late.countDown();
        TestSupport.settle(500);
        // The grid must show the filter's request: category bao, with the volume sort chosen
        // before it and no price range. The plain volume answer that arrives later is dropped.
        assertEquals(expected(new BrandDetailRequestBean(1, 72, "bloom", "bao", "volume", "desc", null, null)), ids(BrandDetailActivity.data));
        // 0 because this grid has no header row before the first product.
        nextPageFailsAndIsAskedAgain(b, b.findViewById(R.id.gridView), 0, "mm.brand.detail.get");
    }

    @Test
    public void olderBrandPageDropsTheAnswerOfASortLeftBehindAndAsksAgainForAFailedPage() {
        BrandInfoBean bloom = null;
        for (BrandInfoBean brand : fetch(new BrandListRequestBean(1, 99, null, null, 0, "hottest", "desc").toString(),
                BrandInfoListBean.class).getData()) {
            // Keeps the last brand whose code is "bloom", or null if none matches.
            bloom = "bloom".equals(brand.getCode()) ? brand : bloom;
        }
        BrandPageDetialActivity p = Robolectric.buildActivity(BrandPageDetialActivity.class,
                new Intent().putExtra("brandInfoBean", bloom)).setup().get();
        ProductsTest.loaded(p, () -> BrandPageDetialActivity.data != null);
        CountDownLatch late = server.holdNext("mm.product.products.get");
        p.findViewById(R.id.button_new).performClick(); // its answer comes after hot is chosen again
        TestSupport.settle(300);
        p.findViewById(R.id.button_hot).performClick();
        // What the page must show once hot is chosen again.
        List<Long> hot = ids(fetch(new ProductProductsRequestBean("bloom", null, 1, 63, "hottest", "desc").toString(),
                ProductsInfoBean.class).getData());
        assertTrue(TestSupport.waitFor(() -> ids(BrandPageDetialActivity.data).equals(hot)));
        late.countDown();
        TestSupport.settle(500);
        // Still the hot list after the late answer for "new" has come in.
        assertEquals(hot, ids(BrandPageDetialActivity.data));
        GridView grid = p.findViewById(R.id.activity_classify_gridview);
        nextPageFailsAndIsAskedAgain(p, grid, grid.getNumColumns(), "mm.product.products.get"); // a header row first
    }

    // ---------------------------------------------------------------- helpers

    private static BrandPageActivity openDirectory() {
        // Waits for the list's adapter, then settles so its rows are laid out before a test reads
        // them.
        BrandPageActivity a = Robolectric.buildActivity(BrandPageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.brandpage_lv);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        TestSupport.settle(100);
        return a;
    }

    /** Opens the brand from the directory's list, as a user does. */
    private static BrandDetailActivity openBrand(String code) {
        BrandPageActivity a = openDirectory();
        ListView list = a.findViewById(R.id.brandpage_lv);
        for (int i = 0; i < list.getCount(); i++) {
            if (((BrandInfoBean) list.getItemAtPosition(i)).getCode().equals(code)) {
                // The click passes a null view and there is no break, so every row with the code
                // is clicked.
                list.performItemClick(null, i, i);
            }
        }
        // opened fails here if no row matched, since then no activity was started.
        BrandDetailActivity b = Robolectric.buildActivity(BrandDetailActivity.class, opened(a)).setup().get();
        // Blocks until the brand page's static data has been loaded.
        ProductsTest.loaded(b, () -> BrandDetailActivity.data != null);
        return b;
    }

    /** A next page that fails is asked for again: a product opened then pages on from the last page shown. */
    private void nextPageFailsAndIsAskedAgain(android.app.Activity a, GridView grid, int first, String endpoint) {
        // Counts toasts first so that the error toast from the failed page can be told apart.
        int toasts = ShadowToast.shownToastCount();
        // The next answer from this endpoint fails, so the pull-up below gets an error.
        server.failNext(endpoint);
        ProductsTest.pullUp(a, grid);
        assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // first is the position of the first product: 0 on the brand page, and one row of columns
        // later on the older page.
        grid.performItemClick(null, first, first);
        // Page 1 shows that the failed request did not move the page counter on, so the viewer
        // will ask for that page again.
        assertEquals(1, ((ProductsRequestBean) opened(a).getParcelableExtra("requestBean")).getCurrentPage());
    }

    private static Intent opened(android.app.Activity a) {
        // Pops the oldest Intent the activity started, so each call sees a new one.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /** The letter header over a row of the directory, or null when the row has none. */
    private static String header(ListView list, int position) {
        // Builds a new row for the position, with no view to recycle, so the header is read from
        // the adapter's binding and not from a row already on screen.
        View row = list.getAdapter().getView(position, null, list);
        TextView letter = row.findViewById(R.id.tv_pinyin);
        return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null;
    }

    private static void sort(BrandDetailActivity b, String sort, String order, int button) {
        ProductsTest.tap(b.findViewById(button));
        assertTrue(TestSupport.waitFor(() -> BrandDetailActivity.data != null));
        // The expected request has no category and no price, so this only holds before any filter
        // is applied.
        assertEquals(expected(new BrandDetailRequestBean(1, 72, "bloom", null, sort, order, null, null)), ids(BrandDetailActivity.data));
    }

    private static List<Long> expected(BrandDetailRequestBean request) {
        // The brand detail answer nests its product list under getProductsInfo.
        return ids(fetch(request.toString(), BrandDetailBean.class).getProductsInfo().getData());
    }

    private static BrandDetailFilterActivity openFilter(BrandDetailActivity b) {
        b.findViewById(R.id.text_filter).performClick();
        Intent intent = opened(b);
        assertEquals("bloom", intent.getStringExtra("brandCode"));
        BrandDetailFilterActivity f = Robolectric.buildActivity(BrandDetailFilterActivity.class, intent).setup().get();
        GridView categories = f.findViewById(R.id.grid_view);
        assertTrue(TestSupport.waitFor(() -> categories.getAdapter() != null));
        TestSupport.settle(100);
        return f;
    }

    private static void applyFilter(BrandDetailActivity b, BrandDetailFilterActivity f) {
        assertTrue(f.isFinishing());
        assertEquals(2, shadowOf(f).getResultCode());
        // A new Intent naming the filter stands in for the request; only the result code 2 is
        // given, with no data.
        shadowOf(b).receiveResult(new Intent(b, BrandDetailFilterActivity.class), 2, null);
        // Waits until the brand page has reloaded with at least one product.
        assertTrue(TestSupport.waitFor(() -> BrandDetailActivity.data != null && !BrandDetailActivity.data.isEmpty()));
    }

    /** The check box shown for the named item of a filter grid. */
    private static CheckBox box(GridView grid, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a tick rebinds the grid on the next layout
        // Searches only the grid's attached children, so the item must be on screen; otherwise it
        // throws AssertionError naming the item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(R.id.item_brandpage_detialfilter_checkbox);
            if (name.equals(box.getText().toString())) {
                return box;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Codes of the brands in a list below its header rows. */
    private static List<String> shownBrands(ListView list) {
        List<String> codes = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // With header views added, the adapter counts the headers too, so counting starts after
        // them.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            codes.add(((BrandInfoBean) adapter.getItem(i)).getCode());
        }
        return codes;
    }
}
