/*
 * Small view and formatting helpers. One detaches a view from its parent, one prints a double
 * without a trailing ".0" when it is a whole number, and one turns a past timestamp into a
 * relative "ago" label.
 */
package com.lanleno.xm9m_android.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class CommonUtil {

    /**
     * A null view, or a view whose parent is not a ViewGroup, is left as it is.
     */
    public static void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup)viewParent).removeView(view);
            }
        }
    }

    public static String doubleToString(double db) {
        // A whole value prints as a long, so 3.0 gives "3" and 3.5 gives "3.5".
        return db % 1.0 == 0 ? String.valueOf((long)db) : String.valueOf(db);
    }

    /**
     * dateNum is in epoch milliseconds. For a time 90 seconds ago, second is 90, minute rounds up
     * to 2, and hour and day round up to 1. The minute branch therefore wins, and the result is 2
     * minutes with the "ago" suffix.
     */
    public static String getStandardDate(long dateNum) {
        StringBuffer sb = new StringBuffer();
        long time = System.currentTimeMillis() - dateNum;
        long second = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (second - 1 > 0) {
            if (second == 60) {
                sb.append("1分钟");
            } else {
                sb.append(second + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }
}
