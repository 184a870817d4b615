/*
 * Displays the goods inside one order card as rows with thumbnail, name, yuan price and quantity;
 * OrderAdapter builds one of these per bound card from that order's item list. When a listener is
 * set before binding, a tap on a row reports the row view and its current layout position;
 * OrderAdapter's listener answers that tap by posting a goDetail event for the whole order.
 * setDatas replaces the list, treating null as empty, and redraws all rows.
 */
package com.qualevo.latte_ec.main.mine.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class OrdersGoodslistsAdapter extends RecyclerView.Adapter<OrdersGoodslistsAdapter.OrdersGoodslistsHolder> {
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private LayoutInflater inflater;
    private List<OrderBean.ResultBean.OrderItemDTOSBean> mDatas;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager,linearLayoutManager1;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list by reference; a null list yields zero rows through getItemCount.
     */
    public OrdersGoodslistsAdapter(Context context, List<OrderBean.ResultBean.OrderItemDTOSBean> result) {
        this.mContext = context;
        this.mDatas = result;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    @NonNull
    public OrdersGoodslistsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.recycle_order_goodslists, viewGroup, false);
        return new OrdersGoodslistsHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final OrdersGoodslistsHolder ordersItemHolder, final int position) {
        // Listener wiring happens only when one is set, while the texts and image below are always
        // bound.
        if (null != mOnItemClickListener) {
            ordersItemHolder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken when tapped, so it reflects the row's place in the
                    // current layout.
                    int pos = ordersItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(ordersItemHolder.ll_all, pos);
                }
            });
        }
        // Loading is skipped for an empty or null thumbnail path, leaving any image a recycled row
        // already showed.
        if(!TextUtils.isEmpty(mDatas.get(position).getGoodsThumb())&&mDatas.get(position).getGoodsThumb()!=null) {
            Picasso.with(mContext).load(mDatas.get(position).getGoodsThumb()).into(ordersItemHolder.iv_goodsimg);
        }
        ordersItemHolder.goodsname.setText( mDatas.get(position).getGoodsName());
        // Example: goodsPrice 3.5 and goodsNumber 2 show as "¥3.5" and "x2".
        ordersItemHolder.goodsprice.setText( "¥"+mDatas.get(position).getGoodsPrice());
        ordersItemHolder.goodsnum.setText( "x"+mDatas.get(position).getGoodsNumber());
    }

    /**
     * Null becomes an empty list before the full redraw.
     */
    public void setDatas(List<OrderBean.ResultBean.OrderItemDTOSBean> datas) {
        if (datas != null) {
            mDatas = datas;
        } else {
            mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    /**
     * Holds the row's child views found once when the row is inflated.
     */
    class OrdersGoodslistsHolder extends RecyclerView.ViewHolder {
        TextView goodsname,goodsprice,goodsnum;
        LinearLayout ll_all;
        ImageView iv_goodsimg;
        public OrdersGoodslistsHolder(View view) {
            super(view);
            goodsname = view.findViewById(R.id.goodsname);
            goodsprice = view.findViewById(R.id.goodsprice);
            goodsnum = view.findViewById(R.id.goodsnum);
            ll_all = view.findViewById(R.id.ll_all);
            iv_goodsimg = view.findViewById(R.id.iv_goodsimg);
        }
    }
}
