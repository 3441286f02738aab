// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.task.AbsRunnable, which is not
// available here. A plain stand-in: a task whose exceptions are caught and logged (it holds no
// callback to report them to).
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {

    public abstract void runWithoutException();

    @Override
    public void run() {
        try {
            runWithoutException();
        } catch (Exception e) {
            Log.e("AbsRunnable", "task failed", e);
        }
    }
}
