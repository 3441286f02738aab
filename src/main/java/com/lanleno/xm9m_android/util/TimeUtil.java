/*
 * Static helpers for date strings: the time left until a coupon's end day, and trimming a
 * "yyyy-MM-dd HH:mm:ss" string to its date or to its month and day.
 */
package com.lanleno.xm9m_android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * 根据优惠券的结束时间计算剩余时间，输出为长度为4的数组 0：距离结束时间的天数，1：距离结束时间的小时数，2：距离结束时间的分钟数，3：距离结束时间的秒数
     *
     * @param endTimeStr
     * @return
     */
    public static long[] parseCouponEndTime(String endTimeStr) {
        if (endTimeStr == null) {
            return new long[]{};
        }
        // Input must be a bare yyyy-MM-dd date. Appending the time makes the coupon last to the
        // final second of that day, in the default time zone.
        endTimeStr += " 23:59:59";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 将结束时间字符串转换为时间戳
            long endTime = simpleDateFormat.parse(endTimeStr).getTime();
            // 获取当前的时间戳
            long currentTime = System.currentTimeMillis();
            long remaining = endTime - currentTime;

            // Splits the milliseconds left into days, hours, minutes and seconds: 90061000 ms
            // gives {1, 1, 1, 1}. Once the end has passed, every part is zero or negative.
            long s = remaining / 1000 % 60;
            long m = remaining / 1000 / 60 % 60;
            long h = remaining / 1000 / 60 / 60 % 24;
            long d = remaining / 1000 / 60 / 60 / 24;

            return new long[]{d, h, m, s};
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new long[]{};
    }

    /**
     * 抓取日期，不包括时间
     *
     * @param date
     * @return
     */
    public static String getDay(String date) {
        if (date != null && date.lastIndexOf(" ") > 0) {
            int i = date.lastIndexOf(" ");
            return date.substring(0, i);
        }
        return date;
    }

    /**
     * 去除年份
     *
     * @param date
     * @return
     */
    public static String getNoneYear(String date) {
        if (date != null && date.lastIndexOf(" ") > 0 && date.indexOf("-") > 0) {
            int i = date.lastIndexOf(" ");
            int j = date.indexOf("-");
            // Keeps the text between the first '-' and the last space, so "yyyy-MM-dd HH:mm:ss"
            // becomes "MM-dd".
            return date.substring(j + 1, i);
        }
        return date;
    }

}
