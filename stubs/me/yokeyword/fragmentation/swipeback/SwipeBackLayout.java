// Stand-in for Fragmentation's SwipeBackLayout: wraps a fragment's view; only the gesture switch
// is kept, as no caller swipes.
package me.yokeyword.fragmentation.swipeback;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Unlike the library, nothing here reads mEnable.
 */
public class SwipeBackLayout extends FrameLayout {
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }
}
