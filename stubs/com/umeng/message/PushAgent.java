// Stand-in for UMeng push (com.umeng.message): the served push AAR carries native libraries that
// do not load under Robolectric. Registering gives this install a device token, made once and
// kept in SharedPreferences, delivered later on the main thread as the SDK would.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent sInstance;

    private final Context mContext;
    private UmengNotificationClickHandler mClickHandler;

    private PushAgent(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        // One agent per application; a new application (a new test run) gets a new one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * Does nothing here; in the SDK this call records the app's start for push statistics.
     */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        final String deviceToken = token;
        // onFailure is never called: registering always succeeds here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.mClickHandler = handler;
    }

    /**
     * The handler the app set, which a tapped notification goes to. No notification arrives on
     * this host, so only a test taps one.
     */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }
}
