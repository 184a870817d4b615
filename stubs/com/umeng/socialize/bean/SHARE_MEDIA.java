// Stand-in for UMeng share (com.umeng.socialize.bean): the platforms the app names.
package com.umeng.socialize.bean;

/**
 * Only the two WeChat platforms of the SDK's many.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
