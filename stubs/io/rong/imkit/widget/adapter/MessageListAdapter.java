// Stand-in for RongCloud IMKit's MessageListAdapter: the rows of the conversation screen. Each row
// is the layout R.layout.rc_item_message, which the app supplies as it overrides the kit's row
// layout: its root is a LinearLayout (gravity set here: sent messages at the end, received at the
// start) and it holds a TextView R.id.rc_content, the bubble that shows the message. A body type
// with a registered message provider (RongIM.registerMessageTemplate) shows the provider's view in
// the bubble's place.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage message) {
        mList.add(message);
    }

    public void remove(int position) {
        mList.remove(position);
    }

    public void removeAll() {
        mList.clear();
    }

    /**
     * The position of the message with this id, or -1.
     */
    public int findPosition(long messageId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    /** One view type for the kit's bubble and one for each message provider. */
    @Override
    public int getViewTypeCount() {
        return 1 + RongIM.messageTemplates().size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1 + RongIM.messageTemplateIndex(getItem(position).getContent());
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.contentView = view.findViewById(R.id.rc_content);
        int template = getItemViewType(position) - 1;
        if (template >= 0) {
            ViewGroup bubbleParent = (ViewGroup) holder.contentView.getParent();
            int at = bubbleParent.indexOfChild(holder.contentView);
            bubbleParent.removeViewAt(at);
            holder.contentView = RongIM.messageTemplates().get(template).newView(context, bubbleParent);
            bubbleParent.addView(holder.contentView, at);
        }
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void bindView(View v, int position, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) v).setGravity(sent ? Gravity.END : Gravity.START);
        int template = getItemViewType(position) - 1;
        if (template >= 0) {
            ((IContainerItemProvider.MessageProvider) RongIM.messageTemplates().get(template))
                    .bindView(holder.contentView, position, data.getContent(), data);
            return;
        }
        holder.contentView.setBackgroundResource(sent ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        ((TextView) holder.contentView).setText(RongIM.summaryOf(data.getContent()));
    }

    public static class ViewHolder {
        public View contentView;
    }
}
