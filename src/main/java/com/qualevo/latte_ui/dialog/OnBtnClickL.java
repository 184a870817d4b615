/*
 * Declares a no-argument callback, onBtnClick, for reporting a button press.
 */
package com.qualevo.latte_ui.dialog;

public interface OnBtnClickL {
    void onBtnClick();
}
