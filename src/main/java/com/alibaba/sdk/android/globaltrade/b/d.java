/*
 * Task for a numeric item id, created by showItemDetailByItemId. No id resolution is needed. It
 * fills the detail URL template with the long id and the encoded params, then opens the URL with
 * the callback.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class d extends AbsRunnable {

  final a service;
  final TradeProcessCallback callback;
  final int requestCode;
  final long itemId;
  final Map params;
  final Activity activity;

  d(a service, TradeProcessCallback callback, int requestCode, long itemId, Map params, Activity activity) {
    this.service = service;
    this.callback = callback;
    this.requestCode = requestCode;
    this.itemId = itemId;
    this.params = params;
    this.activity = activity;
  }

  @Override
  public final void runWithoutException() {
    // Null params give an empty query part, so the format call still has both of its arguments.
    String encodeRequest = this.params != null ? HttpHelper.encodeRequest(this.params) : "";
    String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, this.itemId,
      encodeRequest);
    // The page opens only when the formatted URL is non-empty.
    if (!TextUtils.isEmpty(itemDetailUrl)) {
      com.alibaba.sdk.android.trade.item.a.a.a(this.activity, this.callback, itemDetailUrl, (Serializable) this.params);
    }
  }
}
