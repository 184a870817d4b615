// Stand-in for RongCloud IMLib's Message: one stored message of a conversation. The store in
// io.rong.imkit.RongIM fills in id, direction and status when the message is sent.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND,
        RECEIVE
    }

    public enum SentStatus {
        SENT,
        FAILED,
        /** The receiver has opened the conversation (read receipts). */
        READ
    }

    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private int messageId;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    /**
     * This stub has no getExtra(), so the value set here can't be read back; the SDK's Message has
     * a getter for it.
     */
    private String extra;

    /**
     * A message to send: the content goes to targetId in a conversation of the given type.
     */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
