/*
 * Taoke variant of task d, created by showTaokeItemDetailByItemId. It formats the detail URL from
 * the numeric id and the encoded params. It passes the id, the URL, the taoke params and a tag
 * naming that method to trade.impl.a.a.a. It then opens the page with the callback and params.
 * Unlike c, it has no null-resolution branch and no emptiness check on the URL.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class e implements Runnable {

  final a service;
  final TradeProcessCallback callback;
  final int requestCode;
  final long itemId;
  final Map params;
  final TaokeParams taokeParams;
  final Activity activity;

  e(a service, TradeProcessCallback callback, int requestCode,
    long itemId, Map params, TaokeParams taokeParams, Activity activity) {
    this.service = service;
    this.callback = callback;
    this.requestCode = requestCode;
    this.itemId = itemId;
    this.params = params;
    this.taokeParams = taokeParams;
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Null params are sent as an empty string, so the URL template still receives both arguments.
    String encodeRequest;
    if (this.params != null) {
      encodeRequest = HttpHelper.encodeRequest(this.params);
    } else {
      encodeRequest = "";
    }
    String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, this.itemId, encodeRequest);
    // The taoke call always runs before the page is opened.
    com.alibaba.sdk.android.trade.impl.a.a.a(this.itemId,
      itemDetailUrl, this.taokeParams, "GlobalItemService.showTaokeItemDetailByItemId");
    com.alibaba.sdk.android.trade.item.a.a.a(this.activity, this.callback, itemDetailUrl,
      (Serializable) this.params);
  }
}
