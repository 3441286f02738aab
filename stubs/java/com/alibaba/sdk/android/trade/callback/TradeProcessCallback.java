// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.callback.TradeProcessCallback,
// which is not available here. A plain stand-in: the trade result callback interface.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback extends FailureCallback {
    void onPaySuccess(TradeResult tradeResult);
}
