/*
 * Binds a list of followed users into RecyclerView rows, one recycleview_concern_user layout each.
 * A row shows nickname, fan count, topic count, a round avatar and one of two follow-state views.
 * Tapping a row passes the user's id and mobile to onItemIntentTrendsBeanLsn. Tapping the follow
 * view passes the row's current position to mOnItemClickListener. Rows are filled only while an
 * item-click listener is set, so setOnItemClickListener has to come before binding.
 */
package com.qualevo.latte_ec.main.circle.GuanZhu;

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

import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.circle.DongTai.LikeListdataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConcernUserAdapter extends RecyclerView.Adapter<ConcernUserAdapter.ConcernUserItemHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor; getItemCount reads its size, so it must not be null.
     */
    private List<LikeListdataBean.ResultBean> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;

    public void setOnItemIntentTrendsBeanLsn(OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn) {
        this.onItemIntentTrendsBeanLsn = onItemIntentTrendsBeanLsn;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ConcernUserAdapter(Context context, List<LikeListdataBean.ResultBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ConcernUserItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.recycleview_concern_user, viewGroup, false);
        return new ConcernUserItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConcernUserItemHolder concernUserItemHolder, final int position) {
        // All binding below, text and avatar included, depends on this check; without an
        // item-click listener, rows keep their layout defaults.
        if (mOnItemClickListener != null) {
            concernUserItemHolder.item_concern_user_parent_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemIntentTrendsBeanLsn != null) {
                        // Uses the position captured at bind time; id and mobile are turned into
                        // strings with + "", so id 42 becomes "42" and a null value becomes
                        // "null".
                        onItemIntentTrendsBeanLsn.start(view, mDatas.get(position).getUserDTO().getId() + "",mDatas.get(position).getUserDTO().getMobile()+ "");
                    }
                }
            });

            concernUserItemHolder.item_concern_user_concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the layout position when clicked, so it matches the row's current
                    // place even after items moved since binding.
                    int pos = concernUserItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(concernUserItemHolder.item_concern_user_concern, pos);
                }
            });
            // Exactly one of the two views is visible: a followed user shows
            // item_concern_user_concern, otherwise item_trends_fabulous_user_trends_fabulous is
            // shown.
            if (mDatas.get(position).getUserDTO().isFollowed()){
                concernUserItemHolder.item_trends_fabulous_user_trends_fabulous.setVisibility(View.GONE);
                concernUserItemHolder.item_concern_user_concern.setVisibility(View.VISIBLE);
            }else{
                concernUserItemHolder.item_trends_fabulous_user_trends_fabulous.setVisibility(View.VISIBLE);
                concernUserItemHolder.item_concern_user_concern.setVisibility(View.GONE);
            }

            concernUserItemHolder.item_concern_user_title.setText(mDatas.get(position).getUserDTO().getNickName());
            // For example, 15 fans shows "15" followed by the fixed suffix text.
            concernUserItemHolder.item_concern_user_num.setText(mDatas.get(position).getUserDTO().getFansNum() + "人关注TA");
            concernUserItemHolder.item_concern_user_post.setText(mDatas.get(position).getUserDTO().getTotalTopicNum() + "发帖");

            // The type label is always hidden in this list.
            concernUserItemHolder.item_concern_user_type.setVisibility(View.GONE);

            // A null or empty head image URL loads the bundled imagehead instead. Both paths crop
            // to a circle and fall back to imagehead on a load error.
            if (!TextUtils.isEmpty(mDatas.get(position).getUserDTO().getHeadImg())) {
                Picasso.with(mContext)
                        .load(mDatas.get(position).getUserDTO().getHeadImg())
                        .transform(new CircleTransform())
                        .error(R.mipmap.imagehead)
                        .into(concernUserItemHolder.item_concern_user_poster);
            } else {
                Picasso.with(mContext)
                        .load(R.mipmap.imagehead)
                        .transform(new CircleTransform())
                        .error(R.mipmap.imagehead)
                        .into(concernUserItemHolder.item_concern_user_poster);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up every child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    class ConcernUserItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout item_concern_user_parent_rl;
        ImageView item_concern_user_poster;
        TextView item_concern_user_title;
        TextView item_concern_user_num;
        TextView item_concern_user_post;
        TextView item_concern_user_type;
        TextView item_trends_fabulous_user_trends_fabulous;
        TextView item_concern_user_concern;

        public ConcernUserItemHolder(View itemView) {
            super(itemView);
            item_concern_user_parent_rl = itemView.findViewById(R.id.item_concern_user_parent_rl);
            item_concern_user_poster = itemView.findViewById(R.id.item_concern_user_poster);
            item_concern_user_num = itemView.findViewById(R.id.item_concern_user_num);
            item_concern_user_post = itemView.findViewById(R.id.item_concern_user_post);
            item_concern_user_type = itemView.findViewById(R.id.item_concern_user_type);
            item_concern_user_concern = itemView.findViewById(R.id.item_concern_user_concern);
            item_concern_user_title = itemView.findViewById(R.id.item_concern_user_title);
            item_trends_fabulous_user_trends_fabulous = itemView.findViewById(R.id.item_trends_fabulous_user_trends_fabulous);
        }
    }
    public interface OnItemIntentTrendsBeanLsn{
        void start(View itemView, String userid,String mobile);
    }
}
