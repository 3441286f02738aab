/*
 * Maps an order to a progress state based on which of its dates are set.
 */
package com.lanleno.xm9m_android.util;

import android.text.TextUtils;

import com.lanleno.xm9m_android.bean.CustomerOrderInfoBean;

public class OrderUtil {
    public static final int STATE_HAVE_ORDER=1;
    public static final int STATE_HAVE_RECEIVE=2;
    public static final int STATE_HAVE_REBATE=3;

    /**
     * The latest stage wins, so a rebate date gives 3 even when the other dates are empty. A
     * result of 0 means a null order or no dates at all.
     */
    public static int parseState(CustomerOrderInfoBean customerOrderInfoBean){
        int state=0;
        if (customerOrderInfoBean!=null){
            if (!TextUtils.isEmpty(customerOrderInfoBean.getRebateDate())){
                state=STATE_HAVE_REBATE;
            }else if (!TextUtils.isEmpty(customerOrderInfoBean.getReceiptDate())){
                state=STATE_HAVE_RECEIVE;
            }else if (!TextUtils.isEmpty(customerOrderInfoBean.getCreateDate())){
                state=STATE_HAVE_ORDER;
            }
        }
        return state;
    }
}
