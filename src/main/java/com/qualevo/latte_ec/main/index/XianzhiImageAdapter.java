/*
 * Shows a list of images, each loaded by Picasso from a string in the list into the single
 * ImageView of an xianzhiimagelayout row. The holder caches that ImageView, and each bind starts a
 * load for its position.
 */
package com.qualevo.latte_ec.main.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class XianzhiImageAdapter extends RecyclerView.Adapter<XianzhiImageAdapter.IndexItemHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Each entry is passed to Picasso's load as the image location; the list is held by reference.
     */
    private List<String> mDatas;

    public XianzhiImageAdapter(Context context, List<String> datas) {
        mContext=context;
        mDatas=datas;
        inflater=LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {

        return mDatas.size();
    }


    @Override
    public void onBindViewHolder(final IndexItemHolder holder, final int position) {
        // Picasso loads asynchronously and replaces any earlier request aimed at the same
        // ImageView, so a recycled row shows the image of its newest position.
        Picasso.with(mContext).load(mDatas.get(position)).into(holder.iv);
    }

    @Override
    public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must contain iv_image, which the holder looks up.
        View view =inflater.inflate(R.layout.xianzhiimagelayout,parent,false);
        return new IndexItemHolder(view);
    }
    class IndexItemHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        public IndexItemHolder(View view) {
            super(view);
            iv=view.findViewById(R.id.iv_image);
        }
    }
}
