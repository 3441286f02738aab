package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * Taoke task for the numeric id, following c without the id lookup. As a plain Runnable it catches
 * nothing itself.
 */
final class e implements Runnable {

  final a g;
  final TradeProcessCallback a_4;
  final int b;
  final long c;
  final Map d;
  final TaokeParams e;
  final Activity f;

  e(a service, TradeProcessCallback callback, int requestCode,
    long itemId, Map params, TaokeParams taokeParams, Activity activity) {
    this.g = service;
    this.a_4 = callback;
    this.b = requestCode;
    this.c = itemId;
    this.d = params;
    this.e = taokeParams;
    this.f = activity;
  }

  @Override
  public final void run() {
    String str;
    TradeProcessCallback tradeProcessCallback = this.a_4;
    int i = this.b;
    if (this.d != null) {
      str = HttpHelper.encodeRequest(this.d);
    } else {
      str = "";
    }
    // The template is filled in order, item id first and then the encoded params. The taoke call,
    // tagged with the method name, comes before the page opens.
    String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, Long.valueOf(this.c), str);
    com.alibaba.sdk.android.trade.impl.a.a.a(Long.valueOf(this.c),
      itemDetailUrl, this.e, "GlobalItemService.showTaokeItemDetailByItemId");
    com.alibaba.sdk.android.trade.item.a.a.a(this.f, this.a_4, itemDetailUrl,
      (Serializable) this.d);
  }
}
