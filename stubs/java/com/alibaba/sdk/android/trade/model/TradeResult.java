// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.model.TradeResult, which is not
// available here. A plain stand-in: the paid order ids.
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
}
