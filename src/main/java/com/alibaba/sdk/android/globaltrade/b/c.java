package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * Taoke version of b. It implements Runnable directly rather than extending AbsRunnable, so this
 * class catches no exception thrown in run.
 */
final class c  implements Runnable{

  final a g;
  final String a_4;
  final TradeProcessCallback b;
  final int c;
  final Map d;
  final TaokeParams e;
  final Activity f;

  c(a service, String itemId,
    TradeProcessCallback callback, int requestCode, Map params,
    TaokeParams taokeParams,Activity activity) {
    this.g = service;
    this.a_4 = itemId;
    this.b = callback;
    this.c = requestCode;
    this.d = params;
    this.e = taokeParams;
    this.f = activity;
  }

  @Override
  public final void run() {

    Long longItemId = com.alibaba.sdk.android.trade.item.a.a.a(this.a_4, this.b);
    if (longItemId != null) {
      a tradeItemServiceImpl = this.g;
      TradeProcessCallback tradeProcessCallback = this.b;
      int i = this.c;
      String encodeRequest = this.d != null ? HttpHelper.encodeRequest(this.d) : "";
      String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, longItemId, encodeRequest);
      if (!TextUtils.isEmpty(itemDetailUrl)) {
        // The taoke call gets the resolved id, the same URL, the taoke params and the public
        // method name as its tag. It runs before the page is opened.
        com.alibaba.sdk.android.trade.impl.a.a.a(longItemId, itemDetailUrl, this.e,
          "GlobalItemService.showTaokeItemDetailByOpenItemId");
        com.alibaba.sdk.android.trade.item.a.a.a(this.f, this.b, itemDetailUrl,
          (Serializable) this.d);
      }
    }
  }
}
