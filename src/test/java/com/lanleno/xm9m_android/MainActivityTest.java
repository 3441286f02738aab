/*
 * Checks the older MainActivity: a TabPageIndicator over a ViewPager of five WebView tabs, a left
 * drawer of entries, and a DiscoverHeaderImageFragment added into it. Tab pages are reached
 * through WebViewFragmentFactory.create(tab), whose static cache setUp empties, so each test sees
 * the fragments of its own activity. loaded() then reads what each tab's WebView last loaded. The
 * drawer moves only when the looper clock runs and frames are drawn, which slide() does in steps.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanleno.xm9m_android.activity.BaseBrowserActivity;
import com.lanleno.xm9m_android.activity.CommodityListActivity;
import com.lanleno.xm9m_android.activity.MainActivity;
import com.lanleno.xm9m_android.bean.LabelBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.fragment.DiscoverHeaderImageFragment;
import com.lanleno.xm9m_android.fragment.DiscoverHeaderImageFragmentFactory;
import com.lanleno.xm9m_android.fragment.WebViewFragmentFactory;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older web-tab main screen: its five tabs and its drawer entries; an older fragment hosted in it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        WebViewFragmentFactory.clearCache(); // the tab fragments are cached statically
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** Lets the drawer slide: the clock moves on and frames are drawn, as on a device. */
    private boolean slide(BooleanSupplier done) {
        // At most 40 steps of 50 ms, two seconds of looper time in all, stopping early once done
        // holds.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing the decor view is what moves the drawer, since its slide advances in
            // computeScroll during a draw.
            activity.getWindow().getDecorView().draw(new Canvas());
        }
        // Checked once more after the loop, so a condition met on the last step still counts.
        return done.getAsBoolean();
    }

    private String loaded(int tab) {
        // Reads the shadow's record of the last url loaded into the cached tab's WebView.
        return shadowOf(WebViewFragmentFactory.create(tab).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void tabsShowTheirPagesSwitchScrollUpAndToggleColumns() {
        String[] urls = {Url.INDEX, Url.APPLIST + Url.DRESS, Url.APPLIST + Url.SHOES, Url.APPLIST + Url.BAG, Url.APPLIST + Url.BEAUTY};
        // Child 0 of the indicator holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        for (int i = 0; i < 5; i++) {
            // Every tab starts in two-column mode, as the #two suffix shows.
            assertEquals(urls[i] + "#two", loaded(i));
        }
        assertEquals("鞋子", ((TextView) tabs.getChildAt(2)).getText().toString());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        WebView shoes = WebViewFragmentFactory.create(2).getWebView();
        // A scroll of 400 px gives the reselect something to undo.
        shoes.scrollTo(0, 400);
        tabs.getChildAt(2).performClick(); // reselecting goes back to the top
        assertEquals(0, shoes.getScrollY());

        activity.findViewById(R.id.btn_change).performClick(); // single column: the shown tab reloads
        // Only the shown tab, index 2, is checked after each toggle.
        assertEquals(urls[2] + "#one", loaded(2));
        activity.findViewById(R.id.btn_change).performClick();
        assertEquals(urls[2] + "#two", loaded(2));
    }

    @Test
    public void drawerEntriesSwitchTabsAndOpenTheirPages() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.dl_main);
        activity.findViewById(R.id.btn_menu).performClick();
        // The drawer opens over time, so the test waits for it to rest open.
        assertTrue(slide(() -> drawer.isDrawerOpen(Gravity.LEFT)));
        activity.findViewById(R.id.rl_menu_bag).performClick();
        // The bag entry switches to tab 3 and also closes the drawer.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(slide(() -> !drawer.isDrawerVisible(Gravity.LEFT)));

        int[] entries = {R.id.img_off3, R.id.img_top10, R.id.img_trailer, R.id.img_special, R.id.tv_about, R.id.tv_contact};
        String[] titles = {"三折封顶", "每日十件", "明日预告", "9块9", "关于我们", "联系我们"};
        String[] urls = {"http://m.shop.example/appList.html?discount3", "http://m.shop.example/appList.html?meirishijian",
                "http://m.shop.example/appList.html?tomorrow", "http://m.shop.example/appList.html?9k9",
                "http://m.shop.example/aboutus.html?app", "http://m.shop.example/contactus.html?app"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The first four entries open a commodity list and the last two open a browser page.
            Class<? extends Activity> screen = i < 4 ? CommodityListActivity.class : BaseBrowserActivity.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            // The started intent is built into a real activity so its title and page can be read.
            Activity page = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            // startsWith is used because the loaded url may carry more after the expected prefix.
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(urls[i]));
        }
    }

    @Test
    public void headerImageLabelSitsWhereItsCoordinatesSay() {
        ProductBean product = new ProductBean();
        product.setLabelX(300);
        product.setLabelY(200);
        product.setLabels(Collections.singletonList(new LabelBean(1, "nvzhuang", "女装", null, 1)));
        // Tab index 0, with the product's label placed at (300, 200).
        DiscoverHeaderImageFragment fragment = DiscoverHeaderImageFragmentFactory.create(0, product);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once, so the fragment's view exists for the check below.
        activity.getSupportFragmentManager().executePendingTransactions();
        // 300 of 400 is 270dp of the 360dp image; the left captions end 41dp before the dot.
        assertEquals(DimensUtil.dp2px(270 - 41) + 1, fragment.getView().findViewById(R.id.rl_container_left).getLayoutParams().width);
    }
}
