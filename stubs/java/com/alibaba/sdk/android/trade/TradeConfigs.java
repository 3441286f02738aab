// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.TradeConfigs, which is not
// available here. A plain stand-in: the default callback only logs.
package com.alibaba.sdk.android.trade;

import android.util.Log;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public class TradeConfigs {

    public static TradeProcessCallback defaultTradeProcessCallback = new TradeProcessCallback() {
        @Override
        public void onPaySuccess(TradeResult tradeResult) {
            Log.i("TradeConfigs", "pay success");
        }

        @Override
        public void onFailure(int code, String message) {
            Log.i("TradeConfigs", "failure " + code + ": " + message);
        }
    };
}
