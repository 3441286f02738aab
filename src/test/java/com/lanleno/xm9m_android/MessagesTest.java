/*
 * Robolectric tests that drive NewMainActivity, MessageActivity and the pages FragmentFactory
 * hands out against a local Xm9mServer. Before every test, setUp calls TestSupport.freshApp and
 * then starts the server, and tearDown stops the server afterwards. The helpers reach into a
 * page's views by id. list waits for an adapter, row builds a detached row through that adapter,
 * and drag sends a synthetic finger stream; pullToRefresh and loadMore combine these. payOrders
 * gives the server new orders, and with them new personal messages, by feeding a payment URL to
 * BrowserActivity's WebViewClient and waiting for a log line. Tests share static state in
 * FragmentFactory's cache and in User's login, so each test logs in or out itself.
 */
package com.lanleno.xm9m_android;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.H5BrowserActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.MessageActivity;
import com.lanleno.xm9m_android.activity.MyOrderActivity;
import com.lanleno.xm9m_android.activity.MyWalletActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.global.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MessageActivity: campaign and personal messages; the unread badge and the Me tab's red points. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Tests read host() from the server to build expected URLs, and they change its data mid-test
     * with clearCampaignMessages and expireToken.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** FragmentFactory keeps one fragment per page for the process: a fresh start has none. */
    private static void clearFragments() throws Exception {
        // Reads the private static field "cache" by reflection and casts it to a Map. Once it is
        // cleared, the next FragmentFactory.create builds a new fragment, so a new MessageActivity
        // gets pages that load from the server again instead of reusing old views.
        Field cache = FragmentFactory.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static View page(int id) {
        // Returns the view of the fragment that FragmentFactory.create gives for the id. This is
        // the same cached fragment the shown activity uses, and its view can be null before that
        // fragment has been created.
        return FragmentFactory.create(id).getView();
    }

    private static ListView list(int id) {
        ListView list = (ListView) page(id).findViewById(R.id.list_view);
        // Loads are asynchronous, so this polls until the page has attached an adapter to its list
        // before handing the list back.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static int rows(int id) {
        return list(id).getAdapter().getCount();
    }

    /** The row at position as the list's adapter builds it. */
    private static View row(int id, int position) {
        ListView list = list(id);
        // Passing a null convertView inflates a fresh, detached row on every call. Clicks on it
        // still reach the listeners the adapter wires into the row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger drag on the view from fromY to toY. */
    private static void drag(View view, float fromY, float toY) {
        // Every event shares the down time t. The ten moves are 10 ms apart, and the up event
        // comes at t + 120.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move covers a tenth of the distance: a drag from 100 to 500 moves through y =
            // 140, 180, … 500, with x fixed at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Scrolls to the top and pulls down to refresh; drawing would end the spinner's slide-in and so notify the page. */
    private static void pullToRefresh(int id) throws Exception {
        // The list is put at its top and allowed to settle first, because SwipeRefreshLayout
        // starts a refresh only when its child cannot scroll further up.
        list(id).setSelection(0);
        TestSupport.settle(100);
        ViewGroup swipe = (ViewGroup) page(id).findViewById(R.id.swipe_container);
        drag(swipe, 100, 500);
        // Calls the protected View.onAnimationEnd by reflection on each child that still holds an
        // animation. This ends the spinner's slide-in without a frame pass. Children without an
        // animation are left alone.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    /** Scrolls to the last row and drags up: the next page loads. */
    private static void loadMore(int id) {
        ListView list = list(id);
        // Selecting the last row puts the list at its bottom, so the upward drag from 400 to 200
        // below is read as a request for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.settle(100);
        drag(page(id).findViewById(R.id.swipe_container), 400, 200);
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The main screen's message button shows its "has new" picture. */
    private static boolean badge(NewMainActivity main) {
        ImageView button = (ImageView) main.findViewById(R.id.btn_message);
        // Compares the resource id the button's drawable was created from. Any other picture,
        // including the plain one, gives false.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.btn_message_has;
    }

    /** Records paid orders as the in-app browser does when a payment page passes by. */
    private void payOrders(String ids) {
        Intent intent = new Intent().putExtra("url", server.host() + "h5/item.html");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // Earlier payOrders calls in the same test have already logged, so the count taken before
        // the click is the baseline the wait compares against.
        int before = registered();
        // The payment URL carries a comma-separated list in pay_order_id. Handing it to the
        // browser's WebViewClient is what makes the app register those ids with the server.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://maliprod.alipay.com/w/trade_pay.do?pay_order_id=" + ids);
        // One new log line is enough to pass, even when several ids were sent in one URL.
        assertTrue(TestSupport.waitFor(() -> registered() > before));
    }

    /** How many times the app has logged an order registered with the server. */
    private static int registered() {
        // Counts every entry under tag "xm9m" whose message equals that exact text. ShadowLog
        // keeps the entries for the whole test.
        return (int) ShadowLog.getLogsForTag("xm9m").stream().filter(l -> "订单登记成功".equals(l.msg)).count();
    }

    @Test
    public void messageButtonAndMeEntryOpenCampaignPageThenMyMessages() {
        // The Me page's message entry is looked for after login.
        TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.btn_message).performClick();
        // This intent is taken now, because getNextStartedActivity pops the queue and the Me entry
        // below queues another one.
        Intent fromButton = shadowOf(main).getNextStartedActivity();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        TestSupport.settle(300);
        page(FragmentFactory.USER_CENTER_FRAGMENT).findViewById(R.id.user_message).performClick();
        Intent fromMe = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), fromMe.getComponent().getClassName());
        // Both entries open the same component, and neither passes extras.
        assertEquals(fromButton.getComponent(), fromMe.getComponent());
        assertEquals(null, fromMe.getExtras());

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, fromMe).setup().get();
        ViewPager pager = (ViewPager) messages.findViewById(R.id.vp_message_viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(visible(messages.getWindow().getDecorView(), R.id.view_indicator_event));
        // The first campaign page holds 15 rows.
        assertEquals(15, rows(FragmentFactory.MESSAGE_EVENT_FRAGMENT));

        // The customer tab moves the pager to page 1 and swaps which indicator shows.
        messages.findViewById(R.id.btn_message_customer).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(visible(messages.getWindow().getDecorView(), R.id.view_indicator_customer));
        assertFalse(visible(messages.getWindow().getDecorView(), R.id.view_indicator_event));
        assertEquals(15, rows(FragmentFactory.MESSAGE_CUSTOMER_FRAGMENT));
        messages.findViewById(R.id.btn_back).performClick();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void campaignMessagesListPageRefreshOpenAndShowNone() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        int event = FragmentFactory.MESSAGE_EVENT_FRAGMENT;
        // The account's personal messages are not needed here, because campaign messages list
        // without a login.
        assertEquals(15, rows(event)); // newest first
        View first = row(event, 0);
        assertEquals("初夏连衣裙专场开启，全场返利最高15%", text(first, R.id.tv_message));
        // The time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(first, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((SimpleDraweeView) first.findViewById(R.id.iv_message)).getController() != null); // its image requested

        loadMore(event);
        // The server holds 17 campaign messages: 15 on the first page plus 2 on the next.
        assertTrue(TestSupport.waitFor(() -> rows(event) == 17));

        // a refresh keeps its spinner until the first page is back, so a second pull is not taken meanwhile
        ListView list = list(event);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(event).findViewById(R.id.swipe_container);
        pullToRefresh(event);
        // A pull empties the adapter at once and keeps the spinner running while the first page is
        // requested.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(swipe.isRefreshing());
        // This pull comes while the spinner is still on. When the spinner stops there are 15 rows,
        // not 30, so the second pull added no load.
        pullToRefresh(event);
        assertTrue(TestSupport.waitFor(() -> !swipe.isRefreshing()));
        assertEquals(15, rows(event));

        row(event, 1).findViewById(R.id.ll_message).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(H5BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("活动消息", open.getStringExtra("title"));
        // Row 1 is the campaign with id 802. Its click opens H5BrowserActivity with the event
        // page, a title, and isNewActivity set.
        assertEquals(server.host() + "h5/event.html?id=802", open.getStringExtra("url"));
        assertTrue(open.getBooleanExtra("isNewActivity", false));

        // The server is emptied and the fragment cache cleared before a new MessageActivity is
        // built, so the campaign page loads again and finds nothing.
        server.clearCampaignMessages();
        clearFragments();
        Robolectric.buildActivity(MessageActivity.class).setup();
        View empty = page(event);
        assertTrue(TestSupport.waitFor(() -> visible(empty, R.id.ll_message_event_none_message)));
        // With no messages, the empty layout replaces the whole swipe container.
        assertFalse(visible(empty, R.id.swipe_container));
    }

    @Test
    public void myMessagesLoginListPageExpandAndOpen() {
        TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD); // six more orders: 21 messages
        payOrders("880000000211,880000000212,880000000213,880000000214,880000000215,880000000216"); // 201 is seeded for another user
        // Logging out after the orders are registered makes the customer page show its
        // not-logged-in layout.
        User.exitUser();
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = screen.get();
        messages.findViewById(R.id.btn_message_customer).performClick();
        int mine = FragmentFactory.MESSAGE_CUSTOMER_FRAGMENT;
        View page = page(mine);
        assertTrue(TestSupport.waitFor(() -> visible(page, R.id.ll_message_customer_not_login)));
        page.findViewById(R.id.btn_login).performClick();
        // The login screen is started for a result, so the activity is paused and given that
        // result as if it had come back from it.
        ShadowActivity.IntentForResult login = shadowOf(messages).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        screen.pause();
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        // Result code 10 is delivered for the login request while the user is already logged in.
        shadowOf(messages).receiveResult(login.intent, 10, null);
        screen.resume(); // the first page is listed once
        assertTrue(TestSupport.waitFor(() -> visible(page, R.id.swipe_container) && rows(mine) == 20));
        // The wait ends at 20 rows. Settling another 500 ms and checking again shows that the
        // resume did not list the first page a second time.
        TestSupport.settle(500);
        assertEquals(20, rows(mine));
        assertFalse(visible(page, R.id.ll_message_customer_not_login));
        loadMore(mine);
        // Personal messages come 20 to a page, so 21 messages leave one row for the second page.
        assertTrue(TestSupport.waitFor(() -> rows(mine) == 21));

        View newest = row(mine, 0);
        assertEquals("【您有一笔待返订单已跟单】", text(newest, R.id.tv_message_customer_title));
        TextView body = (TextView) newest.findViewById(R.id.tv_message_system_text);
        // The body starts collapsed to two lines. tv_show switches it to Integer.MAX_VALUE lines
        // and back, and switches its own label and arrow along with it.
        assertEquals(2, body.getMaxLines());
        newest.findViewById(R.id.tv_show).performClick();
        assertEquals(Integer.MAX_VALUE, body.getMaxLines());
        assertEquals("收起详情", text(newest, R.id.tv_show));
        assertTrue(visible(newest, R.id.iv_arrows_up));
        newest.findViewById(R.id.tv_show).performClick();
        assertEquals(2, body.getMaxLines());
        assertEquals("展开详情", text(newest, R.id.tv_show));

        // each kind of message opens orders or the wallet
        String[] titles = {"【您有一笔待返订单已跟单】", "【您有一笔订单返现已到账】", "【您刚刚申请的提现已成功】", "【美美衣橱订单失效提醒】", "【美美衣橱订单确认收货提醒】"};
        Class<?>[] screens = {MyOrderActivity.class, MyWalletActivity.class, MyWalletActivity.class, MyOrderActivity.class, MyWalletActivity.class};
        for (int kind = 0; kind < titles.length; kind++) {
            int position = 0;
            // This is a linear search for the first row with the given title. Each of the five
            // titles is expected among the 21 rows.
            while (!text(row(mine, position), R.id.tv_message_customer_title).equals(titles[kind])) {
                position++;
            }
            // The click target is rl_message. The started screen depends only on the kind of
            // message: order-follow and expiry messages open orders, and the rest open the wallet.
            row(mine, position).findViewById(R.id.rl_message).performClick();
            assertEquals(screens[kind].getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myMessagesPageRefusedForAStaleTokenIsAskedAgain() {
        TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
        payOrders("880000000211,880000000212,880000000213,880000000214,880000000215,880000000216"); // 21 messages
        Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.btn_message_customer).performClick();
        int mine = FragmentFactory.MESSAGE_CUSTOMER_FRAGMENT;
        assertTrue(TestSupport.waitFor(() -> rows(mine) == 20));
        // The token is kept so the wait below can see it replaced once the server has been told to
        // refuse it.
        String token = User.getAccess_token();
        server.expireToken(token);
        loadMore(mine); // refused: the app gets a new token
        assertTrue(TestSupport.waitFor(() -> !token.equals(User.getAccess_token())));
        // The second load-more goes out with the new token and brings the 21st row.
        loadMore(mine);
        assertTrue(TestSupport.waitFor(() -> rows(mine) == 21));
    }

    @Test
    public void myMessagesReloadEachTimeTheScreenShows() {
        // This account has no orders, so its message page shows the empty layout.
        assertTrue(TestSupport.login("13800000001", "123456")); // no orders, no messages
        int mine = FragmentFactory.MESSAGE_CUSTOMER_FRAGMENT;
        ActivityController<MessageActivity> first = Robolectric.buildActivity(MessageActivity.class).setup();
        first.get().findViewById(R.id.btn_message_customer).performClick();
        assertTrue(TestSupport.waitFor(() -> visible(page(mine), R.id.ll_message_system_none_message)));
        // The first screen is finished and run through to destroy before the order is paid. Only
        // the second screen can then see the new message.
        first.get().finish();
        first.pause().stop().destroy();
        payOrders("880000000401");
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        again.findViewById(R.id.btn_message_customer).performClick();
        // page(mine) is checked for null before use, because the page's view may not exist yet
        // when the new screen has just switched tabs. One row means the list was loaded again, not
        // kept from the first screen.
        assertTrue(TestSupport.waitFor(() -> page(mine) != null && visible(page(mine), R.id.swipe_container) && rows(mine) == 1));
    }

    @Test
    public void badgeAndRedPointsShowNewerAndClearWhenOpened() {
        TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        View me = page(FragmentFactory.USER_CENTER_FRAGMENT);
        // After login the message button, the Me message point and the Me order point all show,
        // because the account has messages and orders it has not yet opened.
        assertTrue(TestSupport.waitFor(() -> badge(main) && visible(me, R.id.iv_user_message_has_new) && visible(me, R.id.iv_user_order_has_new)));

        main.findViewById(R.id.btn_message).performClick();
        Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().finish();
        // A pause and resume makes the main screen check again. Opening the message screen clears
        // the badge and the message point, but not the order point.
        controller.pause().resume();
        assertTrue(TestSupport.waitFor(() -> !badge(main) && !visible(me, R.id.iv_user_message_has_new)));
        assertTrue(visible(me, R.id.iv_user_order_has_new));

        me.findViewById(R.id.user_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // A fixed settle is used here because the assertions that follow expect things to stay
        // hidden, and there is nothing to wait for.
        TestSupport.settle(1000);
        assertFalse(visible(me, R.id.iv_user_order_has_new));
        assertFalse(badge(main));

        payOrders("880000000301"); // a new order and its message
        controller.pause().resume();
        // One newly paid order brings back all three marks: the badge, the message point and the
        // order point.
        assertTrue(TestSupport.waitFor(() -> badge(main) && visible(me, R.id.iv_user_message_has_new) && visible(me, R.id.iv_user_order_has_new)));
    }
}
