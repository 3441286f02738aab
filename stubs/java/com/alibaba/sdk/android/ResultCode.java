// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.ResultCode, which is not available
// here. A plain stand-in: a failure code and its message.
package com.alibaba.sdk.android;

public class ResultCode {
    public int code;
    public String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ResultCode create(int code, String message) {
        return new ResultCode(code, message);
    }
}
