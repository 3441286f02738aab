// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.globaltrade.GlobalItemService, which
// is not available here. A plain stand-in: the interface that globaltrade.b.a implements.
package com.alibaba.sdk.android.globaltrade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface GlobalItemService {

    void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                    String itemId, int flags, Map<String, String> extendParams);

    void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                         String itemId, int flags, Map<String, String> extendParams, TaokeParams taokeParams);

    void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                long itemId, int flags, Map<String, String> extendParams);

    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                     long itemId, int flags, Map<String, String> extendParams, TaokeParams taokeParams);
}
