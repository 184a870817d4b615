/*
 * Binds a ranked list of users to rows that show a rank, a round avatar, a name, a region and a
 * follow or unfollow button. The adapter only displays rows and reports clicks: each of the three
 * clickable views forwards itself and the row position to an OnItemClickListener, and the owner
 * decides what to do. Data comes from the constructor or from setDatas, which swaps the whole list
 * and redraws; a null list counts as empty.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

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

public class CircleRankingAdapter extends RecyclerView.Adapter<CircleRankingAdapter.CircleRankingHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CirCleRankingBean.ResultEntity.UserDTOListEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class CircleRankingHolder extends RecyclerView.ViewHolder {
        TextView item_circle_ranking_num, item_circle_ranking_user_name, item_circle_ranking_region, item_circle_addconcern;
        TextView item_circle_unconcern;
        ImageView item_circle_ranking_header, item_circle_ranking_num_img;

        public CircleRankingHolder(View itemView) {
            super(itemView);
            item_circle_ranking_num = itemView.findViewById(R.id.item_circle_ranking_num);
            item_circle_ranking_header = itemView.findViewById(R.id.item_circle_ranking_header);
            item_circle_ranking_user_name = itemView.findViewById(R.id.item_circle_ranking_user_name);
            item_circle_ranking_region = itemView.findViewById(R.id.item_circle_ranking_region);
            item_circle_addconcern = itemView.findViewById(R.id.item_circle_addconcern);
            item_circle_ranking_num_img = itemView.findViewById(R.id.item_circle_ranking_num_img);
            item_circle_unconcern = itemView.findViewById(R.id.item_circle_unconcern);
        }
    }

    /**
     * datas is stored by reference. Null is allowed, since getItemCount then reports zero rows.
     */
    public CircleRankingAdapter(Context context, List<CirCleRankingBean.ResultEntity.UserDTOListEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public CircleRankingHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_circle_ranking, viewGroup, false);
        return new CircleRankingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CircleRankingHolder circleRankingHolder, int i) {
        // Listeners are attached only if setOnItemClickListener was called before this row was
        // bound; rows bound earlier get them only when they are bound again.
        if (mOnItemClickListener != null) {
            //关注
            circleRankingHolder.item_circle_addconcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the row is tapped instead of using i, so it
                    // matches where the row sits at that moment.
                    int position = circleRankingHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(circleRankingHolder.item_circle_addconcern, position);
                }
            });
            //取关
            circleRankingHolder.item_circle_unconcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = circleRankingHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(circleRankingHolder.item_circle_unconcern, position);
                }
            });
            //头像
            circleRankingHolder.item_circle_ranking_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = circleRankingHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(circleRankingHolder.item_circle_ranking_header, position);
                }
            });
        }
        // Indexes 0 to 2 show a medal image and hide the number. Every other row does the reverse,
        // so both branches set both views and a recycled row never keeps the other state.
        if (i == 0 || i == 1 || i == 2) {
            circleRankingHolder.item_circle_ranking_num_img.setVisibility(View.VISIBLE);
            circleRankingHolder.item_circle_ranking_num.setVisibility(View.GONE);
            if (i == 0) {
                circleRankingHolder.item_circle_ranking_num_img.setBackgroundResource(R.mipmap.rank_one);
            } else if (i == 1) {
                circleRankingHolder.item_circle_ranking_num_img.setBackgroundResource(R.mipmap.rank_two);
            } else if (i == 2) {
                circleRankingHolder.item_circle_ranking_num_img.setBackgroundResource(R.mipmap.rank_three);
            }
        } else {
            circleRankingHolder.item_circle_ranking_num_img.setVisibility(View.GONE);
            circleRankingHolder.item_circle_ranking_num.setVisibility(View.VISIBLE);
            // Shown ranks start at 1: index 3 displays "4".
            circleRankingHolder.item_circle_ranking_num.setText((i + 1) + "");
        }

        if (mDatas.get(i) != null) {
            // An empty or null URL loads the local imagehead image, and a URL that fails to load
            // falls back to the same image. Both paths go through CircleTransform.
            if (!TextUtils.isEmpty(mDatas.get(i).getHeadImg())) {
                //头像
                Picasso.with(mContext).load(mDatas.get(i).getHeadImg())
                        .error(R.mipmap.imagehead).transform(new CircleTransform()).into(circleRankingHolder.item_circle_ranking_header);
            } else {
                Picasso.with(mContext).load(R.mipmap.imagehead)
                        .error(R.mipmap.imagehead).transform(new CircleTransform()).into(circleRankingHolder.item_circle_ranking_header);
            }
            // A null name or address clears the text a recycled row held.
            if (mDatas.get(i).getNickName() != null) {
                //用户名
                circleRankingHolder.item_circle_ranking_user_name.setText(mDatas.get(i).getNickName());
            } else {
                circleRankingHolder.item_circle_ranking_user_name.setText("");
            }
            if (mDatas.get(i).getAddress() != null) {
                //地区
                circleRankingHolder.item_circle_ranking_region.setText(mDatas.get(i).getAddress());
            } else {
                circleRankingHolder.item_circle_ranking_region.setText("");
            }
            // Exactly one of the two buttons is visible, chosen by isFollowed, so the owner only
            // has to change the flag and notify for the button to switch.
            if (mDatas.get(i).isFollowed()) {
                circleRankingHolder.item_circle_unconcern.setVisibility(View.VISIBLE);
                circleRankingHolder.item_circle_addconcern.setVisibility(View.GONE);
            } else {
                circleRankingHolder.item_circle_unconcern.setVisibility(View.GONE);
                circleRankingHolder.item_circle_addconcern.setVisibility(View.VISIBLE);
            }
        } else {
            // A null entry only prints a console line, so the avatar, name, region and buttons
            // keep whatever the recycled row last showed.
            System.out.println("CircleRanking: 有空的");
        }
    }

    /**
     * Replaces the list reference instead of copying into it, then redraws every row.
     */
    public void setDatas(List<CirCleRankingBean.ResultEntity.UserDTOListEntity> objects) {
        if (objects != null) {
            mDatas = objects;
        } else {
            mDatas = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }
}
