/*
 * Reports whether the active network is connected, using the application context. When there is no
 * active network, getActiveNetworkInfo returns null and the result is false.
 */
package com.lanleno.xm9m_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) Xm9mApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
