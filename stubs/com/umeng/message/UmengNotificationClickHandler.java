// Stand-in for UMeng push (com.umeng.message): what to do when a push notification is tapped.
// The app subclasses it; no notification arrives on this host.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * These do nothing here, where the SDK's openUrl opens the message's url and its launchApp
     * starts the app.
     */
    public void openUrl(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
