/*
 * Hides the soft keyboard from the window of each listed view; a null list does nothing.
 */
package com.qualevo.latte_core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SoftKeyboardUtils {
    public static void hideSoftKeyboard(Context context, List<View> viewList) {
        if (viewList != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            for (View v : viewList) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
            }
        }
    }
}
