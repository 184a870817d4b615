// Stand-in for RongCloud IMKit's IContainerItemProvider: a message provider makes and fills the
// view of one message body type (named by its @ProviderTag); a conversation provider makes and
// fills the conversation-list rows of one conversation type (named by its @ConversationProviderTag).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    interface ConversationProvider<T> extends IContainerItemProvider {

        View newView(Context context, ViewGroup group);

        void bindView(View view, int position, T data);
    }

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View view, int position, T content, UIMessage message);

        /**
         * The one-line text that stands for the body in the conversation list.
         */
        public abstract Spannable getContentSummary(T content);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }
}
