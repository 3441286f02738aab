package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * Task for showItemDetailByOpenItemId. It turns the open id into a numeric id, builds the detail
 * URL and opens it.
 */
final class b extends AbsRunnable {

  final a f;
  final String a_5;
  final TradeProcessCallback b;
  final int c;
  final Map d;
  final Activity e;

  b(a service, String itemId, TradeProcessCallback callback, int requestCode, Map params, Activity activity) {
    this.f = service;
    this.a_5 = itemId;
    this.b = callback;
    this.c = requestCode;
    this.d = params;
    this.e = activity;
  }

  @Override
  public final void runWithoutException() {
    // resolves the open item id to the numeric item id
    Long longItemId = com.alibaba.sdk.android.trade.item.a.a.a(this.a_5, this.b);
    // A null id ends the task here, and this class reports no failure of its own.
    if (longItemId != null) {
      a tradeItemServiceImpl = this.f;
      TradeProcessCallback tradeProcessCallback = this.b;
      int i = this.c;
      // Null params give an empty query part. A non-null map must be Serializable, or the cast
      // below throws ClassCastException.
      String encodeRequest = this.d != null ? HttpHelper.encodeRequest(this.d) : "";
      String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, longItemId, encodeRequest);
      if (!TextUtils.isEmpty(itemDetailUrl)) {
        com.alibaba.sdk.android.trade.item.a.a.a(this.e, this.b, itemDetailUrl, (Serializable) this.d);
        return;
      }
    }
  }
}
