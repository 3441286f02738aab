/*
 * Common result block of a server response: a success flag, a message, a numeric code and an error
 * tag. All are held without checks or defaults, so an unset code reads as 0, the flag as false and
 * the strings as null. The meanings of the codes are the ones noted on the code field.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 服务器返回的公共结果信息
 */
public class BaseCodeBean {
    private boolean successful;// 是否成功
    private String message;// 提示信息
    private int code;// 结果码 200:成功 403:token失效
    private String error;// 错误标识, 如 invalid_token

    public BaseCodeBean() {
    }

    public BaseCodeBean(boolean successful, String message, int code, String error) {
        this.successful = successful;
        this.message = message;
        this.code = code;
        this.error = error;
    }

    /**
     * false is also what an unset bean reports, so it cannot be told apart from an explicit
     * failure.
     */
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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BaseCodeBean{" +
                "successful=" + successful +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", error='" + error + '\'' +
                '}';
    }
}
