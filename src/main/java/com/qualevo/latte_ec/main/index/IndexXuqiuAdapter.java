/*
 * Shows a list of job order beans as rows in a RecyclerView, one recycleview_remenxuqiu layout per
 * order. onCreateViewHolder inflates a row and the holder looks up its views once;
 * onBindViewHolder then fills those cached views from the bean at that position. The item click
 * listener is optional, and it is attached only to rows bound after setOnItemClickListener has
 * been called.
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

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.List;

public class IndexXuqiuAdapter extends RecyclerView.Adapter<IndexXuqiuAdapter.IndexIndexXuqiuItemHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The list passed in is kept by reference, not copied, so getItemCount and binding always read
     * its current contents.
     */
    private List<HomeBean.ResultdataBean.JobOrderlistBean> mDatas;

    public IndexXuqiuAdapter(Context context, List<HomeBean.ResultdataBean.JobOrderlistBean>datas) {
        mContext=context;
        mDatas=datas;
        // The inflater is built once from the context and reused by every onCreateViewHolder call.
        inflater=LayoutInflater.from(mContext);
    }
    /**
     * 获取数据的数量
     *
     * @return
     */
    @Override
    public int getItemCount() {

        return mDatas.size();
    }


    /**
     * Holders are recycled, so every field is set on each bind and each visibility branch sets
     * both states; otherwise a row could keep a value or a hidden view left over from a previous
     * bean.
     */
    @Override
    public void onBindViewHolder(final IndexIndexXuqiuItemHolder holder, final int position) {
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time instead of the captured position,
                    // because the row may have moved since it was bound.
                    int position =holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

        }
        holder.tv_job.setText(mDatas.get(position).getWorkName());
        // For a certified order the badge is shown with "已实名"; otherwise the badge is hidden, and
        // its text is still replaced.
        if (mDatas.get(position).isIsCertification()){
            holder.tv_iscert.setVisibility(View.VISIBLE);
            holder.tv_iscert.setText("已实名");
        }else {
            holder.tv_iscert.setVisibility(View.GONE);
            holder.tv_iscert.setText("未实名");
        }
        // The amount is prefixed with a yuan sign, so a reward amount of 200 shows as "¥200".
        holder.tv_price1.setText("¥"+mDatas.get(position).getRewardAmount());
        holder.tv_location1.setText(mDatas.get(position).getAddress());
        holder.tv_paytype.setText(mDatas.get(position).getPaymentType());
        holder.tv_date.setText(mDatas.get(position).getPublishDate());
        // TextUtils.isEmpty is true for both null and "", so an order without a distance hides
        // both the distance icon and its text.
        if (TextUtils.isEmpty(mDatas.get(position).getDistance())){
            holder.iv_location2.setVisibility(View.GONE);
            holder.tv_location2.setVisibility(View.GONE);
        }else {
            holder.iv_location2.setVisibility(View.VISIBLE);
            holder.tv_location2.setVisibility(View.VISIBLE);
            holder.tv_location2.setText(mDatas.get(position).getDistance());
        }

        // This region text view is hidden for every row in this list.
        holder.tv_diyu.setVisibility(View.GONE);
    }

    @Override
    public IndexIndexXuqiuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.recycleview_remenxuqiu,parent,false);
        return new IndexIndexXuqiuItemHolder(view);
    }
    /**
     * Only the views used in onBindViewHolder are looked up here; the other declared text views
     * stay null.
     */
    class IndexIndexXuqiuItemHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_job,tv_iscert,tv_price1,tv_location1,tv_paytype,tv_date,tv_location2,tv_diyu,tv_liuyan_count,tv_dianzan_count,tv_pinglun,tv_place,tv_time;

        ImageView iv_location2;
        LinearLayout ll_all;
        public IndexIndexXuqiuItemHolder(View view) {
            super(view);
            tv_job=view.findViewById(R.id.tv_job);
            tv_iscert=view.findViewById(R.id.tv_iscert);
            tv_price1=view.findViewById(R.id.tv_price1);
            tv_location1=view.findViewById(R.id.tv_location1);
            tv_paytype=view.findViewById(R.id.tv_paytype);
            tv_date=view.findViewById(R.id.tv_date);
            tv_location2=view.findViewById(R.id.tv_location2);
            iv_location2=view.findViewById(R.id.iv_location2);
            tv_diyu=view.findViewById(R.id.tv_diyu);
            ll_all=view.findViewById(R.id.ll_all);
        }
    }
    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Rows that are already bound keep their old click state until they are bound again.
        this.mOnItemClickListener = listener;
    }
}
