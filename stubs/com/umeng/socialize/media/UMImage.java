// Stand-in for UMeng share (com.umeng.socialize.media): an image for a share, from a resource
// or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int mResId;
    private final String mUrl;

    public UMImage(Context context, int resId) {
        this.mResId = resId;
        this.mUrl = null;
    }

    public UMImage(Context context, String url) {
        this.mResId = 0;
        this.mUrl = url;
    }
}
