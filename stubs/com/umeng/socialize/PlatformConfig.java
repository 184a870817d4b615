// Stand-in for UMeng share (com.umeng.socialize): the platform keys set at start. WeChat is not
// installed on this host, so the keys are only kept.
package com.umeng.socialize;

public final class PlatformConfig {

    private static String sWeixinAppId;
    private static String sWeixinAppSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
        sWeixinAppSecret = appSecret;
    }
}
