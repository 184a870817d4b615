/*
 * Binds records of people offering work into rows of the recycleview_remenfuwu layout. Each bind
 * does four things: it fills in the name, joins the record's work-class names into one line, loads
 * the head image with Picasso or shows a default picture, and toggles the distance and
 * certification views. The worktype view is always hidden. The inflater is created in the
 * constructor only when a context is given, and onCreateViewHolder uses it for every row. A
 * listener passed to setOnItemClickListener is attached to ll_all only in rows bound after it is
 * set.
 */
package com.qualevo.latte_ec.main.compass;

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

public class ComPasszhaorenAdapter extends RecyclerView.Adapter<ComPasszhaorenAdapter.ComPassZhaorenHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Compasszhaorenbean.ResultdataBean> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public ComPasszhaorenAdapter(Context context, List<Compasszhaorenbean.ResultdataBean> datas){
        mContext = context;
        mDatas = datas;
        if (mContext != null){
            inflater = LayoutInflater.from(mContext);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }



    @Override
    public void onBindViewHolder(final ComPassZhaorenHolder holder, int position) {
        if (mOnItemClickListener != null){
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, because the row may have moved since it was bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
        //设置昵称
        holder.tv_name.setText(mDatas.get(position).getUserName());
        //设置工种
        StringBuffer buffer = new StringBuffer();
        for (int i = 0;i<mDatas.get(position).getWorkClass().size();i++){
            buffer.append(mDatas.get(position).getWorkClass().get(i).getWorkName());
            buffer.append(" 丨 ");
        }
        if (buffer.length() >= 2){
            buffer.deleteCharAt(buffer.length()-1);
            buffer.deleteCharAt(buffer.length()-1);
        }
        holder.tv_workname.setText(buffer.toString());
        //设置头像
        if (TextUtils.isEmpty(mDatas.get(position).getHeadImg())){
            // An empty head image shows the default picture, with a recycled row's image and
            // pending load dropped; a URL that fails to load falls back to the same picture
            // through error().
            Picasso.with(mContext).cancelRequest(holder.iv_headimg);
            holder.iv_headimg.setImageDrawable(null);
            holder.iv_headimg.setBackgroundResource(R.mipmap.imagehead);
        }else{
            // Loads asynchronously into the view. The circle transform and the error() placeholder
            // apply only in this branch, and a new into() call on the same view replaces any
            // earlier request.
            Picasso.with(mContext).load(mDatas.get(position).getHeadImg()).transform(new CircleTransform()).error(R.mipmap.imagehead).into(holder.iv_headimg);
        }
        //设置距离
        if (TextUtils.isEmpty(mDatas.get(position).getDistance())){
            holder.iv_location1.setVisibility(View.GONE);
            holder.tv_location1.setVisibility(View.GONE);
        }else{
            holder.iv_location1.setVisibility(View.VISIBLE);
            holder.tv_location1.setVisibility(View.VISIBLE);
            holder.tv_location1.setText(mDatas.get(position).getDistance());
        }
        //设置是否实名
        if (mDatas.get(position).isIsCertification()){
          holder.tv_iscert.setVisibility(View.VISIBLE);
          holder.tv_iscert.setText("已实名");
        }else{
          // Uncertified rows only hide the label; its earlier text is left in place but not shown.
          holder.tv_iscert.setVisibility(View.GONE);
        }
        // 返回地址
        holder.tv_age1.setText(mDatas.get(position).getProvince());
        holder.worktype.setVisibility(View.GONE);


    }

    @Override
    public ComPassZhaorenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycleview_remenfuwu,parent,false);
        return new ComPassZhaorenHolder(view);
    }

    class ComPassZhaorenHolder extends RecyclerView.ViewHolder{
        AppCompatTextView tv_name;
        ImageView iv_headimg;
        AppCompatTextView tv_workname;
        AppCompatTextView tv_location1;
        AppCompatTextView worktype;
        ImageView iv_location1;
        AppCompatTextView tv_age1;
        AppCompatTextView tv_iscert;
        AppCompatTextView tv_pinglun;
        LinearLayout ll_all;

        public ComPassZhaorenHolder(View view){
            super(view);
            tv_name = view.findViewById(R.id.tv_name1);
            iv_headimg = view.findViewById(R.id.iv_headimg1);
            tv_workname = view.findViewById(R.id.tv_workname);
            tv_location1 = view.findViewById(R.id.tv_location1);
            worktype = view.findViewById(R.id.worktype);
            iv_location1 = view.findViewById(R.id.iv_location1);
            tv_age1 = view.findViewById(R.id.tv_age1);
            tv_iscert = view.findViewById(R.id.tv_iscert);
            ll_all = view.findViewById(R.id.ll_all);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
