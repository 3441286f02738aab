// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.model.TaokeParams, which is not
// available here. A plain stand-in: the taoke pid.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}
