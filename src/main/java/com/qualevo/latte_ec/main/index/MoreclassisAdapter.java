/*
 * Shows a vertical list of industries. Each row has a title and a nested four-column grid of that
 * industry's work classes, filled by a fresh MoreclassisItemAdapter. A tap on a grid cell is
 * turned into a MessageEvent that carries the work class id and name, and it is posted on the
 * default EventBus, where MoreclassisDeledate.Event picks it up. The response bean is held whole,
 * and its getResultdata list supplies both the row count and each row's data.
 */
package com.qualevo.latte_ec.main.index;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoreclassisAdapter extends RecyclerView.Adapter<MoreclassisAdapter.IndexItemHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private MoreclassisBean mDatas;

    public MoreclassisAdapter(Context context, MoreclassisBean datas) {
        mContext=context;
        mDatas=datas;
        inflater=LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {

        // One row for each entry in the response's result list.
        return mDatas.getResultdata().size();
    }


    @Subscribe
    @Override
    public void onBindViewHolder(final IndexItemHolder holder, final int position) {
        holder.tv.setText(mDatas.getResultdata().get(position).getIndustryname());
        // Each bind builds a new grid layout manager and adapter, because a recycled holder may
        // still show another industry's classes. With four columns, ten work classes fill three
        // grid rows of 4, 4 and 2.
        holder.mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 4));
        MoreclassisItemAdapter adapter = new MoreclassisItemAdapter(mContext,mDatas.getResultdata().get(position).getWorkclasslist());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int workClassPosition) {
                // position comes from this bind and workClassPosition from the inner grid. The work class
                // id and name are posted on the default EventBus for MoreclassisDeledate.Event.
                EventBus.getDefault().post(new MessageEvent(mDatas.getResultdata().get(position).getWorkclasslist().get(workClassPosition).getId(),mDatas.getResultdata().get(position).getWorkclasslist().get(workClassPosition).getName()));
            }
        });
        // The click listener is set before the adapter is attached, so the inner adapter sees it
        // on its first bind.
        holder.mRecycleView.setAdapter(adapter);
    }

    @Override
    public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout supplies the title view and the nested grid that the holder looks up.
        View view =inflater.inflate(R.layout.item_moreclassis,parent,false);
        return new IndexItemHolder(view);
    }
    /**
     * Only the title and the nested grid are looked up; iv and ll_all stay null.
     */
    class IndexItemHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        RecyclerView mRecycleView;
        LinearLayout ll_all;
        public IndexItemHolder(View view) {
            super(view);
            tv=view.findViewById(R.id.tv_item);
            mRecycleView = view.findViewById(R.id.item_recycle);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /** 自定义 EventBus 对象
     *
     */
    public class MessageEvent{
        private String message,name;
        public String getName() {
            return name;
        }


        public void setName(String name) {
            this.name = name;
        }
        public MessageEvent(String message,String name){
            this.message=message;
            this.name=name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
    public class PopEvent{
        private String message;

        public PopEvent(String message){
            this.message=message;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
