/*
 * Task that opens a detail page from an open item id. It resolves the string id to a numeric id,
 * passing in the callback. It builds the detail URL from the template
 * com.alibaba.sdk.android.globaltrade.a.a.b with the numeric id and the encoded params. It then
 * opens that URL for the activity with the same callback and params. The task is created by
 * showItemDetailByOpenItemId.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class b extends AbsRunnable {

  final a service;
  final String itemId;
  final TradeProcessCallback callback;
  final int requestCode;
  final Map params;
  final Activity activity;

  b(a service, String itemId, TradeProcessCallback callback, int requestCode, Map params, Activity activity) {
    this.service = service;
    this.itemId = itemId;
    this.callback = callback;
    this.requestCode = requestCode;
    this.params = params;
    this.activity = activity;
  }

  @Override
  public final void runWithoutException() {
    // resolves the open item id to the numeric item id
    Long longItemId = com.alibaba.sdk.android.trade.item.a.a.a(this.itemId, this.callback);
    // A null result means the id could not be resolved, and the task ends without opening
    // anything.
    if (longItemId != null) {
      // Null params become "", so the template always gets two arguments, the numeric id first and
      // the query text second.
      String encodeRequest = this.params != null ? HttpHelper.encodeRequest(this.params) : "";
      String itemDetailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, longItemId, encodeRequest);
      if (!TextUtils.isEmpty(itemDetailUrl)) {
        com.alibaba.sdk.android.trade.item.a.a.a(this.activity, this.callback, itemDetailUrl, (Serializable) this.params);
        return;
      }
    }
  }
}
