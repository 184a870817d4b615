/*
 * Shows the image list of a post in a RecyclerView, loading each URL into a poster view with
 * Glide. A list of exactly one image gets a fixed square size and a centre crop. Longer lists keep
 * the size set by the recycleview_img_trends layout. Taps on a poster go to the
 * OnItemClickListener with the view and its current layout position. getItem gives bounds-checked
 * access to an entry.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.List;

public class TrendsImgAdapter extends RecyclerView.Adapter<TrendsImgAdapter.TrendsImgItemHolder> {


    private List<TrendsBean.ResultEntity.ImageDTOS> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public TrendsImgAdapter(Context context, List<TrendsBean.ResultEntity.ImageDTOS> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public TrendsImgItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycleview_img_trends, parent, false);
        return new TrendsImgItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TrendsImgItemHolder trendsImgItemHolder, int position) {
        // The handler is attached only if a listener was set before this row was bound, and it
        // reads the layout position at click time.
        if (mOnItemClickListener != null) {
            trendsImgItemHolder.item_recycle_img_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = trendsImgItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsImgItemHolder.item_recycle_img_poster, pos);
                }
            });
        }
        if (mDatas.get(position).getUrl() != null && !mDatas.get(position).getUrl().equals("")) {
            // The single-image case is decided by the whole list size, not by this row. A list of
            // one image therefore gets an x520 by x520 poster, while two or more images keep the
            // inflated layout params.
            if (mDatas.size() == 1) {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((int)
                        mContext.getResources().getDimension(R.dimen.x520),
                        (int) mContext.getResources().getDimension(R.dimen.x520));
                trendsImgItemHolder.item_recycle_img_poster.setLayoutParams(linearParams);
                trendsImgItemHolder.item_recycle_img_poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(mDatas.get(position).getUrl()).into(trendsImgItemHolder.item_recycle_img_poster);
            } else {
                Glide.with(mContext).load(mDatas.get(position).getUrl()).into(trendsImgItemHolder.item_recycle_img_poster);
            }

        } else {
            // A null or empty URL starts no Glide load and only sets a transparent background on
            // the poster.
            trendsImgItemHolder.item_recycle_img_poster.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    public TrendsBean.ResultEntity.ImageDTOS getItem(int position) {
        // An out-of-range position gives null instead of throwing. For a list of 3 images,
        // positions -1 and 3 both return null, and 0 to 2 return entries.
        return position > -1 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Unlike getItem's bounds check, this needs mDatas to be non-null.
        return mDatas.size();
    }

    class TrendsImgItemHolder extends RecyclerView.ViewHolder {
        ImageView item_recycle_img_poster;


        public TrendsImgItemHolder(View itemView) {
            super(itemView);
            item_recycle_img_poster = itemView.findViewById(R.id.item_recycle_img_poster);
        }
    }
}
