/*
 * Holds helpers shared by the Robolectric tests: starting an Xm9mServer and pointing Url at it,
 * resetting the app's static state, logging in through the real login screen, polling for
 * asynchronous results while pumping the main looper, firing Fresco's image callback by hand,
 * finding views by type, and saving screenshots. Tests call startServer and freshApp in @Before.
 * After each action whose result arrives from background threads and posted main-thread work, they
 * call waitFor or settle. Everything is static and the class keeps no state of its own.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeGetRequestBean;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.UserLikeData;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import server.Xm9mServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared test plumbing: the server stand-in on a free port, waiting for the app's async work, screen PNGs. */
public final class TestSupport {

    /** The user seeded in stubs/server/data/users.json. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points every Url endpoint at it. */
    public static Xm9mServer startServer() {
        // Port 0 lets the system choose a free port, so runs never collide on a busy one; host()
        // then carries that port.
        Xm9mServer server = Xm9mServer.start(0);
        // Must follow the start so every endpoint uses this run's port; a server started later
        // needs this call again, which is why tests use startServer rather than Xm9mServer.start.
        Url.setHost(server.host());
        return server;
    }

    /**
     * Puts the app's process-wide state back as a fresh start has it: the statics of the app outlive a test in
     * one JVM (Robolectric renews the Application, preferences and looper, not the classes). Call it in @Before.
     */
    public static void freshApp() {
        // Logging out first makes screens start anonymous, which the statistics rows depend on.
        User.exitUser();
        Xm9mApplication.hasNewSystemMessage = false;
        try {
            // The cache is a private static map, reached by reflection; clearing it makes the next
            // main screen build new fragments instead of reusing views of an activity from an
            // earlier test.
            Field cache = FragmentFactory.class.getDeclaredField("cache"); // one fragment per page for the process
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once rather than leaving stale
            // fragments behind.
            throw new RuntimeException(e);
        }
        // Each static a test may change is set back here; one that is left out carries one test's
        // value into the next.
        UserLikeData.data = null;
        UserLikeData.requestBean = new CustomerSubscribeGetRequestBean(1, 30, 1);
        GlobalVariable.ALL_LIKE_CHECK_STYLE = true;
        GlobalVariable.loadDone = false;
        GlobalVariable.classifyFilter = 2;
        GlobalVariable.brandPageFilter = 2;
        GlobalVariable.classifyPriceFilterBean = null;
        GlobalVariable.brandDetailPriceFilterBean = null;
        GlobalVariable.priceConditions = null;
        GlobalVariable.classifyFilterHeaderData = null;
        GlobalVariable.classifyFilterListData = null;
        GlobalVariable.brandDetaileClassifyFilterData = null;
        GlobalVariable.brandPageFilterData = null;
        GlobalVariable.brandStylesBeans = null;
        Setting.homeLabelShowType = 1;
        Setting.bigImageClickType = 0;
        Setting.bigImageIsShow = true;
        Setting.WebViewShowLogin = true;
        BrowserActivity.isGetCoupon = false;
    }

    /** Logs in through LoginActivity as the seeded user would (phone, password, tap); true when logged in. */
    public static boolean login(String phone, String password) {
        // A new LoginActivity each time; the fields are filled directly and the tap sends the
        // login request.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // The login answer comes back asynchronously, so this polls User.isLogin; false after ten
        // seconds without a login.
        return waitFor(User::isLogin);
    }

    /** Runs main-looper work and waits (real time, at most 10 s) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        // A null tick means idle() only: tasks already due run, but the looper clock does not
        // move, so delayed posts stay queued.
        return waitFor(condition, null);
    }

    /** Like waitFor, but moves the looper clock on by tick each round, so layout passes and animations run. */
    public static boolean waitFor(Callable<Boolean> condition, Duration tick) {
        // The limit is wall-clock time, not looper time, because the work waited on runs on real
        // background threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // With a tick, idleFor moves the looper clock and runs whatever falls due. For
            // example, a 100 ms tick with about 20 ms of sleep per round can move the clock by
            // some 50 s within the ten real seconds.
            if (tick == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(tick);
            }
            try {
                // Boolean.TRUE.equals treats a null answer as false instead of failing on
                // unboxing.
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                // The short sleep lets background threads post their results before the next idle.
                Thread.sleep(20);
            } catch (Exception e) {
                // An exception from the condition or the sleep is rethrown unchecked, so a broken
                // condition ends the test at once instead of being retried until the limit.
                throw new RuntimeException(e);
            }
        }
        // Callers assert on this; false means ten seconds passed without the condition holding.
        return false;
    }

    /** Lets pending HTTP answers and posted work run for a while. */
    public static void settle(long millis) {
        // Unlike waitFor, this always waits the full time; it suits checks that nothing changes,
        // or letting late answers land.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing the test.
                return;
            }
        }
    }

    /**
     * Fresco loads no image under Robolectric (its native memory library is Android-only), so a test
     * tells the drawee's controller listener that its final image arrived, as Fresco would.
     */
    @SuppressWarnings("unchecked")
    public static void imageArrived(SimpleDraweeView view) {
        try {
            // The listener is reached by reflection on AbstractDraweeController; a controller of
            // any other type makes invoke throw, which is rethrown below.
            Method getter = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
            getter.setAccessible(true);
            ControllerListener<Object> listener = (ControllerListener<Object>) getter.invoke(view.getController());
            // Only an id is passed; the image info and animatable are null, so the listener must
            // not depend on them.
            listener.onFinalImageSet("test", null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Finds the first view of the given type below root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: root is tested first, then each child's subtree in child
        // index order, so the first match found is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither root nor any descendant matches, including when root is a plain view
        // of another type.
        return null;
    }

    /** Writes a PNG of the activity's window to target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            // Math.max(1, ...) keeps the bitmap valid for a window that was never laid out and so
            // has zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the test run's working directory; mkdirs is a no-op when the
            // folder already exists.
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
