// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WeChat is not installed on this
// host. Registering is accepted, but no request can be sent and no answer (no paid result) ever
// comes from WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledWXAPI(appId);
    }

    private static final class NotInstalledWXAPI implements IWXAPI {

        private String mAppId;

        NotInstalledWXAPI(String appId) {
            this.mAppId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean registerApp(String appId) {
            this.mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // No intent here comes from WeChat.
            return false;
        }
    }
}
