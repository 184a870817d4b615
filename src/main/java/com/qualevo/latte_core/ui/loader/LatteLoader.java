/*
 * Keeps every dialog it shows in one static list, so a single stopLoading call closes all loaders,
 * whichever screen opened them.
 */
package com.qualevo.latte_core.ui.loader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * A small loading dialog: a spinner on a transparent window. stopLoading dismisses every
 * dialog shown so far and does nothing when none is showing.
 */
public class LatteLoader {

    private static final ArrayList<Dialog> LOADERS = new ArrayList<>();

    public static void showLoading(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Touching outside does not close the dialog, but the back key still can, because
        // setCancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog stays in the list, together with its context, until stopLoading runs, even if
        // the user closed it earlier.
        LOADERS.add(dialog);
        dialog.show();
    }

    public static void stopLoading() {
        for (Dialog dialog : LOADERS) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
        // The list is emptied whether or not each dialog was still showing.
        LOADERS.clear();
    }
}
