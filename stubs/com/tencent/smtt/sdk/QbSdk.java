// Stand-in for Tencent TBS (X5) QbSdk: the served jar fetches its X5 core from the vendor's
// servers at init, which this host can't reach; the app's pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static boolean sDownloadWithoutWifi;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Both callbacks run at once on the caller's thread and report no X5 core, where the
            // SDK calls back later, after loading its core.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setDownloadWithoutWifi(boolean downloadWithoutWifi) {
        sDownloadWithoutWifi = downloadWithoutWifi;
    }
}
