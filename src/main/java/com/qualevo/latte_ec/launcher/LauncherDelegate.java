/*
 * Counts down on a java.util.Timer whose ticks hop to the UI thread, updating the skip label each
 * second, then replaces itself with EcBottomDelegate when the count passes zero or the label is
 * tapped. mTimer doubles as the "still counting" flag. Every path that ends the countdown cancels
 * it and sets it to null before going on, so the main screen is started by whichever path gets
 * there first, and later ticks or taps do nothing. onDestroyView also stops the timer, so ticks do
 * not outlive the view.
 */
package com.qualevo.latte_ec.launcher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.greendao.DaoSession;
import com.qualevo.latte_core.utils.Timer.BaseTimerTask;
import com.qualevo.latte_core.utils.Timer.ITimerListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.EcBottomDelegate;

import org.greenrobot.greendao.database.StandardDatabase;

import java.text.MessageFormat;
import java.util.Timer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The launcher: a five-second countdown, which a tap on the timer skips, before the main screen.
 */
public class LauncherDelegate extends LatteDelegate implements ITimerListener {

    /**
     * Non-null only while the countdown runs; null means it finished, was skipped or the view is
     * gone.
     */
    private Timer mTimer = null;
    /**
     * The value shown on the next tick; the label shows 5, 4, 3, 2, 1, 0, six ticks in all.
     */
    private int mCount = 5;
    private TextView mTvTimer = null;
    private Unbinder mUnbinder = null;

    /**
     * Opens or creates the private database file "latte.db" and wraps it in a new DaoSession on
     * every call; nothing here caches the session.
     */
    public static DaoSession getDaoSession(Context context) {
        return new DaoSession(new StandardDatabase(context.openOrCreateDatabase("latte.db", Context.MODE_PRIVATE, null)));
    }

    /**
     * The null check makes a tap after the countdown has ended do nothing, so the main screen is
     * not started twice.
     */
    void onClickTimerView() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            onLauncherFinish();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_launcher;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mUnbinder = ButterKnife.bind(this, rootView);
        mTvTimer = rootView.findViewById(R.id.tv_launcher_timer);
        // First tick at once, then one every 1000 ms, all on the Timer's own background thread.
        mTimer = new Timer();
        mTimer.schedule(new BaseTimerTask(this), 0, 1000);
    }

    @Override
    public void onTimer() {
        // Views may only be touched on the UI thread, and ticks arrive on the Timer thread.
        getProxyActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tick already queued when the timer was cancelled (by a tap or by
                // onDestroyView) still runs; this drops it.
                if (mTimer == null) {
                    return;
                }
                mTvTimer.setText(MessageFormat.format("跳过\n{0}秒", mCount));
                // Example: the tick at about 5 s shows 0, mCount drops to -1, and the check below
                // ends the countdown.
                mCount--;
                if (mCount < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    onLauncherFinish();
                }
            }
        });
    }

    private void onLauncherFinish() {
        // startWithPop takes the launcher off the back stack, so Back from the main screen does
        // not come back here.
        getSupportDelegate().startWithPop(new EcBottomDelegate());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The unbind comes after the timer is stopped, so no queued tick runs against views this
        // call releases.
        mUnbinder.unbind();
    }
}
