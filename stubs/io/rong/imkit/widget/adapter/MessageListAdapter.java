// Stand-in for RongCloud IMKit's MessageListAdapter: the rows of the conversation screen. Each row
// is the layout R.layout.rc_item_message, which the app supplies as it overrides the kit's row
// layout: its root is a LinearLayout (gravity set here: sent messages at the end, received at the
// start) and it holds a TextView R.id.rc_content, the bubble that shows the message.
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

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.contentView = view.findViewById(R.id.rc_content);
        view.setTag(holder);
        return view;
    }

    protected void bindView(View v, int position, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) v).setGravity(sent ? Gravity.END : Gravity.START);
        holder.contentView.setBackgroundResource(sent ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        ((TextView) holder.contentView).setText(RongIM.summaryOf(data.getContent()));
    }

    public static class ViewHolder {
        public View contentView;
    }
}
