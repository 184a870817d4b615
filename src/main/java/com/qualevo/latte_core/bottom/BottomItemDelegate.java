package com.qualevo.latte_core.bottom;

import android.widget.Toast;

import com.qualevo.latte_core.delegates.LatteDelegate;

/**
 * A bottom tab's screen: back pressed twice within two seconds leaves the app.
 */
public abstract class BottomItemDelegate extends LatteDelegate {

    private static final long WAIT_TIME = 2000L;
    private long mTouchTime = 0;

    @Override
    public boolean onBackPressedSupport() {
        if (System.currentTimeMillis() - mTouchTime < WAIT_TIME) {
            _mActivity.finish();
        } else {
            mTouchTime = System.currentTimeMillis();
            Toast.makeText(_mActivity, "Press again to exit", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
