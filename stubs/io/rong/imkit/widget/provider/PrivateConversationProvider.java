// Stand-in for RongCloud IMKit's PrivateConversationProvider: a conversation-list row of a private
// chat (the other user's name, or id, and a summary of the latest message), built in code.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewHolder holder = new ViewHolder();
        holder.title = new TextView(context);
        holder.content = new TextView(context);
        layout.addView(holder.title);
        layout.addView(holder.content);
        layout.setTag(holder);
        return layout;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        UserInfo user = RongIM.getInstance().getUserInfo(data.getConversationTargetId());
        holder.title.setText(user != null ? user.getName() : data.getConversationTargetId());
        holder.content.setText(RongIM.summaryOf(data.getMessageContent()));
    }

    public static class ViewHolder {
        public TextView title;
        public TextView content;
    }
}
