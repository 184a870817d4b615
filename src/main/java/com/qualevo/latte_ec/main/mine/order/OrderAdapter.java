/*
 * Binds one card per order in a list of order results, showing a status label, the action buttons
 * that status allows, the item count, a total price and a nested list of the order's goods.
 * onBindViewHolder picks the visible buttons from the order's status code, sums quantities and
 * prices over the order's items into scratch fields, writes the totals, then clears those fields
 * for the next card. Button taps go to the single OnItemClickListener with the card's current
 * position. A tap on any goods row in the nested list posts a goDetail event on the default
 * EventBus for the whole order.
 */
package com.qualevo.latte_ec.main.mine.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrdersItemHolder> {

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private LayoutInflater inflater;
    private List<OrderBean.ResultBean> mDatas;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager,linearLayoutManager1;
    /**
     * Scratch accumulators shared by every bind; they only hold a correct total because
     * onBindViewHolder resets them to zero after writing each card's text.
     */
    private int totalNum;
    private double totalPrice, totalticket;
    /**
     * Status codes compared against getStatus() in onBindViewHolder; any other code matches no
     * case.
     */
    public final int TYPE_CANCEL = 9;
    public final int TYPE_NOPAY = 1;
    public final int TYPE_NOSEND = 2;
    public final int TYPE_NORECEIEVE = 3;
    public final int TYPE_COMPLETE = 99;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up only after a
     * notify call; a null list gives a count of zero.
     */
    public OrderAdapter(Context context, List<OrderBean.ResultBean> result) {
        this.mContext = context;
        this.mDatas = result;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    @NonNull
    public OrdersItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = inflater.inflate(R.layout.recycle_order_item, viewGroup, false);
        return new OrdersItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrdersItemHolder ordersItemHolder, final int position) {
        // Every step of binding, not only the click wiring, sits inside this check, so with no
        // listener set a recycled card keeps its previous texts and nested list.
        if (null != mOnItemClickListener) {
            ordersItemHolder.gopay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than taken from the
                    // bind-time parameter, so it stays right after items shift without a rebind.
                    int pos = ordersItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(ordersItemHolder.gopay, pos);
                }
            });

            ordersItemHolder.tv_custom_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = ordersItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(ordersItemHolder.tv_custom_service, pos);
                }
            });

            ordersItemHolder.cancelorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = ordersItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(ordersItemHolder.cancelorder, pos);
                }
            });

            ordersItemHolder.recevieorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = ordersItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(ordersItemHolder.recevieorder, pos);
                }
            });
            // Each case sets all four buttons' visibility explicitly so a recycled card never
            // keeps buttons from another status; a status outside the five constants changes none
            // of them.
            switch (mDatas.get(position).getStatus()) {
                case TYPE_NOPAY:
                    ordersItemHolder.order_type.setText("待付款");
                    ordersItemHolder.cancelorder.setVisibility(View.VISIBLE);
                    ordersItemHolder.tv_custom_service.setVisibility(View.VISIBLE);
                    ordersItemHolder.gopay.setVisibility(View.VISIBLE);
                    ordersItemHolder.recevieorder.setVisibility(View.GONE);
                    break;
                case TYPE_NOSEND:
                    // Only pay types 2 and 3 set captions here; for any other pay type the status
                    // label and caption keep the recycled view's text.
                    if (mDatas.get(position).getPayType() == 2) {
                        ordersItemHolder.order_type.setText("买家已付款");
                        ordersItemHolder.tv_xufukuan.setText("已付款：");
                    } else if (mDatas.get(position).getPayType() == 3) {
                        ordersItemHolder.order_type.setText("已兑换");
                        ordersItemHolder.tv_xufukuan.setText("已兑换：");
                    }
                    ordersItemHolder.cancelorder.setVisibility(View.GONE);
                    ordersItemHolder.tv_custom_service.setVisibility(View.VISIBLE);
                    ordersItemHolder.gopay.setVisibility(View.GONE);
                    ordersItemHolder.recevieorder.setVisibility(View.GONE);
                    break;
                case TYPE_NORECEIEVE:
                    if (mDatas.get(position).getPayType() == 2) {
                        ordersItemHolder.tv_xufukuan.setText("已付款：");
                    } else if (mDatas.get(position).getPayType() == 3) {
                        ordersItemHolder.tv_xufukuan.setText("已兑换：");
                    }
                    ordersItemHolder.order_type.setText("卖家已发货");
                    ordersItemHolder.cancelorder.setVisibility(View.GONE);
                    ordersItemHolder.tv_custom_service.setVisibility(View.VISIBLE);
                    ordersItemHolder.gopay.setVisibility(View.GONE);
                    ordersItemHolder.recevieorder.setVisibility(View.VISIBLE);
                    break;
                // A cancelled order always gets the "needs payment" caption, whatever its pay
                // type.
                case TYPE_CANCEL:
                    ordersItemHolder.tv_xufukuan.setText("需付款：");
                    ordersItemHolder.order_type.setText("已取消");
                    ordersItemHolder.cancelorder.setVisibility(View.GONE);
                    ordersItemHolder.tv_custom_service.setVisibility(View.VISIBLE);
                    ordersItemHolder.gopay.setVisibility(View.GONE);
                    ordersItemHolder.recevieorder.setVisibility(View.GONE);
                    break;
                case TYPE_COMPLETE:
                    if (mDatas.get(position).getPayType() == 2) {
                        ordersItemHolder.tv_xufukuan.setText("已付款：");
                    } else if (mDatas.get(position).getPayType() == 3) {
                        ordersItemHolder.tv_xufukuan.setText("已兑换：");
                    }
                    ordersItemHolder.order_type.setText("交易成功");
                    ordersItemHolder.cancelorder.setVisibility(View.GONE);
                    ordersItemHolder.tv_custom_service.setVisibility(View.VISIBLE);
                    ordersItemHolder.gopay.setVisibility(View.GONE);
                    ordersItemHolder.recevieorder.setVisibility(View.GONE);
                    break;
            }
            // Example: items with goodsNumber 2 at goodsPrice 3.5 and goodsNumber 1 at goodsPrice
            // 1.0 give totalNum 3 and totalticket 8.0; totalPrice sums goodsIntegralPrice times
            // goodsNumber in the same way.
            for (int i = 0; i < mDatas.get(position).getOrderItemDTOS().size(); i++) {
                totalNum += mDatas.get(position).getOrderItemDTOS().get(i).getGoodsNumber();
                totalticket += mDatas.get(position).getOrderItemDTOS().get(i).getGoodsPrice() * mDatas.get(position).getOrderItemDTOS().get(i).getGoodsNumber();
                totalPrice += mDatas.get(position).getOrderItemDTOS().get(i).getGoodsIntegralPrice() * mDatas.get(position).getOrderItemDTOS().get(i).getGoodsNumber();
            }
            ordersItemHolder.tv_goodsnum_total.setText("共" + totalNum + "件商品");
            // Pay type 2 shows the totalPrice sum with a yuan sign, and pay type 3 shows
            // totalticket truncated by the int cast (8.9 shows as 8), so each pay type displays
            // the other field's sum.
            if (mDatas.get(position).getPayType() == 2) {
                ordersItemHolder.goods_price.setText("¥" + totalPrice);
            } else if (mDatas.get(position).getPayType() == 3) {
                ordersItemHolder.goods_price.setText((int) totalticket + "B券");
            }
            // Without this reset the next bound card would add its items onto this card's totals.
            totalNum = 0;
            totalPrice = 0;
            totalticket = 0;
            // A fresh layout manager and child adapter are built on every bind, so the nested list
            // always reflects this position's items.
            linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setAutoMeasureEnabled(true);
            ordersItemHolder.goods_lists_recycle.setLayoutManager(linearLayoutManager);
            OrdersGoodslistsAdapter ordersGoodslistsAdapter = new OrdersGoodslistsAdapter(mContext, mDatas.get(position).getOrderItemDTOS());
            ordersGoodslistsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position2) {
                    // position2 is ignored and the bind-time position of the outer card is used,
                    // so any goods row sends the order's status, order number and pay type, which
                    // is turned into a string.
                    EventBus.getDefault().post(new OrderAdapter.goDetail(mDatas.get(position).getStatus(), mDatas.get(position).getOrderNo(), mDatas.get(position).getPayType() + ""));
                }
            });
            ordersItemHolder.goods_lists_recycle.setAdapter(ordersGoodslistsAdapter);
        }
    }

    /**
     * A null list is replaced with an empty one so getItemCount and binding never see null, then
     * the whole list is redrawn.
     */
    public void setDatas(List<OrderBean.ResultBean> datas) {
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

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change whenever items are inserted or removed.
        return i;
    }


    /**
     * Looks up each child view once per inflated card so binding does not search the tree again.
     */
    class OrdersItemHolder extends RecyclerView.ViewHolder {
        RecyclerView goods_lists_recycle;
        TextView goods_price, tv_goodsnum_total, gopay, cancelorder, tv_custom_service, recevieorder, order_type, tv_xufukuan;
        RelativeLayout rl_recycle;

        public OrdersItemHolder(View view) {
            super(view);
            goods_lists_recycle = view.findViewById(R.id.goods_lists_recycle);
            goods_price = view.findViewById(R.id.goods_price);
            tv_goodsnum_total = view.findViewById(R.id.tv_goodsnum_total);
            gopay = view.findViewById(R.id.gopay);
            cancelorder = view.findViewById(R.id.cancelorder);
            tv_custom_service = view.findViewById(R.id.tv_custom_service);
            rl_recycle = view.findViewById(R.id.rl_recycle);
            recevieorder = view.findViewById(R.id.recevieorder);
            order_type = view.findViewById(R.id.order_type);
            tv_xufukuan = view.findViewById(R.id.tv_xufukuan);
        }
    }

    /**
     * Event payload for opening an order's details; it is a non-static inner class, so each
     * instance holds a reference to the adapter that created it.
     */
    public class goDetail {
        private int type;
        private String id, paytype;

        public goDetail(int type, String id, String paytype) {
            this.type = type;
            this.id = id;
            this.paytype = paytype;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
