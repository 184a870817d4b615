/*
 * Shows a fixed number of rows whose only content is a label picked by the list style passed to
 * the constructor: 0 shows "招工" and 1 shows "接活". Row count and view type depend only on fields
 * set at construction, not on any data list.
 */
package com.qualevo.latte_ec.main.compass;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

public class mRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mImages =new ArrayList<>();
    private Context mContext;
    private int mListStyle;
    private static final int TYPE_ZHAOGONG =0;//招工item
    private static final int TYPE_JIEHUO=1;//接活item
    private int size = 20;
    public mRecyclerViewAdapter(int mListStyle,Context context) {
        this.mListStyle = mListStyle;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns these two types, so one case always runs; both inflate
        // recyclerview_item.
        switch (viewType){
            case TYPE_ZHAOGONG:
            case TYPE_JIEHUO:
                holder = new ItemViewHolder(inflater.inflate(R.layout.recyclerview_item,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).showData();
        }

    }

    /**
     * The type comes from mListStyle, not the position, so every row of one adapter has the same
     * type; styles other than 0 and 1 fall back to TYPE_ZHAOGONG.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mListStyle){
            case 0:
                return TYPE_ZHAOGONG;
            case 1:
                return TYPE_JIEHUO;
            default:
                return TYPE_ZHAOGONG;
        }
    }

    @Override
    public int getItemCount() {
        // With size fixed at 20 the list shows 20 rows; a size of 0 would still give one row.
        return size ==0?1:size;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private final ImageView mImage;
        private final TextView mContent;

        public ItemViewHolder(View view){
            super(view);
            mImage = view.findViewById(R.id.imvImageView);
            mContent =view.findViewById(R.id.txvContent);
        }
        /**
         * A style other than 0 or 1 sets no text, so the row keeps whatever text the layout
         * defines.
         */
        public void showData(){
            switch (mListStyle){
                case 0:
                    mContent.setText("招工");
                    break;
                case 1:
                    mContent.setText("接活");
                    break;
            }
        }
    }

    private class NoDataViewHolder extends RecyclerView.ViewHolder{
        public NoDataViewHolder(View view){
            super(view);

        }
    }

    private class MoreOrderViewHolder extends RecyclerView.ViewHolder{
        public MoreOrderViewHolder(View view){
            super(view);

        }
    }

}
