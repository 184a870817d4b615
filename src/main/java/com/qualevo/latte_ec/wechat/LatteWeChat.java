/*
 * Holds a single IWXAPI for the process, created the first time getInstance is called.
 */
package com.qualevo.latte_ec.wechat;

import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's one link to WeChat, made with the configured WeChat app id and registered once.
 */
public final class LatteWeChat {

    private final IWXAPI WXAPI;

    /**
     * The holder class is only initialised on first access to INSTANCE, so the constructor runs
     * exactly once, lazily and without explicit locking, even under concurrent first calls.
     */
    private static final class Holder {
        private static final LatteWeChat INSTANCE = new LatteWeChat();
    }

    public static LatteWeChat getInstance() {
        return Holder.INSTANCE;
    }

    private LatteWeChat() {
        // Latte must already hold the application context and the WeChat app id before the first
        // getInstance call, because both are read here.
        final String appId = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        WXAPI = WXAPIFactory.createWXAPI(Latte.getApplicationContext(), appId);
        WXAPI.registerApp(appId);
    }

    public final IWXAPI getWXAPI() {
        return WXAPI;
    }
}
