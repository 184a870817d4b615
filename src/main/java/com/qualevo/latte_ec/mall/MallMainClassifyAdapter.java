/*
 * Binds category entries to grid cells that show a round network icon and a name, with the final
 * cell always drawn from a bundled image instead of a downloaded one. The list given to the
 * constructor or to setDatas is kept by reference and read on each bind. A click on a cell's inner
 * layout is forwarded to the registered listener with the holder's current layout position.
 */
package com.qualevo.latte_ec.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MallMainClassifyAdapter extends RecyclerView.Adapter<MallMainClassifyAdapter.MallMainClasiifyHolder> {
    private Context mContext;
    private List<MallMainClassifyBean.ResultEntity> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public MallMainClassifyAdapter(Context mContext, List<MallMainClassifyBean.ResultEntity> objects) {
        this.mContext = mContext;
        // Keeps the caller's list itself rather than a copy; a null list is tolerated because
        // getItemCount then reports zero.
        mList = objects;
        inflater = LayoutInflater.from(mContext);
    }

    //公有方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MallMainClasiifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mall_main_classify, parent, false);
        return new MallMainClasiifyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MallMainClasiifyHolder holder, int position) {
        // The click handler is attached only while a listener is set, so a holder bound before
        // setOnItemClickListener gets none until it is bound again.
        if (mOnItemClickListener != null) {
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time instead of the bound one, so a row that has
                    // moved since binding still reports where it now sits.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        // A reused holder drops the icon and background of the row it showed before.
        Picasso.with(mContext).cancelRequest(holder.iv);
        holder.iv.setImageDrawable(null);
        holder.iv.setBackgroundResource(0);
        // the last item is the fixed "all categories" entry
        if (position == mList.size() - 1) {
            holder.iv.setBackgroundResource(R.mipmap.allclassic);
        } else if (!TextUtils.isEmpty(mList.get(position).getIcon())) {
            Picasso.with(mContext)
                    .load(mList.get(position).getIcon())
                    .transform(new CircleTransform())
                    .into(holder.iv);
        }
        // The name is set for every row, the fixed last entry included, so that entry needs a name
        // but no icon.
        holder.tv.setText(mList.get(position).getName());

    }

    public void setDatas(List<MallMainClassifyBean.ResultEntity> objects) {
        if (objects != null) {
            mList = objects;
        } else {
            // A null list becomes an empty one, so later binds never index into null.
            mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The null check covers a null list passed to the constructor, which setDatas would
        // otherwise have replaced.
        return mList != null ? mList.size() : 0;
    }

    class MallMainClasiifyHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        LinearLayout ll_all;

        public MallMainClasiifyHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.item_mall_main_classify_tv);
            iv = itemView.findViewById(R.id.item_mall_main_classify_iv);
            ll_all = itemView.findViewById(R.id.item_mall_main_classify_ll);
        }
    }
}
