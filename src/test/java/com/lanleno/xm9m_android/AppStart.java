/*
 * Runs the app's launch flow once under Robolectric with native graphics, against a local
 * Xm9mServer from TestSupport. SplashActivity is built and taken through its guide and event ad.
 * The Intent the splash starts is then used to build NewMainActivity, whose five pager tabs are
 * shown in turn. Screenshots are numbered so they sort in the order shown. The server is stopped
 * in finally, so a failing step still shuts it down.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import server.Xm9mServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: the server stand-in comes up, the app launches at SplashActivity and runs on to
 * NewMainActivity; each screen shown is printed and written as a PNG to target/screens/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        // Sends Android log output to stdout so it mixes in order with the printed progress lines.
        ShadowLog.stream = System.out;
        Xm9mServer server = TestSupport.startServer();
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Showing: " + splash.getClass().getSimpleName());
            TestSupport.screenshot(splash, "01-splash");
            // First launch: the one-time guide shows after the splash delay; a tap leads on.
            final View guide = splash.findViewById(R.id.iv_guide);
            TestSupport.waitFor(() -> guide.getVisibility() == View.VISIBLE);
            TestSupport.screenshot(splash, "02-guide");
            guide.performClick();
            // The server's event ad shows next, with its countdown once its image has arrived.
            final SimpleDraweeView event = (SimpleDraweeView) splash.findViewById(R.id.iv_event);
            // waitFor returns whether the condition came true, so a splash that never shows its ad
            // skips the screenshot and goes straight on to the handover.
            if (TestSupport.waitFor(() -> event.getVisibility() == View.VISIBLE)) {
                TestSupport.imageArrived(event);
                TestSupport.settle(300);
                TestSupport.screenshot(splash, "03-event");
            }
            // A one-element array lets the lambda, which can only capture effectively final
            // locals, keep the Intent it found.
            final Intent[] next = new Intent[1];
            // getNextStartedActivity takes each started Intent off the queue, so the assignment
            // inside the condition keeps the one Intent that made it non-null.
            TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            System.out.println("Splash hands over to: " + next[0].getComponent().getShortClassName());
            // Built from the splash's own Intent, the main activity gets whatever extras the
            // splash put on it.
            ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class, next[0]).setup();
            Activity main = controller.get();
            System.out.println("Showing: " + main.getClass().getSimpleName());
            ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
            // Names follow pager positions 0 to 4 and only label the output.
            String[] tabs = {"discover", "classify", "likes", "brand-sale", "me"};
            for (int i = 0; i < tabs.length; i++) {
                // false turns off the smooth scroll so the page changes at once; the settle then
                // gives the tab time to load.
                pager.setCurrentItem(i, false);
                TestSupport.settle(1500);
                // Gives names "10-main-discover" to "14-main-me", which sort after the 0x splash
                // shots.
                TestSupport.screenshot(main, "1" + i + "-main-" + tabs[i]);
                System.out.println("Tab " + i + ": " + tabs[i]);
            }
        } finally {
            server.stop();
        }
    }

    public static void main(String[] args) {
        // Lets the class run as a plain Java program; the exit code is 0 only when every test
        // passed.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }
}
