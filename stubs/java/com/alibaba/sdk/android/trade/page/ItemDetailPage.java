// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.page.ItemDetailPage, which is
// not available here. A plain stand-in: the item to show.
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {
    public final String itemId;
    public final Map<String, String> params;

    public ItemDetailPage(String itemId, Map<String, String> params) {
        this.itemId = itemId;
        this.params = params;
    }
}
