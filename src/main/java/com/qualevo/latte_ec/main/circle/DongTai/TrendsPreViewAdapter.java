/*
 * Shows a post's images in a RecyclerView, loading each image URL into the row's ImageView with
 * Glide. Taps on an image are passed to the OnItemClickListener along with the holder's current
 * layout position. The list must be non-null, because getItemCount calls size on it directly.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.List;

public class TrendsPreViewAdapter extends RecyclerView.Adapter<TrendsPreViewAdapter.TrendsPreViewItemHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the list passed to the constructor, used as given. Changes to it show only after the
     * caller notifies the adapter.
     */
    private List<TrendsBean.ResultEntity.ImageDTOS> list;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 点击事件
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        // Takes effect for rows bound after this call. Rows bound while the listener was null get
        // no click handler.
        this.mOnItemClickListener = onItemClickListener;
    }

    public TrendsPreViewAdapter(Context context, List<TrendsBean.ResultEntity.ImageDTOS> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);//获取一个实例对象
    }

    @NonNull
    @Override
    public TrendsPreViewItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //将布局转化View对象
        View convertView=inflater.inflate(R.layout.item_trends_preview, viewGroup,false);
        return new TrendsPreViewItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull TrendsPreViewItemHolder trendsPreViewItemHolder, int i) {

        if (mOnItemClickListener != null){
            trendsPreViewItemHolder.item_trends_preview_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from i at bind time, so
                    // the index reflects where the row is now.
                    int position = trendsPreViewItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsPreViewItemHolder.item_trends_preview_img,position);
                }
            });
        }

        // A null url skips Glide; the recycled view's pending load and image are dropped.
        if (list.get(i).getUrl()!=null){
            Glide.with(context).load(list.get(i).getUrl()).into(trendsPreViewItemHolder.item_trends_preview_img);
        }else {
            Glide.clear(trendsPreViewItemHolder.item_trends_preview_img);
            trendsPreViewItemHolder.item_trends_preview_img.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class TrendsPreViewItemHolder extends RecyclerView.ViewHolder{
        ImageView item_trends_preview_img;
        public TrendsPreViewItemHolder(View itemView) {
            super(itemView);
            item_trends_preview_img=itemView.findViewById(R.id.item_trends_preview_img);
        }
    }
}
