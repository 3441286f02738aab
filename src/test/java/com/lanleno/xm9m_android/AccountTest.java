/*
 * Drives the account, settings and feedback screens under Robolectric against a local Xm9mServer,
 * checking what a user would see: toasts, finished activities, started intents and the stored
 * login state. setUp starts a server through TestSupport and calls TestSupport.freshApp before
 * every test, and tearDown stops the server. Screens are driven by filling EditTexts and clicking
 * views. Server answers are awaited through TestSupport.waitFor on a condition such as the latest
 * toast text.
 */
package com.lanleno.xm9m_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanleno.xm9m_android.activity.ChangePasswordActivity;
import com.lanleno.xm9m_android.activity.FeedbackActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.RegisterActivity;
import com.lanleno.xm9m_android.activity.RetrievePasswordActivity;
import com.lanleno.xm9m_android.activity.SettingActivity;
import com.lanleno.xm9m_android.activity.SettingImageActivity;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.other.ImageParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Xm9mServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Xm9mServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.freshApp();
        // Clears the toast record left by an earlier test, so the first toast check sees only this
        // test's toasts.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text directly, so no key events or focus changes are involved.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one; callers order
        // their checks so that each awaited toast is the newest.
        return TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps "get code" and waits for the SMS the server sends to phone. */
    private String requestCode(Activity a, String phone) {
        a.findViewById(R.id.btn_get_code).performClick();
        // A one-element array lets the lambda store the code it polled, since a lambda cannot
        // assign a local variable.
        String[] code = new String[1];
        assertTrue(TestSupport.waitFor(() -> (code[0] = server.lastCaptcha(phone)) != null));
        assertTrue(toast("验证码已发送，请查收")); // the app's answer, so its toast comes before the next one
        return code[0];
    }

    @Test
    public void registerLogsTheNewUserIn() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone_num, "13900000001");
        String code = requestCode(a, "13900000001");
        type(a, R.id.et_password, "abcdef");
        // Picks a code sure to differ from the real one: if the server sent 0000 the test types
        // 1111, otherwise 0000.
        type(a, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        a.findViewById(R.id.btn_register).performClick();
        assertTrue(toast("验证码错误"));
        type(a, R.id.et_code, code);
        a.findViewById(R.id.btn_register).performClick();
        assertTrue(toast("注册成功"));
        assertTrue(a.isFinishing());
        // Registration hands over to LoginActivity through an intent with state 1; the login is
        // observed only after LoginActivity is built from that intent.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(1, login.getIntExtra("state", 0));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The login is awaited, not checked at once, because it completes only after the server
        // answers.
        assertTrue(TestSupport.waitFor(User::isLogin));
        assertEquals("13900000001", User.getUsername());
    }

    @Test
    public void registerRefusesAnExistingPhone() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone_num, TestSupport.PHONE);
        a.findViewById(R.id.btn_get_code).performClick();
        assertTrue(toast("用户名已存在"));
        // The idle label shows the refused request left the button as it was before the click.
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.btn_get_code)).getText().toString());
        type(a, R.id.et_code, "1234");
        type(a, R.id.et_password, "abcdef");
        // Reset because the same message is expected again; without it, the earlier toast would
        // satisfy the next check before the register click is answered.
        ShadowToast.reset();
        a.findViewById(R.id.btn_register).performClick();
        assertTrue(toast("用户名已存在"));
    }

    @Test
    public void loginChecksInputAndServerAnswers() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = (TextView) a.findViewById(R.id.btn_login);
        // Each row is phone, password and expected toast: an empty phone, ten digits, a number
        // starting with 2, and a five-character password.
        String[][] refused = {{"", "123456", "手机号码为11位数字"}, {"1380000000", "123456", "手机号码为11位数字"},
                {"23800000000", "123456", "手机号码为11位数字"}, {TestSupport.PHONE, "12345", "密码为6-16个字符"}};
        for (String[] r : refused) {
            type(a, R.id.et_phone_num, r[0]);
            type(a, R.id.et_password, r[1]);
            button.performClick();
            // Checked without waiting, because these refusals appear before any request is sent.
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            assertEquals("登录", button.getText().toString()); // no call was made
        }
        type(a, R.id.et_phone_num, TestSupport.PHONE);
        type(a, R.id.et_password, "654321");
        button.performClick();
        assertTrue(toast("密码不正确"));
        // The password field still holds 654321 here.
        type(a, R.id.et_phone_num, "13911111111");
        button.performClick();
        assertTrue(toast("账号不存在"));
        assertFalse(User.isLogin());
        type(a, R.id.et_phone_num, TestSupport.PHONE);
        type(a, R.id.et_password, TestSupport.PASSWORD);
        button.performClick();
        assertTrue(TestSupport.waitFor(User::isLogin));
        assertEquals(User.getAccess_token(), Xm9mApplication.getSp().getString("access_token", null)); // persisted
        // 10 is the result code LoginActivity sets after a successful login.
        assertEquals(10, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void retrieveForgottenPassword() {
        RetrievePasswordActivity a = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        type(a, R.id.et_phone_num, TestSupport.PHONE);
        String code = requestCode(a, TestSupport.PHONE);
        type(a, R.id.et_code, code);
        type(a, R.id.et_password, "newpass1");
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("密码找回成功"));
        assertTrue(a.isFinishing());
        // Logging in through TestSupport proves the server now takes only the new password.
        assertFalse(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        assertTrue(TestSupport.login(TestSupport.PHONE, "newpass1"));
    }

    @Test
    public void changePasswordThenLogInAgain() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The logged-in phone number is shown with its middle four digits masked.
        assertEquals("138****0000", ((TextView) a.findViewById(R.id.tv_phone_num)).getText().toString());
        String code = requestCode(a, TestSupport.PHONE);
        type(a, R.id.et_code, code);
        type(a, R.id.et_password, "changed1");
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("密码修改成功，请重新登录"));
        // A successful change ends the session at once, and the screen starts LoginActivity.
        assertFalse(User.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The new password works, so the change reached the server.
        assertTrue(TestSupport.login(TestSupport.PHONE, "changed1"));
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheNextCall() {
        server.setTokenLifetime(1); // login() takes a second off: the token is expired at once
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        String old = User.getAccess_token();
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_code, "0000");
        type(a, R.id.et_password, "changed1");
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("验证码错误")); // the call went through with a fresh token
        assertTrue(User.isLogin());
        assertFalse(old.equals(User.getAccess_token()));
    }

    @Test
    public void tokenRefusedByServerIsRefreshedThenRefusedRefreshLogsOut() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        String old = User.getAccess_token();
        // From here the server refuses the current access token.
        server.expireToken(old);
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_code, "0000");
        type(a, R.id.et_password, "changed1");
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("密码修改失败，请稍后重试")); // 403 invalid_token: the app refreshes for the next call
        assertTrue(TestSupport.waitFor(() -> !old.equals(User.getAccess_token())));
        // The same form is sent again, now with the refreshed token, and reaches the code check.
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("验证码错误"));
        // A server that no longer knows the refresh token refuses it: the user is logged out.
        server.stop();
        server = TestSupport.startServer();
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("用户验证失败，请重新登录"));
        assertFalse(User.isLogin());
    }

    @Test
    public void changeNicknameFromMeTab() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        TextView name = (TextView) main.findViewById(R.id.user_name);
        assertTrue(TestSupport.waitFor(() -> "小美".equals(name.getText().toString())));
        TestSupport.settle(500); // the tab's profile loads answer before the rename, not after it
        main.findViewById(R.id.user_editname).performClick();
        // The rename dialog is the latest AlertDialog shown, and its views are looked up inside it
        // rather than in the activity.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.user_editname)).setText(" 新昵称 ");
        dialog.findViewById(R.id.user_editname_sure).performClick();
        assertTrue(toast("昵称修改成功"));
        assertEquals("新昵称", name.getText().toString());
        assertFalse(dialog.isShowing());
        // Logging out and in again reloads the nickname from the server instead of keeping local
        // state.
        User.exitUser();
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        assertEquals("新昵称", User.getNickname()); // the server keeps it
    }

    @Test
    public void logOutFromSettings() {
        assertTrue(TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The account section shows only while logged in; after logout, a new SettingActivity
        // hides the exit button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_setting_account).getVisibility());
        a.findViewById(R.id.btn_exit_user).performClick();
        assertFalse(User.isLogin());
        assertTrue(a.isFinishing());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_exit_user).getVisibility());
    }

    @Test
    public void imageQualityChangesTheImageSizeAskedFor() {
        SettingImageActivity a = Robolectric.buildActivity(SettingImageActivity.class).setup().get();
        a.findViewById(R.id.btn_setting_image_high).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_setting_image_high)).isChecked());
        // The same 360x640 request asks for full size at high quality and for half size, 180x320,
        // at normal quality.
        assertTrue(new ImageParameter(360, 640).toString().startsWith("@1e_360w_640h"));
        a.findViewById(R.id.btn_setting_image_normal).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_setting_image_normal)).isChecked());
        assertFalse(((RadioButton) a.findViewById(R.id.rb_setting_image_high)).isChecked());
        assertTrue(new ImageParameter(360, 640).toString().startsWith("@1e_180w_320h"));
    }

    @Test
    public void clearCache() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = new File(a.getCacheDir(), "img/cached.png");
        cached.getParentFile().mkdirs();
        // The file is created and backdated a minute before the click, and both steps must succeed
        // for the later check to mean anything.
        assertTrue(cached.createNewFile() && cached.setLastModified(System.currentTimeMillis() - 60000));
        a.findViewById(R.id.btn_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenDebugModeSwitchesStatisticsAndServer() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View title = a.findViewById(R.id.tv_title);
        // Nineteen taps on the title are not enough; the twentieth turns debug mode on.
        for (int i = 0; i < 19; i++) {
            title.performClick();
        }
        assertEquals(View.GONE, a.findViewById(R.id.ll_admin_setting).getVisibility());
        title.performClick();
        assertEquals("开启调试模式", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_admin_setting).getVisibility());
        a.findViewById(R.id.btn_admin_log_send).performClick();
        assertTrue(Xm9mApplication.sendStatistics);
        a.findViewById(R.id.btn_admin_change_server_1).performClick();
        // Server 1 is already selected at this point, so pressing it only shows a notice.
        assertEquals("当前已经是正式服务器了，无需切换！", ShadowToast.getTextOfLatestToast());
        // The buttons go to server 2, then 3, then back to 1. After button i, serverUrl is (i + 1)
        // % 3, i.e. 1, 2 and then 0, and each host points at the local test server.
        int[] buttons = {R.id.btn_admin_change_server_2, R.id.btn_admin_change_server_3, R.id.btn_admin_change_server_1};
        String[] hosts = {Url.TEST_HOST, Url.FORMAL_TEST_HOST, Url.FORMAL_HOST};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((i + 1) % 3, Xm9mApplication.serverUrl);
            assertEquals(hosts[i], Url.INTERFACE_HOST);
            assertTrue(hosts[i].startsWith("http://127.0.0.1:"));
            assertTrue(Xm9mApplication.DEBUG); // kept across the data wipe
        }
        // Twenty more taps turn debug mode off again, which also turns statistics sending off.
        for (int i = 0; i < 20; i++) {
            title.performClick();
        }
        assertFalse(Xm9mApplication.DEBUG || Xm9mApplication.sendStatistics);
    }

    @Test
    public void feedbackCopiesWechatIdAndOpensQqGroup() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the fixed contact id on the clipboard as the first item of the
        // primary clip.
        assertEquals("example-wechat", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_joinqq).performClick();
        // The first tap starts an intent whose data uses the mqqopensdkapi scheme; Robolectric
        // records it instead of opening anything.
        assertEquals("mqqopensdkapi", shadowOf(a).getNextStartedActivity().getData().getScheme());
        // From here no activity resolves started intents, so the second tap reaches the app's
        // not-installed message.
        shadowOf(a.getApplication()).checkActivities(true); // no app takes the intent
        a.findViewById(R.id.btn_joinqq).performClick();
        assertEquals("请安装QQ，联系客服", ShadowToast.getTextOfLatestToast());
    }
}
