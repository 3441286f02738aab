/*
 * Keeps a three-value sort state (unchecked, checked descending, checked ascending) alongside the
 * radio button's checked flag, and draws a matching icon on its right. performClick picks the new
 * direction and checks the button before the base click runs. A checked-change listener set up in
 * initView catches unchecking that comes from elsewhere, such as a group checking another button.
 * Callers get the state through OnStateChangeListener callbacks and getState, and setState sets it
 * directly with no callback.
 */
package com.lanleno.xm9m_android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.DimensUtil;

/**
 * A radio button that also holds a sort direction, shown as the right-hand icon. Tapping it while
 * checked flips between down and up.
 */
public class SortButton extends RadioButton{

    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_CHECKED_DOWN = 1;
    public static final int STATE_CHECKED_UP = 2;

    /**
     * Direction a fresh check starts in. It is true only when the XML up attribute equals "up"
     * ignoring case, and only the two-argument constructor reads that attribute.
     */
    private boolean isFirstUp=false;
    /**
     * One of the STATE_ constants. Its default of 0 is STATE_UNCHECKED until initView sets it from
     * the checked flag.
     */
    private int state;
    private OnStateChangeListener stateChangeListener;
    public SortButton(Context context) {
        super(context);
        initView();
    }

    public SortButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read before initView so that an initially checked button already uses
        // the chosen direction; the other constructors leave isFirstUp false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SortButton);
        String firstStr = ta.getString(R.styleable.SortButton_up);
        ta.recycle();
        if (firstStr!=null && firstStr.equalsIgnoreCase("up")) {
            isFirstUp=true;
        }
        initView();
    }

    public SortButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The checked flag here comes from the base constructor, for example an android:checked
        // attribute in the layout, so it is read directly rather than through the listener
        // attached below.
        if(isChecked()){
            if (isFirstUp) {
                state=STATE_CHECKED_UP;
                setChecked(true);
                if (stateChangeListener!=null) {
                    stateChangeListener.onCheckedUp(this);
                }
            } else {
                state=STATE_CHECKED_DOWN;
                setChecked(true);
                if (stateChangeListener!=null) {
                    stateChangeListener.onCheckedDown(this);
                }
            }
        }else{
            state=STATE_UNCHECKED;
            if (stateChangeListener!=null) {
                stateChangeListener.onUnChecked(this);
            }
        }

        changeImage();

        // Only unchecking is handled here. The direction of a check is set in performClick,
        // because the checked flag alone does not carry it.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    state=STATE_UNCHECKED;
                    if (stateChangeListener!=null) {
                        stateChangeListener.onUnChecked(SortButton.this);
                    }
                    changeImage();
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        // The direction is chosen when the touch ends as a click (not when the finger lands, as a
        // scroll or a cancel may follow), before super handles the click. An already-checked
        // button toggles between down and up, and an unchecked one starts in the direction given
        // by isFirstUp.
        if(isChecked()){
            if(state==STATE_CHECKED_DOWN){
                state=STATE_CHECKED_UP;
                // The button is already checked, so setChecked(true) changes nothing, and the
                // callback reports only the flip in direction.
                setChecked(true);
                if (stateChangeListener!=null) {
                    stateChangeListener.onCheckedUp(this);
                }
            }else{
                state=STATE_CHECKED_DOWN;
                setChecked(true);
                if (stateChangeListener!=null) {
                    stateChangeListener.onCheckedDown(this);
                }
            }
        }else{
            if (isFirstUp) {
                state=STATE_CHECKED_UP;
                // Checking here fires the checked-change listener with true, which it ignores, so
                // the state set just above is kept.
                setChecked(true);
                if (stateChangeListener!=null) {
                    stateChangeListener.onCheckedUp(this);
                }
            } else {
                state=STATE_CHECKED_DOWN;
                setChecked(true);
                if (stateChangeListener!=null) {
                    stateChangeListener.onCheckedDown(this);
                }
            }
        }
        changeImage();
        // The button is already checked by this point, so the radio button's click toggle leaves
        // it checked; a second tap therefore flips the direction instead of unchecking.
        return super.performClick();
    }

    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    private void changeImage() {
        // Both horizontal bounds shift by this offset, so the icon keeps its natural size but
        // moves sideways by the converted 25 dp amount.
        int offset = DimensUtil.dp2px(Xm9mApplication.getContext(), -25);
        //根据状态设置右侧排序图标
        Drawable drawable = null;
        // There is no default case, so a state outside the three constants leaves the current icon
        // in place.
        switch (state) {
            case STATE_UNCHECKED:
                drawable = getResources().getDrawable(R.drawable.sort_none);
                drawable.setBounds(offset, 0, drawable.getMinimumWidth()+offset, drawable.getMinimumHeight());
                this.setCompoundDrawables(null,null,drawable,null);
                break;
            case STATE_CHECKED_DOWN:
                drawable = getResources().getDrawable(R.drawable.sort_down);
                drawable.setBounds(offset, 0, drawable.getMinimumWidth()+offset, drawable.getMinimumHeight());
                this.setCompoundDrawables(null,null,drawable,null);
                break;
            case STATE_CHECKED_UP:
                drawable = getResources().getDrawable(R.drawable.sort_up);
                drawable.setBounds(offset, 0, drawable.getMinimumWidth()+offset, drawable.getMinimumHeight());
                this.setCompoundDrawables(null,null,drawable,null);
                break;
        }
    }

    public interface OnStateChangeListener{
        public void onUnChecked(SortButton buttonView);
        public void onCheckedDown(SortButton buttonView);
        public void onCheckedUp(SortButton buttonView);
    }

    /**
     * Sets the state and icon only. The checked flag and the listener are left untouched, and
     * performClick later reads this state to decide the next direction.
     */
    public void setState(int state){
        this.state=state;
        changeImage();
    }

    public int getState(){
        return state;
    }

}
