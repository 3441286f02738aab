// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.callback.CallbackContext, which is
// not available here. A plain stand-in: the SDK starts no activity, so no result is waited for.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
