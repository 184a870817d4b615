/*
 * Receives WeChat Pay's answer as an activity. onCreate passes the launching intent to the shared
 * IWXAPI, which calls back onResp, and onResp sends the error code out as three EventBus events
 * before finishing. The three nested classes are immutable carriers that differ only in type, so
 * each subscriber receives just its own event.
 */
package com.qualevo.latte_ec.wechat.templates;

import android.app.Activity;
import android.os.Bundle;

import com.qualevo.latte_ec.wechat.LatteWeChat;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with the result of a WeChat Pay request. The result goes out on the
 * EventBus to whichever payer is waiting (errCode 0 = paid), then the screen closes.
 */
public class WXPayEntryTemplate extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and reports the response to this handler's onResp. The
        // activity sets no layout of its own.
        LatteWeChat.getInstance().getWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The pay request carries no sender, so every kind of payer hears the result: the web
        // pages (MessageEvent, handed to their JavaScript as text), the order submit screen
        // (payresult) and the order list (payresult2).
        EventBus.getDefault().post(new MessageEvent(String.valueOf(baseResp.errCode)));
        EventBus.getDefault().post(new payresult(baseResp.errCode));
        EventBus.getDefault().post(new payresult2(baseResp.errCode));
        // Closing right away returns the user to the screen that started the payment.
        finish();
    }

    /**
     * Carries the error code as a string, for subscribers that pass it on as text.
     */
    public static class MessageEvent {

        private final String message;

        public MessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Carries the same error code as an int.
     */
    public static class payresult {

        private final int message;

        public payresult(int message) {
            this.message = message;
        }

        public int getMessage() {
            return message;
        }
    }

    public static class payresult2 {

        private final int message;

        public payresult2(int message) {
            this.message = message;
        }

        public int getMessage() {
            return message;
        }
    }
}
