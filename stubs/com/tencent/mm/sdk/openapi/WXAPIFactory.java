// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WeChat is not installed on this
// host. Registering is accepted, but no request can be sent and no answer (no paid result) ever
// comes from WeChat; handleIntent hands on an answer that an intent carries.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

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
            // WeChat brings its answer as the intent's extras: the request's type and errCode.
            // Nothing on this host sends one; an intent a test builds can.
            if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) == 0) {
                return false;
            }
            // Every command type gets a plain BaseResp and onReq is never called, where the SDK
            // builds the response class of that type (a PayResp for a payment) or hands a request
            // to onReq.
            final BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
            handler.onResp(resp);
            return true;
        }
    }
}
