/*
 * A frame that stacks an error view under a success view supplied by the subclass, and shows one
 * of them according to state. Construction inflates the error page, asks the subclass for its
 * success view, shows it, and immediately calls loadData. The subclass later reports the outcome
 * through success(result) or error(). The error page's reload button resets the state and reloads,
 * but only when NetworkUtil reports a connection.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.util.NetworkUtil;

import java.util.List;

public abstract class ContentPage extends FrameLayout {
    public static final int STATE_SUCCESSVIEW = 0;
    public static final int STATE_ERROR = 1;
    /**
     * Only STATE_SUCCESSVIEW or STATE_ERROR is ever assigned. It starts as success, so the success
     * view is visible while the first load runs.
     */
    private int state = STATE_SUCCESSVIEW;//0代表成功页面，1代表错误页面
    private View successView;
    private View errorView;


    public ContentPage(Context context) {
        super(context);
        // initPage runs inside the superclass constructor. When it calls createSuccessView and
        // loadData, subclass field initializers and constructor bodies have not run yet, so
        // implementations must not rely on them.
        initPage();
    }

    public ContentPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPage();
    }

    public ContentPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPage();
    }

    private void initPage() {
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (errorView == null) {
            //初始化错误页面
            errorView = View.inflate(getContext(), R.layout.page_error, null);
            RelativeLayout rl_reload=(RelativeLayout) errorView.findViewById(R.id.rl_reload);
            rl_reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkConnected()) { // 有网络才重新加载
                        state = STATE_SUCCESSVIEW;
                        showPage();
                        loadData();
                    }
                }
            });
        }
        // The error view is added first, so the success view added afterwards draws above it.
        addView(errorView, params);

        if (successView == null) {
            //子类返回的成功布局
            successView = createSuccessView();
        }
        //如果子类没有写完整，则抛异常提示
        if (successView == null) {
            throw new IllegalArgumentException("The method createSuccessView() can not return null!");
        }
        addView(successView, params);

        //展示成功
        showPage();
        //加载数据中
        loadData();
    }

    /**
     * A null result gives the error state, and so does an empty List. A non-empty List, or any
     * other non-null object such as "", gives the success state.
     */
    private void checkData(Object result){
        if(result!=null){
            if(result instanceof List){
                List list=(List)result;
                if(list.size()==0){
                    state=STATE_ERROR;
                }else{
                    state=STATE_SUCCESSVIEW;//有数据
                }
            }else{
                state=STATE_SUCCESSVIEW;
            }
        }else{
            state=STATE_ERROR;
        }
    }

    private void showPage() {
        // INVISIBLE rather than GONE keeps both views laid out at full size; only their visibility
        // changes.
        successView.setVisibility(state == STATE_SUCCESSVIEW ? View.VISIBLE : View.INVISIBLE);
        errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Passing the loaded data lets an empty list switch to the error page instead of showing a
     * blank success view.
     */
    public void success(Object result){
        checkData(result);
        showPage();
    }

    public void error(){
        state=STATE_ERROR;
        showPage();
    }

    /**
     * 加载内容布局，当有数据了，就显示success布局，没有数据就显示错误布局
     */
    public abstract View createSuccessView();

    /**
     * 逻辑判断工作交给继承的子类
     */
    public abstract void loadData();

    /**
     * 获取当前的状态，方便子类取出当前状态
     */
    public int getState() {
        return state;
    }
}
