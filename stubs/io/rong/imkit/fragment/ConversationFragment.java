// Stand-in for RongCloud IMKit's ConversationFragment: the messages of one conversation in a list,
// and an input bar that sends text. The conversation comes from the hosting activity's intent data,
// rong://<package>/conversation/<type>?targetId=<id>&title=<title> (see RongIM.startPrivateChat).
// It reloads when messages are sent, received or deleted, and marks what it shows as read.
package io.rong.imkit.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends Fragment {

    private MessageListAdapter mAdapter;
    private Conversation.ConversationType mType;
    private String mTargetId;

    private final DataSetObserver mStoreObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            load();
        }
    };

    public ConversationFragment() {
    }

    /**
     * Subclasses may supply their own adapter; it is asked for once, when the fragment is created.
     */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getActivity().getIntent().getData();
        mTargetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(uri.getLastPathSegment())) {
                mType = type;
            }
        }
        mAdapter = onResolveAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        ListView list = new ListView(context);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if (listener != null) {
                    listener.onMessageClick(getContext(), view, mAdapter.getItem(position).getMessage());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                // An unconsumed long press does nothing here, whereas IMKit falls back to its own
                // message menu with options such as copy and delete.
                return listener != null && listener.onMessageLongClick(getContext(), view, mAdapter.getItem(position).getMessage());
            }
        });

        // The bar holds only a text field and a send button, so only text messages can be sent;
        // IMKit's input bar also offers emoji, voice, pictures and plugins.
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mType, TextMessage.obtain(text)));
            }
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().registerStoreObserver(mStoreObserver);
        load();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().unregisterStoreObserver(mStoreObserver);
        super.onPause();
    }

    private void load() {
        // Every stored message is fetched at once (count Integer.MAX_VALUE) and the list is
        // rebuilt on each change, where IMKit loads history a page at a time as the user scrolls
        // up.
        RongIM.getInstance().getLatestMessages(mType, mTargetId, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (!isResumed()) {
                    return;
                }
                mAdapter.removeAll();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    mAdapter.add(UIMessage.obtain(messages.get(i)));
                }
                mAdapter.notifyDataSetChanged();
                RongIM.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mAdapter.removeAll();
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
