/*
 * Sets up process-wide state when the app starts and exposes it through static accessors: the
 * application context, one private preference file, a main-looper Handler and the list of open
 * activities. onCreate must run before any static getter or setter is used, because they all
 * dereference sp, context or mainHandler, which are assigned there. Persistent settings follow two
 * patterns: some have a static field that mirrors the stored value for fast reads and a setter
 * that writes both, while plain get/set pairs read and write the preference file directly. The
 * server choice is applied to Url at startup and again whenever setServerUrl changes it.
 */
package com.lanleno.xm9m_android.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.bean.AdModalBean;
import com.lanleno.xm9m_android.db.dao.StatisticsDao;
import com.lanleno.xm9m_android.service.StatisticsService;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局：上下文、配置文件、主线程Handler、打开的界面，以及保存在配置文件中的设置
 */
public class Xm9mApplication extends Application {

    private static Xm9mApplication instance;
    private static Context context;
    private static SharedPreferences sp;
    private static Handler mainHandler;

    public static boolean DEBUG;//调试模式
    public static boolean sendStatistics;//调试模式下是否发送统计
    public static int serverUrl;//服务器 0正式 1测试 2正式测试
    public static boolean hasIcon;//在桌面和任务栏中显示图标
    /**
     * The unread flags live only in memory and are never loaded from preferences, so they start
     * false on every launch.
     */
    public static boolean hasNewMessage;//有新消息
    public static boolean hasNewOrder;//有新订单
    public static boolean hasNewSystemMessage;//有新系统消息

    public static String MODEL = Build.MODEL;//设备型号
    public static String UUID;//匿名用户ID，首次启动时生成
    public static String channel;//渠道
    public static StatisticsDao statisticsDao;//统计
    public static UMShareAPI umShareAPI;//分享

    private final List<Activity> activities = new ArrayList<Activity>();//打开的界面

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Every preference accessor below shares this one file, keyed by the literal strings in
        // each get or put call, so renaming a key orphans the value already stored.
        sp = getSharedPreferences("xm9m_config", Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());

        // These flags are loaded once here. Later changes go through the setters so that the
        // static copy and the stored value stay equal.
        DEBUG = sp.getBoolean("DEBUG", false);
        sendStatistics = sp.getBoolean("sendStatistics", false);
        serverUrl = sp.getInt("serverUrl", 0);
        hasIcon = sp.getBoolean("hasIcon", true);
        UUID = sp.getString("UUID", null);
        // An ID is generated only when none is stored, so the same value is reused on every launch
        // until the app data is cleared.
        if (UUID == null) {
            UUID = java.util.UUID.randomUUID().toString();
            // apply writes asynchronously, but the static field already holds the new ID, so
            // readers in this process see it at once.
            sp.edit().putString("UUID", UUID).apply();
        }
        channel = readChannel();
        // This must follow the serverUrl read above, because pointUrl picks the host from that
        // field.
        pointUrl();

        Fresco.initialize(this);
        statisticsDao = new StatisticsDao(this);
        umShareAPI = UMShareAPI.get(this);
        startService(new Intent(this, StatisticsService.class));//每次启动发送一次统计
    }

    // 渠道来自清单中的 UMENG_CHANNEL
    private String readChannel() {
        try {
            // A missing meta-data bundle, a missing key and NameNotFoundException all fall through
            // to the fallback value below.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString("UMENG_CHANNEL") != null) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "unknown";
    }

    // 按serverUrl切换接口地址
    private static void pointUrl() {
        // Any value other than 1 or 2, including the default 0 and any unexpected stored number,
        // selects FORMAL_HOST.
        switch (serverUrl) {
            case 1:
                Url.setHost(Url.TEST_HOST);
                break;
            case 2:
                Url.setHost(Url.FORMAL_TEST_HOST);
                break;
            default:
                Url.setHost(Url.FORMAL_HOST);
                break;
        }
    }

    public static Xm9mApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static SharedPreferences getSp() {
        return sp;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        // The runnable is queued on the main looper rather than run inline, even when the caller
        // is already on the main thread.
        mainHandler.post(runnable);
    }

    public static void runOnNewThread(Runnable runnable) {
        // Each call starts a new, unpooled thread.
        new Thread(runnable).start();
    }

    public void addActivity(Activity activity) {
        // The list keeps insertion order and allows duplicates; remove drops only the first
        // matching entry.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // 关闭所有界面并退出应用
    public void exit() {
        // The loop iterates over a copy, so it is unaffected if addActivity or removeActivity
        // changes the list while activities are finishing.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
        // This ends the process as soon as every tracked activity has been asked to finish. All
        // static state is rebuilt by onCreate on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 打开主界面
    public static void openMain() {
        Intent intent = new Intent(context, NewMainActivity.class);
        // The flag is needed because the activity is started from the application context, which
        // has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setDEBUG(boolean DEBUG) {
        Xm9mApplication.DEBUG = DEBUG;
        // Each of these setters updates the static copy first and then persists it, so the new
        // value is visible in this process immediately.
        sp.edit().putBoolean("DEBUG", DEBUG).apply();
    }

    public static void setSendStatistics(boolean sendStatistics) {
        Xm9mApplication.sendStatistics = sendStatistics;
        sp.edit().putBoolean("sendStatistics", sendStatistics).apply();
    }

    public static void setServerUrl(int serverUrl) {
        Xm9mApplication.serverUrl = serverUrl;
        sp.edit().putInt("serverUrl", serverUrl).apply();
        // Url is re-pointed right away, so switching hosts takes effect without a restart.
        pointUrl();
    }

    public static void setHasIcon(boolean hasIcon) {
        Xm9mApplication.hasIcon = hasIcon;
        sp.edit().putBoolean("hasIcon", hasIcon).apply();
    }

    // 列表单列/双列
    public static boolean getIsOne() {
        // This is read from preferences on every call and has no static copy. It returns false
        // when the value has never been set.
        return sp.getBoolean("isOne", false);
    }

    public static void setIsOne(boolean isOne) {
        sp.edit().putBoolean("isOne", isOne).apply();
    }

    // 高清图片
    public static boolean isImageHigh() {
        return sp.getBoolean("imageHigh", false);
    }

    public static void setIsImageHigh(boolean imageHigh) {
        sp.edit().putBoolean("imageHigh", imageHigh).apply();
    }

    // 喜欢页：列表类型、页数、已划过的张数
    public static int getLikeType() {
        // When nothing is stored, type and page default to 1 and the count defaults to 0.
        return sp.getInt("likeType", 1);
    }

    public static void setLikeType(int likeType) {
        sp.edit().putInt("likeType", likeType).apply();
    }

    public static int getLikePage() {
        return sp.getInt("likePage", 1);
    }

    public static void setLikePage(int likePage) {
        sp.edit().putInt("likePage", likePage).apply();
    }

    public static int getLikeCount() {
        return sp.getInt("likeCount", 0);
    }

    public static void setLikeCount(int likeCount) {
        sp.edit().putInt("likeCount", likeCount).apply();
    }

    // 启动页活动：id和已显示次数
    public static long getSplashEventId() {
        // Both the id and the count read as 0 until a splash event has been stored.
        return sp.getLong("splashEventId", 0);
    }

    public static void setSplashEventId(long splashEventId) {
        sp.edit().putLong("splashEventId", splashEventId).apply();
    }

    public static int getSplashEventCount() {
        return sp.getInt("splashEventCount", 0);
    }

    public static void setSplashEventCount(int splashEventCount) {
        sp.edit().putInt("splashEventCount", splashEventCount).apply();
    }

    // 主界面活动弹窗：id、已显示次数、待显示的活动
    public static long getMainEventId() {
        return sp.getLong("mainEventId", 0);
    }

    public static void setMainEventId(long mainEventId) {
        sp.edit().putLong("mainEventId", mainEventId).apply();
    }

    public static int getMainEventCount() {
        return sp.getInt("mainEventCount", 0);
    }

    public static void setMainEventCount(int mainEventCount) {
        sp.edit().putInt("mainEventCount", mainEventCount).apply();
    }

    public static AdModalBean getAdModalBean() {
        // The bean is stored as Gson JSON. When the key is absent, fromJson receives null and
        // returns null, so callers must handle a null bean.
        return new Gson().fromJson(sp.getString("adModalBean", null), AdModalBean.class);
    }

    public static void setAdModalBean(AdModalBean adModalBean) {
        // Passing null removes the stored value, so getAdModalBean then returns null.
        sp.edit().putString("adModalBean", adModalBean == null ? null : new Gson().toJson(adModalBean)).apply();
    }

    // 消息：用户消息、订单消息、系统消息最后查看时间
    public static long getMessageCustomerLastDate() {
        // Timestamps are in epoch milliseconds, as written by the click methods below; 0 means the
        // item has never been viewed.
        return sp.getLong("messageCustomerLastDate", 0);
    }

    public static void setMessageCustomerLastDate(long messageCustomerLastDate) {
        sp.edit().putLong("messageCustomerLastDate", messageCustomerLastDate).apply();
    }

    public static long getOrderCustomerLastDate() {
        return sp.getLong("orderCustomerLastDate", 0);
    }

    public static void setOrderCustomerLastDate(long orderCustomerLastDate) {
        sp.edit().putLong("orderCustomerLastDate", orderCustomerLastDate).apply();
    }

    public static long getMessageLastDate() {
        return sp.getLong("messageLastDate", 0);
    }

    public static void setMessageLastDate(long messageLastDate) {
        sp.edit().putLong("messageLastDate", messageLastDate).apply();
    }

    // 查看了用户消息
    public static void messageCustomerClick() {
        // This records the current time as the last view and clears only the in-memory flag.
        setMessageCustomerLastDate(System.currentTimeMillis());
        hasNewMessage = false;
    }

    // 查看了订单
    public static void orderCustomerClick() {
        setOrderCustomerLastDate(System.currentTimeMillis());
        hasNewOrder = false;
    }
}
