/*
 * Opens item detail pages and coupon pages through the Alibaba trade SDK, and reports orders paid
 * from an item page to the app's server. After a payment, getOrders joins the paid order ids. They
 * are posted with the access token only after User.refreshToken reports success. Server replies go
 * through UserRequestUtil.parseCode, which starts a token refresh on 403 or invalid_token.
 */
package com.lanleno.xm9m_android.util;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.PromotionService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.request.CustomerOrderAddRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmallUtil {

    public static void showItemDetailPage(Activity activity, String itemId) {

        // A missing activity or id, or an id of "0", opens nothing.
        if (activity == null || itemId == null || itemId.equals("0")) {
            return;
        }

        LogUtil.e("打开天猫详情：" + itemId);

        // 初始化服务
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);

        Map<String, String> exParams = new HashMap<>();
        exParams.put("itemDetailViewType", "baichuanH5");

        // 创建ItemDetailPage对象，设置ItemId
        ItemDetailPage page = new ItemDetailPage(itemId, exParams);

        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";

        // Results arrive only through this TradeProcessCallback. A failure to show the page is
        // only logged.
        tradeService.show(page, taokeParams, activity, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                LogUtil.e("商品详情成功");
                if (tradeResult != null) {
                    // Orders are reported only when the trade result carries a paid-order list;
                    // the other branches only log.
                    if (tradeResult.paySuccessOrders != null) {

                        // 刷新token再执行请求
                        User.refreshToken(new RefreshTokenListener() {
                            @Override
                            public void onSuccess() {
                                // 淘宝客订单回调入口
                                String orders = getOrders(tradeResult.paySuccessOrders);
                                CustomerOrderAddRequestBean requestBean = new CustomerOrderAddRequestBean(orders);
                                // Sent as form parameters: access_token, plus data holding the
                                // JSON of a request bean built from the comma-joined order ids.
                                new OkHttpRequest.Builder()
                                        .url(Url.CUSTOMER_ORDER_ADD_URL)
                                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                                        .addParams("access_token", User.getAccess_token())
                                        .addParams("data", new Gson().toJson(requestBean))
                                        .post(new ResultCallback<BaseCodeBean>() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                LogUtil.e("error");
                                            }

                                            @Override
                                            public void onResponse(BaseCodeBean response) {
                                                LogUtil.e("response");
                                                // parseCode returns false for 403 or invalid_token,
                                                // so those replies skip the switch. Any code other
                                                // than 200 is logged as a failed registration.
                                                if (response != null && UserRequestUtil.parseCode(response)) {
                                                    switch (response.getCode()) {
                                                        case 200:
                                                            LogUtil.e("订单登记成功");
                                                            break;
                                                        default:
                                                            LogUtil.e("订单登记失败");
                                                            break;
                                                    }
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void notLogin() {

                            }
                        });

                    } else {
                        LogUtil.e("订单详情为空");
                    }
                } else {
                    LogUtil.e("订单为空");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.e("商品详情失败");
            }
        });
    }

    /**
     * 打开优惠券
     *
     * @param activity
     * @param itemId
     */
    public static void showPromotions(Activity activity, String itemId) {

        if (activity == null || itemId == null || itemId.equals("0")) {
            return;
        }

        LogUtil.e("打开优惠券：" + itemId);
        PromotionService promotionService = AlibabaSDK.getService(PromotionService.class);
        // Opens the coupon page for the item with the type "auction"; a failure is only logged.
        promotionService.showPromotions(activity, "auction", itemId, new FailureCallback() {
            @Override
            public void onFailure(int code, String message) {
                LogUtil.e("打开优惠券失败");
            }
        });
    }

    /**
     * 拼装淘宝客订单
     *
     * @param orderIds
     * @return
     */
    private static String getOrders(List<Long> orderIds) {
        // Joins ids with commas and no trailing comma: [11, 22, 33] gives "11,22,33", and an empty
        // list gives "". The list must not be null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderIds.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(orderIds.get(i));
        }
        return sb.toString();
    }

}
