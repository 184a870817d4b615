/*
 * Binds one goods row per entry of a category's goods list: thumbnail, name, a combined
 * cash-plus-points price, sold count and a voucher amount. onBindViewHolder reads each field from
 * mList and forwards row taps to the listener set through setOnItemClickListener, passing the
 * holder's layout position at tap time. setDatas replaces the list reference and rebinds
 * everything.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MallClassifyAdapter extends RecyclerView.Adapter<MallClassifyAdapter.MallClassifyHolder> {

    private Context mContext;
    /**
     * Holds the caller's list reference, not a copy. A null list from the constructor counts as
     * zero rows.
     */
    private List<MallClassifyBean.ResultEntity> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;


    public MallClassifyAdapter(Context context, List<MallClassifyBean.ResultEntity> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public MallClassifyAdapter.MallClassifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mall_classify, parent, false);
        return new MallClassifyAdapter.MallClassifyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MallClassifyAdapter.MallClassifyHolder holder, int position) {

        // The click listener is attached on every bind and calls mOnItemClickListener directly, so
        // setOnItemClickListener must be called before the user can tap a row.
        holder.ll_all.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.ll_all, pos);
            }
        });


        // Builds the price as ¥, the cash part, +, then the points. Splitting on + (escaped,
        // because + is a regex metacharacter) gives the cash part, whose length bounds a 1.1x size
        // span. For example, 9.9 and 100 give ¥9.9+100, and the first four characters, ¥9.9, are
        // enlarged.
        String numPrice = "¥" + mList.get(position).getIntegralPrice() + "+" + mList.get(position).getIntegral();
        String[] priceParts = numPrice.split("\\+");
        Spannable span = new SpannableString(numPrice);
        span.setSpan(new RelativeSizeSpan(1.1f), 0, priceParts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_mall_classify_price.setText(span);


        // Both an empty thumb URL and a failed load show the nodatagoods placeholder.
        if (!TextUtils.isEmpty(mList.get(position).getThumb())) {
            Picasso.with(mContext).load(mList.get(position).getThumb()).error(R.mipmap.nodatagoods).into(holder.item_mall_classify_img);
        } else {
            Picasso.with(mContext).load(R.mipmap.nodatagoods).into(holder.item_mall_classify_img);
        }


        // Empty values set an empty string rather than being skipped, so a recycled row does not
        // keep the previous item's text.
        if (!TextUtils.isEmpty(mList.get(position).getName())) {
            holder.item_mall_classify_title.setText(mList.get(position).getName());
        } else {
            holder.item_mall_classify_title.setText("");
        }


        // The sold count is a string, and an empty or null value clears the label.
        if (!TextUtils.isEmpty(mList.get(position).getBuyNum())) {
            holder.item_mall_main_rec_purchase_num.setText("已售:" + mList.get(position).getBuyNum());
        } else {
            holder.item_mall_main_rec_purchase_num.setText("");
        }

        // The voucher price is shown only when it is positive.
        if (mList.get(position).getSalePrice() > 0) {
            holder.item_mall_classify_bvoucher.setText(mList.get(position).getSalePrice() + " B劵");
        } else {
            holder.item_mall_classify_bvoucher.setText("");
        }

    }


    /**
     * Null becomes an empty list, so getItemCount and binding do not see null after this call.
     */
    public void setDatas(List<MallClassifyBean.ResultEntity> list) {
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * Caches each row's child views once per inflated row; ll_all is the whole-row click target.
     */
    class MallClassifyHolder extends RecyclerView.ViewHolder {

        ImageView item_mall_classify_img;
        TextView item_mall_classify_title;
        TextView item_mall_classify_price;
        TextView item_mall_classify_bvoucher;
        TextView item_mall_main_rec_purchase_num;
        LinearLayout ll_all;

        public MallClassifyHolder(View view) {
            super(view);
            item_mall_classify_img = view.findViewById(R.id.item_mall_classify_img);
            item_mall_classify_title = view.findViewById(R.id.item_mall_classify_title);
            item_mall_classify_price = view.findViewById(R.id.item_mall_classify_price);
            item_mall_classify_bvoucher = view.findViewById(R.id.item_mall_classify_bvoucher);
            item_mall_main_rec_purchase_num = view.findViewById(R.id.item_mall_main_rec_purchase_num);
            ll_all = view.findViewById(R.id.ll_all);
        }

    }
}
