/*
 * Carries a reply that reports only success and a message. With the no-arg constructor successful
 * starts false, so an instance whose flag was never set reads as a failure; message may be null,
 * and toString then shows 'null' in quotes.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 只带成功标志和提示信息的返回结果
 */
public class ResponseBean {
    private boolean successful;// 是否成功
    private String message;// 提示信息

    public ResponseBean() {
    }

    public ResponseBean(boolean successful, String message) {
        this.successful = successful;
        this.message = message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "successful=" + successful +
                ", message='" + message + '\'' +
                '}';
    }
}
