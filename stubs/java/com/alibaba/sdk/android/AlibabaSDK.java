// Stands in for the Alibaba (Baichuan) trade SDK's entry point com.alibaba.sdk.android.AlibabaSDK,
// which is not available here. A plain stand-in: it opens no shop and pays nothing; the services it
// hands out report failure through their callbacks.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.PromotionService;
import com.alibaba.sdk.android.trade.TradeService;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    // 每种服务一个实例
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            if (type == TradeService.class) {
                service = new TradeService();
            } else if (type == PromotionService.class) {
                service = new PromotionService();
            } else if (type == GlobalItemService.class) {
                service = new com.alibaba.sdk.android.globaltrade.b.a();
            } else {
                return null;
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
