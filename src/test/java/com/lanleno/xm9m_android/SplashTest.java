/*
 * Drives the splash screen through each of its launch paths under Robolectric, against a local
 * HTTP server that every test starts fresh, and checks what reaches the main screen. A test seeds
 * preferences through the application's static setters, launches SplashActivity, then polls until
 * the next started activity appears, asserts that it is NewMainActivity and inspects its extras.
 * Worker threads sleep on the real clock through the RealSleep shadow, so the splash's timed waits
 * take wall-clock time. setUp primes the HTTP stack once per class load so that the first test is
 * not slower than that wait.
 */
package com.lanleno.xm9m_android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.SplashActivity;
import com.lanleno.xm9m_android.bean.ADImageListBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.VersionInfoBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the splash flow from SplashActivity to NewMainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashTest.RealSleep.class)
public class SplashTest {

    /**
     * The splash waits with SystemClock.sleep on worker threads and reads what the server answered
     * meanwhile; Robolectric's clock would return at once. Here worker threads sleep for real, as on a device.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Replaces only sleep and keeps the rest of the paused clock's behaviour, so other clock
         * reads stay under Robolectric's control.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared, so a worker that is
                // cancelled mid-wait still sees that it was interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static final long EVENT_ID = 201; // the splash ad in stubs/server/data/ads.json
    /**
     * Static, so the warm-up request runs once per loaded test class rather than once per test; it
     * stays false if the warm-up times out, and the next setUp tries again.
     */
    private static boolean warm;

    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
        // Starts every test with no statistics rows, so the tap test's expected count of exactly
        // one row only counts rows written by that test.
        Xm9mApplication.statisticsDao.clear();
        if (!warm) {
            // The first request of a JVM loads OkHttp and Gson, slower than the splash's 3 s wait.
            final boolean[] done = new boolean[1];
            // Both callbacks set the flag, so the wait ends on the first answer of either kind;
            // success is not required, only that the classes are loaded.
            new OkHttpRequest.Builder().url(Url.SPLASH).get(new ResultCallback<ADImageListBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    done[0] = true;
                }

                @Override
                public void onResponse(ADImageListBean response) {
                    done[0] = true;
                }
            });
            warm = TestSupport.waitFor(() -> done[0]);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A returning user: the guide was tapped before; the event ad was seen twice (or not). */
    private static void returningUser(boolean eventSeen) {
        // The same key the guide tap writes (see guideShowsOnFirstLaunchOnly), so a true value
        // skips the guide.
        Xm9mApplication.getSp().edit().putBoolean("guide_splash", true).apply();
        if (eventSeen) {
            // With this id recorded at a count of 2, the ad has already been shown its two times,
            // so the splash goes straight on without it.
            Xm9mApplication.setSplashEventId(EVENT_ID);
            Xm9mApplication.setSplashEventCount(2);
        }
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Intent handover() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each handover consumes exactly
        // one launch. The assignment inside the lambda keeps the last polled value; on timeout it
        // is null and the assertion below fails with its message.
        TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("the splash started nothing", next[0]);
        assertEquals(NewMainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static SimpleDraweeView eventShown(SplashActivity splash) {
        final SimpleDraweeView event = (SimpleDraweeView) splash.findViewById(R.id.iv_event);
        // The ad view turns visible only after the server's ad list arrives on another thread, so
        // it is polled rather than asserted at once.
        assertTrue("no event ad", TestSupport.waitFor(() -> event.getVisibility() == View.VISIBLE));
        return event;
    }

    @Test
    public void startsAtSplashAndHandsOverToMain() {
        returningUser(true);
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_splash).getVisibility());
        Intent main = handover();
        assertTrue(splash.isFinishing());
        // No "target" extra means a plain hand-over; an ad tap adds one.
        assertFalse(main.hasExtra("target"));
        assertEquals(View.GONE, splash.findViewById(R.id.iv_event).getVisibility());
    }

    @Test
    public void serverSettingsReachSetting() {
        server.setConfig("BIG_IMAGE_IS_SHOW", "0");
        server.setConfig("HOME_LABEL_SHOW_TYPE", "3");
        server.setConfig("BIG_IMAGE_CLICK_TYPE", "2");
        // An unknown key must be ignored, and the launch must still hand over below.
        server.setConfig("SOME_NEW_SETTING", "x");
        // An earlier launch turned the web login hint off: only "0" changes it, the server's "1" leaves it.
        Setting.WebViewShowLogin = false;
        returningUser(true);
        launch();
        // Only this setting is polled; the asserts that follow rely on the same server answer
        // having set the other values by the time it flips.
        assertTrue(TestSupport.waitFor(() -> !Setting.bigImageIsShow));
        assertEquals(3, Setting.homeLabelShowType);
        assertEquals(2, Setting.bigImageClickType);
        assertFalse(Setting.WebViewShowLogin);
        handover();
    }

    @Test
    public void onlyANewerServerVersionReachesMain() {
        returningUser(true);
        // 31 is above 30, so the version info travels to the main screen as a parcelable extra.
        server.setVersion(31, "3.1.0", "新版本", false); // the manifest's versionCode is 30
        launch();
        VersionInfoBean version = handover().getParcelableExtra("versionInfoBean");
        assertNotNull(version);
        assertEquals(31, version.getInnerVersion());
        assertEquals("3.1.0", version.getOuterVersion());

        // An equal code of 30 is not newer, so the intent carries no version extra.
        server.setVersion(30, "3.0", "当前版本", false);
        launch();
        assertFalse(handover().hasExtra("versionInfoBean"));
    }

    @Test
    public void guideShowsOnFirstLaunchOnly() {
        // Marks the event ad as used up, so only the guide decides what this launch shows.
        Xm9mApplication.setSplashEventId(EVENT_ID);
        Xm9mApplication.setSplashEventCount(2);
        SplashActivity first = launch();
        final View guide = first.findViewById(R.id.iv_guide);
        assertTrue(TestSupport.waitFor(() -> guide.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, first.findViewById(R.id.iv_splash).getVisibility());
        // While the guide is up, nothing is started until it is tapped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        guide.performClick();
        assertTrue(Xm9mApplication.getSp().getBoolean("guide_splash", false));
        handover();

        SplashActivity next = launch();
        handover();
        assertEquals(View.GONE, next.findViewById(R.id.iv_guide).getVisibility());
    }

    @Test
    public void eventAdCountsDownAndItsTapOpensTheSubject() {
        returningUser(false);
        SplashActivity splash = launch();
        SimpleDraweeView event = eventShown(splash);
        final View skip = splash.findViewById(R.id.btn_splash_skip);
        assertEquals(View.GONE, skip.getVisibility()); // no skip before the image is there
        // Reports that the image has loaded, which reveals the skip button and starts the
        // countdown at 3.
        TestSupport.imageArrived(event);
        assertTrue(TestSupport.waitFor(() -> skip.getVisibility() == View.VISIBLE));
        assertEquals("3", ((TextView) splash.findViewById(R.id.tv_splash_time)).getText().toString());

        event.performClick(); // href subject:{"code":"s01"}
        Intent main = handover();
        // target 1 and code "s01" are taken from the ad's subject href.
        assertEquals(1, main.getIntExtra("target", 0));
        assertEquals("s01", main.getStringExtra("code"));
        List<StatisticsBean> rows = Xm9mApplication.statisticsDao.queryNoSent();
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getActionType());
        // Checks the single statistics row written for the tap: actionType 2, label 5, pageId 17.
        assertEquals(5, rows.get(0).getLabel());
        assertEquals(17, rows.get(0).getPageId());
        // The countdown runs out after the tap without starting the main screen again.
        TestSupport.settle(3500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A tapped ad is used up: the next launch goes straight to the main screen.
        SplashActivity next = launch();
        handover();
        assertEquals(View.GONE, next.findViewById(R.id.iv_event).getVisibility());
    }

    @Test
    public void eventAdShowsTwicePerIdWithSkipAndCountdown() {
        returningUser(false);
        SplashActivity first = launch();
        TestSupport.imageArrived(eventShown(first));
        final View skip = first.findViewById(R.id.btn_splash_skip);
        assertTrue(TestSupport.waitFor(() -> skip.getVisibility() == View.VISIBLE));
        skip.performClick();
        // Skipping hands over like the plain path, with no target extra.
        assertFalse(handover().hasExtra("target"));

        SplashActivity second = launch();
        TestSupport.imageArrived(eventShown(second));
        handover(); // when the countdown runs out
        // Without a tap, the hand-over comes only after the countdown text has reached 0.
        assertEquals("0", ((TextView) second.findViewById(R.id.tv_splash_time)).getText().toString());

        SplashActivity third = launch();
        handover();
        // After two showings of this id, the third launch shows no ad.
        assertEquals(View.GONE, third.findViewById(R.id.iv_event).getVisibility());
    }

    @Test
    public void offlineShowsAToastAndGoesOn() {
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the server is also stopped, so no
        // request can get an answer.
        shadowOf(cm).setActiveNetworkInfo(null);
        returningUser(false);
        launch();
        // The exact toast text the splash shows when the network check fails.
        assertEquals("网络异常,请检查网络连接！", ShadowToast.getTextOfLatestToast());
        handover();
    }
}
