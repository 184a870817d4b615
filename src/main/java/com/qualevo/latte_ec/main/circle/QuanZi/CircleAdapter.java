/*
 * Binds a list of circle entries to RecyclerView rows, each showing a logo, name, description,
 * member count and either a follow or an unfollow button. The list is the caller's own object, so
 * changes the caller makes appear after a notify call. When a click listener is set, clicks on the
 * row body, the follow button and the unfollow button all go to the same OnItemClickListener. The
 * listener receives the clicked view together with the row position, so the caller tells the three
 * apart by view id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleItemHolder>{
    private Context mContext;
    /**
     * Stored as given by the caller, not copied; getItemCount and binding read it directly.
     */
    private List<CircledataListBean.ResultBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Optional; when null at bind time, no click handlers are attached to that row.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Must be set before rows are bound; rows bound earlier get handlers only when they are bound
     * again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public CircleAdapter(Context context, List<CircledataListBean.ResultBean> datas){
        this.mContext=context;
        this.mDatas=datas;
        inflater= LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public CircleItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.circle_recycler,parent,false);
        return new CircleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CircleItemHolder circleItemHolder, int position) {
        // Handlers are set again on every bind, replacing those from the row this holder showed
        // before.
        if (mOnItemClickListener!=null){
            //canleOrCircle事件点击事件
            circleItemHolder.item_circle_parent_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from the holder rather than taken from
                    // the bind argument, so it matches the row's current place even after rows are
                    // inserted or removed.
                    int position=circleItemHolder.getLayoutPosition();
                    // The row body reports itemView, the holder's root, rather than
                    // item_circle_parent_rl itself.
                    mOnItemClickListener.onItemClick(circleItemHolder.itemView,position);
                }
            });
            circleItemHolder.item_circle_circle_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=circleItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(circleItemHolder.item_circle_circle_btn,position);

                }
            });
            circleItemHolder.item_circle_uncircle_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=circleItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(circleItemHolder.item_circle_uncircle_btn,position);
                }
            });
        }
        // Only a non-null, non-empty URL is loaded, rounded by RoundTransform.
        if (mDatas.get(position).getUrl()!=null&&!TextUtils.isEmpty(mDatas.get(position).getUrl())) {
            Picasso.with(mContext)
                    .load(mDatas.get(position).getUrl())
                    .transform(new RoundTransform(mContext))
                    .into(circleItemHolder.item_circle_logo);
        }
        circleItemHolder.item_circle_title.setText(mDatas.get(position).getName());
        circleItemHolder.item_circle_content.setText(mDatas.get(position).getDescription());
        // The count is followed by a fixed suffix; for example, totalMember 12 gives "12人参与".
        circleItemHolder.item_circle_num.setText(mDatas.get(position).getTotalMember()+"人参与");
        // Exactly one button is visible: a followed circle shows the unfollow button, and any
        // other shows the follow button.
        if (mDatas.get(position).isFollowed()) {
            circleItemHolder.item_circle_uncircle_btn.setVisibility(View.VISIBLE);
            circleItemHolder.item_circle_circle_btn.setVisibility(View.GONE);
        } else {
            circleItemHolder.item_circle_uncircle_btn.setVisibility(View.GONE);
            circleItemHolder.item_circle_circle_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    class CircleItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout item_circle_parent_rl;
        ImageView item_circle_logo;
        TextView item_circle_title;
        TextView item_circle_content;
        TextView item_circle_num;
        TextView item_circle_circle_btn;
        TextView item_circle_uncircle_btn;
        public CircleItemHolder(View itemView) {
            super(itemView);
            item_circle_parent_rl=itemView.findViewById(R.id.item_circle_parent_rl);
            item_circle_logo=itemView.findViewById(R.id.item_circle_logo);
            item_circle_title=itemView.findViewById(R.id.item_circle_title);
            item_circle_content=itemView.findViewById(R.id.item_circle_content);
            item_circle_num=itemView.findViewById(R.id.item_circle_num);
            item_circle_circle_btn=itemView.findViewById(R.id.item_circle_circle_btn);
            item_circle_uncircle_btn=itemView.findViewById(R.id.item_circle_uncircle_btn);
        }
    }
}
