/*
 * Shows a list of money records, each with a description, a signed and colored amount, and a
 * creation time. setDatas swaps in a new list and redraws every row, turning null into an empty
 * list.
 */
package com.qualevo.latte_ec.main.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

public class MineRecordAdapter extends RecyclerView.Adapter<MineRecordAdapter.MineRecordHolder> {
    private Context mContext;
    /**
     * The constructor overwrites this initializer, possibly with null, which is why binding and
     * getItemCount check for null.
     */
    private List<MineRecordBean.ResultBean> mList=new ArrayList<>();
    private LayoutInflater inflater;

    public MineRecordAdapter(Context context, List<MineRecordBean.ResultBean> list) {
        this.mContext = context;
        this.mList=list;
        inflater=LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MineRecordHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_mine_record,viewGroup,false);
        return new MineRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MineRecordHolder mineRecordHolder, int i) {
       if(mList!=null){
           mineRecordHolder.item_mine_record_title.setText(mList.get(i).getDescription());
           // The way value picks both sign and color. For example, an amount of 5 with way 1 shows
           // "+5" in main_color, and with way 2 shows "-5" in the literal color.
           if(mList.get(i).getWay()==1){
               mineRecordHolder.item_mine_record_price.setTextColor(mContext.getResources().getColor(R.color.main_color));
               mineRecordHolder.item_mine_record_price.setText("+"+mList.get(i).getAmount());
           }else if(mList.get(i).getWay()==2){
               // An ARGB int literal with full alpha, passed straight to setTextColor rather than
               // resolved as a resource.
               mineRecordHolder.item_mine_record_price.setTextColor(0xfffd5854);
               mineRecordHolder.item_mine_record_price.setText("-"+mList.get(i).getAmount());
           }

           mineRecordHolder.item_mine_record_date.setText(mList.get(i).getCreatedAt());
       }
    }

    public void setDatas(List<MineRecordBean.ResultBean> objects) {
        if(objects!=null){
            this.mList=objects;
        }else{
            this.mList=new ArrayList<>();
        }
        // Rebinds every visible row, because the whole list may have changed.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Treats a null list as zero rows, so onBindViewHolder is never called for it.
        return mList!=null?mList.size():0;
    }

    class MineRecordHolder extends RecyclerView.ViewHolder{
        TextView item_mine_record_title;
        TextView item_mine_record_date;
        TextView item_mine_record_price;
        public MineRecordHolder(@NonNull View itemView) {
            super(itemView);
            item_mine_record_title=itemView.findViewById(R.id.item_mine_record_title);
            item_mine_record_date=itemView.findViewById(R.id.item_mine_record_date);
            item_mine_record_price=itemView.findViewById(R.id.item_mine_record_price);
        }
    }
}
