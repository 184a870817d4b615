/*
 * Binds a list of fan entries to rows showing an avatar, nickname, follower and post counts, and
 * one of two follow buttons. The adapter keeps the list reference it is given rather than a copy,
 * so the owner can change that list and then call a notify method. Taps on either follow button go
 * to the registered OnItemClickListener with the button view and the row's current position, and
 * the network work is left to the owner.
 */
package com.qualevo.latte_ec.main.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ui.roundimage.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MineFansAdapter extends RecyclerView.Adapter<MineFansAdapter.MineFansItemHolder> {
    private Context mContext;
    /**
     * May be null when the constructor gets null; getItemCount treats that as zero rows until
     * setDatas supplies a list.
     */
    private List<MineFansBean.ResultEntity> mDatas;
    private LayoutInflater inflater;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MineFansAdapter(Context mContext, List<MineFansBean.ResultEntity> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Each row is inflated without attaching it to the parent, because RecyclerView adds rows
     * itself.
     */
    @NonNull
    @Override
    public MineFansItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_mine_fans, viewGroup, false);
        return new MineFansItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MineFansItemHolder mineFansItemHolder, int i) {
        // Click listeners are attached only when a listener was set before this row was bound; a
        // listener set later reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            mineFansItemHolder.item_mine_fans_concern.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time rather than taken from i, so it
                            // matches the row's current place even after items move.
                            int pos = mineFansItemHolder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(mineFansItemHolder.item_mine_fans_concern, pos);
                        }
                    }
            );

            mineFansItemHolder.item_mine_fans_unconcern.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = mineFansItemHolder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(mineFansItemHolder.item_mine_fans_unconcern, pos);
                        }
                    }
            );
        }

        // Null fields blank the avatar or name, so a recycled holder shows nothing of its previous
        // row.
        if (mDatas.get(i).getHeadImg() != null) {
            Glide.with(mContext).load(mDatas.get(i).getHeadImg()).into(mineFansItemHolder.item_mine_fans_poster);
        } else {
            Glide.clear(mineFansItemHolder.item_mine_fans_poster);
        }

        if (mDatas.get(i).getNickName() != null) {
            mineFansItemHolder.item_mine_fans_title.setText(mDatas.get(i).getNickName());
        } else {
            mineFansItemHolder.item_mine_fans_title.setText("");
        }

        // A count of 0 is shown, while negative counts skip the update.
        if (mDatas.get(i).getFansNum() > -1) {
            mineFansItemHolder.item_mine_fans_num.setText(mDatas.get(i).getFansNum() + "人关注TA");
        }

        if (mDatas.get(i).getTotalTopicNum() > -1) {
            mineFansItemHolder.item_mine_fans_post.setText(mDatas.get(i).getTotalTopicNum() + "发帖");
        }

        // Exactly one of the two buttons is visible: unfollow when the entry is already followed,
        // follow otherwise.
        if (mDatas.get(i).isFollowed()) {
            mineFansItemHolder.item_mine_fans_unconcern.setVisibility(View.VISIBLE);
            mineFansItemHolder.item_mine_fans_concern.setVisibility(View.GONE);
        } else {
            mineFansItemHolder.item_mine_fans_unconcern.setVisibility(View.GONE);
            mineFansItemHolder.item_mine_fans_concern.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list becomes a new empty list, so the adapter shows zero rows instead of holding
     * null; in both cases all rows are redrawn.
     */
    public void setDatas(List<MineFansBean.ResultEntity> datas) {
        if (datas != null) {
            this.mDatas = datas;
        } else {
            mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * viewholder 在下面的
     */
    class MineFansItemHolder extends RecyclerView.ViewHolder {
        /**
         * Holds each row's views, looked up once per inflated row so that binding reads these
         * fields instead of searching the view tree again.
         */
        CircleImageView item_mine_fans_poster;
        TextView item_mine_fans_title;
        TextView item_mine_fans_num;
        TextView item_mine_fans_post;
        TextView item_mine_fans_type;
        TextView item_mine_fans_concern, item_mine_fans_unconcern;

        public MineFansItemHolder(View itemView) {
            super(itemView);
            item_mine_fans_poster = itemView.findViewById(R.id.item_mine_fans_poster);
            item_mine_fans_title = itemView.findViewById(R.id.item_mine_fans_title);
            item_mine_fans_num = itemView.findViewById(R.id.item_mine_fans_num);
            item_mine_fans_post = itemView.findViewById(R.id.item_mine_fans_post);
            item_mine_fans_type = itemView.findViewById(R.id.item_mine_fans_type);
            item_mine_fans_concern = itemView.findViewById(R.id.item_mine_fans_concern);
            item_mine_fans_unconcern = itemView.findViewById(R.id.item_mine_fans_unconcern);

        }
    }
}
