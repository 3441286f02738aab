// Stands in for an internal of the Alibaba trade SDK (item id lookup and item page opener, named
// com.alibaba.sdk.android.trade.item.a.a as the globaltrade files call it), which is not available
// here. A plain stand-in: an open id that is a number is that number; the opener opens nothing, keeps
// the last url and params it was given, and reports failure as an unopened page.
package com.alibaba.sdk.android.trade.item.a;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.util.CommonUtils;

import java.io.Serializable;

public class a {
    public static String lastUrl;//最后一次要打开的页面
    public static Serializable lastParams;

    // open id转为数字id，不能转换时回调失败并返回null
    public static Long a(String openId, FailureCallback callback) {
        try {
            return Long.valueOf(openId);
        } catch (NumberFormatException e) {
            CommonUtils.onFailure(callback, ResultCode.create(15, "open item id not resolved: " + openId));
            return null;
        }
    }

    // 打开商品页面
    public static void a(Activity activity, FailureCallback callback, String url, Serializable params) {
        lastUrl = url;
        lastParams = params;
        CommonUtils.onFailure(callback, ResultCode.create(10, "page not opened: " + url));
    }
}
