/*
 * A RecyclerView adapter for BuildingMaterialListBean rows, each showing a user name, a head
 * image, certification, create date, price, address, title and a grid of images. Each bind builds
 * a three-column nested grid over the row's image list with XianzhiImageAdapter. Touches on that
 * grid are routed to the row's ll_all, so a tap on an image can act as a tap on the row. Row taps
 * reach the click listener with the layout position, but only for rows bound after the listener is
 * set.
 */
package com.qualevo.latte_ec.main.index;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IndexXianzhiAdapter extends RecyclerView.Adapter<IndexXianzhiAdapter.IndexIndexXianzhiItemHolder>  {
    private Context mContext;
    private List<HomeBean.ResultdataBean.BuildingMaterialListBean> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public IndexXianzhiAdapter(Context context, List<HomeBean.ResultdataBean.BuildingMaterialListBean> list) {
        this.mContext = context;
        this.mDatas = list;
        inflater=LayoutInflater.from(mContext);
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final IndexIndexXianzhiItemHolder holder, int position) {
        // The click handler is attached only when a listener exists at bind time; it also makes
        // ll_all clickable, which the grid touch forwarding below depends on.
        if (mOnItemClickListener != null) {
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read at tap time so a row that has moved since binding reports its current
                    // position.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        holder.tv_name.setText(mDatas.get(position).getUserName());
        // An empty image URL shows the default head as the background, with a recycled row's
        // image and pending load dropped. Otherwise Picasso loads a circle-cropped image, and
        // this call sets no error fallback.
        if (TextUtils.isEmpty(mDatas.get(position).getHeadImg())) {
            Picasso.with(mContext).cancelRequest(holder.iv_headimg);
            holder.iv_headimg.setImageDrawable(null);
            holder.iv_headimg.setBackgroundResource(R.mipmap.imagehead);
        }else {
            Picasso.with(mContext).load(mDatas.get(position).getHeadImg()).transform(new CircleTransform()).into(holder.iv_headimg);
        }
        // An uncertified row still gets its text set, but it is not shown while the view is gone.
        if (mDatas.get(position).isIsCertification()) {
            holder.is_cert.setVisibility(View.VISIBLE);
            holder.is_cert.setText("已实名");
        }else {
            holder.is_cert.setVisibility(View.GONE);
            holder.is_cert.setText("未实名");
        }

        holder.tv_time3.setText(mDatas.get(position).getCreateDate());
        // The price is joined as text after the currency sign, so a price of "120" shows "¥120",
        // and a null price would show "¥null".
        holder.tv_price1.setText("¥"+mDatas.get(position).getPrice());
        holder.tv_location3.setText(mDatas.get(position).getAddress());
        holder.tv_title.setText(mDatas.get(position).getTitle());
        // A new layout manager and image adapter are built on each bind from this row's images, so
        // a recycled row never keeps the previous row's pictures.
        RecyclerView.LayoutManager mLayoutManager=new GridLayoutManager(mContext,3);

        //设置Grid布局
        holder.imagegrid.setLayoutManager(mLayoutManager);
        holder.imagegrid.setAdapter(new XianzhiImageAdapter(mContext,mDatas.get(position).getImages()));
        // When ll_all is clickable, as it is once the click listener is set, its onTouchEvent
        // returns true, so the grid skips its own touch handling and a tap on an image counts as a
        // row tap. When ll_all is not clickable, it may return false, and the grid then handles
        // the touch itself.
        holder.imagegrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return holder.ll_all.onTouchEvent(event);
            }
        });
    }

    @Override
    public IndexIndexXianzhiItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets its layout params from
        // the RecyclerView.
        View view= inflater.inflate(R.layout.recycleview_remenxianzhi,parent,false);
        return new IndexIndexXianzhiItemHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * Nine of these views are looked up in the constructor, and the remaining fields stay null.
     */
    class IndexIndexXianzhiItemHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_name;
        ImageView iv_headimg;
        AppCompatTextView tv_time;
        AppCompatTextView tv_job;
        AppCompatTextView tv_liuyan_count;
        AppCompatTextView tv_dianzan_count;
        AppCompatTextView tv_pinglun;
        AppCompatTextView tv_place;
        AppCompatTextView tv_title;
        LinearLayout ll_all;
        AppCompatTextView tv_time3;
        AppCompatTextView is_cert;
        AppCompatTextView tv_location3;
        AppCompatTextView tv_price1;
        RecyclerView imagegrid;
        public IndexIndexXianzhiItemHolder(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name3);
            is_cert=view.findViewById(R.id.is_cert);
            tv_time3=view.findViewById(R.id.tv_time3);
            tv_price1=view.findViewById(R.id.tv_price1);
            ll_all=view.findViewById(R.id.ll_all);
            iv_headimg=view.findViewById(R.id.iv_headimg3);
            tv_location3=view.findViewById(R.id.tv_location3);
            tv_title=view.findViewById(R.id.tv_title) ;
            imagegrid=view.findViewById(R.id.imagegrid);

        }


    }
}
