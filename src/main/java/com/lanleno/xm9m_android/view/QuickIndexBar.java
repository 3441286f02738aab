/*
 * Draws a vertical strip of 26 letters plus # in equal-height cells and reports which letter the
 * finger is on. onSizeChanged splits the view height into cells. onTouchEvent turns a touch Y into
 * a cell index and stores it in touchIndex. onDraw reads touchIndex and the greyed-out list to
 * colour each letter. Greyed letters still update touchIndex, but they are drawn grey and never
 * reach onLetterChange.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 右边的字母快速索引条
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"
    };

    private static final int COLOR_NORMAL = 0xff666666;//普通字母
    private static final int COLOR_TOUCH = 0xffED5660;//按下的字母
    private static final int COLOR_UNTOUCH = 0xffcccccc;//没有品牌的字母

    private Paint paint;
    private float cellWidth;
    private float cellHeight;
    /**
     * -1 means no finger is on the bar, so no cell gets COLOR_TOUCH, and the first cell of a new
     * press always differs from it.
     */
    private int touchIndex = -1;//当前按下的字母位置
    /**
     * Matched with equals against LETTERS entries, so it must hold the same one-character strings,
     * e.g. "Q".
     */
    private ArrayList<String> untouchLetter = new ArrayList<>();//不能点的字母
    private OnLetterChangeListener onLetterChangeListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = w;
        // Cell height is the full height divided by 27, e.g. 540 px gives 20 px per letter; the
        // float multiply keeps the fraction.
        cellHeight = h * 1.0f / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            // The grey check comes first, so a disabled letter stays grey even while it is the
            // touched one.
            if (untouchLetter.contains(letter)) {
                paint.setColor(COLOR_UNTOUCH);
            } else if (i == touchIndex) {
                paint.setColor(COLOR_TOUCH);
            } else {
                paint.setColor(COLOR_NORMAL);
            }
            // 字母画在格子中间
            paint.getTextBounds(letter, 0, letter.length(), bounds);
            float x = cellWidth / 2 - paint.measureText(letter) / 2;
            // The baseline sits half a cell down plus half the glyph's ink height, which centres
            // the letter in cell i, since text is drawn from its baseline and not its top.
            float y = cellHeight / 2 + bounds.height() / 2 + i * cellHeight;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Skipped until the first layout has set cellHeight, which also avoids dividing by
                // zero.
                if (cellHeight > 0) {
                    // Truncation maps Y to a cell: with 20 px cells, Y 45 gives 2.25, so index 2,
                    // "C". A Y just above the top, such as -5, truncates toward zero and still
                    // gives index 0.
                    int index = (int) (event.getY() / cellHeight);
                    // 字母变了才通知
                    if (index >= 0 && index < LETTERS.length && index != touchIndex) {
                        touchIndex = index;
                        String letter = LETTERS[index];
                        if (onLetterChangeListener != null && !untouchLetter.contains(letter)) {
                            onLetterChangeListener.onLetterChange(letter);
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                // 抬起时隐藏中间显示的字母
                if (onLetterChangeListener != null) {
                    onLetterChangeListener.onIsShowText(false);
                }
                invalidate();
                break;
        }
        // Always consuming the event keeps the MOVE and UP events of the same gesture coming to
        // this view.
        return true;
    }

    /**
     * 设置没有品牌、不能点的字母（灰色）
     */
    public void setUntouchLetter(ArrayList<String> untouchLetter) {
        this.untouchLetter = untouchLetter;
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    /**
     * 字母改变接口
     */
    public interface OnLetterChangeListener {
        //按下或滑到新的字母
        void onLetterChange(String letter);

        //抬起时为false
        void onIsShowText(Boolean isShow);
    }
}
