/*
 * A settings screen whose sections appear according to login state and a global debug flag.
 * `judgeView` shows the account rows only when a user is logged in, and the admin rows only when
 * `Xm9mApplication.DEBUG` is set. It runs on every resume and after debug mode is toggled. Tapping
 * the title 20 times flips debug mode and resets statistics sending and the server index to 0.
 * Clearing the cache deletes cache files, WebView databases and cookies. The admin actions act on
 * static application state: switching servers wipes app data and the preference store, re-applies
 * the flags still held in memory with the new server index, and then exits the app.
 */
package com.lanleno.xm9m_android.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.UmengRegistrar;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.AppUtil;
import com.lanleno.xm9m_android.util.LogUtil;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private RelativeLayout btnSettingImage;
    private RelativeLayout btnClearCache;
    private TextView btnExitUser;
    private LinearLayout llSettingAccount;
    private RelativeLayout btnChangePassword;
    private TextView tvTitle;

    /**
     * The container for every admin row. Its visibility alone decides whether the admin actions
     * below can be reached.
     */
    private LinearLayout llAdminSetting;    //可见性
    private RelativeLayout btnAdminLogSend;      //发送统计信息
    private RelativeLayout btnAdminChangeServer1; //切换服务器1
    private RelativeLayout btnAdminChangeServer2; //切换服务器2
    private RelativeLayout btnAdminChangeServer3; //切换服务器3
    private RelativeLayout btnAdminCopyToken; //复制token


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnSettingImage = (RelativeLayout) findViewById(R.id.btn_setting_image);
        btnClearCache = (RelativeLayout) findViewById(R.id.btn_clear_cache);
        btnExitUser = (TextView) findViewById(R.id.btn_exit_user);
        llSettingAccount = (LinearLayout) findViewById(R.id.ll_setting_account);
        btnChangePassword = (RelativeLayout) findViewById(R.id.btn_change_password);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        //管理员设置
        llAdminSetting = (LinearLayout) findViewById(R.id.ll_admin_setting);
        btnAdminLogSend = (RelativeLayout) findViewById(R.id.btn_admin_log_send);
        btnAdminChangeServer1 = (RelativeLayout) findViewById(R.id.btn_admin_change_server_1);
        btnAdminChangeServer2 = (RelativeLayout) findViewById(R.id.btn_admin_change_server_2);
        btnAdminChangeServer3 = (RelativeLayout) findViewById(R.id.btn_admin_change_server_3);
        btnAdminCopyToken = (RelativeLayout) findViewById(R.id.btn_admin_copy_token);


        btnBack.setOnClickListener(this);
        btnSettingImage.setOnClickListener(this);
        btnClearCache.setOnClickListener(this);
        btnExitUser.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnAdminLogSend.setOnClickListener(this);
        btnAdminChangeServer1.setOnClickListener(this);
        btnAdminChangeServer2.setOnClickListener(this);
        btnAdminChangeServer3.setOnClickListener(this);
        btnAdminCopyToken.setOnClickListener(this);
    }


    /**
     * 判断View可见性
     */
    private void judgeView() {
        // The account section and the logout button share one condition, so they are always shown
        // or hidden together.
        if(User.isLogin()) {
            btnExitUser.setVisibility(View.VISIBLE);
            llSettingAccount.setVisibility(View.VISIBLE);
        } else {
            btnExitUser.setVisibility(View.GONE);
            llSettingAccount.setVisibility(View.GONE);
        }

        //判断是否调试模式DEBUG
        if(Xm9mApplication.DEBUG) {
            llAdminSetting.setVisibility(View.VISIBLE);
        } else {
            llAdminSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Counts title taps. At the 20th tap it goes back to 0 and debug mode flips, so taps 1 to 19
     * do nothing visible. It is an instance field, so leaving the screen starts the count again.
     */
    private int titleClickCount = 0;  //标题点击切换调试模式，20次切换一次
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back :
                finish();
                break;
            case R.id.tv_title :
                titleClickCount ++;
                if(titleClickCount >= 20) {
                    titleClickCount = 0;
                    if(Xm9mApplication.DEBUG) {
                        Xm9mApplication.setDEBUG(false);
                        Toast.makeText(this, "退出调试模式", Toast.LENGTH_SHORT).show();
                    } else {
                        Xm9mApplication.setDEBUG(true);
                        Toast.makeText(this, "开启调试模式", Toast.LENGTH_SHORT).show();
                    }
                    //重置发送统计和切换至正式服务器
                    Xm9mApplication.setSendStatistics(false);
                    Xm9mApplication.setServerUrl(0);

                    //判断View是否可见
                    judgeView();
                }
                break;
            case R.id.btn_setting_image :
                //设置保存图片
                Intent settingImageIntent = new Intent(Xm9mApplication.getContext(), SettingImageActivity.class);
                startActivity(settingImageIntent);
                break;
            case R.id.btn_clear_cache :
                //清除缓存
                clearCacheFolder(getCacheDir(),System.currentTimeMillis());
                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");
                removeCookie();
                // 当处于debug模式的时候，弹出清除应用数据确认框
                if(Xm9mApplication.DEBUG) {
                    new AlertDialog.Builder(this).setMessage("是否清除应用数据并退出应用").setPositiveButton("清除并退出", new DialogInterface.OnClickListener() {
                        // Wipes app data and clears the whole preference store first. It then
                        // passes each setter the value still held in its static field, so anything
                        // those setters store is written after the clear rather than being lost to
                        // it. Then the app exits.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击确定按钮后全部清除并且恢复默认设置退出应用
                            AppUtil.clearData();
                            // 恢复默认
                            Xm9mApplication.getSp().edit().clear().apply();
                            //设置调试模式
                            Xm9mApplication.setDEBUG(Xm9mApplication.DEBUG);
                            //设置统计发送
                            Xm9mApplication.setSendStatistics(Xm9mApplication.sendStatistics);
                            //重置服务器地址
                            Xm9mApplication.setServerUrl(Xm9mApplication.serverUrl);
                            //重置在桌面和任务栏中显示图标
                            Xm9mApplication.setHasIcon(Xm9mApplication.hasIcon);
                            // 退出应用
                            Xm9mApplication.getInstance().exit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 操作取消时什么都不做
                        }
                    }).setCancelable(false).create().show();
                }
                // Shown right after the dialog is created, so in debug mode the toast appears
                // while the confirmation dialog is still open.
                Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_change_password :
                //修改密码
                LogUtil.e("跳转修改密码");
                Intent changePasswordIntent = new Intent(Xm9mApplication.getContext(), ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;

            /**
             * 管理员设置
             */
            case R.id.btn_admin_log_send : // 切换统计发送
                // The admin handlers check `DEBUG` again rather than relying only on the section
                // being hidden.
                if(Xm9mApplication.DEBUG) {
                    if (Xm9mApplication.sendStatistics) {
                        Xm9mApplication.setSendStatistics(false);
                        Toast.makeText(this, "关闭统计发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Xm9mApplication.setSendStatistics(true);
                        Toast.makeText(this, "开启统计发送", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_admin_change_server_1 :       // 服务器切换1
                // Indexes 0, 1 and 2 are the three servers named in these dialogs. A switch is
                // offered only when the current index differs; otherwise a toast says there is
                // nothing to do.
                if(Xm9mApplication.serverUrl != 0){
                    // The switch always goes through the same wipe, restore and exit sequence as
                    // the debug data wipe, with the target index stored in place of the current
                    // one. The app exits so the next launch starts against the chosen server.
                    new AlertDialog.Builder(this).setMessage("是否切换到正式服务器，并退出应用").setPositiveButton("切换并退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击确定按钮后全部清除并且恢复默认设置退出应用
                            AppUtil.clearData();
                            // 恢复默认
                            Xm9mApplication.getSp().edit().clear().apply();
                            //设置调试模式
                            Xm9mApplication.setDEBUG(Xm9mApplication.DEBUG);
                            //设置统计发送
                            Xm9mApplication.setSendStatistics(Xm9mApplication.sendStatistics);
                            //重置服务器地址
                            Xm9mApplication.setServerUrl(0);
                            //重置在桌面和任务栏中显示图标
                            Xm9mApplication.setHasIcon(Xm9mApplication.hasIcon);
                            // 退出应用
                            Xm9mApplication.getInstance().exit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 操作取消时什么都不做
                        }
                    }).setCancelable(false).create().show();
                }  else {
                    Toast.makeText(this, "当前已经是正式服务器了，无需切换！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_admin_change_server_2 :       // 服务器切换2
                // Same flow as the branch above, with index 1 as the target.
                if(Xm9mApplication.serverUrl != 1){
                    new AlertDialog.Builder(this).setMessage("是否切换到测试服务器，并退出应用").setPositiveButton("切换并退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击确定按钮后全部清除并且恢复默认设置退出应用
                            AppUtil.clearData();
                            // 恢复默认
                            Xm9mApplication.getSp().edit().clear().apply();
                            //设置调试模式
                            Xm9mApplication.setDEBUG(Xm9mApplication.DEBUG);
                            //设置统计发送
                            Xm9mApplication.setSendStatistics(Xm9mApplication.sendStatistics);
                            //重置服务器地址
                            Xm9mApplication.setServerUrl(1);
                            //重置在桌面和任务栏中显示图标
                            Xm9mApplication.setHasIcon(Xm9mApplication.hasIcon);
                            // 退出应用
                            Xm9mApplication.getInstance().exit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 操作取消时什么都不做
                        }
                    }).setCancelable(false).create().show();
                } else {
                    Toast.makeText(this, "当前已经是测试服务器了，无需切换！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_admin_change_server_3 :       // 服务器切换3
                // Same flow again, with index 2 as the target.
                if(Xm9mApplication.serverUrl != 2){
                    new AlertDialog.Builder(this).setMessage("是否切换到正式测试服务器，并退出应用").setPositiveButton("切换并退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击确定按钮后全部清除并且恢复默认设置退出应用
                            AppUtil.clearData();
                            // 恢复默认
                            Xm9mApplication.getSp().edit().clear().apply();
                            //设置调试模式
                            Xm9mApplication.setDEBUG(Xm9mApplication.DEBUG);
                            //设置统计发送
                            Xm9mApplication.setSendStatistics(Xm9mApplication.sendStatistics);
                            //重置服务器地址
                            Xm9mApplication.setServerUrl(2);
                            //重置在桌面和任务栏中显示图标
                            Xm9mApplication.setHasIcon(Xm9mApplication.hasIcon);
                            Xm9mApplication.getInstance().exit();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 操作取消时什么都不做
                        }
                    }).setCancelable(false).create().show();
                } else {
                    Toast.makeText(this, "当前已经是正式测试服务器了，无需切换！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_admin_copy_token : //复制token值
                // Copies the Umeng push registration id to the clipboard, using the older
                // text-only `ClipboardManager` API.
                if(Xm9mApplication.DEBUG) {
                    //获取剪贴板管理器：
                    ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                    // 复制内容到剪贴板
                    cmb.setText(UmengRegistrar.getRegistrationId(this));
                    Toast.makeText(this, "Token已复制到剪贴板", Toast.LENGTH_SHORT).show();
                }
                break;
            // Logs the user out and closes the screen; the screens behind it are left to react to
            // the new login state themselves.
            case R.id.btn_exit_user :
                //退出用户
                User.exitUser();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 清空缓存文件
     * @param dir
     * @param beforeTime
     * @return
     */
    private int clearCacheFolder(File dir, long beforeTime) {
        int deletedFiles = 0;
        // A null or non-directory argument returns 0 without touching anything.
        if (dir!= null && dir.isDirectory()) {
            try {
                // `listFiles()` can return null for an unreadable directory. The resulting
                // exception is caught below, and the count gathered so far is returned.
                for (File child:dir.listFiles()) {
                    // Subdirectories are emptied by recursion before the delete attempt below,
                    // because `File.delete()` fails on a non-empty directory. Deleted directories
                    // count toward the total along with files.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, beforeTime);
                    }
                    if (child.lastModified() < beforeTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


    /**
     * 移除缓存的cookie
     */
    private void removeCookie() {
        // `CookieSyncManager.getInstance()` throws unless `createInstance` has been called first,
        // so this line must stay before the sync calls below.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager =CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates visibility each time the screen returns, for example after logging out or
        // after debug mode changed elsewhere; it also runs once right after `onCreate`.
        judgeView();
    }

}
