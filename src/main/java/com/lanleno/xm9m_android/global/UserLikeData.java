/*
 * Holds shared static state for subscribed products: a list that is null until assigned, and one
 * reusable request bean built with 1, 30 and 1.
 */
package com.lanleno.xm9m_android.global;

import com.lanleno.xm9m_android.bean.SubscribeProductInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeGetRequestBean;

import java.util.ArrayList;

public class UserLikeData {
    public static ArrayList<SubscribeProductInfoBean> data;
    public static CustomerSubscribeGetRequestBean requestBean = new CustomerSubscribeGetRequestBean(1, 30, 1);//收藏请求数据

}
