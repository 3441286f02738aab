/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into "null", so Log
 * never receives null.
 */
package com.lanleno.xm9m_android.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "xm9m";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
