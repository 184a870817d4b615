/*
 * Shows the avatars of a post's likers in a RecyclerView, one circular image per entry of the
 * likeDTOS list. Rows are inflated from recycleview_fabulous_trends and bound from the list
 * position by position. A tap on an avatar is passed to the OnItemClickListener, with the image
 * view and the row's current layout position. The listener only reaches rows bound after it was
 * set.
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

import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendsFabulousAdapter extends RecyclerView.Adapter<TrendsFabulousAdapter.TrendsFabulousItemHolder> {

    /**
     * Read by position in onBindViewHolder without a null check, so binding needs a non-null list;
     * getItemCount alone handles null.
     */
    private List<TrendsBean.ResultEntity.likeDTOS> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public TrendsFabulousAdapter(Context context, List<TrendsBean.ResultEntity.likeDTOS> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public TrendsFabulousItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycleview_fabulous_trends, parent, false);
        return new TrendsFabulousItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TrendsFabulousItemHolder trendsFabulousItemHolder, int position) {
        // A click handler is attached only when a listener exists at bind time. Rows bound before
        // setOnItemClickListener stay without one until they are bound again.
        if (mOnItemClickListener != null) {
            trendsFabulousItemHolder.item_recycle_img_fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it follows moves in the layout since the row was bound.
                    int pos = trendsFabulousItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsFabulousItemHolder.item_recycle_img_fabulous, pos);
                }
            });

        }
        // Only a non-empty head image URL goes to Picasso, cropped to a circle, with the default
        // head image on load error; otherwise the default is set as the background, and a load
        // still pending for this recycled row and its image are dropped.
        if (mDatas.get(position).getUserDTO().getHeadImg() != null && !TextUtils.isEmpty(mDatas.get(position).getUserDTO().getHeadImg())) {
            Picasso.with(mContext)
                    .load(mDatas.get(position).getUserDTO().getHeadImg())
                    .error(R.mipmap.imagehead)
                    .transform(new CircleTransform())
                    .into(trendsFabulousItemHolder.item_recycle_img_fabulous);
        } else {
            Picasso.with(mContext).cancelRequest(trendsFabulousItemHolder.item_recycle_img_fabulous);
            trendsFabulousItemHolder.item_recycle_img_fabulous.setImageDrawable(null);
            trendsFabulousItemHolder.item_recycle_img_fabulous.setBackgroundResource(R.mipmap
                    .imagehead);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound and the unchecked mDatas.get calls
        // are never reached.
        return mDatas != null ? mDatas.size() : 0;
    }

    class TrendsFabulousItemHolder extends RecyclerView.ViewHolder {
        ImageView item_recycle_img_fabulous;

        public TrendsFabulousItemHolder(View itemView) {
            super(itemView);
            item_recycle_img_fabulous = itemView.findViewById(R.id.item_recycle_img_fabulous);
        }
    }
}
