/*
 * Creates a toast and shows it at once through Toast.makeText; the two methods differ only in
 * using LENGTH_LONG or LENGTH_SHORT.
 */
package com.qualevo.latte_core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a long or short toast.
 */
public class ToastUtils {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
