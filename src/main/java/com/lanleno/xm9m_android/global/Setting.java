/*
 * Static fields start with the defaults shown and keep whatever other code last assigned to them.
 */
package com.lanleno.xm9m_android.global;

/**
 * 服务器下发的显示设置（启动时由SYS_CONFIG填写）
 */
public class Setting {
    public static int homeLabelShowType = 1;//首页标签显示类型 1全部隐藏 2价格 3折扣 4活动
    public static int bigImageClickType;//大图点击类型
    public static boolean bigImageIsShow = true;//true大图页面，false直接跳转到详情页面
    public static boolean WebViewShowLogin = true;//未登录时网页中显示登录提示
}
