/*
 * Robolectric tests of the chat screens built on RongIM: a private chat, secret mode with timed
 * deletion, received secret messages that stay blurred until read, the conversation list and a
 * custom message type. Chats are reached the way pages do it, by opening a server page with page
 * and calling the "glb" bridge with js; next then builds the activity the app asked for.
 * otherPhoneSends plays another user, who signs in through the server, connects with that user's
 * chat token and sends messages before or while the test user signs in. Rows are found by their
 * text in a ListView, and pass advances the main looper's clock to fire deletion timers.
 */
package com.melvavio.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.rongyun.Constans;
import com.qualevo.latte_ec.rongyun.ConversationActivity;
import com.qualevo.latte_ec.rongyun.ConversationListActivity;
import com.qualevo.latte_ec.rongyun.ConversationTimeActivity;
import com.qualevo.latte_ec.rongyun.CustomizeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imkit.TimerTextView;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void freshProcess() {
        // The chat's state is static: a new process starts with it empty.
        Constans.isMi = false;
        Constans.isConversationMi = false;
        Constans.isStartConversation = false;
        Constans.delMsgId.clear();
        Constans.miMsgId.clear();
    }

    /** A web page of the app's server, opened over the main screen; returns its WebView. */
    static WebView page(ExampleActivity activity, String path) {
        // The page opens inside a TestDelegate2 whose "url" argument is the server's web host plus
        // the path.
        final TestDelegate2 page = new TestDelegate2();
        final android.os.Bundle args = new android.os.Bundle();
        args.putString("url", APihost.WebHost + path);
        page.setArguments(args);
        AppRunner.shown(activity, EcBottomDelegate.class).start(page);
        return waitShown(activity, TestDelegate2.class).getView().findViewById(R.id.webview);
    }

    /** What the page's JavaScript calls on the app's bridge "glb". */
    static void js(WebView web, String method, Object arg) throws Exception {
        // getMethod uses the argument's run-time class, so a String[] argument selects a String[]
        // parameter; a mismatch throws NoSuchMethodException.
        final Object bridge = shadowOf(web).getJavascriptInterface("glb");
        // arg is typed Object, so a String[] reaches invoke as a single argument rather than being
        // spread into its varargs.
        final Method m = bridge.getClass().getMethod(method, arg.getClass());
        m.setAccessible(true);
        m.invoke(bridge, arg);
        waitFor(() -> true);
    }

    /** The last screen started by next(). */
    static ActivityController<? extends Activity> screen;

    /** The screen the app asked for last, started as the system resolves its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) throws Exception {
        // Resolving the intent through the package manager maps it to the activity the manifest
        // declares, even when it names no class.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        assertEquals(expected.getName(), name);
        // The screen is built with the same intent so that it can read its data and extras; the
        // controller is kept in screen so tests can end it later.
        screen = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
        waitFor(() -> true);
        return (T) screen.get();
    }

    /** The user's page opens a private chat with that user; back on the main screen after it. */
    static ConversationActivity openChat(ExampleActivity activity, String targetId, String title) throws Exception {
        // The user's details page calls the bridge method "im" with the target id and the title.
        // The page is popped before the chat activity is built.
        js(page(activity, "personal/personal_details.html?id=" + targetId), "im", new String[]{targetId, title});
        waitShown(activity, TestDelegate2.class).pop();
        return next(ConversationActivity.class);
    }

    /** Another phone: that user signs in, connects with the chat token the server issued, and sends. */
    static void otherPhoneSends(String phone, String to, MessageContent... bodies) throws Exception {
        // The other user's token comes from a direct password sign-in to the server.
        final String token = JSON.parseObject(AccountTest.post(APihost.PASSWORD_LOGIN, "userphone=" + phone + "&password=123456"))
                .getJSONObject("resultdata").getString("rctoken");
        // onTokenIncorrect fails the test; success and other errors are ignored.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
                throw new AssertionError(token);
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode code) {
            }
        });
        // Each body goes to the target as a private message.
        for (MessageContent body : bodies) {
            RongIM.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, body));
        }
        waitFor(() -> true);
    }

    /**
     * The extra marks the message; the tests pass "M" for messages they treat as secret and "G"
     * otherwise.
     */
    static TextMessage text(String text, String extra) {
        final TextMessage body = TextMessage.obtain(text);
        body.setExtra(extra);
        return body;
    }

    static ListView list(Activity screen) {
        return find(screen.getWindow().getDecorView(), ListView.class);
    }

    /**
     * This is a depth-first search that includes the root; the first match wins.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            final V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row whose bubble or own text reads this, or null. */
    static View row(ListView list, String text) {
        // A fixed 480x4000 layout makes the list create rows for its items; only rows that fit
        // inside this height are searched.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Only the list's current child views are checked, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // A row matches when any nested TextView holds exactly this text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void tap(ListView list, View row) {
        // The child index is used as the item position.
        final int at = list.indexOfChild(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        waitFor(() -> true);
    }

    /**
     * The first EditText and the first Button inside conversation_fl are taken as the input field
     * and the send button.
     */
    static void send(ConversationActivity chat, String text) {
        find(chat.findViewById(R.id.conversation_fl), EditText.class).setText(text);
        find(chat.findViewById(R.id.conversation_fl), Button.class).performClick();
        waitFor(() -> true);
    }

    static void pass(Duration time) {
        // idleFor moves the looper clock forward and runs the tasks due in that span, so timers of
        // 30 or 60 seconds fire without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(time);
        waitFor(() -> true);
    }

    @Test
    public void privateChatSendsAndShowsMessagesAfterTheFirstVisitGuide() throws Exception {
        final ExampleActivity activity = AccountTest.signIn("13800000001", "123456");
        // The title given to the bridge must show in the chat's title bar.
        ConversationActivity chat = openChat(activity, "2", "李博");
        assertEquals("李博", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        final View guide = chat.findViewById(R.id.conversation_guide_rl);
        // The guide shows on the first visit, and a click hides it.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        send(chat, "hello Bob");
        final View row = row(list(chat), "hello Bob");
        assertNotNull(row);
        // A message sent outside secret mode has no secret tag.
        assertEquals(View.GONE, row.findViewById(R.id.mi_tv11).getVisibility());
        // Content other than text, image or voice is sent, shown and tapped as it is.
        RongIM.getInstance().sendMessage(Message.obtain("2", Conversation.ConversationType.PRIVATE,
                RichContentMessage.obtain("News", "body", "")));
        waitFor(() -> true);
        // The rich message's row is found by its title with the kit's prefix; tapping it must not
        // fail.
        tap(list(chat), row(list(chat), "[图文] News"));

        // The first chat screen is ended before a second one opens; the guide must stay hidden
        // there, and the sent message must still be listed.
        screen.pause().stop().destroy();
        chat = openChat(activity, "2", "李博");
        assertEquals(View.GONE, chat.findViewById(R.id.conversation_guide_rl).getVisibility());
        assertNotNull(row(list(chat), "hello Bob"));
        // Bob's phone connects and receives both while the chat screen listens.
        otherPhoneSends("13800000002", "1");
    }

    @Test
    public void secretModeTagsMessagesAndTheSendersCopyGoesAfter30Seconds() throws Exception {
        final ConversationActivity chat = openChat(AccountTest.signIn("13800000001", "123456"), "2", "李博");
        // The miliao button switches the chat into secret mode and shows the notice.
        chat.findViewById(R.id.miliao).performClick();
        final TextView notice = chat.findViewById(R.id.conversation_mi_tv);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("当前为密聊模式，消息阅读后30s后将被删除", notice.getText().toString());

        send(chat, "burn after reading");
        assertEquals(View.VISIBLE, row(list(chat), "burn after reading").findViewById(R.id.mi_tv11).getVisibility());
        // The sender's copy survives 29 seconds and is gone at 30 seconds after sending.
        pass(Duration.ofSeconds(29));
        assertNotNull(row(list(chat), "burn after reading"));
        pass(Duration.ofSeconds(1));
        assertNull(row(list(chat), "burn after reading"));
    }

    @Test
    public void appListenerQueuesReceivedSecretMessagesForDeletion() throws Exception {
        // Only the last of the three messages carries "M", so exactly one id must be queued.
        otherPhoneSends("13800000001", "2", text("plain", "G"), RichContentMessage.obtain("News", "body", ""),
                text("secret", "M"));
        AccountTest.signIn("13800000002", "123456");
        // The queue was cleared in freshProcess, so this counts only messages received in this
        // test.
        assertTrue(waitFor(() -> Constans.delMsgId.size() == 1));
    }

    @Test
    public void receivedSecretMessageIsBlurredUntilReadThenDeletedAfterTheChosenTime() throws Exception {
        otherPhoneSends("13800000001", "2", text("plain", "G"), text("secret", "M"));
        final ConversationActivity chat = openChat(AccountTest.signIn("13800000002", "123456"), "1", "王安");
        final ListView list = list(chat);
        // A received secret message shows the mi_mengban cover and the mi_tv12 label; the plain
        // one has no cover.
        assertEquals(View.VISIBLE, row(list, "secret").findViewById(R.id.mi_mengban).getVisibility());
        assertEquals(View.VISIBLE, row(list, "secret").findViewById(R.id.mi_tv12).getVisibility());
        assertEquals(View.GONE, row(list, "plain").findViewById(R.id.mi_mengban).getVisibility());

        // The time setting is started for a result, so the chooser is built by hand from the
        // recorded intent.
        chat.findViewById(R.id.miset_btn).performClick();
        final ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        // mi_time_rl2 closes the chooser at once.
        final ConversationTimeActivity timer = Robolectric.buildActivity(ConversationTimeActivity.class, asked.intent).setup().get();
        timer.findViewById(R.id.mi_time_rl2).performClick();
        assertTrue(timer.isFinishing());
        // That choice is saved as MiTime 60; 30 is only the default used when nothing is stored.
        assertEquals(60, SPUtils.get(timer, "MiTime", 30));
        // The chooser's result is handed back to the chat, which takes up the new time.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());

        // Tapping the row removes the cover and starts the 60-second timer.
        tap(list, row(list, "secret"));
        assertEquals(View.GONE, row(list, "secret").findViewById(R.id.mi_mengban).getVisibility());
        // The message is still present after 59 seconds and gone after 60, while the plain message
        // stays.
        pass(Duration.ofSeconds(59));
        assertNotNull(row(list, "secret"));
        pass(Duration.ofSeconds(1));
        assertNull(row(list, "secret"));
        assertNotNull(row(list, "plain"));
    }

    @Test
    public void leavingTheChatDeletesOpenedSecretMessagesAtOnce() throws Exception {
        final VoiceMessage voice = VoiceMessage.obtain(android.net.Uri.parse("file:///voice.amr"), 5);
        voice.setExtra("M");
        // The voice message is marked secret through its extra, just like the texts.
        otherPhoneSends("13800000001", "2", text("read me", "M"), text("unread", "M"), voice);
        final ExampleActivity activity = AccountTest.signIn("13800000002", "123456");
        ConversationActivity chat = openChat(activity, "1", "王安");
        // Only "read me" and the voice message are opened; "unread" is left alone.
        tap(list(chat), row(list(chat), "read me"));
        tap(list(chat), row(list(chat), "[语音]"));
        // Leaving the chat deletes the opened secret messages at once, with no timer involved.
        screen.pause().stop().destroy();
        waitFor(() -> true);
        chat = openChat(activity, "1", "王安");
        assertNull(row(list(chat), "read me"));
        assertNull(row(list(chat), "[语音]"));
        // The unopened secret message survives leaving the chat.
        assertNotNull(row(list(chat), "unread"));
    }

    @Test
    public void conversationListShowsSecretRowsAndCustomMessagesAndOpensAChat() throws Exception {
        otherPhoneSends("13800000001", "2", text("secret", "M"));
        otherPhoneSends("13800000003", "2", new CustomizeMessage("custom hello"));
        final ExampleActivity activity = AccountTest.signIn("13800000002", "123456");
        final WebView web = page(activity, "personal/mycenter.html");
        // The bridge call takes the name of a JavaScript callback, and the app answers by
        // evaluating it with the unread count: 2 from the two senders.
        js(web, "imUnreadMsgCount", "unread");
        // The result of waitFor is ignored, so the assertEquals below reports the actual script if
        // the wait times out.
        waitFor(() -> "javascript:unread('2')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertEquals("javascript:unread('2')", shadowOf(web).getLastEvaluatedJavascript());

        // The bridge call "push" with "chatList" asks for the conversation list screen.
        js(web, "push", new String[]{"chatList"});
        final ConversationListActivity chats = next(ConversationListActivity.class);
        final ListView list = list(chats);
        // There is one conversation per sender.
        assertEquals(2, list.getCount());
        // The secret conversation's row shows a placeholder instead of its content.
        assertNotNull(row(list, "密聊消息"));
        tap(list, row(list, "这是一条自定义消息CustomizeMessage"));
        final ConversationActivity chat = next(ConversationActivity.class);
        // Tapping the custom message's row opens the chat whose intent data carries targetId 3.
        assertEquals("3", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void customMessageShowsThroughItsProviderAndGoesAfterItsCountdown() throws Exception {
        otherPhoneSends("13800000003", "2", new CustomizeMessage("custom hello"));
        final ConversationActivity chat = openChat(AccountTest.signIn("13800000002", "123456"), "3", "蔡明");
        final View row = row(list(chat), "custom hello");
        // The kit's timer label, started again while it runs, still counts once a second.
        final TimerTextView timer = new TimerTextView(chat);
        ((ViewGroup) chat.getWindow().getDecorView()).addView(timer);
        // Calling start twice is part of the check that restarting a running timer doesn't speed
        // it up.
        timer.start();
        timer.start();
        // After 5 seconds the row's countdown starts with the text asserted here, and the label
        // reads 25 seconds, meaning it started at 30 and ticked once a second.
        pass(Duration.ofSeconds(5));
        assertTrue(((TextView) row.findViewById(R.id.rc_read_time11)).getText().toString().startsWith("倒计时：2"));
        assertEquals("25秒", timer.getText().toString());
        // The full 30 seconds have now passed, so the custom message's row is gone.
        pass(Duration.ofSeconds(25));
        assertNull(row(list(chat), "custom hello"));
    }
}
