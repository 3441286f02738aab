// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.trade.PromotionService, which is not
// available here. A plain stand-in: it shows no coupon page and reports failure.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.util.CommonUtils;

public class PromotionService {

    public void showPromotions(Activity activity, String type, String id, FailureCallback callback) {
        CommonUtils.onFailure(callback, ResultCode.create(10, type + " " + id + " promotions not opened: no trade SDK"));
    }
}
