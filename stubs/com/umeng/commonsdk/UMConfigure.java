// Stand-in for UMeng common's UMConfigure: the served jar fails bytecode verification under
// Robolectric's sandbox, so init only keeps the app key.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String sAppKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppKey = appkey;
    }
}
