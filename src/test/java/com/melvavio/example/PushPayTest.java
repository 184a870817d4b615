/*
 * Robolectric tests of the app's push and WeChat pay handling. A Rong arrival broadcast must reach
 * DemoNotificationReceiver and leave no notification posted. A Umeng notification click after
 * sign-in must open the message URL in a TestDelegate2 page. A WeChat pay answer delivered to
 * WXPayEntryActivity must reach the paying web page's callback: the page first calls wxPay with a
 * callback name, then weChatAnswers launches the entry screen with the result code.
 */
package com.melvavio.example;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.rongyun.DemoNotificationReceiver;
import com.melvavio.example.wxapi.WXPayEntryActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.push.notification.PushMessageReceiver;

import static com.melvavio.example.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushPayTest {

    @Test
    public void rongNotificationsAreKeptFromShowing() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent push = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName())
                .putExtra("targetId", "1").putExtra("title", "王安").putExtra("content", "hello");
        // The first receiver resolved for this intent must be DemoNotificationReceiver, or the
        // empty-notification check below would be testing some other receiver.
        assertEquals(DemoNotificationReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        app.sendBroadcast(push);
        waitFor(() -> true);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void umengNotificationClickAfterASignInShowsItsPage() {
        final ExampleActivity activity = AccountTest.signIn("13800000001", "123456");
        final UMessage message = new UMessage();
        message.url = APihost.WebHost + "news/notice.html?id=7";
        PushAgent.getInstance(activity).getNotificationClickHandler().openUrl(activity, message);
        assertEquals(message.url, HomeTest.url(AppRunner.waitShown(activity, TestDelegate2.class)));
    }

    /** WeChat answers a pay request: the pay entry screen, as WeChat opens it, gets the answer. */
    static WXPayEntryActivity weChatAnswers(int errCode) {
        // The extras carry the response the entry screen reads; errCode is what the paying page is
        // finally given, so 0 here ends up as payDone('0').
        final Intent answer = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
        // setup() takes the activity through create, start and resume, so it reads the intent as
        // it would when launched from outside.
        final WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        waitFor(() -> true);
        return entry;
    }

    @Test
    public void weChatPayEntryPassesThePayResultToThePayingPage() throws Exception {
        final WebView web = ChatTest.page(AppRunner.startToMain(), "order/order-list-add.html");
        // The arguments are partner, prepay id, package, nonce, timestamp, sign and, last, the
        // name of the page's callback.
        ChatTest.js(web, "wxPay", new String[]{"partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign", "payDone"});
        // The entry screen finishes once it has handed the answer on.
        assertTrue(weChatAnswers(0).isFinishing());
        // Traced: the page named payDone and WeChat answered 0, so the page is sent payDone('0').
        assertEquals("javascript:payDone('0')", shadowOf(web).getLastEvaluatedJavascript());
    }
}
