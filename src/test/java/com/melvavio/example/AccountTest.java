/*
 * Robolectric tests of account flows: registering, password and SMS sign-in, binding a phone after
 * a third-party sign-in, the kept session and the web logout, and renewing a chat token. Each test
 * starts its own activity on the main screen with AppRunner.startToMain and drives the real
 * screens with AppRunner's helpers against the server at APihost.ApiHost. Results are read from
 * the AccountManager sign-in flag, from SPUtils preferences, from TestExampleApp.server data and
 * log, and from log lines tagged LoginActivity. ChatTest reuses the static helpers signIn, post
 * and oneMainScreen.
 */
package com.melvavio.example;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.signup.AgreeMentDelegate;
import com.qualevo.latte_ec.signup.SignBindDelegate;
import com.qualevo.latte_ec.signup.SignHandler;
import com.qualevo.latte_ec.signup.SignInDelegate;
import com.qualevo.latte_ec.signup.SignInPasswordFragment;
import com.qualevo.latte_ec.signup.SignInPhoneFragment;
import com.qualevo.latte_ec.signup.SignUpDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import io.rong.imkit.RongIM;

import static com.melvavio.example.AppRunner.click;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.smsCode;
import static com.melvavio.example.AppRunner.toast;
import static com.melvavio.example.AppRunner.type;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test method gets its own application and activity, so sign-in state from one test is not
 * expected in the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Clicking the fifth child (index 4) of the bottom bar must lead to the sign-in screen; if it
     * doesn't, waitShown fails the test.
     */
    static SignInDelegate openSignIn(ExampleActivity activity) {
        final ViewGroup bar = shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom);
        bar.getChildAt(4).performClick();
        return waitShown(activity, SignInDelegate.class);
    }

    /** Signs in with phone and password through the sign-in screen. */
    static ExampleActivity signIn(String phone, String password) {
        final ExampleActivity activity = AppRunner.startToMain();
        openSignIn(activity);
        // shown searches child fragment managers, which is how the password form inside the
        // sign-in screen is found.
        final View form = waitShown(activity, SignInPasswordFragment.class).getView();
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_password, password);
        click(form, R.id.btn_sign_in);
        // The sign-in flag and the closing of the sign-in screen happen at different moments, so
        // each is waited for separately.
        assertTrue(waitFor(AccountManager::isSignIn));
        assertTrue(waitFor(() -> shown(activity, SignInDelegate.class) == null));
        oneMainScreen(activity);
        return activity;
    }

    /** After a sign-in the user is on one main screen: the sign-in screen's back press closed the new one. */
    static void oneMainScreen(ExampleActivity activity) {
        // count checks only the activity's top-level fragments, hidden ones included, so a second
        // main screen left behind the sign-in screen makes this 2.
        assertEquals(1, count(activity, EcBottomDelegate.class));
        assertNotNull(shown(activity, EcBottomDelegate.class));
    }

    static long count(ExampleActivity activity, Class<?> type) {
        // Unlike shown, this does not descend into child fragment managers.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    private static String pref(String key) {
        // Missing keys give ""; a key that holds a non-String value makes the cast throw
        // ClassCastException.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void registerRefusesAnEmptyFormAndAWrongCodeThenSignsIn() {
        final ExampleActivity activity = AppRunner.startToMain();
        click(openSignIn(activity).getView(), R.id.tv_signup);
        final View form = waitShown(activity, SignUpDelegate.class).getView();
        // Submitting the empty form must set an error on the phone field.
        click(form, R.id.btn_sign_up);
        assertNotNull(((EditText) form.findViewById(R.id.edit_sign_up_phone)).getError());

        // The agreement screen is opened and popped, and the form must come back; the form view
        // captured earlier is still used afterwards.
        click(form, R.id.agreement);
        waitShown(activity, AgreeMentDelegate.class).pop();
        waitShown(activity, SignUpDelegate.class);

        type(form, R.id.edit_sign_up_phone, "13900000101");
        click(form, R.id.bt_getCode);
        // This is the latest code the server logged for that phone.
        final String code = smsCode("13900000101");
        type(form, R.id.edit_sign_up_password, "secret1");
        // This picks a six-digit code that surely differs from the real one: 222222 if the real
        // code is 111111, otherwise 111111.
        type(form, R.id.edit_sign_up_code, code.equals("111111") ? "222222" : "111111");
        click(form, R.id.btn_sign_up);
        // The wrong code produces this toast and leaves the user signed out.
        toast("验证码错误或已过期");
        assertFalse(AccountManager.isSignIn());

        type(form, R.id.edit_sign_up_code, code);
        click(form, R.id.btn_sign_up);
        assertTrue(waitFor(AccountManager::isSignIn));
        assertTrue(waitFor(() -> shown(activity, SignUpDelegate.class) == null));
        oneMainScreen(activity);
        assertNotNull(shown(activity, IndexDelegate.class));
        // The sign-up stores the phone in preferences under "phone".
        assertEquals("13900000101", pref("phone"));
        // The chat asks for users by id: the signed-up user is known, another is not taken for them.
        assertNotNull(RongIM.getInstance().getUserInfo(pref("userId")));
        assertNull(RongIM.getInstance().getUserInfo("1"));
    }

    @Test
    public void passwordSignInRefusesAWrongPasswordThenLeavesOneMainScreen() throws Exception {
        final ExampleActivity activity = AppRunner.startToMain();
        openSignIn(activity);
        final View form = waitShown(activity, SignInPasswordFragment.class).getView();
        type(form, R.id.et_phone, "13800000002");
        type(form, R.id.et_password, "wrong-password");
        click(form, R.id.btn_sign_in);
        // A wrong password produces this toast, and nothing is signed in.
        toast("密码错误");
        assertFalse(AccountManager.isSignIn());

        // signIn starts a second activity; the first one, with its refused attempt, is not used
        // again.
        final ExampleActivity signedIn = signIn("13800000002", "123456");
        assertEquals("2", pref("userId"));
        // The home page's bridge call webViewLoadUrl with a tab name and a URL must open
        // TestDelegate3 exactly once.
        WebPageTest.js(ChatTest.page(signedIn, "home/index.html"), "webViewLoadUrl",
                new String[]{"mine", com.qualevo.latte_core.net.APihost.WebHost + "personal/mycenter.html"});
        waitShown(signedIn, com.qualevo.latte_ec.TestDelegate3.class);
        assertEquals(1, count(signedIn, com.qualevo.latte_ec.TestDelegate3.class));
    }

    @Test
    public void phoneSignInWithSmsCodeAndTheResendCountdown() {
        final ExampleActivity activity = AppRunner.startToMain();
        openSignIn(activity);
        final View form = waitShown(activity, SignInPhoneFragment.class).getView();
        type(form, R.id.et_phone, "13800000003");
        click(form, R.id.bt_getCode);
        final String code = smsCode("13800000003");
        final View resend = form.findViewById(R.id.bt_getCode);
        // Once a code has been requested, the resend button stays disabled while its countdown
        // runs.
        assertTrue(waitFor(() -> !resend.isEnabled()));
        type(form, R.id.et_code, code);
        click(form, R.id.btn_sign_in);
        assertTrue(waitFor(AccountManager::isSignIn));
        assertEquals("3", pref("userId"));
        assertTrue(waitFor(() -> shown(activity, SignInDelegate.class) == null));
        oneMainScreen(activity);
    }

    @Test
    public void weChatIsNotInstalledAndTheBindScreenKeepsTheBoundPhone() throws Exception {
        final ExampleActivity activity = AppRunner.startToMain();
        final SignInDelegate signIn = openSignIn(activity);
        click(waitShown(activity, SignInPasswordFragment.class).getView(), R.id.btn_sign_in_wechat);
        // Without the client app installed, the app shows this toast and stays signed out.
        toast("您没有安装微信客户端");
        assertFalse(AccountManager.isSignIn());

        // What the WeChat sign-in would have stored: the server's answer for a new WeChat user.
        final String info = post("user/newwxlogin", "nickname=Wei&unionid=u-bind-1&openid=o-bind-1&way=weixin&sex=1");
        // The answer is stored first, and then the bind screen is started directly, skipping the
        // third-party step.
        SPUtils.put(activity, "bindinfo", info);
        signIn.startBind();
        final View form = waitShown(activity, SignBindDelegate.class).getView();
        type(form, R.id.et_phone, "13900000202");
        click(form, R.id.bt_getCode);
        type(form, R.id.et_code, smsCode("13900000202"));
        type(form, R.id.et_pwd, "secret2");
        click(form, R.id.btn_sign_bind);
        assertTrue(waitFor(AccountManager::isSignIn));
        assertTrue(waitFor(() -> shown(activity, SignBindDelegate.class) == null));
        oneMainScreen(activity);
        assertEquals("13900000202", pref("phone"));
        // The id comes from the server's new-user answer, so the check targets exactly the user
        // that was bound.
        final String id = JSON.parseObject(info).getJSONObject("resultdata").getString("id");
        // If no user has that id, findFirst().get() throws NoSuchElementException; it escapes
        // waitFor instead of being retried.
        assertTrue(waitFor(() -> "13900000202".equals(TestExampleApp.server.data.getJSONArray("users").stream()
                .map(u -> (com.alibaba.fastjson.JSONObject) u).filter(u -> id.equals(u.getString("id")))
                .findFirst().get().getString("phone"))));
    }

    @Test
    public void theSessionIsKeptHandedOnAndClearedByTheWebLogout() throws Exception {
        final ExampleActivity activity = signIn("13800000001", "123456");
        // The app profile kept after sign-in is JSON whose "id" matches the signed-in user.
        assertEquals("1", JSON.parseObject(LattePreference.getAppProfile()).getString("id"));
        // A successful chat connection is logged under the LoginActivity tag with "--onSuccess1".
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("LoginActivity").stream()
                .anyMatch(l -> l.msg.contains("--onSuccess1"))));
        // After sign-in the app keeps a device token, which must reach the server's first user as
        // "devicetoken".
        final String pushToken = LattePreference.getAppDeviceToken("umengtoken");
        assertFalse(pushToken.isEmpty());
        assertTrue(waitFor(() -> pushToken.equals(TestExampleApp.server.data.getJSONArray("users")
                .getJSONObject(0).getString("devicetoken"))));

        // The bottom bar's child at index 3 opens the mall screen; the personal page is then
        // started over the main screen.
        final EcBottomDelegate main = shown(activity, EcBottomDelegate.class);
        ((ViewGroup) main.getView().findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        waitShown(activity, com.qualevo.latte_ec.mall.MallMainFragment.class);
        final TestDelegate2 page = new TestDelegate2();
        final android.os.Bundle args = new android.os.Bundle();
        args.putString("url", com.qualevo.latte_core.net.APihost.WebHost + "personal/mycenter.html");
        page.setArguments(args);
        main.start(page);
        final WebView web = waitShown(activity, TestDelegate2.class).getView().findViewById(R.id.webview);
        // The page's JavaScript reaches the app through the object registered as "glb"; reflection
        // is used because its class is known only at run time.
        final Object bridge = shadowOf(web).getJavascriptInterface("glb");
        final Method logout = bridge.getClass().getMethod("logout", String.class);
        logout.setAccessible(true);
        // The token is read before logout, because logout clears the stored session, as the userId
        // check below shows.
        final String token = pref("token");
        logout.invoke(bridge, "done");
        // Logout must drop the sign-in flag, the app profile and the stored userId.
        assertTrue(waitFor(() -> !AccountManager.isSignIn()));
        assertNull(LattePreference.getAppProfile());
        assertEquals("", pref("userId"));
        page.pop();
        assertTrue(waitFor(() -> shown(activity, IndexDelegate.class) != null));
        // The request is signed with the token read before logout, for user 1 and the current
        // time.
        final String sign = com.qualevo.latte_core.utils.SignUtils.GenerateToken(token, "1",
                String.valueOf(com.qualevo.latte_core.utils.SignUtils.getTime()));
        // The sign is URL-encoded because it may hold characters that are reserved in a query; the
        // answer must contain "type":3.
        assertTrue(get("user/checkiscertification?userid=1&token=" + token + "&sign="
                + java.net.URLEncoder.encode(sign, "UTF-8")).contains("\"type\":3"));
    }

    /**
     * Log lines accumulate over a test, so callers compare counts taken before and after a step.
     */
    private static long chatLogs(String text) {
        return ShadowLog.getLogsForTag("LoginActivity").stream().filter(l -> l.msg.contains(text)).count();
    }

    /** The server's sign-in answer without a chat token, then with one the chat server refuses. */
    @Test
    public void aSignInWithoutAUsableChatTokenConnectsWithANewOne() throws Exception {
        final ExampleActivity activity = AppRunner.startToMain();
        // The first round sends an answer with no chat token, the second one with a token the chat
        // server refuses.
        for (String rctoken : new String[]{null, "expired"}) {
            final com.alibaba.fastjson.JSONObject answer = JSON.parseObject(
                    post(com.qualevo.latte_core.net.APihost.PASSWORD_LOGIN, "userphone=13800000001&password=123456"));
            // Only the chat token in the real sign-in answer is changed; the rest is the server's
            // reply for that user.
            answer.getJSONObject("resultdata").put("rctoken", rctoken);
            final long failed = chatLogs("--onfail");
            final long connected = chatLogs("--onSuccess1");
            // The answer is fed straight to the sign-in handler, as if it came from the sign-in
            // request.
            SignHandler.onSignIn(answer.toJSONString(), activity, activity);
            // Each round must log a new successful connection and store the token the server holds
            // for its first user.
            assertTrue(waitFor(() -> chatLogs("--onSuccess1") > connected));
            assertEquals(TestExampleApp.server.data.getJSONArray("users").getJSONObject(0).getString("rctoken"), pref("rctoken"));
            // Each round must log exactly one new failure.
            assertEquals(failed + 1, chatLogs("--onfail"));
        }
    }

    /**
     * The whole body is read as UTF-8; a status of 400 or above makes openStream throw an
     * IOException.
     */
    static String get(String pathAndQuery) throws Exception {
        return new String(new java.net.URL(com.qualevo.latte_core.net.APihost.ApiHost + pathAndQuery)
                .openStream().readAllBytes(), "UTF-8");
    }

    /**
     * The form string is sent as it is, so callers must URL-encode values themselves.
     */
    static String post(String path, String form) throws Exception {
        final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                com.qualevo.latte_core.net.APihost.ApiHost + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // getInputStream throws an IOException for a status of 400 or above, which fails the
        // calling test.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
