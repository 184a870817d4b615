/*
 * Binds a list of recommended mall goods to RecyclerView rows, one row per list entry. The list
 * comes from the constructor or from setDatas, which also redraws every row, and getItemCount and
 * onBindViewHolder read it by position. Each bind fills in the price, title, brand, voucher price,
 * buyer count and thumbnail. If a listener was set beforehand, each bind also sends taps on the
 * row to that listener.
 */
package com.qualevo.latte_ec.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *商城首页推荐列表的适配器
 */

public class MallMainRecAdapter extends RecyclerView.Adapter<MallMainRecAdapter.MallMainRecHolder> {
    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument, so a null passed there leaves this
     * null until setDatas runs; getItemCount guards that case.
     */
    private List<MallMainRecBean.ResultEntity> mList=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Read only at bind time, so a listener set after rows are bound reaches only the rows bound
     * later.
     */
    private OnItemClickListener mOnItemClickListener;

    public MallMainRecAdapter(Context context,List<MallMainRecBean.ResultEntity> list){
        mContext=context;
        // Holds the caller's list object itself, so later binds see any changes the caller makes
        // to it.
        mList=list;
        inflater=LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    @NonNull
    @Override
    public MallMainRecHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to itself.
        View view=inflater.inflate(R.layout.item_mall_main_rec,viewGroup,false);
        return new MallMainRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MallMainRecHolder mallMainRecHolder, final int position) {
        if(mOnItemClickListener!=null){
            mallMainRecHolder.item_mall_main_rec_rlmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's position when the tap happens, not the bound position,
                    // because the row may have moved since it was bound.
                    int position=mallMainRecHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mallMainRecHolder.itemView,position);
                }
            });
        }

        // For integralPrice 99 and integral 200 this gives "¥99+200", and priceParts[0] is "¥99".
        String numPrice = "¥" + mList.get(position).getIntegralPrice() + "+" + mList.get(position).getIntegral();
        // The plus sign is escaped because split takes a regular expression, and a bare + there is
        // a quantifier.
        String[] priceParts = numPrice.split("\\+");
        Spannable span = new SpannableString(numPrice);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan((float) 1.1);
        // Only the first part is enlarged: in "¥99+200" the 3 characters of "¥99" are drawn at 1.1
        // times size and "+200" keeps the normal size.
        span.setSpan(sizeSpan, 0, priceParts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mallMainRecHolder.item_mall_main_rec_price.setText(span);
        //显示商品名称
        if(!TextUtils.isEmpty(mList.get(position).getName())){
            mallMainRecHolder.item_mall_main_rec_title.setText(mList.get(position).getName());
        }else{
            // Clearing is needed because holders are recycled; without it a row would keep the
            // name of the item it showed before.
            mallMainRecHolder.item_mall_main_rec_title.setText("");
        }
        //显示品牌名称
        if(!TextUtils.isEmpty(mList.get(position).getBrandName())){
            mallMainRecHolder.item_mall_main_rec_brand.setText(mList.get(position).getBrandName());
        }else{
            mallMainRecHolder.item_mall_main_rec_brand.setText("");
        }
        //显示B券价格
        mallMainRecHolder.item_mall_main_rec_bvoucher.setText(mList.get(position).getSalePrice()+" B劵");

        if(!TextUtils.isEmpty(mList.get(position).getBuyNum())){
            mallMainRecHolder.item_mall_main_rec_purchase_num.setText(mList.get(position).getBuyNum()+"人已购买");
        }else{
            mallMainRecHolder.item_mall_main_rec_purchase_num.setText("");
        }
        //图片
        if(!TextUtils.isEmpty(mList.get(position).getThumb())){
            // error() swaps in the no-data image if the URL fails to load, and an empty URL skips
            // loading and shows that image directly.
            Picasso.with(mContext).load(mList.get(position).getThumb()).error(R.mipmap.nodatagoods).into(mallMainRecHolder.item_mall_main_rec_img);
        }else{
            Picasso.with(mContext).load(R.mipmap.nodatagoods).into(mallMainRecHolder.item_mall_main_rec_img);
        }
    }

    public void setDatas(List<MallMainRecBean.ResultEntity> datas){
        if(datas!=null){
            // Keeps the given list as it is; a null becomes an empty list, so binds and
            // getItemCount see zero rows.
            this.mList=datas;
        }else {
            this.mList=new ArrayList<>();
        }
        // Redraws every row, since the whole list may differ.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList!=null ? mList.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated row, so binds reuse them instead of searching the
     * view tree each time.
     */
    class MallMainRecHolder extends RecyclerView.ViewHolder{
        TextView item_mall_main_rec_price,item_mall_main_rec_title,item_mall_main_rec_brand,item_mall_main_rec_bvoucher,item_mall_main_rec_purchase_num;
        ImageView item_mall_main_rec_img;
        RelativeLayout item_mall_main_rec_rlmain;
        public MallMainRecHolder(View itemView) {
            super(itemView);
            item_mall_main_rec_price= itemView.findViewById(R.id.item_mall_main_rec_price);
            item_mall_main_rec_title= itemView.findViewById(R.id.item_mall_main_rec_title);
            item_mall_main_rec_brand= itemView.findViewById(R.id.item_mall_main_rec_brand);
            item_mall_main_rec_bvoucher= itemView.findViewById(R.id.item_mall_main_rec_bvoucher);
            item_mall_main_rec_purchase_num= itemView.findViewById(R.id.item_mall_main_rec_purchase_num);
            item_mall_main_rec_img= itemView.findViewById(R.id.item_mall_main_rec_img);
            item_mall_main_rec_rlmain= itemView.findViewById(R.id.item_mall_main_rec_rlmain);
        }
    }
}
