// Stands in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage), which is not
// available here. A plain stand-in: nothing is shared, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
