/*
 * Shows one RecyclerView row per ResultdataBean: user name, work class ID, a round head image
 * loaded by Picasso, optional distance, a certification tag and the address. Each CircleItemHolder
 * looks up its views once when it is created from recycleview_remenfuwu. onBindViewHolder then
 * refills those views for each position it is handed. The list is held by reference and must be
 * non-null, since getItemCount reads its size.
 */
package com.qualevo.latte_ec.main.circle;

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

public class CircleRecycleAdapter extends RecyclerView.Adapter<CircleRecycleAdapter.CircleItemHolder> {
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private List<CircledataBean.ResultdataBean> mDatas;


    /**
     * The inflater is taken from the context once here and reused for every row.
     */
    public CircleRecycleAdapter(Context mContext, List<CircledataBean.ResultdataBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Changes to the shared list reach the screen only after the caller issues a notify call.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final CircleItemHolder holder, int position) {
        // Rows bound before a listener is set get no click handler until they are bound again.
        if (mOnItemClickListener != null) {
            //为条目设置点击监听器
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the position at click time, since the row may have moved after it was
                    // bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        holder.tv_name.setText(mDatas.get(position).getUserName());
        holder.tv_workname.setText(mDatas.get(position).getWorkClassID());
        // With an empty URL, the default head image is set as background and nothing is loaded; a
        // load still pending for this recycled row and its image are dropped.
        if (TextUtils.isEmpty(mDatas.get(position).getHeadImg())) {
            Picasso.with(mContext).cancelRequest(holder.iv_headimg);
            holder.iv_headimg.setImageDrawable(null);
            holder.iv_headimg.setBackgroundResource(R.mipmap.imagehead);
        } else {
            // Picasso replaces any earlier request on this ImageView and passes the image through
            // CircleTransform before display.
            Picasso.with(mContext)
                    .load(mDatas.get(position).getHeadImg())
                    .transform(new CircleTransform())
                    .into(holder.iv_headimg);
        }
        // Both branches set visibility because holders are reused, so a row would otherwise keep
        // the shown or hidden state of the row bound before it.
        if (TextUtils.isEmpty(mDatas.get(position).getDistance())) {
            holder.iv_location1.setVisibility(View.GONE);
            holder.tv_location1.setVisibility(View.GONE);
        } else {
            holder.iv_location1.setVisibility(View.VISIBLE);
            holder.tv_location1.setVisibility(View.VISIBLE);
            holder.tv_location1.setText(mDatas.get(position).getDistance());
        }
        // Same reuse rule: the tag is hidden explicitly for uncertified users.
        if (mDatas.get(position).isIsCertification()) {
            holder.tv_iscert.setVisibility(View.VISIBLE);
            holder.tv_iscert.setText("已实名");

        } else {
            holder.tv_iscert.setVisibility(View.GONE);

        }
        holder.tv_age1.setText(mDatas.get(position).getAddress());
        // The work type view is hidden for every row.
        holder.worktype.setVisibility(View.GONE);


    }

    @Override
    public CircleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // adding the view to RecyclerView.
        View view = inflater.inflate(R.layout.recycleview_remenfuwu, parent, false);
        return new CircleItemHolder(view);
    }


    class CircleItemHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_name;
        ImageView iv_headimg;
        AppCompatTextView tv_workname;

        AppCompatTextView tv_location1;
        AppCompatTextView worktype;

        ImageView iv_location1;
        AppCompatTextView tv_time;

        AppCompatTextView tv_age1;

        AppCompatTextView tv_iscert;
        AppCompatTextView tv_dianzan_count;
        AppCompatTextView tv_liuyan_count;
        AppCompatTextView tv_place;
        AppCompatTextView tv_pinglun;
        LinearLayout ll_all;


        /**
         * Every view that binding touches is found here, once per holder rather than once per
         * bind.
         */
        public CircleItemHolder(View view) {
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

    private OnItemClickListener mOnItemClickListener;

    /**
     * 设置条目点击监听器
     * 让使用RecyclerView的页面通过实现该接口达到条目点击的目的
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Rows that already have a handler read this field at click time, so they call the new
        // listener.
        mOnItemClickListener = onItemClickListener;

    }

}
