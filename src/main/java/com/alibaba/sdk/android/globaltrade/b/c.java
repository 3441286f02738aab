/*
 * Taoke variant of task b, created by showTaokeItemDetailByOpenItemId. It resolves the open id to
 * a numeric id and builds the same detail URL. It passes the id, the URL, the taoke params and a
 * tag to trade.impl.a.a.a, then opens the page. It implements plain Runnable, whereas b and d
 * extend AbsRunnable.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class c  implements Runnable{

  final a service;
  final String itemId;
  final TradeProcessCallback callback;
  final int requestCode;
  final Map params;
  final TaokeParams taokeParams;
  final Activity activity;

  c(a service, String itemId,
    TradeProcessCallback callback, int requestCode, Map params,
    TaokeParams taokeParams,Activity activity) {
    this.service = service;
    this.itemId = itemId;
    this.callback = callback;
    this.requestCode = requestCode;
    this.params = params;
    this.taokeParams = taokeParams;
    this.activity = activity;
  }

  @Override
  public final void run() {

    Long longItemId = com.alibaba.sdk.android.trade.item.a.a.a(this.itemId, this.callback);
    // If resolution yields null, neither the taoke call nor the page opening takes place.
    if (longItemId != null) {
      String encodeRequest = this.params != null ? HttpHelper.encodeRequest(this.params) : "";
      String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, longItemId, encodeRequest);
      if (!TextUtils.isEmpty(itemDetailUrl)) {
        // The taoke call comes before the detail page is opened. Its tag names the public method
        // that started this task.
        com.alibaba.sdk.android.trade.impl.a.a.a(longItemId, itemDetailUrl, this.taokeParams,
          "GlobalItemService.showTaokeItemDetailByOpenItemId");
        com.alibaba.sdk.android.trade.item.a.a.a(this.activity, this.callback, itemDetailUrl,
          (Serializable) this.params);
      }
    }
  }
}
