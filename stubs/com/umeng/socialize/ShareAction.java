// Stand-in for UMeng share (com.umeng.socialize): the share sheet. The platforms offered are
// WeChat ones and WeChat is not installed on this host, so open() reports onError to the
// callback, later on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        this.mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.mListener = listener;
        return this;
    }

    public void open() {
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        // No sheet is shown and onStart never comes; onError gets the first listed platform, or
        // null when none is listed.
        final SHARE_MEDIA platform = mDisplayList.length > 0 ? mDisplayList[0] : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, new Throwable("WeChat is not installed"));
            }
        });
    }
}
