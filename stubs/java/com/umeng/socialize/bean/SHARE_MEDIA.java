// Stands in for the Umeng share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which is
// not available here. A plain stand-in: only the platform the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
