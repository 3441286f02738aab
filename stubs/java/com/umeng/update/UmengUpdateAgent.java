// Stands in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which is not available
// here. A plain stand-in: the check finds no update and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
