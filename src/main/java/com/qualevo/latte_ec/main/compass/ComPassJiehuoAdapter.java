/*
 * Binds a list of job-order records into rows of the recycleview_remenxuqiu layout.
 * onCreateViewHolder inflates a row, and its holder looks up the views once. onBindViewHolder then
 * fills them from the record at the position: it formats the publish date and toggles the
 * certification and distance views. A listener passed to setOnItemClickListener is attached to
 * each row's ll_all during binding, so only rows bound after it is set respond to clicks.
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

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ComPassJiehuoAdapter extends RecyclerView.Adapter<ComPassJiehuoAdapter.JiehuoItemHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Compassjiehuobean.ResultdataBean> mDatas;
    private OnItemClickListener mOnItemClickListener;
    public ComPassJiehuoAdapter(Context context, List<Compassjiehuobean.ResultdataBean> datas){
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);


    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public void onBindViewHolder(final JiehuoItemHolder holder, int position) {
        if (mOnItemClickListener != null){
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because the row may have moved since it was bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
        //设置职位
        holder.tv_job.setText(mDatas.get(position).getWordClassID());
        //设置是否认证
        if (mDatas.get(position).isIsCertification()){
            holder.tv_iscert.setVisibility(View.VISIBLE);
            holder.tv_iscert.setText("已实名");
        }else{
            holder.tv_iscert.setVisibility(View.GONE);
            holder.tv_iscert.setText("未实名");
        }
        //设置价格
        holder.tv_price1.setText(mDatas.get(position).getRewardAmount());
        //设置地点
        holder.tv_location1.setText(mDatas.get(position).getShortAddr());
        //设置是否全额支付
        if (mDatas.get(position).getPaymentType() ==1){
            holder.tv_paytype.setText("全额支付");
        }else{
            holder.tv_paytype.setText("定金支付");
        }

        //提取时间字符串
        int strStartIndex = mDatas.get(position).getPublishDate().indexOf("(");
        int strEndIndex = mDatas.get(position).getPublishDate().indexOf(")");
        String result = mDatas.get(position).getPublishDate().substring(strStartIndex,strEndIndex).substring(1);
        // SimpleDateFormat uses the device's default time zone, so the same timestamp can show a
        // different day in another zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(Long.parseLong(result)));

        //设置时间
        holder.tv_date.setText(date);
        //设置距离
        if (TextUtils.isEmpty(mDatas.get(position).getDistance())){
            holder.iv_location2.setVisibility(View.GONE);
            holder.tv_location2.setVisibility(View.GONE);
        }else{
            holder.iv_location2.setVisibility(View.VISIBLE);
            holder.tv_location2.setVisibility(View.VISIBLE);
            holder.tv_location2.setText(mDatas.get(position).getDistance());
        }
        //没有地区显示所以隐藏控件
        holder.tv_diyu.setVisibility(View.GONE);


    }

    @Override
    public JiehuoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while still using
        // the parent's layout params.
        View view = inflater.inflate(R.layout.recycleview_remenxuqiu,parent,false);
        return new JiehuoItemHolder(view);
    }

    class JiehuoItemHolder extends RecyclerView.ViewHolder{
        AppCompatTextView tv_job;
        AppCompatTextView tv_iscert;
        AppCompatTextView tv_price1;
        AppCompatTextView tv_location1;
        AppCompatTextView tv_paytype;
        AppCompatTextView tv_date;
        AppCompatTextView tv_location2;
        ImageView iv_location2;
        AppCompatTextView tv_diyu;
        AppCompatTextView tv_pinglun;
        AppCompatTextView tv_dianzan_count;
        AppCompatTextView tv_liuyan_count;
        AppCompatTextView tv_time;
        AppCompatTextView  tv_place;
        LinearLayout ll_all;
        public JiehuoItemHolder(View view){
            super(view);
            tv_job = view.findViewById(R.id.tv_job);
            tv_iscert = view.findViewById(R.id.tv_iscert);
            tv_price1 = view.findViewById(R.id.tv_price1);
            tv_location1 = view.findViewById(R.id.tv_location1);
            tv_paytype = view.findViewById(R.id.tv_paytype);
            tv_date = view.findViewById(R.id.tv_date);
            tv_location2 = view.findViewById(R.id.tv_location2);
            iv_location2 = view.findViewById(R.id.iv_location2);
            tv_diyu = view.findViewById(R.id.tv_diyu);
            ll_all = view.findViewById(R.id.ll_all);
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;

    }
}
