// Stands in for the Umeng share SDK's UMShareAPI (com.umeng.socialize), which is not available here.
// A plain stand-in: no share platform is installed, so the app falls back to the system chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    // 微信等平台都报告未安装
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }
}
