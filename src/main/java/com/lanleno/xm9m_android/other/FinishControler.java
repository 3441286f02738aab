/*
 * Holds a done flag and one listener. setFinish(true) notifies the listener synchronously on every
 * call, even if the flag was already set, while setFinish(false) only clears the flag.
 */
package com.lanleno.xm9m_android.other;

/**
 * 加载完成标记，置为完成时通知监听
 */
public class FinishControler {
    private boolean finish = false;
    private OnFinishListener onFinishListener;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
        if (finish && onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
