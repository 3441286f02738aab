// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.callback.FailureCallback, which is
// not available here. A plain stand-in: the failure callback interface.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
    void onFailure(int code, String message);
}
