// Stand-in for UMeng share (com.umeng.socialize): WeChat is not installed on this host, so no
// platform is installed and a sign-in through one ends in onError, delivered later on the main
// thread as the SDK would.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // Unlike the SDK, onStart is never called before the error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The action number is not read by any caller.
                listener.onError(platform, 0, new Throwable("WeChat is not installed"));
            }
        });
    }
}
