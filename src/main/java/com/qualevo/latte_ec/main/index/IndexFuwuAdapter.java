/*
 * A RecyclerView adapter for CraftShowListBean rows, each showing user name, work name, a
 * circle-cropped head image, distance, certification and address. Each bind sets every shown view
 * from its bean in both branches of each check, so a recycled row does not keep another row's
 * state. Taps on ll_all reach the click listener with the row's layout position, but only for rows
 * bound after the listener is set.
 */
package com.qualevo.latte_ec.main.index;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IndexFuwuAdapter extends RecyclerView.Adapter<IndexFuwuAdapter.IndexIndexFuwuItemHolder>  {
    private Context mContext;
    /**
     * The caller's list is kept as given; the count and binds read it live, so changes to it show
     * only once the adapter is notified.
     */
    private List<HomeBean.ResultdataBean.CraftShowListBean> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public IndexFuwuAdapter(Context context, List<HomeBean.ResultdataBean.CraftShowListBean> list) {
        this.mContext = context;
        this.mDatas = list;
        inflater=LayoutInflater.from(mContext);
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final IndexIndexFuwuItemHolder holder, int position) {

        // The click handler is attached only when a listener exists at bind time; rows bound
        // earlier stay without it until they rebind.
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
        holder.tv_workname.setText(mDatas.get(position).getWorkName());
        // An empty image URL shows the default head as the view background, with a recycled
        // row's image and pending load dropped. Otherwise Picasso loads the image cropped to a
        // circle, falling back to the same default on error.
        if (TextUtils.isEmpty(mDatas.get(position).getHeadImg())) {
            Picasso.with(mContext).cancelRequest(holder.iv_headimg);
            holder.iv_headimg.setImageDrawable(null);
            holder.iv_headimg.setBackgroundResource(R.mipmap.imagehead);
        }else {
            Picasso.with(mContext).load(mDatas.get(position).getHeadImg()).transform(new CircleTransform()).error(R.mipmap.imagehead).into(holder.iv_headimg);
        }
        // The distance icon and text are hidden together when the distance is empty, and both are
        // made visible again otherwise, so a recycled row that hid them still shows a later
        // distance.
        if (TextUtils.isEmpty(mDatas.get(position).getDistance())) {
            holder.iv_location1.setVisibility(View.GONE);
            holder.tv_location1.setVisibility(View.GONE);
        }else {
            holder.iv_location1.setVisibility(View.VISIBLE);
            holder.tv_location1.setVisibility(View.VISIBLE);
            holder.tv_location1.setText(mDatas.get(position).getDistance());
        }
        // A certified row shows a fixed label, and any other row hides it.
        if (mDatas.get(position).isIsCertification()) {
            holder.tv_iscert.setVisibility(View.VISIBLE);
            holder.tv_iscert.setText("已实名");

        }else {
            holder.tv_iscert.setVisibility(View.GONE);
        }
        // The address goes into tv_age1, and worktype is hidden on every row.
        holder.tv_age1.setText(mDatas.get(position).getAddress());
        holder.worktype.setVisibility(View.GONE);
    }

    @Override
    public IndexIndexFuwuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets its layout params from
        // the RecyclerView.
        View view= inflater.inflate(R.layout.recycleview_remenfuwu,parent,false);
        return new IndexIndexFuwuItemHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * Nine of these views are looked up in the constructor, and the remaining fields stay null.
     */
    class IndexIndexFuwuItemHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_name;
        ImageView iv_headimg;
        AppCompatTextView tv_workname;
        AppCompatTextView tv_location1;
        ImageView iv_location1;
        AppCompatTextView tv_age1;
        AppCompatTextView tv_iscert,worktype;
        AppCompatTextView tv_liuyan_count;
        AppCompatTextView tv_dianzan_count;
        AppCompatTextView tv_pinglun;
        LinearLayout ll_all;
        AppCompatTextView tv_place;
        AppCompatTextView tv_time;
        public IndexIndexFuwuItemHolder(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name1);
            iv_headimg=view.findViewById(R.id.iv_headimg1);
            tv_workname=view.findViewById(R.id.tv_workname);
            tv_location1=view.findViewById(R.id.tv_location1);
            worktype=view.findViewById(R.id.worktype);
            iv_location1=view.findViewById(R.id.iv_location1);
            tv_age1=view.findViewById(R.id.tv_age1);
            tv_iscert=view.findViewById(R.id.tv_iscert);
            ll_all=view.findViewById(R.id.ll_all);


        }


    }

}
