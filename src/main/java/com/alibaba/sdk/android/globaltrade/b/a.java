/*
 * Implements the global item-detail service with four entry points: by open item id (a string) or
 * numeric item id, each with or without taoke params. Each one first replaces a null callback with
 * TradeConfigs.defaultTradeProcessCallback. It then checks its arguments and reports bad ones
 * through CommonUtils.onFailure with result code 14 and the names of the arguments. Otherwise it
 * builds one of the tasks b, c, d or e and hands it to CommonUtils.startInitWaitTask with a tag
 * string. The tag is shared by the plain and taoke variants of each kind.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public final class a implements GlobalItemService {
  @Override
  public final void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
    String itemId, int flags, Map<String, String> extendParams) {
    if (callback == null) {
      callback = TradeConfigs.defaultTradeProcessCallback;
    }
    // TextUtils.isEmpty covers both null and "", so either one fails at once and no task is
    // started.
    if (TextUtils.isEmpty(itemId)) {
      CommonUtils.onFailure(callback, ResultCode.create(14, "itemId"));
      return;
    }
    CommonUtils.startInitWaitTask(activity, callback, new b(this, itemId, callback, flags,
      extendParams, activity), "api_global_showItemDetail");
  }

  @Override
  public final void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
    UiSettings uiSettings, String itemId, int flags, Map<String, String> extendParams, TaokeParams taokeParams) {
    TradeProcessCallback processCallback = callback;
    if (processCallback == null) {
      processCallback = TradeConfigs.defaultTradeProcessCallback;
    }
    // Only null is checked for itemId here, so an empty string gets through, while taokeParams.pid
    // must be non-empty.
    if (itemId == null  || taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
      CommonUtils.onFailure(processCallback, ResultCode.create(14, "itemId, taokeParams, taokeParams.pid"));
      return;
    }
    // the wait task gets the callback as passed in, the detail task the defaulted one
    CommonUtils.startInitWaitTask(activity, callback, new c(this, itemId, processCallback, flags,
      extendParams, taokeParams, activity), "api_global_showTaokeItemDetail");
  }

  @Override
  public final void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
    long itemId, int flags, Map<String, String> extendParams) {
    // There is no validation on the numeric path, so any long value, 0 included, goes straight to
    // task d.
    if (callback == null) {
      callback = TradeConfigs.defaultTradeProcessCallback;
    }
    CommonUtils.startInitWaitTask(activity, callback, new d(this, callback, flags, itemId,
      extendParams, activity), "api_global_showItemDetail");
  }

  @Override
  public final void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback,
    UiSettings uiSettings, long itemId, int flags, Map<String, String> extendParams, TaokeParams taokeParams) {
    TradeProcessCallback processCallback = callback;
    if (processCallback == null) {
      processCallback = TradeConfigs.defaultTradeProcessCallback;
    }
    // itemId is a primitive long and cannot be null, so only the taoke params and their pid are
    // checked.
    if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
      CommonUtils.onFailure(processCallback, ResultCode.create(14, "itemId, taokeParams,taokeParams.pid"));
      return;
    }
    // the wait task gets the callback as passed in, the detail task the defaulted one
    CommonUtils.startInitWaitTask(activity, callback, new e(this, processCallback, flags, itemId,
      extendParams, taokeParams, activity), "api_global_showTaokeItemDetail");
  }
}
