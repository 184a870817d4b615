/*
 * Lists the users who liked a post, each row with avatar, nickname, fan and post counts, and a
 * follow or unfollow button. Rows come from LikeListdataBean.ResultBean entries and are inflated
 * from item_trends_fabulous. setDatas swaps the list and rebinds all rows. Three views per row
 * report taps to one OnItemClickListener: follow, unfollow and avatar. The listener tells them
 * apart by the view it receives, and the position is read at click time. The follow state picks
 * which of the two buttons shows.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TrendsMyFabulousAdapter extends RecyclerView.Adapter<TrendsMyFabulousAdapter.TrendsMyFabulousHolder> {

    /**
     * Null is allowed here and counts as zero rows. setDatas replaces null with an empty list.
     */
    private List<LikeListdataBean.ResultBean> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Must be called before rows bind. Click handlers are attached only when a listener exists at
     * bind time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public TrendsMyFabulousAdapter(Context context, List<LikeListdataBean.ResultBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }


    @NonNull
    @Override
    public TrendsMyFabulousHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_trends_fabulous, parent, false);
        return new TrendsMyFabulousHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TrendsMyFabulousHolder trendsMyFabulousHolder, int position) {
        // All three handlers call the same onItemClick. Each passes its own view, so the caller
        // compares the view against the holder's fields to learn which action was tapped.
        if (mOnItemClickListener != null) {
            //关注
            trendsMyFabulousHolder.item_trends_fabulous_user_trends_fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = trendsMyFabulousHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsMyFabulousHolder.item_trends_fabulous_user_trends_fabulous, pos);
                }
            });
            //取消关注
            trendsMyFabulousHolder.item_circle_uncircle_btn.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = trendsMyFabulousHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsMyFabulousHolder.item_circle_uncircle_btn, pos);
                }
            });
            //头像
            trendsMyFabulousHolder.item_trends_fabulous_user_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = trendsMyFabulousHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsMyFabulousHolder.item_trends_fabulous_user_poster, pos);
                }
            });
        }
        // An empty nickname leaves the text view unchanged, so a recycled row keeps whatever text
        // it showed before.
        if (!TextUtils.isEmpty(mDatas.get(position).getUserDTO().getNickName())) {
            trendsMyFabulousHolder.item_trends_fabulous_user_title.setText(mDatas.get(position)
                    .getUserDTO().getNickName());
        }

        // A count of zero or more is shown, for example fansNum 12 gives "12人关注TA". A negative
        // count leaves the previous text in place. The post count below works the same way with
        // "发帖".
        if (mDatas.get(position).getUserDTO().getFansNum() > -1) {
            trendsMyFabulousHolder.item_trends_fabulous_user_num.setText(mDatas.get(position).getUserDTO().getFansNum() + "人关注TA");
        }
        if (mDatas.get(position).getUserDTO().getTotalTopicNum() > -1) {
            trendsMyFabulousHolder.item_trends_fabulous_user_post.setText(mDatas.get(position).getUserDTO().getTotalTopicNum() + "发帖");
        }
        // The type label is hidden on every bind, whatever the data says.
        trendsMyFabulousHolder.item_trends_fabulous_user_type.setVisibility(View.GONE);
        // An empty URL loads the default head image through the same CircleTransform, so both
        // cases show a round avatar. Always starting a Picasso request also replaces any pending
        // load for this recycled view.
        if (!TextUtils.isEmpty(mDatas.get(position).getUserDTO().getHeadImg())) {
            Picasso.with(mContext)
                    .load(mDatas.get(position).getUserDTO().getHeadImg())
                    .transform(new CircleTransform())
                    .error(R.mipmap.imagehead)
                    .into(trendsMyFabulousHolder.item_trends_fabulous_user_poster);
        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.imagehead)
                    .transform(new CircleTransform())
                    .error(R.mipmap.imagehead)
                    .into(trendsMyFabulousHolder.item_trends_fabulous_user_poster);
        }

        //已关注时显示取消关注按钮
        if (mDatas.get(position).getUserDTO().isFollowed()) {
            // Exactly one of the two buttons is visible, decided anew on each bind from
            // isFollowed. A row stays correct after recycling only if it is rebound after the
            // follow state changes.
            trendsMyFabulousHolder.item_trends_fabulous_user_trends_fabulous.setVisibility(View.GONE);
            trendsMyFabulousHolder.item_circle_uncircle_btn.setVisibility(View.VISIBLE);
        } else {
            trendsMyFabulousHolder.item_trends_fabulous_user_trends_fabulous.setVisibility(View.VISIBLE);
            trendsMyFabulousHolder.item_circle_uncircle_btn.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the list rather than copying it, then rebinds every row. Null becomes an empty
     * list, which clears the view.
     */
    public void setDatas(List<LikeListdataBean.ResultBean> datas) {
        if (datas != null) {
            this.mDatas = datas;
        } else {
            this.mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Caches the seven row views found by id once per inflated row. Binding then only sets their
     * content and visibility.
     */
    class TrendsMyFabulousHolder extends RecyclerView.ViewHolder {
        ImageView item_trends_fabulous_user_poster;
        TextView item_trends_fabulous_user_title;
        TextView item_trends_fabulous_user_num;
        TextView item_trends_fabulous_user_post;
        TextView item_trends_fabulous_user_type;
        TextView item_trends_fabulous_user_trends_fabulous;
        TextView item_circle_uncircle_btn;

        public TrendsMyFabulousHolder(View itemView) {
            super(itemView);
            item_trends_fabulous_user_poster = itemView.findViewById(R.id.item_trends_fabulous_user_poster);
            item_trends_fabulous_user_title = itemView.findViewById(R.id.item_trends_fabulous_user_title);
            item_trends_fabulous_user_num = itemView.findViewById(R.id.item_trends_fabulous_user_num);
            item_trends_fabulous_user_post = itemView.findViewById(R.id.item_trends_fabulous_user_post);
            item_trends_fabulous_user_type = itemView.findViewById(R.id.item_trends_fabulous_user_type);
            item_trends_fabulous_user_trends_fabulous = itemView.findViewById(R.id.item_trends_fabulous_user_trends_fabulous);
            item_circle_uncircle_btn = itemView.findViewById(R.id.item_circle_uncircle_btn);
        }
    }
}
