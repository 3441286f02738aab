/*
 * Robolectric unit tests of the model layer: bean ordering, request beans and their URLs, list
 * adapters, and the custom views the list and filter screens use. Each test builds a bare Activity
 * and its own objects, with no server involved. Beans come from single-quoted JSON that the shared
 * Gson parses leniently. The touch and swipe helpers at the end send synthetic MotionEvents. The
 * main looper is idled by hand so that posted work, layout and animations run before each
 * assertion.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.HttpUrl;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.MyRecyclerAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.SubscribeProductInfoBean;
import com.lanleno.xm9m_android.bean.request.BrandDetailRequestBean;
import com.lanleno.xm9m_android.bean.request.CaptchaRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeHasRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.util.UserRequestUtil;
import com.lanleno.xm9m_android.util.ViewUtil;
import com.lanleno.xm9m_android.view.BottomScrollView;
import com.lanleno.xm9m_android.view.GridViewWithHeaderAndFooter;
import com.lanleno.xm9m_android.view.QuickIndexBar;
import com.lanleno.xm9m_android.view.SortButton;
import com.lanleno.xm9m_android.view.TimeTextView;
import com.lanleno.xm9m_android.view.card.CardSlidePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the model layer (beans, request beans, adapters, views) that the list and filter screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Gson holds no per-call state, so one instance serves all tests.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void brandsSortByCodeWithLettersFirstAndOthersLast() {
        List<BrandInfoBean> brands = new ArrayList<>();
        // Traced through the sort: letter sort codes order as a1 (A), b2 (b), z (Z) whatever their
        // case. mumu has no sort code, so its code's first letter m places it between b2 and z.
        // The '#' and '7' codes fall behind all letters.
        for (String json : new String[]{"{'code':'x1','sortCode':'#'}", "{'code':'b2','sortCode':'b'}", "{'code':'z','sortCode':'Z'}",
                "{'code':'7days','sortCode':'7'}", "{'code':'mumu'}", "{'code':'a1','sortCode':'A'}"}) {
            brands.add(GSON.fromJson(json, BrandInfoBean.class));
        }
        // Collections.sort uses BrandInfoBean's own compareTo, so the order asserted below is that
        // method's rule.
        Collections.sort(brands);
        List<String> codes = new ArrayList<>();
        for (BrandInfoBean b : brands) {
            codes.add(b.getCode());
        }
        assertEquals(Arrays.asList("a1", "b2", "mumu", "z"), codes.subList(0, 4)); // no sort code: the code counts
        assertTrue(codes.subList(4, 6).containsAll(Arrays.asList("x1", "7days")));
    }

    @Test
    public void requestBeansYieldTheirUrls() {
        BrandDetailRequestBean brand = new BrandDetailRequestBean(2, 72, "bloom", "bao,xiezi", "price", "asc", 0, 100);
        String url = brand.toString();
        assertTrue(url.startsWith(Url.BRAND_DETAIL_URL + "?data={"));
        // The query after "?data=" (6 characters) is parsed back and compared as a JSON tree, so
        // field order and spacing do not matter, only the values.
        assertEquals(GSON.toJsonTree(brand), GSON.fromJson(url.substring(url.indexOf("?data=") + 6), com.google.gson.JsonElement.class));
        Parcel parcel = Parcel.obtain(); // it travels as the viewer's "requestBean" extra
        brand.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel round trip must rebuild every field, because the rebuilt bean yields exactly
        // the same URL.
        assertEquals(url, BrandDetailRequestBean.CREATOR.createFromParcel(parcel).toString());

        String captcha = new CaptchaRequestBean("13800000000", 1, 1).toString(); // the caller appends "&sign=..&st=.."
        assertTrue(captcha.startsWith(Url.CAPTCHA_URL) && captcha.contains("?data={") && captcha.contains("\"mobile\":\"13800000000\""));

        // The ids string holds spaces, an ampersand, a plus and non-ASCII text, to show how each
        // survives in a query.
        CustomerSubscribeHasRequestBean has = new CustomerSubscribeHasRequestBean("1001, 1002 & 1003+1004 已收藏");
        User.exitUser();
        // With nobody logged in, getUrl gives null instead of a URL without a token.
        assertNull(UserRequestUtil.getUrl(has, Url.CUSTOMER_SUBSCRIBE_HAS_URL));
        // The access token passed here, T0K, is the one the URL must carry below.
        User.login(1, "13800000000", "nick", "T0K", "R3F", 7200);
        String userUrl = UserRequestUtil.getUrl(has, Url.CUSTOMER_SUBSCRIBE_HAS_URL);
        assertTrue(userUrl.startsWith(Url.CUSTOMER_SUBSCRIBE_HAS_URL + "?access_token=T0K&data="));
        // HttpUrl decodes the percent-escapes of the data parameter. Getting the JSON back
        // unchanged shows that the '&', '+' and spaces were escaped rather than breaking the
        // query.
        assertEquals(GSON.toJson(has), HttpUrl.parse(userUrl).queryParameter("data")); // the data arrives whole
        // User's login is static, so it is cleared again for the tests that follow.
        User.exitUser();
    }

    @Test
    public void viewHolderTakesTheNewPositionWhenItsRowIsReused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> bound = new ArrayList<>();
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, Arrays.asList("a", "b", "c", "d"), R.layout.item_brandpage_detialfilter_grid) {
            @Override
            public void convert(ViewHolder holder, String s) {
                bound.add(holder.getPosition());
                holder.setText(R.id.item_brandpage_detialfilter_checkbox, s);
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        // Handing the row back as convertView reuses it and its holder. The holder must then
        // report the new position, 3, and show "d".
        assertSame(row, adapter.getView(3, row, parent));
        assertEquals(Arrays.asList(0, 3), bound);
        assertEquals("d", ((TextView) row.findViewById(R.id.item_brandpage_detialfilter_checkbox)).getText().toString());
    }

    @Test
    public void gridClickPositionsLeaveOutTheHeaderCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        grid.setNumColumns(3);
        // A header in a three-column grid fills a whole row: the header cell plus two filler
        // cells. Child 7 is therefore adapter item 4 ("e"), and child 1 is a filler that must not
        // reach the listener.
        grid.addHeaderView(new TextView(activity));
        grid.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d", "e")));
        activity.setContentView(grid);
        // Idling the looper runs layout, so the grid's children exist before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> clicked = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        grid.performItemClick(grid.getChildAt(3 + 4), 3 + 4, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0); // a header cell
        assertEquals(Collections.singletonList(4), clicked);
    }

    @Test
    public void indexBarGivesTheTouchedLetterUnlessItHasNoBrand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickIndexBar bar = new QuickIndexBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(40, 270)); // 27 cells of 10 px
        shadowOf(Looper.getMainLooper()).idle();
        final List<Object> events = new ArrayList<>();
        bar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                events.add(letter);
            }

            @Override
            public void onIsShowText(Boolean isShow) {
                events.add(isShow);
            }
        });
        // B is marked as having no brand, so touching its cell must send no letter.
        bar.setUntouchLetter(new ArrayList<>(Collections.singletonList("B")));
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 15); // B: no brand
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        touch(bar, MotionEvent.ACTION_UP, 265);
        // Tracing the touches: y 5 is cell 0 (A), y 15 is cell 1 (B, skipped), and y 265 is cell
        // 26 ('#'). The up event reports false for the letter overlay. The expected list holds no
        // show event for the down.
        assertEquals(Arrays.asList("A", "#", false), events);
    }

    @Test
    public void cardPanelCallsARightSwipeALike() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardSlidePanel panel = new CardSlidePanel(activity);
        activity.setContentView(panel);
        final List<String> events = new ArrayList<>();
        panel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                events.add("show " + index);
            }

            @Override
            public void onCardVanish(int index, int type) {
                events.add("vanish " + index + " " + type);
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
            }

            @Override
            public void onNotLoginLikeButtonClick() {
            }
        });
        panel.fillData(Arrays.asList(GSON.fromJson("{'id':1,'name':'a'}", ProductBean.class), GSON.fromJson("{'id':2,'name':'b'}", ProductBean.class),
                GSON.fromJson("{'id':3,'name':'c'}", ProductBean.class)));
        // Layout has to run before the swipes, because their distances are fractions of the panel
        // width.
        shadowOf(Looper.getMainLooper()).idle();
        swipe(panel, panel.getWidth() / 10f); // too short: the card comes back
        swipe(panel, panel.getWidth() / 2f);
        swipe(panel, -panel.getWidth() / 2f);
        // The short swipe leaves no event. The half-width swipe right vanishes card 0 with the
        // right type and shows card 1. The swipe left vanishes card 1 and shows card 2.
        assertEquals(Arrays.asList("show 0", "vanish 0 " + CardSlidePanel.VANISH_TYPE_RIGHT, "show 1",
                "vanish 1 " + CardSlidePanel.VANISH_TYPE_LEFT, "show 2"), events);
        assertEquals(1, CardSlidePanel.VANISH_TYPE_RIGHT); // the like screens treat type 1 as a like
    }

    @Test
    public void countDownTicksEachSecondAcrossUnitsAndStopsAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeTextView time = new TimeTextView(activity);
        activity.setContentView(time);
        // The array is read as days, hours, minutes, seconds. One second after 1 day 0:00:01 the
        // text shows 1 day 0:00:00. The next tick borrows across every unit to reach 0 days
        // 23:59:59.
        time.setTimes(new long[]{1, 0, 0, 1});
        time.run();
        assertEquals("1天00时00分01秒", time.getText().toString());
        assertTrue(time.isRun());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1天00时00分00秒", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0天23时59分59秒", time.getText().toString());

        time.setTimes(new long[]{0, 0, 0, 1});
        time.run();
        // Idling three seconds past a one-second count shows the countdown stops at zero instead
        // of going negative, and isRun turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0天00时00分00秒", time.getText().toString());
        assertFalse(time.isRun());
    }

    @Test
    public void aRecycledLikeRowShowsThePriceIconOfItsOwnChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SubscribeProductInfoBean> likes = new ArrayList<>();
        likes.add(GSON.fromJson("{'productInfo':{'id':1,'changeTag':2}}", SubscribeProductInfoBean.class)); // rebate up
        likes.add(GSON.fromJson("{'productInfo':{'id':2,'changeTag':1}}", SubscribeProductInfoBean.class)); // price down
        MyRecyclerAdapter adapter = new MyRecyclerAdapter(activity, likes);
        // One holder is bound to position 1 and then to position 2, as a recycled row would be.
        // The icon has to follow the second like's change tag, not keep the first one's.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        ImageView icon = row.itemView.findViewById(R.id.im_price_down);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.im_price_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sortButtonTurnsOnATapNotOnATouchThatBecomesAScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SortButton button = new SortButton(activity);
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<>();
        button.setOnStateChangeListener(new SortButton.OnStateChangeListener() {
            @Override
            public void onUnChecked(SortButton b) {
                events.add("none");
            }

            @Override
            public void onCheckedDown(SortButton b) {
                events.add("down");
            }

            @Override
            public void onCheckedUp(SortButton b) {
                events.add("up");
            }
        });
        touch(button, MotionEvent.ACTION_DOWN, 5);
        // A cancel after the down ends the gesture without any state change, so only the second
        // touch, which is a down followed by an up, counts as a tap.
        touch(button, MotionEvent.ACTION_CANCEL, 5); // the list around took the gesture as a scroll
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_UP, 5);
        // Idling runs any click the up event posted before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("down"), events);
        // A first tap on an unchecked button goes to the checked-down state.
        assertEquals(SortButton.STATE_CHECKED_DOWN, button.getState());
    }

    @Test
    public void scrollViewReportsTheStopOnTheMainThreadAfterTheLastChangeOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomScrollView scroll = new BottomScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(5000);
        scroll.addView(content);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is synchronized and each entry is tagged with its thread, so a call made off
        // the main thread would show up in the assertion instead of being missed.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        scroll.setOnScrollChangedListener(isScroll -> events.add(isScroll + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread")));
        scroll.scrollTo(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        scroll.scrollTo(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // 600 ms after the first change, 300 after the last
        // After two scroll changes the listener has reported true twice, and no stop has come yet.
        assertEquals(Arrays.asList("true", "true"), events);
        assertTrue(TestSupport.waitFor(() -> events.size() > 2, Duration.ofMillis(100)));
        // The stop comes later as a single false, reported on the main looper.
        assertEquals(Arrays.asList("true", "true", "false"), events);
    }

    @Test
    public void matchHeightResizesALaidOutView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        final View view = new View(activity);
        frame.addView(view, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is 300 px wide, and the height becomes its width times 4 over 3: 300 × 4 / 3 =
        // 400.
        ViewUtil.matchHeight(view, 3, 4);
        assertTrue(TestSupport.waitFor(() -> view.getHeight() == 400, Duration.ofMillis(50)));
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Every touch comes at x = 5, so only y decides which part of the view is hit.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
    }

    private static void swipe(View panel, float dx) {
        long t = SystemClock.uptimeMillis();
        // The swipe starts at the panel's centre. Five moves 100 ms apart carry x over dx, the up
        // event comes at 600 ms, and a second of idling lets the card finish sliding away or back
        // before the next swipe.
        float x = panel.getWidth() / 2f;
        float y = panel.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
