// Stands in for the Alibaba trade SDK's com.alibaba.sdk.android.webview.UiSettings, which is not
// available here. A plain stand-in: no settings.
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
