/*
 * Screen that lists messages about the user's posts, taken from the fragment arguments, and opens
 * a web page for a tapped row. Tapping the row body opens the topic's detail page, unless the
 * topic number is null. Tapping the avatar opens either the user's own detail page or the sender's
 * page, depending on whether the sender id matches the stored "userId". Pages open in a
 * TestDelegate2 that receives the URL under the key "url".
 */
package com.qualevo.latte_ec.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;

import java.util.ArrayList;
import java.util.List;

public class MinePostMsgFragment extends MineDelegate implements View.OnKeyListener {
    private RelativeLayout mime_post_msg_back_rl;
    private RecyclerView mine_post_msg_rv;
    private TextView mime_post_msg_more;
    private MinePostMsgAdapter minePostMsgAdapter;

    /**
     * The empty initial list is replaced in initDatas. The adapter and the click handler both then
     * index that same list, so a click position maps to the right entry.
     */
    private List<MineUnMsgBean.ResultEntity> mDatas = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;

    @Override
    public Object setLayout() {
        return R.layout.mine_post_msg_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // The order matters. Views must exist before setup, and initDatas must run before
        // initRecycle so the adapter receives the argument list and not the empty one. initLsn
        // needs the adapter that initRecycle creates.
        initViews(rootview);
        initDatas();
        initRecycle();
        initLsn();
    }

    private void initViews(View view) {
        mime_post_msg_back_rl = view.findViewById(R.id.mime_post_msg_back_rl);
        mine_post_msg_rv = view.findViewById(R.id.mine_post_msg_rv);
        mime_post_msg_more = view.findViewById(R.id.mime_post_msg_more);

    }

    //实例化recycleview
    private void initRecycle() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lets the RecyclerView measure itself to its content when its size is wrap_content.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mine_post_msg_rv.setLayoutManager(linearLayoutManager);
        minePostMsgAdapter = new MinePostMsgAdapter(getActivity(), mDatas);
        mine_post_msg_rv.setAdapter(minePostMsgAdapter);
    }

    private void initDatas() {
        // Reads the list stored as a Serializable under "mine_post_msg_list". The cast is
        // unchecked, so the argument must hold a list of ResultEntity.
        mDatas = (List<MineUnMsgBean.ResultEntity>) getArguments().getSerializable("mine_post_msg_list");
    }

    private void initLsn() {
        mime_post_msg_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        minePostMsgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.item_mine_post_msg_rl) {
                    // A null topic number shows a short toast saying the post was deleted, and
                    // opens no page.
                    if (mDatas.get(position).getTopicNo() == null) {
                        ToastUtils.showShort(getContext(), "帖子已删除");
                    } else {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle = new Bundle();
                        // For a topic number such as 42, the URL is WebHost followed by
                        // "circle/artical_details.html?id=42".
                        bundle.putString("url", APihost.WebHost + "circle/artical_details.html?id=" + mDatas.get(position).getTopicNo());
                        testDelegate2.setArguments(bundle);
                        start(testDelegate2);
                    }
                } else if (view.getId() == R.id.item_mine_post_msg_header) {
                    // Compares the sender id with the stored "userId", which defaults to an empty
                    // string. A match opens the user's own detail page; otherwise the sender's
                    // page opens with both id and mobile in the query.
                    if (mDatas.get(position).getFromUser().getId().equals(SPUtils.get(getContext(), "userId", ""))) {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", APihost.WebHost + "personal/mydetail.html?id=" + SPUtils.get(getContext(), "userId", ""));
                        testDelegate2.setArguments(bundle);
                        start(testDelegate2);
                    } else {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", APihost.WebHost + "personal/personal_details.html?id=" + mDatas.get(position).getFromUser().getId() + "&mobile=" + mDatas.get(position).getFromUser().getMobile());
                        testDelegate2.setArguments(bundle);
                        start(testDelegate2);
                    }
                }
            }
        });

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, by popping this screen and returning true. All
        // other keys and actions return false, so they propagate.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                pop();
                return true;
            }
        }
        return false;
    }

}
