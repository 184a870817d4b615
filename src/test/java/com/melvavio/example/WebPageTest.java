/*
 * Tests the server's pages as shown in the app. A TestDelegate2 page must load the address it is
 * given and close on back. On the web tab, the bottom bar must follow the page and only the
 * server's own addresses may load. The mine page's bridge must answer each of its calls. js()
 * finds a bridge method by name and runs it the way the page would. lastJs() returns the last
 * script the WebView evaluated, which is how each callback result is checked.
 */
package com.melvavio.example;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.TestDelegate;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.TestDelegate3;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.signup.SignInDelegate;
import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.toast;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static com.melvavio.example.HomeTest.tab;
import static com.melvavio.example.HomeTest.tapPopup;
import static com.melvavio.example.HomeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's pages in the app: TestDelegate2, and the mine page TestDelegate3 with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** Calls a method of the page's bridge "glb" as the page does: on the WebView's JavaBridge thread. */
    static void js(WebView web, String method, Object arg) throws Exception {
        // The object the app registered as the "glb" JavaScript interface.
        final Object bridge = shadowOf(web).getJavascriptInterface("glb");
        Method found = null;
        for (Method m : bridge.getClass().getMethods()) {
            // The last method with a matching name wins, and parameters are not compared; if
            // nothing matches, found stays null and setAccessible throws NullPointerException.
            found = m.getName().equals(method) ? m : found;
        }
        final Method call = found;
        call.setAccessible(true);
        // A one-element array lets the lambda hand a failure back to the test thread.
        final Throwable[] failure = new Throwable[1];
        final Thread thread = new Thread(() -> {
            try {
                // A method with no parameters gets no arguments; otherwise arg is passed as the
                // single argument, so a String[] arrives as one array, not spread.
                call.invoke(bridge, call.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        // join() waits for the bridge call to finish before its effects are checked.
        thread.join();
        if (failure[0] != null) {
            // The message is the method name; the cause is usually the InvocationTargetException
            // wrapping what the bridge threw.
            throw new AssertionError(method, failure[0]);
        }
        waitFor(() -> true);
    }

    static String lastJs(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void aPageLoadsTheAddressItIsGivenAndBackClosesIt() {
        final ExampleActivity activity = AccountTest.signIn("13800000001", "123456");
        tab(activity, 2);
        // The rl_rl2 item in tab 2's popup opens the demand page.
        tapPopup(activity, R.id.rl_rl2);
        final TestDelegate2 demand = waitShown(activity, TestDelegate2.class);
        assertEquals(APihost.WebHost + "add/demand.html", url(demand));
        // When the page shows, it is sent AppOnPageWillShow().
        assertEquals("javascript:AppOnPageWillShow()", lastJs(demand.getView().findViewById(R.id.webview)));
        // Back closes the page and returns to IndexDelegate; the rl_rl3 item then opens the
        // material page.
        activity.onBackPressed();
        waitShown(activity, IndexDelegate.class);
        tab(activity, 2);
        tapPopup(activity, R.id.rl_rl3);
        assertEquals(APihost.WebHost + "add/material.html", url(waitShown(activity, TestDelegate2.class)));
    }

    @Test
    public void theWebTabShowsTheBarOnTheAppsTabPagesAndItsBridgeRunsOnTheUiThread() throws Exception {
        final EcBottomDelegate main = shown(AppRunner.startToMain(), EcBottomDelegate.class);
        // The web tab is the child fragment tagged with TestDelegate's class name.
        final WebView web = main.getChildFragmentManager().findFragmentByTag(TestDelegate.class.getName())
                .getView().findViewById(R.id.webview);
        final android.view.View bar = main.getView().findViewById(R.id.fl_bottom);
        // Calling onPageFinished directly shows the rule: a details page hides the bottom bar and
        // the mycenter page shows it again.
        shadowOf(web).getWebViewClient().onPageFinished(web, APihost.WebHost + "discover/demand_details.html?id=1");
        assertEquals(android.view.View.GONE, bar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, APihost.WebHost + "personal/mycenter.html");
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        // The argument "1" hides the bar; the mine page test below shows that "0" brings it back.
        js(web, "setTabBarHidden", "1");
        assertEquals(android.view.View.GONE, bar.getVisibility());

        // Only the app's own server pages open, by the bridge or by a link.
        final String outside = "https://www.example.com/news.html";
        // An address on another host is ignored, so the WebView still has no URL.
        js(web, "webViewLoadUrl", new String[]{"h", outside});
        assertNull(web.getUrl());
        // Returning true keeps the WebView from loading an outside link; the app's own address
        // returns false and loads.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        final String own = APihost.WebHost + "home/index.html";
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        js(web, "webViewLoadUrl", new String[]{"h", own});
        assertEquals(own, web.getUrl());
    }

    @Test
    public void theMinePageBridgeAnswersEachCall() throws Exception {
        final ExampleActivity activity = HomeTest.signedInStart("13800000001");
        final EcBottomDelegate main = shown(activity, EcBottomDelegate.class);
        tab(activity, 2);
        tapPopup(activity, R.id.rl_rl3);
        final String mycenter = APihost.WebHost + "personal/mycenter.html";
        // Asking the TestDelegate2 page to load the mine address opens TestDelegate3, which the
        // next lines show loads order/order-list-add.html.
        js(waitShown(activity, TestDelegate2.class).getView().findViewById(R.id.webview), "webViewLoadUrl",
                new String[]{"mine", mycenter});
        final WebView web = waitShown(activity, TestDelegate3.class).getView().findViewById(R.id.webview);
        assertEquals(APihost.WebHost + "order/order-list-add.html", web.getUrl());

        js(web, "getUserInfo", "h1");
        // The callback receives the stored profile as JSON.
        assertEquals("javascript:h1(" + JSON.toJSONString(LattePreference.getAppProfile()) + ")", lastJs(web));
        SPUtils.put(activity, "lon", "121.47");
        SPUtils.put(activity, "lat", "31.23");
        js(web, "getLocation", "h2");
        // Location is sent as 'lon,lat' from the stored preferences, here '121.47,31.23'.
        assertEquals("javascript:h2('121.47,31.23')", lastJs(web));
        js(web, "imUnreadMsgCount", "h3");
        // With no conversations the unread count is '0'; canOpen answers '0' for weixin in this
        // environment.
        assertEquals("javascript:h3('0')", lastJs(web));
        js(web, "canOpen", new String[]{"weixin", "h4"});
        assertEquals("javascript:h4('0')", lastJs(web));
        // The name, which contains an apostrophe, is written into the stored profile's userName.
        js(web, "updateUserInfo", new String[]{"0", "Annie O'Neil"});
        assertEquals("Annie O'Neil", JSON.parseObject(LattePreference.getAppProfile()).getString("userName"));
        js(web, "share", new String[]{mycenter, "Mine", "My page"});
        // With no WeChat client installed, wx only shows a toast.
        js(web, "wx", "h5");
        toast("您没有安装微信客户端");
        js(web, "wxPay", new String[]{"p", "prepay-1", "Sign=WXPay", "n", "1700000000", "s", "h6"});
        // wxPay evaluates no script of its own, so the last script is still h4's.
        assertEquals("javascript:h4('0')", lastJs(web));
        // A pay result posted on the bus is passed to the callback that wxPay named: "-2" gives
        // h6('-2').
        EventBus.getDefault().post(new WXPayEntryTemplate.MessageEvent("-2"));
        assertEquals("javascript:h6('-2')", lastJs(web));
        js(web, "getUserInfo", "h1");
        assertEquals("javascript:h1(" + JSON.toJSONString(LattePreference.getAppProfile()) + ")", lastJs(web));

        js(web, "im", new String[]{"2", "李博"});
        // im starts a chat activity whose data URI carries targetId=2; push with chatList opens
        // the conversation list.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("targetId=2"));
        js(web, "push", new String[]{"chatList"});
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("conversationlist"));
        js(web, "push", new String[]{"login"});
        // push with login shows the sign-in page, which is popped to return.
        waitShown(activity, SignInDelegate.class).pop();

        js(web, "setTabBarHidden", "1");
        assertEquals(android.view.View.GONE, main.getView().findViewById(R.id.fl_bottom).getVisibility());
        js(web, "setTabBarHidden", "0");
        assertEquals(android.view.View.VISIBLE, main.getView().findViewById(R.id.fl_bottom).getVisibility());
        final String outside = "https://www.example.com/news.html";
        js(web, "webViewLoadUrl", new String[]{"discover", outside});
        // With "discover", an outside address is not loaded and the page keeps its URL.
        assertEquals(APihost.WebHost + "order/order-list-add.html", web.getUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        final String forum = APihost.WebHost + "circle/index.html";
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, forum));
        js(web, "webViewLoadUrl", new String[]{"discover", forum});
        assertEquals(forum, web.getUrl());
        // Loading the forum address also brings the NewCircleDelegate tab into view.
        assertFalse(main.getChildFragmentManager().findFragmentByTag(NewCircleDelegate.class.getName()).isHidden());

        js(web, "logout", "h7");
        toast("退出成功");
        assertFalse(AccountManager.isSignIn());
        // Logout toasts, signs out, calls the callback with no argument, clears the first user's
        // token on the server and shows the index tab.
        assertEquals("javascript:h7()", lastJs(web));
        assertNull(TestExampleApp.server.data.getJSONArray("users").getJSONObject(0).getString("token"));
        assertFalse(main.getChildFragmentManager().findFragmentByTag(IndexDelegate.class.getName()).isHidden());
        SPUtils.put(activity, "city", "上海");
        js(web, "cleanUserInfo", null);
        // cleanUserInfo removes stored values such as city.
        assertEquals("", SPUtils.get(activity, "city", ""));
        js(web, "backToNative", null);
        // backToNative closes the page and the app returns to IndexDelegate.
        waitShown(activity, IndexDelegate.class);
    }
}
