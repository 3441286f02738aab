// Stands in for the Umeng share SDK's ShareAction (com.umeng.socialize), which is not available here.
// A plain stand-in: the builder calls return this and share() sends nothing.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public void share() {
    }
}
