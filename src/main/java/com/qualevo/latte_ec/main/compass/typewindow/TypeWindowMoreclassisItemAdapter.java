/*
 * Binds a caller's list of work-class beans to single text rows, using each bean's checked flag as
 * the selection state. A tap writes that flag and rebinds, and each bind reads it back to colour
 * the row.
 */
package com.qualevo.latte_ec.main.compass.typewindow;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Flat list of work classes shown as single text items. A tap makes the item the only highlighted
 * one and reports its position.
 */
public class TypeWindowMoreclassisItemAdapter extends RecyclerView.Adapter<TypeWindowMoreclassisItemAdapter.IndexItemHolder>  {
    private Context mContext;
    /**
     * The caller's list is stored as given, and the checked flags are rewritten on those same
     * beans, so the caller sees the selection in its own objects.
     */
    private List<MoreclassisBean.ResultdataBean.WorkclasslistBean> mDatas;
    private LayoutInflater inflater;

    private OnItemClickListener mOnItemClickListener;

    public TypeWindowMoreclassisItemAdapter(Context context, List<MoreclassisBean.ResultdataBean.WorkclasslistBean> list) {
        this.mContext = context;
        this.mDatas = list;
        inflater=LayoutInflater.from(mContext);
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final IndexItemHolder holder, int position) {
        // The tap handler is attached only if a listener was set before this row bound; a listener
        // set later reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at tap time instead of using the position
                    // captured at bind, so a row that has moved reports where it is now.
                    int position = holder.getLayoutPosition();
                    // The tapped item becomes the only checked one, and the rows are bound again
                    // to show it.
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setChecked(i == position);
                    }
                    notifyDataSetChanged();
                    // The listener runs after the rebind has been requested, with the same layout
                    // position used for the checked flags.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

        }
        holder.tv.setText(mDatas.get(position).getName());
        // The highlight follows the item's checked flag, so a recycled view never keeps another's.
        holder.tv.setBackgroundColor(mDatas.get(position).isChecked() ? Color.parseColor("#58aeff") : Color.TRANSPARENT);
        holder.tv.setTextColor(Color.parseColor(mDatas.get(position).isChecked() ? "#ffffff" : "#929395"));

    }

    @Override
    public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.item_typewindowmoreitem,parent,false);
        return new IndexItemHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * Only tv is looked up, and the other fields stay null.
     */
    class IndexItemHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_all;
        TextView tv;
        ImageView iv;
        RecyclerView mRecycleView;

        public IndexItemHolder(View view) {
            super(view);
            tv=view.findViewById(R.id.tv_item);


        }


    }
}
