// Stand-in for the Baidu map SDK initializer: the map SDK is not installed on this host.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Here initialize only writes a log line, while Baidu's initializer sets up the map engine that
 * map views need.
 */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        Log.i("SDKInitializer", "Baidu map SDK is not installed on this host; no map");
    }
}
