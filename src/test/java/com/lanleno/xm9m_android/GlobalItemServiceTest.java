/*
 * Calls each detail-page form of the GlobalItemService that AlibabaSDK returns, and checks two
 * things: what a Recorder callback collects, and the url and params that the static fields of
 * trade.item.a.a last held. setUp clears that url, so each assertion sees only the calls made
 * since the last read. tearDown restores the default trade callback, which one test replaces.
 * Expected urls come from detailUrl, which formats the id and query with globaltrade.a.a.b, so the
 * tests compare the id and the query rather than a written-out address.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Issue 12: the trade SDK's global item service (globaltrade/b) as a caller reaches it through AlibabaSDK. */
@RunWith(RobolectricTestRunner.class)
public class GlobalItemServiceTest {

    /** Keeps what reaches a callback as "code message". */
    private static class Recorder implements TradeProcessCallback {
        /**
         * A success is recorded as "paid" in this same list, so the order of every answer, success
         * or failure, is kept in one place.
         */
        final List<String> failures = new ArrayList<>();

        @Override
        public void onPaySuccess(TradeResult tradeResult) {
            failures.add("paid");
        }

        @Override
        public void onFailure(int code, String message) {
            failures.add(code + " " + message);
        }
    }

    /**
     * Read when JUnit builds the test instance, before any test body replaces the static default,
     * so tearDown can put back the value from before the test.
     */
    private final TradeProcessCallback defaultCallback = TradeConfigs.defaultTradeProcessCallback;
    /**
     * JUnit makes a new instance for each test, so each test gets its own lookup, a fresh Recorder
     * and a fresh params map.
     */
    private final GlobalItemService service = AlibabaSDK.getService(GlobalItemService.class);
    private final UiSettings ui = new UiSettings();
    private final Recorder callback = new Recorder();
    /**
     * Insertion order is kept, so a query built from the map comes out in a fixed order; with its
     * one ttid entry the space is expected as '+', giving ttid=xm9m+android.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        params.put("ttid", "xm9m android");
        // lastUrl is static and outlives a test, so it is cleared before any call; otherwise a url
        // left by an earlier test could satisfy or break the null checks here.
        opened(null);
    }

    @After
    public void tearDown() {
        // The default callback is static; left replaced, later tests would report into the
        // Recorder that aMissingCallbackIsTheDefaultOne installed.
        TradeConfigs.defaultTradeProcessCallback = defaultCallback;
    }

    /** The last detail url the SDK's page opener got (the stand-in keeps it); set resets it. */
    private static String opened(String reset) {
        // Reads and then overwrites, so each call returns the url set since the last reset and
        // starts a new window; passing null clears it.
        String url = com.alibaba.sdk.android.trade.item.a.a.lastUrl;
        com.alibaba.sdk.android.trade.item.a.a.lastUrl = reset;
        return url;
    }

    private static String detailUrl(long id, String query) {
        // Fills the id and the query into the format string held in globaltrade.a.a.b, so
        // detailUrl(1102, "ttid=xm9m+android") is compared with what the opener received.
        return String.format(com.alibaba.sdk.android.globaltrade.a.a.b, id, query);
    }

    private static TaokeParams taoke(String pid) {
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = pid;
        return taokeParams;
    }

    @Test
    public void showItemDetailByOpenItemId() {
        // An empty open id and a null one are each refused with code 14 naming itemId, and neither
        // reaches the opener, so lastUrl stays null.
        service.showItemDetailByOpenItemId(activity, callback, ui, "", 0, params);
        service.showItemDetailByOpenItemId(activity, callback, ui, null, 0, params);
        assertEquals(Arrays.asList("14 itemId", "14 itemId"), callback.failures);
        assertNull(opened(null));

        service.showItemDetailByOpenItemId(activity, callback, ui, "1102", 0, params);
        assertEquals(detailUrl(1102, "ttid=xm9m+android"), opened(null));
        // assertSame shows that the caller's params map reaches the opener as the same object.
        assertSame(params, com.alibaba.sdk.android.trade.item.a.a.lastParams);
        // After the page call the callback also gets code 10 with the url, as the third entry
        // behind the two refusals.
        assertEquals("10 page not opened: " + detailUrl(1102, "ttid=xm9m+android"), callback.failures.get(2));

        // An open id the SDK cannot resolve ends the task before any page is opened.
        service.showItemDetailByOpenItemId(activity, callback, ui, "not-an-id", 0, null);
        // Null params do not stop the call: code 15 with the open id comes fourth, and lastUrl is
        // still null.
        assertNull(opened(null));
        assertEquals("15 open item id not resolved: not-an-id", callback.failures.get(3));
    }

    @Test
    public void taokeFormsNeedTaokeParamsWithAPid() {
        // Each of these five calls fails its check before anything opens: no taokeParams, an empty
        // or null pid, or a null open id.
        service.showTaokeItemDetailByOpenItemId(activity, callback, ui, "1102", 0, params, null);
        service.showTaokeItemDetailByOpenItemId(activity, callback, ui, "1102", 0, params, taoke(""));
        service.showTaokeItemDetailByOpenItemId(activity, callback, ui, null, 0, params, taoke("mm_1_2_3"));
        service.showTaokeItemDetailByItemId(activity, callback, ui, 1102, 0, params, null);
        service.showTaokeItemDetailByItemId(activity, callback, ui, 1102, 0, params, taoke(null));
        // The open-id and item-id forms word the message with different spacing after the second
        // comma; each one is matched exactly.
        assertEquals(Arrays.asList("14 itemId, taokeParams, taokeParams.pid", "14 itemId, taokeParams, taokeParams.pid",
                "14 itemId, taokeParams, taokeParams.pid", "14 itemId, taokeParams,taokeParams.pid",
                "14 itemId, taokeParams,taokeParams.pid"), callback.failures);
        assertNull(opened(null));

        service.showTaokeItemDetailByOpenItemId(activity, callback, ui, "1102", 0, params, taoke("mm_1_2_3"));
        assertEquals(detailUrl(1102, "ttid=xm9m+android"), opened(null));
        // Null params give an empty query, so the expected url has nothing in its query slot.
        service.showTaokeItemDetailByItemId(activity, callback, ui, 1105, 0, null, taoke("mm_1_2_3"));
        assertEquals(detailUrl(1105, ""), opened(null));
    }

    @Test
    public void showItemDetailByItemIdRunsForAnyId() {
        // A negative item id is not refused; the page is asked for as with any other id.
        service.showItemDetailByItemId(activity, callback, ui, -1, 0, params);
        assertEquals(detailUrl(-1, "ttid=xm9m+android"), opened(null));
        assertEquals(1, callback.failures.size()); // only the opener's answer
    }

    @Test
    public void aMissingCallbackIsTheDefaultOne() {
        Recorder fallback = new Recorder();
        // Installed before the calls so that every call with a null callback reports here;
        // tearDown restores the original.
        TradeConfigs.defaultTradeProcessCallback = fallback;
        service.showItemDetailByOpenItemId(activity, null, ui, "", 0, params);
        // Null taokeParams is refused with the item-id form's message, and that message goes to
        // the default callback.
        service.showTaokeItemDetailByItemId(activity, null, ui, 1102, 0, params, null);
        service.showTaokeItemDetailByOpenItemId(activity, null, ui, "1102", 0, params, taoke("mm_1_2_3"));
        service.showItemDetailByItemId(activity, null, ui, 1105, 0, params);
        // Four calls give four entries in call order: two refusals, then the opener's code 10 for
        // each page call.
        assertEquals(Arrays.asList("14 itemId", "14 itemId, taokeParams,taokeParams.pid",
                "10 page not opened: " + detailUrl(1102, "ttid=xm9m+android"),
                "10 page not opened: " + detailUrl(1105, "ttid=xm9m+android")), fallback.failures);
    }
}
