// Stands in for an internal of the Alibaba trade SDK (the taoke step before an item page opens, named
// com.alibaba.sdk.android.trade.impl.a.a as the globaltrade files call it), which is not available
// here. A plain stand-in: no taoke click is recorded; the url comes back unchanged.
package com.alibaba.sdk.android.trade.impl.a;

import com.alibaba.sdk.android.trade.model.TaokeParams;

public class a {

    public static String a(Long itemId, String url, TaokeParams taokeParams, String api) {
        return url;
    }
}
