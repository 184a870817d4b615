// Stand-in for RongCloud IMKit's UIConversation: one row of the conversation list, made from the
// conversation's latest message.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {

    private final Message latest;

    private UIConversation(Message latest) {
        this.latest = latest;
    }

    public static UIConversation obtain(Message latest) {
        return new UIConversation(latest);
    }

    public Conversation.ConversationType getConversationType() {
        return latest.getConversationType();
    }

    public String getConversationTargetId() {
        return latest.getTargetId();
    }

    public MessageContent getMessageContent() {
        return latest.getContent();
    }

    public int getLatestMessageId() {
        return latest.getMessageId();
    }
}
