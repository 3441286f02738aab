// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.TradeService, which is not
// available here. A plain stand-in: it opens no shop and takes no payment, so every call ends unpaid
// with a failure.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

public class TradeService {

    public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, UiSettings uiSettings,
                     TradeProcessCallback callback) {
        CommonUtils.onFailure(callback, ResultCode.create(10, "item " + page.itemId + " not opened: no trade SDK"));
    }
}
