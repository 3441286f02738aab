/*
 * Runs NewMainActivity through the jobs of its five tabs, its two drawers and its start-up
 * dialogs; each test uses a fresh local Xm9mServer and fresh app state. Tab pages are reached
 * through FragmentFactory.create(tab) and their lists are read through their adapters, while
 * started screens are read one at a time with next(). Waiting is done with until(), which moves
 * the looper clock so that loads, layout and animations finish. Private listeners are reached by
 * reflection where no view triggers them. Several tests make the server fail, hold or change an
 * answer first, so those calls must come before the screen sends its requests.
 */
package com.lanleno.xm9m_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanleno.xm9m_android.activity.BrandSaleFilterActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.bean.AdModalBean;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.VersionInfoBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.fragment.BrandSaleFragment;
import com.lanleno.xm9m_android.fragment.BrandSaleFragmentFactory;
import com.lanleno.xm9m_android.fragment.ContentPage;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.squareup.okhttp.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.stream.IntStream;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NewMainActivity as the splash starts it: the five tabs and their jobs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reassigned by the banner test, which restarts the server on other data; tearDown stops
     * whichever server is current.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp(); // each test starts a new screen, with no tab fragments of earlier tests
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    private static NewMainActivity start(Intent intent) {
        // Null means a plain start with no extras, which most tests need.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class);
        }
        return Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
    }

    /** TestSupport.waitFor with the looper clock moving on, so layout passes and animations run. */
    private static boolean until(Callable<Boolean> condition) {
        // Each poll advances the main looper by 20 ms, so queued work and animations move on while
        // the test waits.
        return TestSupport.waitFor(condition, Duration.ofMillis(20));
    }

    private static View page(int tab) {
        // The view of the tab's fragment as FragmentFactory holds it; null until that fragment has
        // made its view.
        return FragmentFactory.create(tab).getView();
    }

    private static Intent next() {
        // Takes the oldest started intent not yet read, or null when there is none; each call
        // consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Keeps only what follows the last dot, so com.lanleno.xm9m_android.activity.LoginActivity
        // gives LoginActivity.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static int rows(ListView list) {
        // Header views are not rows, and a list with no adapter yet counts 0, so until() can poll
        // before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** A drag upwards with the list at its last row, as a user asks for the next page. */
    private static void dragToBottom(View refresh, ListView list) {
        // The list is moved to its last row first, because the next page is asked for only from
        // there.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Waits until layout shows the last row before dragging.
        until(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        // A 300 px drag upwards, from y 400 to y 100, with every event time 0.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Pull to refresh: what SwipeRefreshLayout calls once the spinner is pulled far enough. */
    private static void pull(View refresh) throws Exception {
        // The listener is private in SwipeRefreshLayout; calling it directly skips the pull
        // gesture and the spinner.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    private static <T> T fetch(String url, Class<T> type) throws Exception {
        // Reads the same JSON the app receives, as UTF-8, so expectations come from the server's
        // data; the stream closes when the block ends.
        try (InputStreamReader in = new InputStreamReader(HttpUrl.parse(url).uri().toURL().openStream(), "UTF-8")) {
            return new Gson().fromJson(in, type);
        }
    }

    /** Whether the drawer comes to rest open or closed. Robolectric draws no frames, so the drawer's slide is
     *  stepped here as drawing would (DrawerLayout slides its drawers from computeScroll). */
    private static boolean drawer(NewMainActivity main, int gravity, boolean open) {
        DrawerLayout drawers = (DrawerLayout) main.findViewById(R.id.dl_main);
        // Each poll also steps computeScroll, as a draw would, then checks the drawer's state.
        return until(() -> {
            drawers.computeScroll();
            return drawers.isDrawerOpen(gravity) == open;
        });
    }

    private static CheckBox label(AdapterView<?> grid, int position) {
        // Builds a fresh view for the position, so it shows the adapter's current state for that
        // label rather than an on-screen view.
        return (CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cb_label);
    }

    private static void back(NewMainActivity main) {
        // Only the key-down event is sent; one pass of until() then lets posted work run.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> true);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void bottomBarAndPagerSwitchTabs() {
        NewMainActivity main = start(null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        TextView title = (TextView) main.findViewById(R.id.tv_title);
        int[] buttons = {R.id.rb_main_indicator_discover, R.id.rb_main_indicator_category, R.id.rb_main_indicator_like,
                R.id.rb_main_indicator_brand, R.id.rb_main_indicator_user_center};
        String[] titles = {"发现", "分类", "", "品牌馆", ""};
        // Starting from tab 0, this order makes every click change the tab, ending back on tab 0.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(buttons[tab]).performClick();
            until(() -> true);
            assertEquals(tab, pager.getCurrentItem());
            // A hidden title counts as empty, so tabs 2 and 4 expect "".
            assertEquals(titles[tab], title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
        }
        // The like header bar stays hidden while tab 0 shows.
        assertEquals(View.GONE, main.findViewById(R.id.all_like_linear_layout).getVisibility());
        // Moving the pager directly, rather than through the button, must still check the like
        // button and show that bar.
        pager.setCurrentItem(2);
        until(() -> true);
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_main_indicator_like)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.all_like_linear_layout).getVisibility());
    }

    @Test
    public void discoverListsHeaderAndProductsPagesAndRefreshes() throws Exception {
        NewMainActivity main = start(null);
        View page = page(0);
        ListView list = (ListView) page.findViewById(R.id.listView);
        View refresh = page.findViewById(R.id.swipe_container);
        // 118 products on the server: a first page of 72 fills 8 rows of nine.
        assertTrue(until(() -> rows(list) == 8));
        // The first ad block shows only once its own answer arrives.
        assertTrue(until(() -> page.findViewById(R.id.rl_ad_1).getVisibility() == View.VISIBLE));
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.rv_ad2)).getAdapter().getItemCount());
        // The second page (46) is cut to whole rows and ends paging.
        dragToBottom(refresh, list);
        // Worked: 46 products make 5 whole rows of nine (45), so 8 + 5 = 13 and one product is
        // left out.
        assertTrue(until(() -> rows(list) == 13));
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
        // A refresh drops the paged rows and starts again from the first page.
        pull(refresh);
        assertTrue(until(() -> rows(list) == 8));
        // Paging works again after a refresh.
        dragToBottom(refresh, list);
        assertTrue(until(() -> rows(list) == 13));
    }

    @Test
    public void discoverProductAndAdTapsOpenTheirPages() {
        NewMainActivity main = start(null);
        View page = page(0);
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertTrue(until(() -> rows(list) == 8));
        // Adapter position headers + 1 is the second product row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        row.findViewById(R.id.rl_discover_2).performClick();
        Intent big = next();
        assertEquals("BigImgActivity", target(big));
        // With nine products a row, row 1 starts at product 9, so its second slot is product 10.
        assertEquals(10, big.getIntExtra("position", -1));
        assertEquals(2, big.getIntExtra("state", -1));
        // A static switch: with big images off, the same slot opens the product page.
        Setting.bigImageIsShow = false;
        row.findViewById(R.id.rl_discover_2).performClick();
        Intent product = next();
        assertEquals("TmallH5BrowserActivity", target(product));
        assertTrue(product.hasExtra("product"));
        // The ad's click listener is set only after its data arrives, so the test waits for it.
        assertTrue(until(() -> page.findViewById(R.id.iv_ad_3_1).hasOnClickListeners()));
        page.findViewById(R.id.iv_ad_3_1).performClick();
        Intent ad = next();
        assertEquals("H5BrowserActivity", target(ad));
        // The ad url gets the source and needId parameters appended, and the pageId extra comes
        // with it.
        assertTrue(ad.getStringExtra("url").endsWith("source=android&needId=true"));
        assertEquals(21, ad.getIntExtra("pageId", 0));
    }

    @Test
    public void discoverCategoryFilterOpensPicksCommitsAndCancels() {
        NewMainActivity main = start(null);
        View page = page(0);
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertTrue(until(() -> rows(list) == 8));
        View panel = page.findViewById(R.id.ll_main_classify_filter_top);
        // Scrolled past the header, the category bar slides in; its open button opens the panel.
        list.setSelection(2);
        // The bar slides in, so the test waits for it to become visible.
        assertTrue(until(() -> page.findViewById(R.id.rl_category_filter).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.iv_main_classify_filter_open_default).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.grid_view_top);
        // Built fresh from the adapter; position 1 is the women's label.
        CheckBox women = label(grid, 1);
        assertEquals("女装", women.getText().toString());
        women.setChecked(true);
        // Cancel drops the pick: the list stays as it was.
        page.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // After cancel, the adapter's state for that label is unchecked again.
        assertTrue(!label(grid, 1).isChecked());
        // One pass lets any reload run; none should happen, so the 8 rows stay.
        until(() -> true);
        assertEquals(8, rows(list));
        // Pick and commit: the list reloads with the 24 women's products (2 whole rows) and shows the chip bar.
        page.findViewById(R.id.iv_main_classify_filter_open_default).performClick();
        label(grid, 1).setChecked(true);
        page.findViewById(R.id.tv_commit).performClick();
        // The reload replaces the 8 rows rather than adding to them.
        assertTrue(until(() -> rows(list) == 2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_main_classify_filter).getVisibility());
        // The chip bar's open button opens the panel again.
        page.findViewById(R.id.iv_main_classify_filter_open).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void classifyOpensCategoriesBrandsAndMore() throws Exception {
        NewMainActivity main = start(null);
        main.findViewById(R.id.rb_main_indicator_category).performClick();
        View page = page(1);
        ListView hot = (ListView) page.findViewById(R.id.list_view);
        // The page is ready only when the success state, the visible hot brand list and the
        // category adapter are all present.
        assertTrue(until(() -> ((ContentPage) page).getState() == ContentPage.STATE_SUCCESSVIEW
                && page.findViewById(R.id.lv_hot_brand).getVisibility() == View.VISIBLE && hot.getAdapter() != null));
        page.findViewById(R.id.iv_selection_1).performClick();
        Intent featured = next();
        assertEquals("ClassifyActivity", target(featured));
        assertEquals("新品速递", ((CategoryBean) featured.getParcelableExtra("classifyBean")).getName());
        // The featured entry carries isSelection true, unlike the category tap below.
        assertTrue(featured.getBooleanExtra("isSelection", false));
        // Eight hot categories, four a row; the second row's third is 家居, out of season.
        assertEquals(2, hot.getAdapter().getCount());
        // Adapter row 1 is the second row of four, and slot 3 is its third category.
        View row = hot.getAdapter().getView(1, null, hot);
        assertEquals("反季", ((TextView) row.findViewById(R.id.tv_item_classify_tag_3)).getText().toString());
        row.findViewById(R.id.rl_item_classify_3).performClick();
        Intent category = next();
        assertEquals("家居", ((CategoryBean) category.getParcelableExtra("classifyBean")).getName());
        assertTrue(!category.getBooleanExtra("isSelection", false));
        // The expected brand is read from the server's custom brand list, so the test follows that
        // data.
        BrandInfoBean first = fetch(Url.BRAND_BRANDS_CUSTOM_URL, BrandInfoListBean.class).getData().get(0);
        // The first hot brand tile shows the brand's activity text.
        assertEquals(first.getActivity(), ((TextView) page.findViewById(R.id.tv_hot_brand_1)).getText().toString());
        page.findViewById(R.id.ll_hot_brand_1).performClick();
        Intent brand = next();
        assertEquals("BrandDetailActivity", target(brand));
        assertEquals(first.getCode(), brand.getStringExtra("brandCode"));
        page.findViewById(R.id.btn_more).performClick();
        assertEquals("BrandPageActivity", target(next()));
    }

    @Test
    public void likesOfferLoginWhenLoggedOut() {
        NewMainActivity main = start(null);
        main.findViewById(R.id.rb_main_indicator_like).performClick();
        View page = page(2);
        TextView go = (TextView) page.findViewById(R.id.btn_go_discover_or_login);
        // The button's text is set once the page knows the user is a guest.
        assertTrue(until(() -> "去登录".equals(go.getText().toString())));
        assertEquals(View.VISIBLE, page.findViewById(R.id.root_relative).getVisibility());
        go.performClick();
        assertEquals("LoginActivity", target(next()));
    }

    @Test
    public void likesListAllOrPriceChangedWhenLoggedIn() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        NewMainActivity main = start(null);
        main.findViewById(R.id.rb_main_indicator_like).performClick();
        RecyclerView grid = (RecyclerView) page(2).findViewById(R.id.alllike_recyclerview);
        // The header plus the user's six likes; three of them have a lower price or a higher rebate now.
        assertTrue(until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7));
        assertEquals(View.VISIBLE, grid.getVisibility());
        main.findViewById(R.id.Linear_price_change_button).performClick();
        // The test waits for both the new count and a bound row at position 1, which is read next.
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 4 && grid.findViewHolderForAdapterPosition(1) != null));
        // The newest of them fell from 244.00 when liked to 229.00 now.
        View changed = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("￥244.00", ((TextView) changed.findViewById(R.id.collection_price)).getText().toString());
        assertEquals("￥229.00", ((TextView) changed.findViewById(R.id.tv_now_price)).getText().toString());
        main.findViewById(R.id.Linear_alllike_button).performClick();
        // The all button brings back the full seven.
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 7));
    }

    private static ListView brandList(NewMainActivity main) {
        main.findViewById(R.id.rb_main_indicator_brand).performClick();
        ListView list = (ListView) page(3).findViewById(R.id.listView);
        // The first brand page holds 30 brands.
        assertTrue(until(() -> rows(list) == 30));
        return list;
    }

    private static BrandInfoBean brand(ListView list, int row) {
        // Row numbers count brands only, so header views are skipped.
        return (BrandInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    @Test
    public void brandSaleShowsBannerSortsPagesAndOpensBrands() {
        NewMainActivity main = start(null);
        ListView list = brandList(main);
        View page = page(3);
        assertTrue(until(() -> ((TextView) page.findViewById(R.id.tv_num)).getText().toString().endsWith("/3"))); // the banner is its own call
        // 返现: the highest rebate first, shown as a range.
        list.getAdapter().getView(1, null, list).findViewById(R.id.radio_rebate).performClick();
        // Picking a sort reloads from the first page, so the wait is for 30 rows again.
        assertTrue(until(() -> rows(list) == 30));
        for (int i = 1; i < 30; i++) {
            // Each neighbouring pair is compared as numbers, descending by maximum rebate.
            assertTrue(Double.parseDouble(brand(list, i - 1).getMaxRebate()) >= Double.parseDouble(brand(list, i).getMaxRebate()));
        }
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // A range reads minimum then maximum, so 5 and 12 would show as "5%-12%".
        assertEquals(brand(list, 0).getMinRebate() + "%-" + brand(list, 0).getMaxRebate() + "%",
                ((TextView) row.findViewById(R.id.tv_rebate)).getText().toString());
        // 活动 from the pinned second row: brands running an activity come first.
        page.findViewById(R.id.radio_second_event).performClick();
        // This sort also reloads the first page of 30.
        assertTrue(until(() -> rows(list) == 30));
        assertTrue(brand(list, 0).getActivity().length() > 0);
        // 46 brands: the second page adds the last 16, the third is empty and ends paging.
        dragToBottom(page.findViewById(R.id.swipe_container), list);
        // The second page brings the total to 30 + 16 = 46.
        assertTrue(until(() -> rows(list) == 46));
        dragToBottom(page.findViewById(R.id.swipe_container), list);
        // The third, empty page ends paging with the end-of-list toast and adds nothing.
        assertTrue(until(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(46, rows(list));
        // All 46 codes differ, so no page was added twice.
        assertEquals(46, IntStream.range(0, 46).mapToObj(i -> brand(list, i).getCode()).distinct().count());
        // Position headers + 2 is brand row 2, and the started intent must carry its code.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent detail = next();
        assertEquals("BrandDetailActivity", target(detail));
        assertEquals(brand(list, 2).getCode(), detail.getStringExtra("brandCode"));
    }

    /** Picks the 民族 style in the brand-style filter and comes back with it, as the user does. */
    private static void filterByMinzu(NewMainActivity main) {
        main.findViewById(R.id.btn_discover_filter).performClick();
        // The filter is started for a result, so its intent is read from that record.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("BrandSaleFilterActivity", target(asked.intent));
        // The filter screen is built from that intent, as if the system had started it.
        BrandSaleFilterActivity filter = Robolectric.buildActivity(BrandSaleFilterActivity.class, asked.intent).setup().get();
        AdapterView<?> styles = (AdapterView<?>) filter.findViewById(R.id.grid_view);
        // Nine styles once loaded; position 8 is the last one.
        assertTrue(until(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 9));
        CheckBox minzu = (CheckBox) styles.getAdapter().getView(8, null, styles).findViewById(R.id.item_brandpage_detialfilter_checkbox);
        assertEquals("民族", minzu.getText().toString());
        minzu.setChecked(true);
        filter.findViewById(R.id.btn_sure).performClick();
        // The filter's result is handed back to the main screen, which handles it as after a real
        // return.
        shadowOf(main).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void brandSaleStyleFilterReloadsTheList() {
        NewMainActivity main = start(null);
        ListView list = brandList(main);
        filterByMinzu(main);
        // Six brands have the 民族 style.
        assertTrue(until(() -> rows(list) == 6));
    }

    @Test
    public void brandSaleStyleFilterBeforeTheFirstAnswerShowsOnlyTheFilteredBrands() {
        // The server holds back its next brands.get answer until the latch counts down, so the
        // first page is still pending when the filter is picked.
        CountDownLatch first = server.holdNext("mm.brand.brands.get");
        NewMainActivity main = start(null);
        main.findViewById(R.id.rb_main_indicator_brand).performClick();
        ListView list = (ListView) page(3).findViewById(R.id.listView);
        // Gives the held request time to go out.
        TestSupport.settle(300);
        filterByMinzu(main);
        assertTrue(until(() -> rows(list) == 6));
        // The unfiltered first page, answered late, is not added to them.
        first.countDown();
        // A second of settling gives the late answer time to arrive and be handled.
        TestSupport.settle(1000);
        assertEquals(6, rows(list));
    }

    @Test
    public void brandSaleRefreshThatFailsThenReloadShowsTheFirstPageOnce() throws Exception {
        NewMainActivity main = start(null);
        ListView list = brandList(main);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(3).findViewById(R.id.swipe_container);
        // Only the next brands.get fails, so the reload after it succeeds.
        server.failNext("mm.brand.brands.get");
        // The refresh meets the failure, and the page shows its error state.
        pull(refresh);
        assertTrue(until(() -> ((ContentPage) page(3)).getState() == ContentPage.STATE_ERROR));
        page(3).findViewById(R.id.rl_reload).performClick();
        // The reload is done once the spinner stops; 30 rows means the first page was added once,
        // not twice.
        assertTrue(until(() -> !refresh.isRefreshing()));
        assertEquals(30, rows(list));
    }

    @Test
    public void brandSaleBannerThatFailsAfterTheListThenReloadShowsTheFirstPageOnce() throws Exception {
        // Held and then failed: the banner answer is kept back while the list loads, and fails
        // once released.
        CountDownLatch banner = server.holdNext("mm.ad.banner.get");
        server.failNext("mm.ad.banner.get");
        NewMainActivity main = start(null);
        ListView list = brandList(main);
        // Released after the list has its 30 rows, so the failure comes second.
        banner.countDown();
        assertTrue(until(() -> ((ContentPage) page(3)).getState() == ContentPage.STATE_ERROR));
        page(3).findViewById(R.id.rl_reload).performClick();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(3).findViewById(R.id.swipe_container);
        assertTrue(until(() -> !refresh.isRefreshing()));
        assertEquals(30, rows(list));
    }

    /** Whether the banner pager has a banner laid out on the shown page and on each neighbour it keeps. */
    private static boolean bannersOnKeptPages(ViewPager pager) {
        // Example: width 1080, current 1 and scrollX 1080 mean pages 0 to 2 need children at left
        // 0, 1080 and 2160.
        int width = pager.getWidth();
        int current = pager.getCurrentItem();
        // Only the shown page and its neighbours inside the adapter's range are checked, so the
        // first and the last page have one neighbour each.
        for (int p = Math.max(0, current - 1); p <= Math.min(pager.getAdapter().getCount() - 1, current + 1); p++) {
            int left = pager.getScrollX() + (p - current) * width;
            if (IntStream.range(0, pager.getChildCount()).noneMatch(i -> pager.getChildAt(i).getLeft() == left)) {
                return false;
            }
        }
        // Before layout the width is 0, which would put every page at scrollX, so a zero width
        // counts as not laid out.
        return width > 0;
    }

    @Test
    public void brandSaleBannerOfTwoShowsABannerOnEveryPage() throws Exception {
        // The server's data with two brand banners instead of three.
        File data = Files.createTempDirectory("xm9m-data").toFile();
        // All data files are copied, so the server sees the same data except for the edited
        // ads.json.
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File ads = new File(data, "ads.json");
        JsonObject json = new Gson().fromJson(new String(Files.readAllBytes(ads.toPath()), "UTF-8"), JsonObject.class);
        // Removing index 2, the third banner, leaves two.
        json.getAsJsonArray("brandBanners").remove(2);
        Files.write(ads.toPath(), json.toString().getBytes("UTF-8"));
        // The running server was started on the default data, so it is stopped and a new one
        // started on the copy.
        server.stop();
        // Set only around the start, so the property does not reach the servers of later tests.
        System.setProperty("xm9m.server.data", data.getPath());
        server = TestSupport.startServer();
        System.clearProperty("xm9m.server.data");
        NewMainActivity main = start(null);
        brandList(main);
        ViewPager pager = (ViewPager) page(3).findViewById(R.id.viewPager);
        assertTrue(until(() -> ((TextView) page(3).findViewById(R.id.tv_num)).getText().toString().endsWith("/2")));
        // With two banners, every kept page must still hold a banner view.
        assertTrue(until(() -> bannersOnKeptPages(pager)));
    }

    @Test
    public void brandSaleOfACategoryListsItsBrandsAndItsHeaderTapOpensNothing() throws Exception {
        // A plain FragmentActivity hosts the fragment on its own, with no main screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrandSaleFragment women = BrandSaleFragmentFactory.create(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, women).commit();
        // The commit runs on the looper, so the test waits for the view.
        assertTrue(until(() -> women.getView() != null));
        ListView list = (ListView) women.getView().findViewById(R.id.listView);
        // The expected list is fetched from the url that the BrandListRequestBean's toString
        // gives, so the count and the first code come from the server.
        List<BrandInfoBean> expected = fetch(new BrandListRequestBean(1, 30, "nvzhuang", null, 0, "hottest", "desc").toString(),
                BrandInfoListBean.class).getData();
        assertTrue(until(() -> rows(list) == expected.size()));
        assertEquals(expected.get(0).getCode(), brand(list, 0).getCode());
        // No banner here: a tap on the update-time header while a sort change has emptied the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.radio_rebate).performClick();
        // Position 1 lands on a header row while the list is empty, so nothing may start.
        list.performItemClick(null, 1, 0);
        // next() gives null when no screen was started.
        assertEquals(null, next());
    }

    @Test
    public void brandSaleHeaderTapWithFewerBrandsThanHeadersOpensNothing() {
        NewMainActivity main = start(null);
        ListView list = brandList(main);
        // A sort change empties the list until its answer comes; a tap on the update-time header meanwhile.
        page(3).findViewById(R.id.radio_second_event).performClick();
        // Position 2 is a header position here, and with no brands loaded nothing should start.
        list.performItemClick(null, 2, 0);
        assertEquals(null, next());
    }

    @Test
    public void meOffersLoginAndOpensItsPagesWhenLoggedOut() {
        NewMainActivity main = start(null);
        main.findViewById(R.id.rb_main_indicator_user_center).performClick();
        View page = page(4);
        // One pass lets the tab's page settle into its logged-out state.
        until(() -> true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_no_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.user_have_login).getVisibility());
        int[] views = {R.id.user_login_tv, R.id.user_order, R.id.user_moneybag, R.id.user_message, R.id.user_setting,
                R.id.user_feedback};
        String[] screens = {"LoginActivity", "LoginActivity", "LoginActivity", "MessageActivity", "SettingActivity",
                "FeedbackActivity"};
        // Orders and wallet ask for a login first, while message, setting and feedback open
        // directly.
        for (int i = 0; i < views.length; i++) {
            page.findViewById(views[i]).performClick();
            assertEquals(screens[i], target(next()));
        }
        int[] help = {R.id.user_problem, R.id.user_new_hand, R.id.user_good_products};
        String[][] pages = {{"常见问题", Url.H5_FAQ}, {"新手攻略", Url.H5_NEW_HAND}, {"正品保证", Url.H5_GOOD_PRODUCTS}};
        // Each help entry opens the generic browser with its title and its url from Url.
        for (int i = 0; i < help.length; i++) {
            page.findViewById(help[i]).performClick();
            Intent web = next();
            assertEquals("BaseBrowserActivity", target(web));
            assertEquals(pages[i][0], web.getStringExtra("title"));
            assertEquals(pages[i][1], web.getStringExtra("url"));
        }
        page.findViewById(R.id.user_like).performClick();
        until(() -> true);
        // The like entry switches the pager to the Likes tab, index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void meShowsAccountOpensOrdersAndWalletAndEditsNickname() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        NewMainActivity main = start(null);
        main.findViewById(R.id.rb_main_indicator_user_center).performClick();
        View page = page(4);
        TextView balance = (TextView) page.findViewById(R.id.btn_user_leftmoney);
        // Rebates of the three returned orders (20.40) less the 10.00 withdrawn.
        assertTrue(until(() -> "余额：10.40".equals(balance.getText().toString())));
        // The logged-in part of the page shows, and the number shown is the login's phone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_have_login).getVisibility());
        assertEquals(TestSupport.PHONE, ((TextView) page.findViewById(R.id.user_num)).getText().toString());
        TextView nick = (TextView) page.findViewById(R.id.user_name);
        assertEquals("小美", nick.getText().toString());
        page.findViewById(R.id.user_order).performClick();
        assertEquals("MyOrderActivity", target(next()));
        page.findViewById(R.id.user_moneybag).performClick();
        assertEquals("MyWalletActivity", target(next()));
        // A blank name is refused; a new one is saved on the server and shown.
        page.findViewById(R.id.user_editname).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty field is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.user_editname_sure).performClick();
        assertEquals("请输入要修改的昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.user_editname)).setText("新昵称");
        dialog.findViewById(R.id.user_editname_sure).performClick();
        // The dialog closes only after the change goes through.
        assertTrue(until(() -> !dialog.isShowing()));
        assertEquals("新昵称", nick.getText().toString());
        // Clearing the text and choosing the tab again shows the name loaded back, so it was kept
        // beyond this view.
        nick.setText("");
        main.findViewById(R.id.rb_main_indicator_user_center).performClick();
        assertTrue(until(() -> "新昵称".equals(nick.getText().toString())));
    }

    @Test
    public void leftDrawerListsCategoriesAndOpensOne() {
        NewMainActivity main = start(null);
        main.findViewById(R.id.btn_menu).performClick();
        // Robolectric draws no frames, so drawer() steps the slide until the drawer rests open.
        assertTrue(drawer(main, Gravity.LEFT, true));
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        // Eight category entries; position 2 is checked by its text.
        assertEquals(8, menu.getAdapter().getCount());
        View item = menu.getAdapter().getView(2, null, menu);
        assertEquals("包包", ((TextView) item.findViewById(R.id.tv_menu_grid_item)).getText().toString());
        menu.performItemClick(item, 2, 0);
        Intent category = next();
        assertEquals("ClassifyActivity", target(category));
        assertEquals("包包", ((CategoryBean) category.getParcelableExtra("classifyBean")).getName());
        // Picking an entry also closes the drawer.
        assertTrue(drawer(main, Gravity.LEFT, false));
    }

    @Test
    public void rightDrawerSetsTheLabelMode() {
        NewMainActivity main = start(null);
        ListView list = (ListView) page(0).findViewById(R.id.listView);
        // The list is waited for first, so the label mode change has rows to apply to.
        assertTrue(until(() -> rows(list) == 8));
        main.findViewById(R.id.btn_discover_filter).performClick();
        assertTrue(drawer(main, Gravity.RIGHT, true));
        main.findViewById(R.id.rl_filter_discount).performClick();
        // A static setting: 3 is the value the discount entry stores.
        assertEquals(3, Setting.homeLabelShowType);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_filter_discount_checked).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_filter_default_checked).getVisibility());
        assertTrue(drawer(main, Gravity.RIGHT, false));
        // The products now show their discount label.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_discount_1).getVisibility());
        // In discount mode a row shows its discount label and hides its price block.
        assertEquals(View.GONE, row.findViewById(R.id.ll_price_1).getVisibility());
    }

    /** NewMainActivity as the splash starts it when the server has a newer version. */
    private NewMainActivity startWithUpdate(boolean required) throws Exception {
        // Version 99 with HTML in its text; required decides whether the dialog can be left.
        server.setVersion(99, "2.0.0", "新功能<br>修复", required);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class);
        // The version info is fetched from the server and passed as the extra the splash passes.
        intent.putExtra("versionInfoBean", fetch(Url.VERSION_INFO_URL, VersionInfoBean.class));
        return start(intent);
    }

    @Test
    public void updateDialogShowsTheNewVersionAndARequiredOneCannotBeClosed() throws Exception {
        NewMainActivity main = startWithUpdate(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("美美衣橱v2.0.0版本更新", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The <br> in the server's text shows as a line break.
        assertEquals("新功能\n修复", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());
        dialog.findViewById(R.id.btn_exit_app).performClick();
        // For an optional update this button only closes the dialog, and the screen stays.
        assertTrue(!dialog.isShowing());
        assertTrue(!main.isFinishing());

        // A second screen in the same test, so the latest dialog is now this screen's.
        main = startWithUpdate(true);
        AlertDialog required = ShadowAlertDialog.getLatestAlertDialog();
        // Back does not dismiss a required update.
        required.onBackPressed();
        assertTrue(required.isShowing());
        required.findViewById(R.id.btn_exit_app).performClick();
        // For a required update, the same button finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void adDialogShowsTheServersAdAndOpensItsPage() throws Exception {
        // The splash keeps the server's ad for the main screen.
        AdModalBean ad = fetch(Url.AD_MODAL_URL, AdModalBean.class);
        // Static, as the splash leaves it, so the next start of the main screen finds it.
        Xm9mApplication.setAdModalBean(ad);
        NewMainActivity main = start(null);
        View dialog = main.findViewById(R.id.dialog_main_event);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        main.findViewById(R.id.iv_main_event).performClick();
        Intent page = next();
        assertEquals("H5BrowserActivity", target(page));
        assertEquals(ad.getTitle(), page.getStringExtra("title"));
        // The page url is the ad's href with the source parameters appended.
        assertEquals(ad.getHref() + "&source=android&needId=true", page.getStringExtra("url"));
        assertEquals(View.GONE, dialog.getVisibility());
        // Shown once: the next start has no ad.
        assertEquals(View.GONE, start(null).findViewById(R.id.dialog_main_event).getVisibility());
    }

    @Test
    public void collectChangeLinkOpensPriceChangedLikesWhenLoggedIn() {
        // A link intent whose view extra asks for the price-changed likes.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("view", "collect-change");
        NewMainActivity guest = start(link);
        // For a guest the link is ignored, and the screen stays on tab 0.
        assertEquals(0, ((ViewPager) guest.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        NewMainActivity main = start(link);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_price_change).getVisibility());
        RecyclerView grid = (RecyclerView) page(2).findViewById(R.id.alllike_recyclerview);
        // The header plus the three price-changed likes.
        assertTrue(until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4));
    }

    @Test
    public void backClosesDrawersAndOverlaysBeforeADoublePressExits() throws Exception {
        // An ad is set so that its overlay is one of the things back must close.
        Xm9mApplication.setAdModalBean(fetch(Url.AD_MODAL_URL, AdModalBean.class));
        NewMainActivity main = start(null);
        main.findViewById(R.id.btn_menu).performClick();
        assertTrue(drawer(main, Gravity.LEFT, true));
        // The first back closes the open drawer.
        back(main);
        assertTrue(drawer(main, Gravity.LEFT, false));
        // The second back hides the ad overlay.
        back(main);
        assertEquals(View.GONE, main.findViewById(R.id.dialog_main_event).getVisibility());
        // The third back only warns and leaves the screen open.
        back(main);
        assertEquals("再按一次退出美美衣橱", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        // A second press more than two seconds later only warns again; one within two seconds exits.
        Thread.sleep(2100);
        // The real 2.1 s pause puts this press outside the two-second window, so it warns again.
        back(main);
        assertTrue(!main.isFinishing());
        // Pressed straight after, inside the window, so the screen finishes.
        back(main);
        assertTrue(main.isFinishing());
    }
}
