/*
 * Drives the like-card screen and the Likes tab against a local Xm9mServer, which each test starts
 * and stops, with app state reset by TestSupport.freshApp. Cards are handled through the
 * CardSlidePanel's child views: topCardName reads the top card, and swipe feeds it a drag as from
 * a finger. Results are read from the app's "xm9m" log, from the static counters in
 * Xm9mApplication and UserLikeData, and from the intents that activities start. Some tests set
 * those counters before opening the cards to place the card stream at a chosen point, so setUp's
 * reset must come before every test.
 */
package com.lanleno.xm9m_android;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanleno.xm9m_android.activity.AllLikeActivity;
import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.LikeActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.adapter.MyRecyclerAdapter;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.UserLikeData;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.view.card.CardSlidePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like cards (LikeActivity), the liked list on the Likes tab (AllLikeFragment). */
@RunWith(RobolectricTestRunner.class)
public class LikesTest {

    /**
     * Replaced in every setUp; tearDown stops it so the next test can start its own.
     */
    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
        // Log entries persist across tests, so they are cleared here; logged() would otherwise
        // match a message written by an earlier test.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the cards as AllLikeFragment does (application context, NEW_TASK, no extras). */
    private LikeActivity openCards() {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the application
        // context, so the screen gets the same intent it gets from the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LikeActivity activity = Robolectric.buildActivity(LikeActivity.class, intent).setup().get();
        final CardSlidePanel panel = (CardSlidePanel) activity.findViewById(R.id.image_slide_panel);
        // Cards arrive from the server asynchronously, so the screen is returned only once a top
        // card is laid out; a timeout fails the test here.
        assertTrue(TestSupport.waitFor(() -> topCardName(panel) != null));
        return activity;
    }

    /** The name on the top card (the panel's last child), or null while there is none. */
    private static String topCardName(CardSlidePanel panel) {
        int n = panel.getChildCount();
        // The top card is drawn last, so it is child n-1, and child 1 of that card holds the name;
        // with three cards, child 2 is read.
        return n == 0 ? null : ((TextView) ((ViewGroup) panel.getChildAt(n - 1)).getChildAt(1)).getText().toString();
    }

    /** Drags the top card sideways by dx pixels, as a finger would, and lets it fly out. */
    private static void swipe(CardSlidePanel panel, float dx) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the panel's centre, so dx is measured from there.
        float x = panel.getWidth() / 2f;
        float y = panel.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 50 ms apart, each one fifth further: with dx 1080 the finger passes +216,
            // +432, up to +1080, a steady drag rather than a jump.
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        // The finger lifts at 300 ms at the full offset, so the panel judges the throw from that
        // distance and speed.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second of looper time lets the fly-out animation run, along with whatever the panel
        // posts after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean logged(String msg) {
        // Matches the whole message exactly, and only under the tag "xm9m".
        return ShadowLog.getLogsForTag("xm9m").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void rightSwipeLikesLeftSwipePasses() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        CardSlidePanel panel = (CardSlidePanel) openCards().findViewById(R.id.image_slide_panel);
        String first = topCardName(panel);
        // A drag of the full panel width to the right is the like gesture.
        swipe(panel, panel.getWidth());
        assertTrue(TestSupport.waitFor(() -> logged("喜欢成功")));
        // The swiped card has gone, so the top card now shows a different name.
        assertTrue(!first.equals(topCardName(panel)));
        swipe(panel, -panel.getWidth());
        assertTrue(TestSupport.waitFor(() -> logged("不喜欢成功")));
        // The count rose by one for each swipe, the like and the pass alike.
        assertEquals(2, Xm9mApplication.getLikeCount());
    }

    @Test
    public void guestWhoLikesSeesLoginOverlay() {
        // No login here, so the user is a guest.
        LikeActivity activity = openCards();
        CardSlidePanel panel = (CardSlidePanel) activity.findViewById(R.id.image_slide_panel);
        View overlay = activity.findViewById(R.id.ll_dialog_login);
        // For a guest, both the like button and a right swipe stop at the login overlay; the
        // background tap in between closes it.
        activity.findViewById(R.id.card_right_btn).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        activity.findViewById(R.id.view_dialog_bg).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        swipe(panel, panel.getWidth());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        activity.findViewById(R.id.btn_login).performClick();
        // The overlay's login button starts LoginActivity from the card screen itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideShowsOnce() {
        LikeActivity activity = openCards();
        View guide = activity.findViewById(R.id.iv_like_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A second card screen keeps the guide hidden, so the dismissal is stored outside the
        // first activity.
        assertEquals(View.GONE, openCards().findViewById(R.id.iv_like_guide).getVisibility());
    }

    @Test
    public void comingBackResumesAtTheNextCard() {
        LikeActivity activity = openCards();
        CardSlidePanel panel = (CardSlidePanel) activity.findViewById(R.id.image_slide_panel);
        // Two passes move the stream on by two cards.
        swipe(panel, -panel.getWidth());
        swipe(panel, -panel.getWidth());
        String reached = topCardName(panel);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // A new card screen opens at the card that was on top when the first screen was left, so
        // the position outlives the activity.
        assertEquals(reached, topCardName((CardSlidePanel) openCards().findViewById(R.id.image_slide_panel)));
    }

    @Test
    public void lastCardSwipedThenShowNewLoadsTheNewList() {
        Xm9mApplication.setLikeCount(29); // the first page holds 30 cards: one is left
        LikeActivity activity = openCards();
        CardSlidePanel panel = (CardSlidePanel) activity.findViewById(R.id.image_slide_panel);
        swipe(panel, -panel.getWidth());
        // With one card left, swiping it switches to the empty layout and hides the card layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_like_none).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_like_card_layout).getVisibility());
        // Asking for new cards restarts the stream: type 2, page 1, and a count of zero.
        activity.findViewById(R.id.btn_show_new).performClick();
        final View cards = activity.findViewById(R.id.ll_like_card_layout);
        // The card layout returns only after the new list arrives, hence the wait.
        assertTrue(TestSupport.waitFor(() -> cards.getVisibility() == View.VISIBLE));
        assertTrue(topCardName(panel) != null);
        assertEquals(2, Xm9mApplication.getLikeType());
        assertEquals(1, Xm9mApplication.getLikePage());
        assertEquals(0, Xm9mApplication.getLikeCount());
    }

    @Test
    public void wholeBatchSeenThenShowNewDealsOnlyTheNewCards() {
        Xm9mApplication.setLikeCount(30); // all 30 cards of the first page were swiped before
        // Built with no intent, unlike openCards; because all 30 cards are counted, the empty
        // layout shows once the page has loaded.
        LikeActivity activity = Robolectric.buildActivity(LikeActivity.class).setup().get();
        View none = activity.findViewById(R.id.ll_like_none);
        assertTrue(TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.btn_show_new).performClick();
        CardSlidePanel panel = (CardSlidePanel) activity.findViewById(R.id.image_slide_panel);
        assertTrue(TestSupport.waitFor(() -> topCardName(panel) != null));
        // The first new card here must match the top card of a card screen opened afterwards, so
        // both read the same stream.
        assertEquals(topCardName((CardSlidePanel) openCards().findViewById(R.id.image_slide_panel)), topCardName(panel));
    }

    // ---------------------------------------------------------------- the Likes tab

    /** The main screen on its Likes tab, once the list has come (a guest's blank page shows at once). */
    private NewMainActivity openLikesTab() {
        // Each call builds a new main screen, and the Likes tab is chosen by its bottom-bar
        // button.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_indicator_like).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.alllike_recyclerview);
        final View blank = main.findViewById(R.id.root_relative);
        // && binds before ||: a guest is ready once the blank page shows, and a logged-in user
        // once the list has its header and at least one row, i.e. more than one child.
        assertTrue(TestSupport.waitFor(() -> !User.isLogin() && blank.isShown()
                || list.getAdapter() != null && list.getChildCount() > 1));
        return main;
    }

    @Test
    public void whatWasLikedShowsOnTheLikesTabPaged() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        CardSlidePanel panel = (CardSlidePanel) openCards().findViewById(R.id.image_slide_panel);
        String liked = topCardName(panel);
        swipe(panel, panel.getWidth());
        assertTrue(TestSupport.waitFor(() -> logged("喜欢成功")));

        // Set before the tab opens, so the first request asks for four.
        UserLikeData.requestBean.setPageSize(4); // 7 liked now (6 seeded): pages of 4 and 3
        final RecyclerView list = (RecyclerView) openLikesTab().findViewById(R.id.alllike_recyclerview);
        assertEquals(5, list.getAdapter().getItemCount()); // header + first page
        View newest = list.findViewHolderForAdapterPosition(1).itemView; // after the header
        // The like just made is the newest, so it comes straight after the header.
        assertEquals(liked, ((TextView) newest.findViewById(R.id.tv_text_describe)).getText().toString());
        // Scrolling far past the end asks for the second page: 5 items plus the 3 remaining likes
        // makes 8.
        list.scrollBy(0, 3000);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 8));
    }

    @Test
    public void priceChangedSwitchListsOnlyChangedProducts() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        NewMainActivity main = openLikesTab();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.alllike_recyclerview);
        // The header plus the six seeded likes.
        assertEquals(7, list.getAdapter().getItemCount());
        main.findViewById(R.id.Linear_price_change_button).performClick();
        // The price-changed view keeps three likes, which with the header makes 4 items.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4));
        // A short pause lets the rows bind before their views are read.
        TestSupport.settle(200);
        // Positions 1 to 3 skip the header at position 0.
        for (int p = 1; p < 4; p++) {
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            assertEquals(View.VISIBLE, row.findViewById(R.id.linear_second_price).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.im_price_down).getVisibility());
        }
    }

    @Test
    public void rowTapsOpenTheProductOrSayItIsGone() throws Exception {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        NewMainActivity main = openLikesTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.alllike_recyclerview);
        TestSupport.settle(200);
        // The newest seeded like (product 1014) is no longer available.
        View gone = list.findViewHolderForAdapterPosition(1).itemView;
        // A product no longer on sale shows its taken-down mark, and tapping it only shows a toast
        // and starts nothing.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.rl_already_down).getVisibility());
        gone.performClick();
        assertEquals("此商品已下架", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Adapter position 2 is data index 1 because the header takes position 0; the big-image
        // screen gets that index as position, with state 6.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent bigImg = shadowOf(main).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), bigImg.getComponent().getClassName());
        assertEquals(6, bigImg.getIntExtra("state", 0));
        assertEquals(1, bigImg.getIntExtra("position", -1));

        // A static switch: with big images off, the same row opens the product page instead,
        // carrying the ProductBean of data index 1.
        Setting.bigImageIsShow = false;
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(TmallH5BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UserLikeData.data.get(1).getProductInfo().getId(), ((ProductBean) page.getParcelableExtra("product")).getId());

        // The adapter has no coupon view of its own; the row listener's coupon action is called as it would be.
        Field listener = MyRecyclerAdapter.class.getDeclaredField("mOnItemClickListener");
        // The listener field is private to the adapter, so it is read by reflection; its coupon
        // action is then called with adapter position 2, which is data index 1.
        listener.setAccessible(true);
        ((MyRecyclerAdapter.OnItemClickLitener) listener.get(list.getAdapter())).onCouponClick(null, 2);
        // The log first names the open iid of data index 1, then the failure line follows.
        assertTrue(logged("打开优惠券：" + UserLikeData.data.get(1).getProductInfo().getOpenIid()));
        assertTrue(logged("打开优惠券失败")); // the trade SDK stand-in opens nothing
    }

    @Test
    public void oldAllLikesScreenShowsItsListAgainAfterAFailedLoad() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        // Only the next subscribe.get answer fails, so the first load hides the list and the load
        // after resume succeeds.
        server.failNext("mm.customer.subscribe.get");
        ActivityController<AllLikeActivity> c = Robolectric.buildActivity(AllLikeActivity.class).setup();
        View list = c.get().findViewById(R.id.swipe_container);
        assertTrue(TestSupport.waitFor(() -> list.getVisibility() == View.GONE));
        // Pausing and resuming the same activity makes it load again; the list shows again once
        // data is non-empty.
        c.pause().resume();
        assertTrue(TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && UserLikeData.data.size() > 0));
    }

    @Test
    public void userWithNoLikesSeesTheBlankPageAndTodaysPicksOpensTheCards() {
        assertTrue(TestSupport.login("13800000001", "123456")); // no likes
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_indicator_like).performClick();
        TextView discover = (TextView) main.findViewById(R.id.btn_go_discover_or_login);
        // The test waits for the empty-state button to show the discover text meant for a
        // logged-in user.
        assertTrue(TestSupport.waitFor(() -> discover.isShown() && "去发现转转".equals(discover.getText().toString())));
        TestSupport.settle(500); // the empty first page has come
        // After the empty first page has arrived the blank page still shows, so an empty answer
        // does not swap it for the list.
        assertTrue(discover.isShown());
        assertEquals("一个收藏的都没有，不要这么悲催吧", ((TextView) main.findViewById(R.id.text1)).getText().toString());
        main.findViewById(R.id.btn_go_todayrecommend).performClick();
        // The cards are started from the application context, so the intent is read from the
        // application's shadow.
        Intent cards = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LikeActivity.class.getName(), cards.getComponent().getClassName());
    }

    @Test
    public void guestSeesLoginPageAndTodaysPicksOpensTheCards() {
        NewMainActivity main = openLikesTab();
        // A guest sees the login text on the same button that shows the discover text to a
        // logged-in user with no likes.
        assertEquals("去登录", ((TextView) main.findViewById(R.id.btn_go_discover_or_login)).getText().toString());
        main.findViewById(R.id.btn_go_todayrecommend).performClick();
        Intent cards = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LikeActivity.class.getName(), cards.getComponent().getClassName());
        // The intent is started from the application context, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((cards.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        main.findViewById(R.id.btn_go_discover_or_login).performClick();
        // For a guest, this button starts LoginActivity from the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
