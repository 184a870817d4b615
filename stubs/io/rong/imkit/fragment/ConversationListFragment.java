// Stand-in for RongCloud IMKit's ConversationListFragment: the connected user's conversations, the
// latest first, one row each. The conversation types shown come from the hosting activity's intent
// data, rong://<package>/conversationlist?<type>=false&... (see RongIM.startConversationList; the
// app folds no type into one row, so folding is not done).
// Each row is made by the provider registered for its type (RongIM.registerConversationTemplate),
// or else the kit's own; tapping a private conversation opens it. It reloads when messages are
// sent, received or deleted.
package io.rong.imkit.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConversationListFragment extends Fragment {

    private static final IContainerItemProvider.ConversationProvider<UIConversation> KIT_PROVIDER = new PrivateConversationProvider();

    private final List<UIConversation> mRows = new ArrayList<>();
    private Set<String> mTypes;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public UIConversation getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getLatestMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return Conversation.ConversationType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getConversationType().ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IContainerItemProvider.ConversationProvider<UIConversation> provider = providerOf(getItem(position));
            View view = convertView != null ? convertView : provider.newView(parent.getContext(), parent);
            provider.bindView(view, position, getItem(position));
            return view;
        }
    };

    private final DataSetObserver mStoreObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            load();
        }
    };

    private static IContainerItemProvider.ConversationProvider<UIConversation> providerOf(UIConversation row) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider = RongIM.conversationTemplateOf(row.getConversationType());
        return provider != null ? provider : KIT_PROVIDER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypes = getActivity().getIntent().getData().getQueryParameterNames();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        list.setAdapter(mAdapter);
        // Rows of any type other than PRIVATE ignore taps here, whereas IMKit opens the
        // conversation for every type it lists.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation row = mRows.get(position);
                if (row.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    UserInfo user = RongIM.getInstance().getUserInfo(row.getConversationTargetId());
                    RongIM.getInstance().startPrivateChat(getContext(), row.getConversationTargetId(),
                            user != null ? user.getName() : row.getConversationTargetId());
                }
            }
        });
        // No long-press listener is set, so rows have no menu here, where IMKit offers options
        // such as pinning and deleting a conversation.
        return list;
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
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<UIConversation>>() {
            @Override
            public void onSuccess(List<UIConversation> conversations) {
                mRows.clear();
                for (UIConversation row : conversations) {
                    if (mTypes.contains(row.getConversationType().getName())) {
                        mRows.add(row);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mRows.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
