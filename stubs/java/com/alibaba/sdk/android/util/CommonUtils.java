// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.util.CommonUtils, which is not
// available here. A plain stand-in: there is no SDK start-up to wait for, so a task runs at once.
package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;

public class CommonUtils {

    public static void onFailure(FailureCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }

    // 在调用线程上直接执行
    public static void startInitWaitTask(Activity activity, FailureCallback callback, Runnable task, String api) {
        task.run();
    }
}
