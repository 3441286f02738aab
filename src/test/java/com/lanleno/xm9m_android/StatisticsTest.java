/*
 * Checks click statistics end to end: opening the main screen and tapping its items adds unsent
 * rows to the static Xm9mApplication.statisticsDao, and each run of StatisticsService uploads
 * unsent rows to the Xm9mServer and marks them sent. A later run then deletes the rows already
 * sent. Each test starts in setUp, which starts a server on a free port, resets the app's static
 * state and empties the table, because the DAO and the cached fragments live as long as the JVM.
 * Rows are read back through unsent() in the order they were added and compared field by field
 * with assertRow. Uploads are read from server.statisticsRows(), one JSON object per row received.
 */
package com.lanleno.xm9m_android;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.SettingActivity;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.db.dao.StatisticsDao;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.service.StatisticsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: clicks kept in SQLite by StatisticsDao and uploaded by StatisticsService at launch. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * rowsStayUnsentWhileTheServerIsDown stops this server and puts a new one here, so tearDown
     * always stops the instance that is current at the end.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The database and the main screen's fragments are process-wide: start from a fresh install.
        TestSupport.freshApp();
        // The DAO is static, so rows left by an earlier test would shift every count and index
        // asserted below.
        Xm9mApplication.statisticsDao.clear();
    }

    @After
    public void tearDown() {
        // Restored after every test, including a failed one, because mainScreenClicksAddRows turns
        // this static flag off.
        Setting.bigImageIsShow = true;
        server.stop();
    }

    /**
     * Rows not yet marked sent, in insertion order; the index-based asserts rely on that order.
     */
    private static List<StatisticsBean> unsent() {
        return Xm9mApplication.statisticsDao.queryNoSent();
    }

    /**
     * The target is a long so that product, ad, category and brand ids can be passed as the
     * intents deliver them.
     */
    private static void assertRow(StatisticsBean row, int action, int label, int page, long target) {
        assertEquals(action, row.getActionType());
        assertEquals(label, row.getLabel());
        assertEquals(page, row.getPageId());
        assertEquals(target, row.getTgtId());
    }

    /**
     * Each call consumes one recorded start, so calls must follow the clicks one for one; a click
     * that started nothing fails here rather than at a later, unrelated assert.
     */
    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** A launch as Xm9mApplication.onCreate makes it: the service it starts runs. */
    private static void launchService() {
        // Each call builds and creates a new service instance, so each call acts as a fresh
        // launch. The upload finishes asynchronously, so callers poll the DAO and the server
        // afterwards.
        Robolectric.buildService(StatisticsService.class).create();
    }

    @Test
    public void mainScreenClicksAddRows() {
        Setting.bigImageIsShow = false; // the server's BIG_IMAGE_IS_SHOW=0: a product opens its shop page
        // Setting up the activity already adds the first row checked below, before any click.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, new Intent()).setup().get();
        // create(0) hands back the fragment the activity already shows, because fragments are
        // cached per page; freshApp empties that cache so it belongs to this activity. The product
        // list and the ad are in the fragment's view, while the menu grid is in the activity's.
        final View root = FragmentFactory.create(0).getView();
        final ListView products = (ListView) root.findViewById(R.id.listView);
        final View ad = root.findViewById(R.id.iv_ad_3_1);
        final GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        // The lists fill from server answers that arrive asynchronously, so the test polls until
        // the product list has at least two entries (index 1 is tapped below), the ad has its
        // listener and the menu has an item.
        assertTrue(TestSupport.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 1
                && ad.hasOnClickListeners() && menu.getAdapter() != null && menu.getAdapter().getCount() > 0));
        // The row view is built straight from the adapter and its inner item clicked, so no layout
        // pass is needed; the product extra of the page it opens gives the id the row must carry.
        products.getAdapter().getView(1, null, products).findViewById(R.id.rl_discover_1).performClick();
        ProductBean product = started().getParcelableExtra("product");
        ad.performClick();
        // The opened page's adId extra is the ad row's expected target; a missing extra yields -1,
        // which no row matches.
        Intent adPage = started();
        // With a null view and position 0, the grid's item listener runs for its first entry.
        menu.performItemClick(null, 0, 0);
        CategoryBean category = started().getParcelableExtra("classifyBean");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        // Switching to pager page 3 without smooth scrolling makes its fragment's view available
        // at once.
        final ListView brands = (ListView) FragmentFactory.create(3).getView().findViewById(R.id.listView);
        // More than three entries are needed because position 3 is tapped.
        assertTrue(TestSupport.waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 3));
        brands.performItemClick(null, 3, 0); // below the banner, sort and update-time headers
        BrandInfoBean brand = started().getParcelableExtra("brandInfo");

        List<StatisticsBean> rows = unsent();
        // One row from opening the screen plus one per click, in click order.
        assertEquals(5, rows.size());
        assertRow(rows.get(0), 3, 0, 4, 0); // the main screen opened
        assertRow(rows.get(1), 2, 3, 4, product.getId());
        assertRow(rows.get(2), 2, 6, 21, adPage.getLongExtra("adId", -1));
        assertRow(rows.get(3), 2, 4, 7, category.getId());
        assertRow(rows.get(4), 2, 2, 3, brand.getId());
        // All clicks so far were made logged out, so every row is anonymous and carries the
        // install's UUID as its user id.
        for (StatisticsBean row : rows) {
            assertTrue(row.isAnonymous());
            assertEquals(Xm9mApplication.UUID, row.getUserId());
        }

        // Logging in between two identical taps shows that the user is taken when a row is made,
        // not when it is uploaded.
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        menu.performItemClick(null, 0, 0);
        // Index 5 is the sixth row; this only works because the login added no row of its own.
        StatisticsBean row = unsent().get(5);
        assertRow(row, 2, 4, 7, category.getId());
        assertFalse(row.isAnonymous());
        // The numeric id is turned into text to match the stored user id.
        assertEquals("" + User.getId(), row.getUserId());
    }

    @Test
    public void nextLaunchUploadsTheRowsAndTheOneAfterRemovesThem() {
        // Robolectric records startService calls without running them, so the test checks that
        // launch requested the service and runs it itself through launchService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatisticsService.class.getName(), started.getComponent().getClassName());
        Xm9mApplication.statisticsDao.add(new StatisticsBean(2, 3, 4, 1102));
        // The six-argument form also carries the parent: the upload below shows pageId 6, tgtId
        // 1105, parentTgtId 1102 and parentPageId 4.
        Xm9mApplication.statisticsDao.add(new StatisticsBean(2, 3, 6, 1105, 1102, 4));

        launchService();
        // Both conditions together: the rows reached the server, and the DAO then marked them
        // sent.
        assertTrue(TestSupport.waitFor(() -> server.statisticsRows().size() == 2 && unsent().isEmpty()));
        assertEquals(1102, server.statisticsRows().get(0).get("tgtId").getAsLong());
        JsonObject second = server.statisticsRows().get(1);
        assertEquals(6, second.get("pageId").getAsInt());
        assertEquals(1105, second.get("tgtId").getAsLong());
        assertEquals(1102, second.get("parentTgtId").getAsLong());
        assertEquals(4, second.get("parentPageId").getAsInt());
        assertEquals(Xm9mApplication.UUID, second.get("userId").getAsString());
        assertEquals(3, second.get("dataSource").getAsInt());
        assertEquals(Xm9mApplication.MODEL, second.get("device").getAsString());
        assertEquals(Xm9mApplication.channel, second.get("channel").getAsString());
        // Tag 0 in normal mode; debugModeMarksRowsSentWithoutUploadUnlessSendingIsOn sees 2 once
        // sending is switched on in debug mode.
        assertEquals(0, second.get("tag").getAsInt());
        // The creation time is sent as text in the form year-month-day hour:minute:second.
        assertTrue(second.get("dateCreate").getAsString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The first run keeps uploaded rows and flags them sent rather than deleting them.
        List<StatisticsBean> kept = Xm9mApplication.statisticsDao.queryAll();
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).isSent() && kept.get(1).isSent());

        launchService();
        // The second run deletes the sent rows; settle then gives any repeated upload time to
        // arrive before the count proves that none came.
        assertTrue(TestSupport.waitFor(() -> Xm9mApplication.statisticsDao.queryAll().isEmpty()));
        TestSupport.settle(300);
        assertEquals(2, server.statisticsRows().size());
    }

    @Test
    public void rowsStayUnsentWhileTheServerIsDown() {
        Xm9mApplication.statisticsDao.add(new StatisticsBean(2, 2, 3, 13));
        // With the server stopped the upload fails, and the row must stay unsent so a later launch
        // retries it.
        server.stop();
        launchService();
        // A fixed wait, because when nothing should change there is no state to poll for.
        TestSupport.settle(1500);
        assertEquals(1, unsent().size());

        // The new server gets a new free port, and startServer points Url at it again.
        server = TestSupport.startServer();
        launchService();
        assertTrue(TestSupport.waitFor(() -> server.statisticsRows().size() == 1 && unsent().isEmpty()));
        assertEquals(13, server.statisticsRows().get(0).get("tgtId").getAsLong());
    }

    @Test
    public void aDaoMadeAfterTheDatabaseWasClosedOpensItAgain() {
        // Closes the database under the shared DAO, then checks that a second DAO on the same
        // context can still write and read.
        Xm9mApplication.statisticsDao.closeDB();
        StatisticsDao dao = new StatisticsDao(RuntimeEnvironment.getApplication());
        dao.add(new StatisticsBean(2, 3, 4, 1102));
        assertEquals(1102, dao.queryNoSent().get(0).getTgtId());
    }

    @Test
    public void debugModeMarksRowsSentWithoutUploadUnlessSendingIsOn() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View title = setting.findViewById(R.id.tv_title);
        // Twenty taps on the settings title switch debug mode on, as the assert below confirms.
        for (int i = 0; i < 20; i++) {
            title.performClick();
        }
        assertTrue(Xm9mApplication.DEBUG);
        Url.setHost(server.host()); // the switch also points the app at the formal server: here, the stand-in
        Xm9mApplication.statisticsDao.add(new StatisticsBean(2, 3, 4, 1102));
        launchService();
        // In debug mode without sending, the row leaves the table while the server receives
        // nothing; settle gives a stray upload time to show up.
        assertTrue(TestSupport.waitFor(() -> Xm9mApplication.statisticsDao.queryAll().isEmpty()));
        TestSupport.settle(300);
        assertEquals(0, server.statisticsRows().size());

        // The admin send button turns sendStatistics on; from then on rows are uploaded, with tag
        // 2 instead of 0.
        setting.findViewById(R.id.btn_admin_log_send).performClick();
        assertTrue(Xm9mApplication.sendStatistics);
        Xm9mApplication.statisticsDao.add(new StatisticsBean(2, 3, 4, 1103));
        launchService();
        assertTrue(TestSupport.waitFor(() -> server.statisticsRows().size() == 1 && unsent().isEmpty()));
        assertEquals(2, server.statisticsRows().get(0).get("tag").getAsInt());
        assertEquals(1103, server.statisticsRows().get(0).get("tgtId").getAsLong());
    }
}
