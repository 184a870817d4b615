/*
 * Adapts TimerTask to ITimerListener: each timer run calls onTimer on the timer's thread, and does
 * nothing when no listener was given.
 */
package com.qualevo.latte_core.utils.Timer;

import java.util.TimerTask;

public class BaseTimerTask extends TimerTask {
    private ITimerListener mITimerlistener = null;

    public BaseTimerTask(ITimerListener mITimerlistener) {
        this.mITimerlistener = mITimerlistener;
    }

    @Override
    public void run() {
        if (mITimerlistener != null) {
            mITimerlistener.onTimer();
        }
    }
}
