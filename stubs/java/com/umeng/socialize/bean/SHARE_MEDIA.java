// Stand-in for the Umeng share SDK (share host cannot be had here): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
