/*
 * Shares an app invitation. When WeChat is installed, the share SDK sends a title, text, link and
 * icon to WeChat. Otherwise the same text goes to shareMsg, which builds an ACTION_SEND intent and
 * opens the system app chooser. shareMsg can also be called directly to share plain text or a
 * local image file.
 */
package com.lanleno.xm9m_android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import java.io.File;

public class ShareUtil {

    /**
     * 分享给微信好友，未安装微信时使用系统分享
     *
     * @param activity
     */
    public static void shareToWeChat(final Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");
        dialog.setCanceledOnTouchOutside(false);

        // The progress dialog is stored in the share SDK's static Config, so each call replaces
        // the dialog set by the previous one.
        Config.dialog = dialog;

        if (Xm9mApplication.umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withTitle("我正在用美美衣橱App，分享给你")
                    .withText("美美衣橱-你喜欢的大牌女装都在这里啦")
                    .withTargetUrl("http://m.shop.example")
                    .withMedia(new UMImage(Xm9mApplication.getContext(), R.drawable.icon_weixin))
                    .share();
        } else {
            // The fallback passes a null image path, so shareMsg sends plain text with the link
            // appended to the message.
            shareMsg("美美衣橱App", "我正在用美美衣橱App，分享给你", "美美衣橱-你喜欢的大牌女装都在这里啦 http://m.shop.example", null);
        }
    }

    /**
     * 分享到应用
     *
     * @param activityTitle 应用列表弹出窗标题
     * @param msgTitle      标题
     * @param msgText       内容
     * @param imgPath       图片
     */
    public static void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        Intent chooser = Intent.createChooser(intent, activityTitle);
        // The chooser is started from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Xm9mApplication.getContext().startActivity(chooser);
    }

}
