/*
 * Receives a broadcast and registers the configured WeChat app id again on the shared IWXAPI.
 */
package com.qualevo.latte_ec.wechat.templates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;
import com.qualevo.latte_ec.wechat.LatteWeChat;

/**
 * Registers the app with WeChat again when WeChat asks for it.
 */
public class AppRegisterTemplate extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String appId = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        // Any broadcast delivered here triggers the registration, because the intent is not
        // inspected. If nothing has used getInstance yet, this call also creates the API.
        LatteWeChat.getInstance().getWXAPI().registerApp(appId);
    }
}
