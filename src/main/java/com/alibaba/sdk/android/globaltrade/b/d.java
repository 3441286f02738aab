package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * Task for showItemDetailByItemId. The numeric id is used as given, with no lookup step, so the
 * URL is built straight away.
 */
final class d extends AbsRunnable {

  final a f;
  final TradeProcessCallback a_5;
  final int b;
  final long c;
  final Map d;
  final Activity e;

  d(a service, TradeProcessCallback callback, int requestCode, long itemId, Map params, Activity activity) {
    this.f = service;
    this.a_5 = callback;
    this.b = requestCode;
    this.c = itemId;
    this.d = params;
    this.e = activity;
  }

  @Override
  public final void runWithoutException() {
    TradeProcessCallback tradeProcessCallback = this.a_5;
    int i = this.b;
    // Null params give an empty query part. A non-null map must be Serializable for the cast
    // below.
    String encodeRequest = this.d != null ? HttpHelper.encodeRequest(this.d) : "";
    String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, Long.valueOf(this.c),
      encodeRequest);
    if (!TextUtils.isEmpty(itemDetailUrl)) {
      com.alibaba.sdk.android.trade.item.a.a.a(this.e, this.a_5, itemDetailUrl, (Serializable) this.d);
    }
  }
}
