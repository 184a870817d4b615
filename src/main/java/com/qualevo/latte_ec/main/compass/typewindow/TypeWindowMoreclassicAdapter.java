/*
 * A RecyclerView adapter that shows one row per industry entry in the bean's result data, each row
 * holding the industry name and a tag flow of its work-class names. Each bind builds a new
 * TagAdapter over that row's names, and the tag views take their colours from each work class's
 * checked flag as they are built. Tapping a tag clears the checked flag of every work class in
 * every row, checks the tapped one, and posts a MessageEvent with its id and name on the default
 * EventBus.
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TypeWindowMoreclassicAdapter extends RecyclerView.Adapter<TypeWindowMoreclassicAdapter.IndexItemHolder>  {
    private Context mContext;
    private MoreclassisBean mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Replaced on each bind, so it only ever holds the tag adapter of the row bound most recently.
     */
    private TagAdapter<String> mAdapter;

    public TypeWindowMoreclassicAdapter(Context context, MoreclassisBean list) {
        this.mContext = context;
        this.mDatas = list;
        inflater=LayoutInflater.from(mContext);
    }






    @Override
    public int getItemCount() {
        // One row per result data entry; the count is read live from the bean on each call.
        return mDatas.getResultdata().size();
    }

    @Subscribe
    @Override
    public void onBindViewHolder(final IndexItemHolder holder, int position) {

        holder.tv.setText(mDatas.getResultdata().get(position).getIndustryname());
        // Names are collected in work-class order, so tag index i matches work class i, which both
        // getView and the tag click listener rely on.
        List<String> lists=new ArrayList<>();
        for (int i=0;i<mDatas.getResultdata().get(position).getWorkclasslist().size();i++){
            lists.add(mDatas.getResultdata().get(position).getWorkclasslist().get(i).getName());
        }




        // The checked flag is read when the tag view is built: a checked class gets white text on
        // large_button_shape, any other gets grey text on select_nor_shape.
        mAdapter = new TagAdapter<String>(lists)
        {
            @Override
            public View getView(FlowLayout parent, int i, String s) {

                final View itemView=inflater.inflate(R.layout.item_typewindowmoreitem,null,false);

                TextView tv = itemView.findViewById(R.id.tv_item);
                if (mDatas.getResultdata().get(position).getWorkclasslist().get(i).isChecked()){
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    itemView.setBackgroundResource(R.drawable.large_button_shape);
                }else {
                    tv.setTextColor(Color.parseColor("#929395"));
                    itemView.setBackgroundResource(R.drawable.select_nor_shape);
                }
                tv.setText(s);
                return itemView;
            }
        };

        holder.mFlowLayout.setAdapter(mAdapter);
        holder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){

            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout){

                // The selection is single across the whole list, not just this row. If industry 0,
                // class 2 was checked and industry 3, class 1 is tapped, the nested loops clear
                // 0/2 and the line below sets 3/1.
                for (int k=0;k<mDatas.getResultdata().size();k++){
                    for(int j=0;j<mDatas.getResultdata().get(k).getWorkclasslist().size();j++){
                        mDatas.getResultdata().get(k).getWorkclasslist().get(j).setChecked(false);
                    }
                }
                mDatas.getResultdata().get(position).getWorkclasslist().get(i).setChecked(true);

                // The work-class id travels as the event's message and the name as its name.
                EventBus.getDefault().post(new MessageEvent(mDatas.getResultdata().get(position).getWorkclasslist().get(i).getId(),
                        mDatas.getResultdata().get(position).getWorkclasslist().get(i).getName()
                        ));

                return true;
            }
        });



    }


    @Override
    public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets layout params from the
        // RecyclerView.
        View view= inflater.inflate(R.layout.item_typewindowmoreclassis,parent,false);
        return new IndexItemHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * Only tv and mFlowLayout are looked up, and the other fields stay null.
     */
    class IndexItemHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_all;
        TextView tv;
        ImageView iv;
        RecyclerView mRecycleView;
        TagFlowLayout mFlowLayout;

        public IndexItemHolder(View view) {
            super(view);
            tv=view.findViewById(R.id.tv_item);
            mFlowLayout=view.findViewById(R.id.id_flowlayout);


        }


    }

    /**
     * An inner, non-static class, so building one needs an adapter instance; subscribers match on
     * this type to receive a tapped work class's id and name.
     */
    public class MessageEvent {

        private String message;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public MessageEvent(String message,String name) {
            this.message = message;
            this.name=name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
