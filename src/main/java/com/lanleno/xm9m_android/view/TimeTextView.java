/*
 * Shows a days/hours/minutes/seconds countdown that ticks by posting itself to the view's message
 * queue once a second. setTimes only loads the values; counting starts when run() is called. Each
 * run shows the current value, then subtracts one second and reposts.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时TextView，显示剩余的天、时、分、秒
 */
public class TimeTextView extends TextView implements Runnable {

    private long day, hour, minute, second;//剩余时间
    private boolean run;//是否在倒计时

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置剩余时间 {天, 时, 分, 秒}，空数组或已过期时为0
     */
    public void setTimes(long[] times) {
        if (times != null && times.length >= 4
                && times[0] >= 0 && times[1] >= 0 && times[2] >= 0 && times[3] >= 0) {
            day = times[0];
            hour = times[1];
            minute = times[2];
            second = times[3];
        } else {
            day = 0;
            hour = 0;
            minute = 0;
            second = 0;
        }
    }

    public boolean isRun() {
        return run;
    }

    /**
     * 显示当前剩余时间，之后每秒减一，到0停止
     */
    @Override
    public void run() {
        // Clearing any pending tick first keeps repeated run() calls from stacking several
        // one-second loops.
        removeCallbacks(this);
        setText(day + "天" + twoDigits(hour) + "时" + twoDigits(minute) + "分" + twoDigits(second) + "秒");
        if (day == 0 && hour == 0 && minute == 0 && second == 0) {
            run = false;
            return;
        }
        run = true;
        countDown();
        postDelayed(this, 1000);
    }

    // 减一秒
    private void countDown() {
        // Borrows down through the units: {1, 0, 0, 0} becomes day 0 and 23:59:59 on the next
        // display.
        second--;
        if (second < 0) {
            second = 59;
            minute--;
            if (minute < 0) {
                minute = 59;
                hour--;
                if (hour < 0) {
                    hour = 23;
                    day--;
                }
            }
        }
    }

    private String twoDigits(long value) {
        return value < 10 ? "0" + value : "" + value;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window; nothing here restarts it on reattach,
        // and isRun() then reports false.
        removeCallbacks(this);
        run = false;
    }
}
