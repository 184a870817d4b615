/*
 * setListener creates an instance bound to a view and stores the callback; the constructor's
 * global layout listener does all the work on each layout pass. On each pass the listener compares
 * the current visible frame height with the last height it accepted. It reports only jumps of more
 * than 200 px, then takes the new height as its baseline. Nothing in this class removes the layout
 * listener, so it stays as long as the view's observer keeps it.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, by watching the height of the window's visible
 * display frame on every global layout. A drop of more than 200 px counts as the keyboard
 * showing, a rise of more than 200 px as it hiding; the height passed on is the change.
 */
public class SoftKeyBoardListener {
    private final View rootView;
    /**
     * The last accepted visible height; 0 means no shown layout has been seen yet.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    /**
     * Private: instances come only from setListener, which keeps no reference to them; the
     * observer holds the listener.
     */
    private SoftKeyBoardListener(View view) {
        rootView = view;
        // A view not yet attached keeps its own observer, which is merged into the window's one
        // when it is attached.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A screen hidden under another one (a main screen left under the one opened
                // after sign-in) is not told: the keyboard belongs to the shown screen.
                if (!rootView.isShown()) {
                    return;
                }
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout seen while shown sets the baseline and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: baseline 1920, visible 1100, a drop of 820, so keyBoardShow(820) is
                // called and the baseline becomes 1100.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves even when no callback is set, so later changes are
                    // measured from the real state.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Example: from a baseline of 1100 back to 1920 is a rise of 820, so
                // keyBoardHide(820) is called. A change of 200 px or less leaves the baseline
                // where it was.
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(View view, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(view);
        // The callback is stored after the listener is registered; the null checks in
        // onGlobalLayout cover it being absent.
        softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
