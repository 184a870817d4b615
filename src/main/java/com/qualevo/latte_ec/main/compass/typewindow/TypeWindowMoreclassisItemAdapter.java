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
 * Flat list of work classes shown as single text items. A tap highlights the item and reports its
 * position.
 */
public class TypeWindowMoreclassisItemAdapter extends RecyclerView.Adapter<TypeWindowMoreclassisItemAdapter.IndexItemHolder>  {
    private Context mContext;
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
        // The click handler is attached only if a listener was set before this row was bound. Rows
        // bound earlier get no handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is applied to the view only. The bean's checked flag is left
                    // unchanged.
                    holder.tv.setBackgroundColor(Color.parseColor("#58aeff"));
                    holder.tv.setTextColor(Color.parseColor("#ffffff"));
                    // Reads the holder's current layout position rather than the bind-time
                    // position, so the reported index stays right after items move.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

        }
        holder.tv.setText(mDatas.get(position).getName());

    }

    @Override
    public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.item_typewindowmoreitem,parent,false);
        IndexItemHolder holder=new IndexItemHolder(view);

        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    class IndexItemHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_all;
        TextView tv;
        ImageView iv;
        RecyclerView mRecycleView;

        public IndexItemHolder(View view) {
            super(view);
            tv=(TextView)view.findViewById(R.id.tv_item);


        }


    }
}
