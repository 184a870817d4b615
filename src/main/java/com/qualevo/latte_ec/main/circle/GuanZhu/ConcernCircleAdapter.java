/*
 * Binds a list of circle records to rows that show a rounded logo, a name, a description, a member
 * count and a follow button. The list is held by reference, so the owner changes it and then calls
 * notifyDataSetChanged. A tap on a row reports the circle id through OnItemIntentTrendsBeanLsn. A
 * tap on the button reports the button view and the row position through OnItemClickListener. Both
 * taps are wired only when the click listener has been set.
 */
package com.qualevo.latte_ec.main.circle.GuanZhu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.circle.QuanZi.CircledataListBean;
import com.qualevo.latte_ec.main.circle.QuanZi.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConcernCircleAdapter extends RecyclerView.Adapter<ConcernCircleAdapter.ConcernItemHolder> {


    /**
     * Receives row taps with the circle id; while it is null, row taps do nothing.
     */
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;

    public void setOnItemIntentTrendsBeanLsn(OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn) {
        this.onItemIntentTrendsBeanLsn = onItemIntentTrendsBeanLsn;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private Context mContext;
    /**
     * Shared with the owner and not copied; getItemCount reads its size directly, so it must not
     * be null.
     */
    private List<CircledataListBean.ResultBean> mDatas;
    private LayoutInflater inflater;

    public ConcernCircleAdapter(Context context, List<CircledataListBean.ResultBean> datas){
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    @NonNull
    public ConcernItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.recycleview_concern_circle, viewGroup, false);
        return new ConcernItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ConcernItemHolder concernItemHolder, final int position) {

        // Both listeners depend on this check, so an adapter with only the intent listener set
        // gets no tap handling at all.
        if (mOnItemClickListener != null) {
            concernItemHolder.item_concern_parent_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemIntentTrendsBeanLsn != null) {
                        // Uses position as it was at bind time, so the id comes from that row
                        // index.
                        onItemIntentTrendsBeanLsn.start(view, mDatas.get(position).getId());
                    }
                }
            });
            concernItemHolder.item_concern_circle_concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current position at tap time rather than the bound one;
                    // the fragment tells this tap apart from a row tap by the view's id.
                    int position = concernItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(concernItemHolder.item_concern_circle_concern, position);
                }
            });
        }

        // TextUtils.isEmpty also covers null, so an empty or missing URL leaves the logo view
        // untouched.
        if(mDatas.get(position).getUrl() != null && !TextUtils.isEmpty(mDatas.get(position).getUrl())){
            Picasso.with(mContext)
                    .load(mDatas.get(position).getUrl())
                    .transform(new RoundTransform(mContext))
                    .into(concernItemHolder.item_concern_logo);
        }
        // A null field leaves the view's current text as it is.
        if(mDatas.get(position).getName() != null){
            concernItemHolder.item_concern_title.setText(mDatas.get(position).getName());
        }
        if(mDatas.get(position).getDescription() != null){
            concernItemHolder.item_concern_content.setText(mDatas.get(position).getDescription());
        }
        // Zero is still shown, and 12 becomes "12人参与"; only negative counts are skipped.
        if(mDatas.get(position).getTotalMember() > -1){
            concernItemHolder.item_concern_num.setText(mDatas.get(position).getTotalMember() +"人参与");
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the six child views once per created row, so binding does no searching.
     */
    class ConcernItemHolder extends RecyclerView.ViewHolder{

        RelativeLayout item_concern_parent_rl;
        ImageView item_concern_logo;
        TextView item_concern_title;
        TextView item_concern_content;
        TextView item_concern_num;
        TextView item_concern_circle_concern;

        public ConcernItemHolder(View itemView) {
            super(itemView);
            item_concern_parent_rl = itemView.findViewById(R.id.item_concern_parent_rl);
            item_concern_logo = itemView.findViewById(R.id.item_concern_logo);
            item_concern_title = itemView.findViewById(R.id.item_concern_title);
            item_concern_content = itemView.findViewById(R.id.item_concern_content);
            item_concern_num = itemView.findViewById(R.id.item_concern_num);
            item_concern_circle_concern = itemView.findViewById(R.id.item_concern_circle_concern);

        }
    }
    /**
     * Callback for a row tap, given the tapped view and the circle's id.
     */
    public interface OnItemIntentTrendsBeanLsn{
        void start(View view, String id);
    }
}
