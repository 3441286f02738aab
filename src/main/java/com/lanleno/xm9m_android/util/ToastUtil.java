/*
 * Shows a short toast through the application context. Call it from the main thread, for example
 * via runOnMainThread.
 */
package com.lanleno.xm9m_android.util;

import android.widget.Toast;

import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(Xm9mApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
