// Stand-in for RongCloud IMKit's RongIM (2.x API): an in-process IM in one JVM, messages kept in
// memory. Every user's messages sit in one store here, as if the server and each phone's local
// database were one; the connected user works on their own part of it.
//
// Tokens: the app's server issues tokens of the form "<userId>:<secret>". connect() takes the part
// before the first ':' as the user id; a null or empty token, one without ':', or one with an empty
// user id or secret is refused through onTokenIncorrect().
//
// Sending (from the conversation screen's input bar) stores the sender's copy and a received copy
// in the target user's part, unread; the received copy goes to the receive listener when the
// target connects (as offline messages do), or at once when the target is the connected user (a
// chat with oneself). Another user's messages are read after connecting with that user's token.
// Callbacks run on the main thread after the call returns, as the SDK's do. The store is also the
// device's local database: a new application (a fresh install, as each test is) starts it empty.
//
// The app's providers (registerConversationTemplate, registerMessageTemplate) show the rows of
// their conversation type or message body type, named by their @ConversationProviderTag and
// @ProviderTag, in the conversation list and the conversation screen.
//
// Conversation screens are started with an implicit ACTION_VIEW intent:
//   rong://<package>/conversation/private?targetId=<id>&title=<title>
//   rong://<package>/conversationlist?private=<bool>&group=<bool>
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static String sUserId;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;
    private static UserInfoProvider sUserInfoProvider;
    private static ConversationClickListener sConversationClickListener;

    /** Message types that can be sent: the built-in ones and those registered. */
    private static final Set<Class<? extends MessageContent>> sTypes = new HashSet<Class<? extends MessageContent>>(
            Arrays.asList(TextMessage.class, ImageMessage.class, VoiceMessage.class, RichContentMessage.class));
    /** Each user's messages, oldest first. */
    private static final Map<String, List<Message>> sStore = new HashMap<>();
    /** Each user's unread received message ids. */
    private static final Map<String, Set<Integer>> sUnread = new HashMap<>();
    /** Received copy id -> the sender's copy, so that a read receipt can mark it. */
    private static final Map<Integer, Message> sSentCopy = new HashMap<>();
    /** Each user's received copies not yet handed to the receive listener. */
    private static final Map<String, List<Message>> sPending = new HashMap<>();
    private static int sNextId = 1;
    private static final DataSetObservable sStoreObservable = new DataSetObservable();
    private static Context sAppContext;

    /** Conversation type name -> the provider of its conversation-list rows. */
    private static final Map<String, IContainerItemProvider.ConversationProvider<UIConversation>> sConversationTemplates = new HashMap<>();
    /** The providers of message body types, in the order registered. */
    private static final List<IContainerItemProvider.MessageProvider<?>> sMessageTemplates = new ArrayList<>();

    private OnSendMessageListener mSendMessageListener;
    private final Set<Conversation.ConversationType> mReadReceiptTypes = EnumSet.noneOf(Conversation.ConversationType.class);

    /**
     * A new application starts afresh, as a new process would: an empty store, nobody connected,
     * and no listeners, providers or screens watching the store.
     */
    public static void init(Context context) {
        synchronized (RongIM.class) {
            // No app key is read or needed here, where the SDK's init(Context) takes it from the
            // manifest's meta-data.
            if (sAppContext != context.getApplicationContext()) {
                sAppContext = context.getApplicationContext();
                sUserId = null;
                sReceiveListener = null;
                sUserInfoProvider = null;
                sConversationClickListener = null;
                INSTANCE.mSendMessageListener = null;
                INSTANCE.mReadReceiptTypes.clear();
                sStore.clear();
                sUnread.clear();
                sSentCopy.clear();
                sPending.clear();
                sConversationTemplates.clear();
                sMessageTemplates.clear();
                sStoreObservable.unregisterAll();
            }
        }
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (RongIM.class) {
            // No @MessageTag is read or required here, where the SDK refuses a message class
            // without one.
            sTypes.add(type);
        }
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        int colon = token == null ? -1 : token.indexOf(':');
        if (colon <= 0 || colon == token.length() - 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        final String userId = token.substring(0, colon);
        final List<Message> pending;
        synchronized (RongIM.class) {
            sUserId = userId;
            pending = new ArrayList<>(pendingOf(userId));
            pendingOf(userId).clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
                for (int i = 0; i < pending.size() && sReceiveListener != null; i++) {
                    sReceiveListener.onReceived(pending.get(i), pending.size() - 1 - i);
                }
                sStoreObservable.notifyChanged();
            }
        });
    }

    public void disconnect() {
        synchronized (RongIM.class) {
            sUserId = null;
        }
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /**
     * Look-ups are cheap in-process, so nothing is cached whatever isCacheUserInfo says.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        sConversationClickListener = listener;
    }

    /**
     * The provider shows the rows of the conversation type its @ConversationProviderTag names, in
     * place of the kit's own.
     */
    public static void registerConversationTemplate(IContainerItemProvider.ConversationProvider<UIConversation> provider) {
        sConversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    /**
     * The provider shows the messages whose body is of the type its @ProviderTag names.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        sMessageTemplates.add(provider);
    }

    /** Kit-internal: the provider registered for this conversation type, or null. */
    public static IContainerItemProvider.ConversationProvider<UIConversation> conversationTemplateOf(Conversation.ConversationType type) {
        return sConversationTemplates.get(type.getName());
    }

    /** Kit-internal: the registered message providers; a body type's provider is found by its index. */
    public static List<IContainerItemProvider.MessageProvider<?>> messageTemplates() {
        return sMessageTemplates;
    }

    /** Kit-internal: the index in messageTemplates() of the provider of this body, or -1. */
    public static int messageTemplateIndex(MessageContent content) {
        for (int i = 0; i < sMessageTemplates.size(); i++) {
            if (sMessageTemplates.get(i).getClass().getAnnotation(ProviderTag.class).messageContent() == content.getClass()) {
                return i;
            }
        }
        return -1;
    }

    /** Kit-internal: the conversation screen reports clicks on its rows to this listener. */
    public static ConversationClickListener getConversationClickListener() {
        return sConversationClickListener;
    }

    /** Kit-internal: the conversation list shows names through the app's provider. */
    public UserInfo getUserInfo(String userId) {
        return sUserInfoProvider == null ? null : sUserInfoProvider.getUserInfo(userId);
    }

    /**
     * Opening a conversation of one of these types marks the other side's copies as READ.
     */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        synchronized (RongIM.class) {
            mReadReceiptTypes.clear();
            mReadReceiptTypes.addAll(Arrays.asList(types));
        }
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    /**
     * Kit-internal: the conversation screen's send button. The send listener may replace the
     * message (or cancel it by returning null). No groups or discussions exist here, so sending to
     * one fails; so does sending with nobody connected or a body type that was never registered.
     */
    public void sendMessage(Message message) {
        if (mSendMessageListener != null) {
            message = mSendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        SentMessageErrorCode errorCode = null;
        Message received = null;
        boolean toConnectedUser = false;
        synchronized (RongIM.class) {
            if (sUserId == null || !sTypes.contains(message.getContent().getClass())) {
                message.setSentStatus(Message.SentStatus.FAILED);
            } else {
                message.setMessageId(sNextId++);
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    errorCode = SentMessageErrorCode.NOT_IN_GROUP;
                } else if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    errorCode = SentMessageErrorCode.NOT_IN_DISCUSSION;
                } else {
                    message.setSentStatus(Message.SentStatus.SENT);
                    if (message.getContent() instanceof ImageMessage) {
                        ImageMessage image = (ImageMessage) message.getContent();
                        // No upload happens: the remote URI is just the local one, where the SDK
                        // uploads the image and sets the URL it gets back.
                        image.setRemoteUri(image.getLocalUri());
                    }
                    received = Message.obtain(sUserId, message.getConversationType(), message.getContent());
                    received.setMessageId(sNextId++);
                    received.setMessageDirection(Message.MessageDirection.RECEIVE);
                    received.setSentStatus(Message.SentStatus.SENT);
                    messagesOf(message.getTargetId()).add(received);
                    unreadOf(message.getTargetId()).add(received.getMessageId());
                    sSentCopy.put(received.getMessageId(), message);
                    toConnectedUser = message.getTargetId().equals(sUserId);
                    if (!toConnectedUser) {
                        pendingOf(message.getTargetId()).add(received);
                    }
                }
                // In a chat with oneself the received copy is already in the same list: the sent
                // copy goes in before it.
                List<Message> own = messagesOf(sUserId);
                int at = toConnectedUser ? own.size() - 1 : own.size();
                own.add(at, message);
            }
        }
        final Message sent = message;
        final SentMessageErrorCode code = errorCode;
        final Message delivered = toConnectedUser ? received : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (mSendMessageListener != null) {
                    mSendMessageListener.onSent(sent, code);
                }
                if (delivered != null && sReceiveListener != null) {
                    sReceiveListener.onReceived(delivered, 0);
                }
                sStoreObservable.notifyChanged();
            }
        });
    }

    /**
     * The last count messages of the conversation, newest first.
     */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  final RongIMClient.ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (RongIM.class) {
            if (sUserId == null) {
                postError(callback);
                return;
            }
            List<Message> all = messagesOf(sUserId);
            for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = all.get(i);
                if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                    result.add(m);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Kit-internal: the latest message of each of the connected user's conversations, newest first.
     */
    public void getConversationList(final RongIMClient.ResultCallback<List<UIConversation>> callback) {
        final List<UIConversation> result = new ArrayList<>();
        synchronized (RongIM.class) {
            if (sUserId == null) {
                postError(callback);
                return;
            }
            Set<String> seen = new HashSet<>();
            List<Message> all = messagesOf(sUserId);
            for (int i = all.size() - 1; i >= 0; i--) {
                Message m = all.get(i);
                if (seen.add(m.getConversationType().getName() + "/" + m.getTargetId())) {
                    result.add(UIConversation.obtain(m));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Deletes the connected user's messages with these ids; ids that are already gone are skipped.
     */
    public void deleteMessages(int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        synchronized (RongIM.class) {
            if (sUserId == null) {
                postError(callback);
                return;
            }
            Set<Integer> ids = new HashSet<>();
            for (int id : messageIds) {
                ids.add(id);
            }
            for (Iterator<Message> it = messagesOf(sUserId).iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getMessageId())) {
                    it.remove();
                }
            }
            unreadOf(sUserId).removeAll(ids);
            sSentCopy.keySet().removeAll(ids);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
                sStoreObservable.notifyChanged();
            }
        });
    }

    /**
     * Kit-internal: the conversation screen marks what it shows as read, and sends read receipts
     * for the types set by setReadReceiptConversationTypeList.
     */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (RongIM.class) {
            if (sUserId == null) {
                return false;
            }
            Set<Integer> unread = unreadOf(sUserId);
            for (Message m : messagesOf(sUserId)) {
                if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                        && unread.remove(m.getMessageId()) && mReadReceiptTypes.contains(type)) {
                    Message sent = sSentCopy.get(m.getMessageId());
                    if (sent != null) {
                        // The sender's copy turns READ here at once, where in the SDK a read
                        // receipt message travels back to the sender, whose kit then marks it.
                        sent.setSentStatus(Message.SentStatus.READ);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Received messages of the connected user not yet shown in their conversation; 0 when nobody
     * is connected.
     */
    public int getTotalUnreadCount() {
        synchronized (RongIM.class) {
            return sUserId == null ? 0 : unreadOf(sUserId).size();
        }
    }

    /**
     * No call in the app registers an unread-count observer, so none is held and there is nothing
     * to remove.
     */
    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
    }

    /** Kit-internal: the conversation screen reloads when messages are sent, received or deleted. */
    public void registerStoreObserver(DataSetObserver observer) {
        sStoreObservable.registerObserver(observer);
    }

    public void unregisterStoreObserver(DataSetObserver observer) {
        sStoreObservable.unregisterObserver(observer);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        start(context, uri);
    }

    /**
     * @param supportedConversation conversation type name -> whether its conversations are shown
     *                              folded into one row
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversationlist");
        for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        start(context, builder.build());
    }

    /** Kit-internal: the one-line text that stands for a message body in lists. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CharSequence summaryOf(MessageContent content) {
        int template = messageTemplateIndex(content);
        if (template >= 0) {
            return ((IContainerItemProvider.MessageProvider) sMessageTemplates.get(template)).getContentSummary(content);
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        } else if (content instanceof RichContentMessage) {
            return "[图文] " + ((RichContentMessage) content).getTitle();
        }
        return "";
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static List<Message> messagesOf(String userId) {
        List<Message> list = sStore.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            sStore.put(userId, list);
        }
        return list;
    }

    private static List<Message> pendingOf(String userId) {
        List<Message> list = sPending.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            sPending.put(userId, list);
        }
        return list;
    }

    private static Set<Integer> unreadOf(String userId) {
        Set<Integer> set = sUnread.get(userId);
        if (set == null) {
            set = new HashSet<>();
            sUnread.put(userId, set);
        }
        return set;
    }

    private static void postError(final RongIMClient.ResultCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {

        /**
         * @return the message to send, or null to send nothing
         */
        Message onSend(Message message);

        /**
         * @param errorCode why a FAILED message failed, or null
         */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM,
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        REJECTED_BY_BLACKLIST
    }

    public interface ConversationClickListener {

        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
