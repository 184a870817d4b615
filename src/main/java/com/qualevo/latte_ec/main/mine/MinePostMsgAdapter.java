/*
 * Binds message entries to list rows: each entry is a like or a comment on a topic whose content
 * is text or an image URL, plus the sender's avatar, name and time. The owning screen passes in
 * the list and, optionally, a click listener. Taps on a row's avatar or body go to that listener
 * with the row's current position, and the listener decides what to open. Topic images load
 * through Glide, and avatars through Picasso with a circular transform.
 */
package com.qualevo.latte_ec.main.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MinePostMsgAdapter extends RecyclerView.Adapter<MinePostMsgAdapter.MinePostMsgItemHolder> {
    private Context mContext;
    /**
     * Holds the caller's list by reference, so the caller and this adapter index the same entries.
     * getItemCount reads its size directly, so it must be non-null.
     */
    private List<MineUnMsgBean.ResultEntity> mDatas;
    private LayoutInflater inflater;
    /**
     * When this is null at bind time, onBindViewHolder attaches no click handlers to the row.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MinePostMsgAdapter(Context context, List<MineUnMsgBean.ResultEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // Built once from the context, and reused for every row that onCreateViewHolder inflates.
        inflater = LayoutInflater.from(mContext);

    }
    @NonNull
    @Override
    public MinePostMsgItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_mine_post_msg, viewGroup, false);
        return new MinePostMsgItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MinePostMsgItemHolder minePostItemHolder, int i) {
        // Handlers are attached only if a listener was set before this row was bound. Setting one
        // later has no effect on rows already bound, until they are bound again.
        if (mOnItemClickListener != null) {
            minePostItemHolder.item_mine_post_msg_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from the bind-time index, so
                    // it stays correct after items are inserted or removed without a rebind.
                    int position = minePostItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(minePostItemHolder.item_mine_post_msg_header, position);
                }
            });
            minePostItemHolder.item_mine_post_msg_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = minePostItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(minePostItemHolder.item_mine_post_msg_rl, position);
                }
            });
        }
        // A message type of exactly "LIKE" shows the like icon and hides the comment text. Any
        // other non-null type shows the comment view, filled with the message content.
        if (mDatas.get(i) != null && mDatas.get(i).getMessageType() != null) {
            if (mDatas.get(i).getMessageType().equals("LIKE")) {
                minePostItemHolder.item_mine_post_msg_like.setVisibility(View.VISIBLE);
                minePostItemHolder.item_mine_post_msg_comment.setVisibility(View.GONE);
            } else {
                minePostItemHolder.item_mine_post_msg_like.setVisibility(View.GONE);
                minePostItemHolder.item_mine_post_msg_comment.setVisibility(View.VISIBLE);
                minePostItemHolder.item_mine_post_msg_comment.setText(mDatas.get(i).getMessageContent());
            }
        }
        // A topic type of "TEXT" shows the topic content as text. Any other non-null type treats
        // the same content string as an image address and loads it into the image view.
        if (mDatas.get(i) != null && mDatas.get(i).getTopicType() != null) {
            if (mDatas.get(i).getTopicType().equals("TEXT")) {
                minePostItemHolder.item_mine_post_msg_text_content.setVisibility(View.VISIBLE);
                minePostItemHolder.item_mine_post_msg_content.setVisibility(View.GONE);
                minePostItemHolder.item_mine_post_msg_text_content.setText(mDatas.get(i).getTopicContent());
            } else {
                minePostItemHolder.item_mine_post_msg_text_content.setVisibility(View.GONE);
                minePostItemHolder.item_mine_post_msg_content.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mDatas.get(i).getTopicContent()).into(minePostItemHolder.item_mine_post_msg_content);
            }
        }
        // The avatar is loaded, clipped by CircleTransform, only for a non-empty URL. Otherwise,
        // and for a null entry or sender, the header is cleared, as are a null name and time, so
        // a recycled row keeps no sender or time of its previous row.
        if (mDatas.get(i) != null && mDatas.get(i).getFromUser() != null && mDatas.get(i).getFromUser().getHeadImg() != null && !TextUtils.isEmpty(mDatas.get(i).getFromUser().getHeadImg())) {
            Picasso.with(mContext).load(mDatas.get(i).getFromUser().getHeadImg()).transform(new CircleTransform()).into(minePostItemHolder.item_mine_post_msg_header);

        } else {
            Picasso.with(mContext).load((String) null).into(minePostItemHolder.item_mine_post_msg_header);
        }
        if (mDatas.get(i) != null && mDatas.get(i).getFromUser() != null && mDatas.get(i).getFromUser().getNickName() != null) {
            minePostItemHolder.item_mine_post_msg_name.setText(mDatas.get(i).getFromUser().getNickName());
        } else {
            minePostItemHolder.item_mine_post_msg_name.setText("");
        }
        if (mDatas.get(i) != null && mDatas.get(i).getTime() != null) {
            minePostItemHolder.item_mine_post_msg_time.setText(mDatas.get(i).getTime());
        } else {
            minePostItemHolder.item_mine_post_msg_time.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Row count equals the list size, so the list's entries are the rows one to one.
        return mDatas.size();
    }

    /**
     * Looks up each child view once, when the row is created, so that binding only sets values on
     * cached references.
     */
    class MinePostMsgItemHolder extends RecyclerView.ViewHolder {
        ImageView item_mine_post_msg_header;
        ImageView item_mine_post_msg_content;
        TextView item_mine_post_msg_name;
        TextView item_mine_post_msg_time;
        TextView item_mine_post_msg_comment;
        ImageView item_mine_post_msg_like;
        TextView item_mine_post_msg_text_content;
        RelativeLayout item_mine_post_msg_rl;

        public MinePostMsgItemHolder(View itemView) {
            super(itemView);
            item_mine_post_msg_header = itemView.findViewById(R.id.item_mine_post_msg_header);
            item_mine_post_msg_content = itemView.findViewById(R.id.item_mine_post_msg_content);
            item_mine_post_msg_name = itemView.findViewById(R.id.item_mine_post_msg_name);
            item_mine_post_msg_time = itemView.findViewById(R.id.item_mine_post_msg_time);
            item_mine_post_msg_comment = itemView.findViewById(R.id.item_mine_post_msg_comment);
            item_mine_post_msg_like = itemView.findViewById(R.id.item_mine_post_msg_like);
            item_mine_post_msg_text_content = itemView.findViewById(R.id.item_mine_post_msg_text_content);
            item_mine_post_msg_rl = itemView.findViewById(R.id.item_mine_post_msg_rl);
        }
    }
}
