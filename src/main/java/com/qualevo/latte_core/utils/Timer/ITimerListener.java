/*
 * Callback invoked each time a BaseTimerTask runs.
 */
package com.qualevo.latte_core.utils.Timer;

public interface ITimerListener {
    void onTimer();
}
