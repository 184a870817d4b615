/*
 * Fills one industry's grid of work class cells, each showing a work class name in tv_item.
 * MoreclassisAdapter creates one of these per bound industry row. It sets the click listener
 * before attaching the adapter, and a tap on a cell's text reports the cell's layout position back
 * to that listener.
 */
package com.qualevo.latte_ec.main.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.index.area.MoreclassisBean;

import java.util.List;

public class MoreclassisItemAdapter extends RecyclerView.Adapter<MoreclassisItemAdapter.IndexItemHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * This is the work class list of a single industry, held by reference; its positions are the
     * same ones MoreclassisAdapter uses to look up the tapped class.
     */
    private List<MoreclassisBean.ResultdataBean.WorkclasslistBean> mDatas;

    public MoreclassisItemAdapter(Context context, List<MoreclassisBean.ResultdataBean.WorkclasslistBean> datas) {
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
        // Only the text view gets the click handler, so taps elsewhere in the cell are not
        // reported.
        if (mOnItemClickListener != null) {
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position at click time becomes MoreclassisAdapter's
                    // workClassPosition, which indexes the same work class list.
                    int position =holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }holder.tv.setText(mDatas.get(position).getName());
    }

    @Override
    public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell uses the item_moreitem layout, which must contain tv_item.
        View view =inflater.inflate(R.layout.item_moreitem,parent,false);
        return new IndexItemHolder(view);
    }
    /**
     * Only tv is looked up; iv, mRecycleView and ll_all stay null.
     */
    class IndexItemHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        RecyclerView mRecycleView;
        LinearLayout ll_all;
        public IndexItemHolder(View view) {
            super(view);
            tv=view.findViewById(R.id.tv_item);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
