// Stands in for the Umeng share SDK's Config (com.umeng.socialize), which is not available here.
// A plain stand-in: it holds the progress dialog the app hands over.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
