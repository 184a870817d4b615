// Stand-in for Baidu mobstat's StatService: the served jar fails bytecode verification under
// Robolectric's sandbox, so nothing is traced; the test device id is the Android id.
package com.baidu.mobstat;

import android.content.Context;
import android.provider.Settings;

/**
 * Here start and autoTrace do nothing, while mobstat's begin collecting statistics.
 */
public class StatService {
    private static boolean sDebugOn;

    public static void start(Context context) {
    }

    public static void setDebugOn(boolean debugOn) {
        sDebugOn = debugOn;
    }

    public static void autoTrace(Context context, boolean trackWebView, boolean autoTraceWebview) {
    }

    public static String getTestDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
