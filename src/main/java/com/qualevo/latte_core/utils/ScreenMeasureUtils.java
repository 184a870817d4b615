/*
 * Reads the pixel width and height from the system Resources display metrics fresh on every call;
 * nothing is cached.
 */
package com.qualevo.latte_core.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels, read from the system display metrics, so no Context is needed.
 */
public class ScreenMeasureUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
