/*
 * Robolectric tests of the order list, order search, wallet, balance use, point exchange and
 * account binding screens, run against a local Xm9mServer. setUp starts the server first, then
 * calls TestSupport.freshApp, then clears recorded toasts. Activities built through open are kept
 * in opened, and tearDown runs each of them through pause, stop and destroy before the server
 * stops. Helpers read text by id, wait for a toast by its latest text, and pop the next started
 * intent as a short class name. Several tests move between seeded accounts by logging out and in,
 * because User's login is static.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleno.xm9m_android.activity.AlipayInfoActivity;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.ExchangeJiFenBaoActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.MyOrderActivity;
import com.lanleno.xm9m_android.activity.MyWalletActivity;
import com.lanleno.xm9m_android.activity.OrderInfoActivity;
import com.lanleno.xm9m_android.activity.OrderSearchActivity;
import com.lanleno.xm9m_android.activity.UseBalanceActivity;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersWalletTest {

    private Xm9mServer server;
    /**
     * This list holds every controller open built, in build order, so tearDown can take all of
     * them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** Builds an activity as its caller starts it and closes it after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the activity has begun its first requests by the
        // time it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private <T extends Activity> T open(Class<T> type) {
        // An explicit intent built on the application context, just as the app's own screens start
        // one another.
        return open(type, new Intent(Xm9mApplication.getContext(), type));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared. An earlier toast with the same text would still match
        // as long as nothing newer has come.
        return TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started. getShortClassName is relative to the package, as
        // in ".activity.OrderSearchActivity". Each call consumes one queued intent.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private static ListView filled(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        // Waits until the adapter is attached and the list is showing, since the tab hides its
        // list until its load answers.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE));
        return list;
    }

    @Test
    public void myOrdersTabsDetailAndSearch() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        MyOrderActivity a = open(MyOrderActivity.class);
        ListView pending = filled(a, R.id.lv_myorder_stayback);
        assertEquals(2, pending.getAdapter().getCount());
        View row = pending.getAdapter().getView(0, null, pending);
        assertEquals("订单号：880000000105", text(row, R.id.tv_myorder_num));
        // Position 1 is passed with the row built for position 0. The detail screen that opens is
        // order 880000000104, so the position decides which order opens, not the view.
        pending.performItemClick(row, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        OrderInfoActivity info = open(OrderInfoActivity.class, detail);
        assertEquals("订单号：880000000104", text(info.getWindow().getDecorView(), R.id.tv_order_id));
        assertEquals("已收货", ((TextView) info.findViewById(R.id.tv_order_info_state)).getText().toString());

        a.findViewById(R.id.btn_returned_order).performClick();
        // For this account the returned tab lists 3 orders and the invalid tab lists 1. Switching
        // tabs moves the indicator too.
        assertEquals(3, filled(a, R.id.lv_myorder_returned).getAdapter().getCount());
        a.findViewById(R.id.btn_invalid_order).performClick();
        assertEquals(1, filled(a, R.id.lv_myorder_invalid).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_indicator_invalid).getVisibility());

        // Three entries all start OrderSearchActivity. Each started call pops one intent, so each
        // entry is checked on its own.
        a.findViewById(R.id.iv_myorder_invalid_bottom).performClick();
        assertEquals(".activity.OrderSearchActivity", started(a));
        a.findViewById(R.id.iv_myorder_bottom).performClick();
        assertEquals(".activity.OrderSearchActivity", started(a));
        a.findViewById(R.id.iv_take_order).performClick();
        assertEquals(".activity.OrderSearchActivity", started(a));
    }

    @Test
    public void orderSearch() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        OrderSearchActivity a = open(OrderSearchActivity.class);
        EditText id = (EditText) a.findViewById(R.id.et_order_id);
        id.setText("880000000103");
        a.findViewById(R.id.btn_search).performClick();
        View has = a.findViewById(R.id.ll_search_order_state_has);
        View none = a.findViewById(R.id.ll_search_order_state_none);
        // The wait accepts either result layout, so a wrong result fails the check that follows
        // instead of timing out.
        assertTrue(TestSupport.waitFor(() -> has.getVisibility() == View.VISIBLE || none.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, has.getVisibility());
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("订单号：880000000103", text(list.getAdapter().getView(0, null, list), R.id.tv_order_id));
        // A null view is enough to open the detail, because the click handler does not depend on
        // the view it is given.
        list.performItemClick(null, 0, 0);
        assertEquals(".activity.OrderInfoActivity", started(a));
        id.setText("990000000999");
        a.findViewById(R.id.btn_search).performClick();
        assertTrue(TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("订单号 990000000999 没有获取到", text(a.getWindow().getDecorView(), R.id.tv_search_order_state_none));
        id.setText("");
        a.findViewById(R.id.btn_search).performClick();
        // An empty id is rejected at once with a toast, with no wait needed, and the page goes
        // back to its default layout with the none layout hidden.
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search_order_state_default).getVisibility());
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void refreshShowsAnOrderRecordedFromThePaymentPage() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        MyOrderActivity a = open(MyOrderActivity.class);
        assertEquals(2, filled(a, R.id.lv_myorder_stayback).getAdapter().getCount());
        Intent page = new Intent(Xm9mApplication.getContext(), BrowserActivity.class).putExtra("url", server.host() + "h5/item.html");
        BrowserActivity browser = open(BrowserActivity.class, page);
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // The payment URL carries one new id, which the browser registers with the server in the
        // background.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://maliprod.alipay.com/w/trade_pay.do?pay_order_id=990000000001");
        ListView pending = (ListView) a.findViewById(R.id.lv_myorder_stayback);
        // Each try clicks refresh and settles 300 ms. waitFor repeats this until the third pending
        // order appears, since registration can still be underway at the first click.
        assertTrue(TestSupport.waitFor(() -> {
            a.findViewById(R.id.iv_myorder_refresh).performClick();
            TestSupport.settle(300);
            return pending.getAdapter().getCount() == 3;
        }));
    }

    @Test
    public void myWallet() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        MyWalletActivity a = open(MyWalletActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> "23.55".equals(text(root, R.id.tv_rebateamount))));
        assertTrue(TestSupport.waitFor(() -> "10.40".equals(text(root, R.id.tv_balance))));
        ListView income = filled(a, R.id.lv_wallet_earning);
        assertEquals("累计收入(元)：20.40", text(root, R.id.tv_count_price_in));
        // The seeded wallet shows its rebate amount and balance, plus three income rows totalling
        // 20.40.
        assertEquals(3, income.getAdapter().getCount());
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_indicator_pay).getVisibility());
        ListView pay = filled(a, R.id.lv_wallet_pay);
        assertEquals("累计支出(元)：10.00", text(root, R.id.tv_count_price_out));
        View row = pay.getAdapter().getView(0, null, pay);
        assertEquals("-10.00", text(row, R.id.tv_mywallet_out_money));
        // The one payout row shows 10.00 spent and 1000 points received, so each yuan is 100
        // points.
        assertEquals("集分宝1000", text(row, R.id.tv_mywallet_jifen));
        a.findViewById(R.id.btn_help1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_help1).getVisibility());
        a.findViewById(R.id.btn_dailog_help1_close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.dialog_help1).getVisibility());
        a.findViewById(R.id.btn_help2).performClick();
        // The back key closes the open help dialog instead of finishing the wallet.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.findViewById(R.id.dialog_help2).getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_use_balance).performClick();
        assertEquals(".activity.UseBalanceActivity", started(a));
    }

    @Test
    public void walletAsksForLoginThenClaimsTheEvent() {
        Xm9mApplication.setMainEventId(301); // the server's ad-modal event, as the splash stores it
        Intent fromH5 = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class).putExtra("hasJifenbao", true);
        MyWalletActivity a = open(MyWalletActivity.class, fromH5);
        // Nobody is logged in, so the wallet first starts the login screen and passes the
        // hasJifenbao flag on to it.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("hasJifenbao", false));
        // A result code of 11 from that login finishes the wallet.
        shadowOf(a).receiveResult(login, 11, null);
        assertTrue(a.isFinishing());

        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        open(MyWalletActivity.class, fromH5);
        // Once logged in, the same intent claims the event kept by setMainEventId, and the server
        // confirms it with the success toast.
        assertTrue(toast("领取成功"));
    }

    @Test
    public void useBalance() {
        assertTrue(TestSupport.login("13800000001", "123456")); // balance 0
        UseBalanceActivity a = open(UseBalanceActivity.class);
        View zero = a.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> "0.00".equals(text(zero, R.id.tv_balance))));
        a.findViewById(R.id.btn_exchange_jifenbao).performClick();
        // With a zero balance the exchange button starts no screen.
        assertNull(started(a));
        User.exitUser();
        assertTrue(TestSupport.login("13800000002", "123456")); // 8.80, no Alipay bound
        a = open(UseBalanceActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> "8.80".equals(text(root, R.id.tv_balance))));
        a.findViewById(R.id.btn_exchange_jifenbao).performClick();
        // With a balance but no account bound, the button goes to the binding screen.
        assertEquals(".activity.AlipayInfoActivity", started(a));
        User.exitUser();
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        UseBalanceActivity b = open(UseBalanceActivity.class);
        // The default account's binding is known only after this screen's request answers, so the
        // test waits for the flag before clicking.
        assertTrue(TestSupport.waitFor(() -> User.isBindAlipay()));
        b.findViewById(R.id.btn_exchange_jifenbao).performClick();
        assertEquals(".activity.ExchangeJiFenBaoActivity", started(b));
    }

    @Test
    public void jiFenBaoCountsAreWholeCentsTimesOneHundred() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        ExchangeJiFenBaoActivity a = open(ExchangeJiFenBaoActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> "10.40".equals(text(root, R.id.tv_balance))));
        ((EditText) a.findViewById(R.id.et_num)).setText("9.27");
        a.findViewById(R.id.btn_exchange).performClick();
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.dialog_successful).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.btn_successful_close).performClick();
        // Exchanging 9.27 out of 10.40 leaves 1.13 once the dialog is closed and the balance is
        // read again.
        assertTrue(TestSupport.waitFor(() -> "1.13".equals(text(root, R.id.tv_balance))));
        View use = open(UseBalanceActivity.class).getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> text(use, R.id.tv_balance_hint).contains("1.13")));
        // The points count is the balance in whole cents: 1.13 gives 113. In double arithmetic
        // 1.13 × 100 is 112.99999999999999, which truncation would turn into 112.
        assertTrue(text(use, R.id.tv_balance_hint).contains("可以兑换113个集分宝"));
        ((EditText) a.findViewById(R.id.et_num)).setText("1.13");
        a.findViewById(R.id.btn_exchange).performClick();
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.dialog_successful).getVisibility() == View.VISIBLE));
        // Exchanging exactly 1.13 has to credit 113 points, so the amount is turned into cents
        // without losing the last one.
        assertEquals("+113集分宝", text(root, R.id.tv_add_num));
    }

    @Test
    public void bindAlipay() {
        assertTrue(TestSupport.login("13800000002", "123456"));
        AlipayInfoActivity a = open(AlipayInfoActivity.class);
        assertEquals("13800000002", text(a.getWindow().getDecorView(), R.id.tv_phone_num));
        a.findViewById(R.id.btn_get_code).performClick();
        String[] code = new String[1];
        // Polls the server for the code it issued to this phone, and keeps it in a one-element
        // array so the lambda can assign it.
        assertTrue(TestSupport.waitFor(() -> (code[0] = server.lastCaptcha("13800000002")) != null));
        assertTrue(toast("验证码已发送，请查收")); // the app's answer, so its toast comes before the next one
        EditText alipay = (EditText) a.findViewById(R.id.et_alipay);
        EditText codeField = (EditText) a.findViewById(R.id.et_code);
        alipay.setText("li@mail");
        codeField.setText(code[0]);
        a.findViewById(R.id.btn_bind).performClick();
        // An account text without a full domain is rejected on the spot by toast, before the code
        // is checked.
        assertEquals("请输入手机号或邮箱进行绑定", ShadowToast.getTextOfLatestToast());
        alipay.setText("li@mail.com");
        // Picks a code sure to differ from the issued one, so the server refuses the bind.
        codeField.setText(code[0].equals("0000") ? "1111" : "0000");
        a.findViewById(R.id.btn_bind).performClick();
        assertTrue(toast("绑定失败，请稍后重试"));
        codeField.setText(code[0]);
        a.findViewById(R.id.btn_bind).performClick();
        assertTrue(toast("绑定成功"));
        assertTrue(a.isFinishing());
        UseBalanceActivity use = open(UseBalanceActivity.class);
        // After a successful bind the next screen loads the bound account into User, and exchange
        // then goes straight to ExchangeJiFenBaoActivity.
        assertTrue(TestSupport.waitFor(() -> "li@mail.com".equals(User.getAlipay())));
        use.findViewById(R.id.btn_exchange_jifenbao).performClick();
        assertEquals(".activity.ExchangeJiFenBaoActivity", started(use));
    }

    @Test
    public void bindWhoseTokenRefreshFailsGivesTheButtonBack() {
        server.setTokenLifetime(1); // login() takes a second off: the token is expired at once
        assertTrue(TestSupport.login("13800000002", "123456"));
        AlipayInfoActivity a = open(AlipayInfoActivity.class);
        // The server is stopped, so the token refresh that the expired token forces cannot
        // succeed.
        server.stop();
        ((EditText) a.findViewById(R.id.et_alipay)).setText("li@mail.com");
        ((EditText) a.findViewById(R.id.et_code)).setText("1234");
        TextView bind = (TextView) a.findViewById(R.id.btn_bind);
        bind.performClick();
        // After the failure the button must show its idle label again and be clickable.
        assertTrue(TestSupport.waitFor(() -> "绑定".equals(bind.getText().toString()) && bind.isClickable()));
    }

    @Test
    public void exchangeToAlipay() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        ExchangeJiFenBaoActivity a = open(ExchangeJiFenBaoActivity.class);
        View root = a.getWindow().getDecorView();
        // The wait covers both the balance reaching User and the bound account appearing, since
        // the amount checks below use User.getBalance.
        assertTrue(TestSupport.waitFor(() -> User.getBalance() > 0 && "13800000000".equals(text(root, R.id.tv_alipay))));
        double balance = User.getBalance();
        String all = new DecimalFormat("0.00").format(balance);
        assertEquals(all, text(root, R.id.tv_balance));
        EditText num = (EditText) a.findViewById(R.id.et_num);
        TextView exchange = (TextView) a.findViewById(R.id.btn_exchange);
        // 0.99, and one cent above the balance, both get the same wrong-amount toast, and the test
        // reads that toast immediately without waiting.
        for (String wrong : new String[]{"0.99", new DecimalFormat("0.00").format(balance + 0.01)}) {
            num.setText(wrong);
            exchange.performClick();
            assertEquals("金额错误，请重新输入", ShadowToast.getTextOfLatestToast());
        }
        num.setText("1.5");
        exchange.performClick();
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.dialog_successful).getVisibility() == View.VISIBLE));
        // 1.5 is exchanged for 150 points, which is again the amount in cents.
        assertEquals("+150集分宝", text(root, R.id.tv_add_num));
        num.setText(all); // still the balance shown: the server refuses it now
        exchange.performClick();
        assertTrue(toast("提现失败，余额不足"));
        a.findViewById(R.id.btn_successful_close).performClick();
        // DecimalFormat rounds the expected remainder half-even to two places, the same way the
        // full balance was formatted above.
        String left = new DecimalFormat("0.00").format(balance - 1.5);
        assertTrue(TestSupport.waitFor(() -> left.equals(text(root, R.id.tv_balance))));
        // A token refresh that fails (server gone) gives the button back instead of leaving "兑换中".
        server.setTokenLifetime(1); // login() takes a second off: the new token is expired at once
        User.exitUser();
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        // The server is stopped after the new login, so the refresh that the immediately expired
        // token triggers fails while the exchange is being sent.
        server.stop();
        num.setText("1");
        exchange.performClick();
        assertTrue(TestSupport.waitFor(() -> "兑换".equals(exchange.getText().toString())));
    }
}
