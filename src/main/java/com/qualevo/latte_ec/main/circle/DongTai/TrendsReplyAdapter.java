/*
 * Shows each reply to a post as a single TextView reading "nickname：content", with the nickname
 * and the content in different colours. Taps on that text are passed to the OnItemClickListener
 * with the holder's layout position. A null list gives zero rows.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.List;

public class TrendsReplyAdapter extends RecyclerView.Adapter<TrendsReplyAdapter.TrendsReplyItemHolder> {
    private Context mContext;
    /**
     * This is the list passed to the constructor, used as given. It may be null, in which case
     * getItemCount returns 0.
     */
    private List<TrendsBean.ResultEntity.replyDTOS> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;//点击事件
    /**
     * 点击事件方法
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }


    public TrendsReplyAdapter(Context context, List<TrendsBean.ResultEntity.replyDTOS> list) {
        mContext=context;
        mDatas=list;
        inflater = LayoutInflater.from(mContext);//获取一个实例对象
    }

    @NonNull
    @Override
    public TrendsReplyItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //将布局转化View对象
        View convertView=inflater.inflate(R.layout.recycleview_reply_trends, viewGroup,false);
        return new TrendsReplyItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull TrendsReplyItemHolder trendsReplyItemHolder, int i) {
        /**
         * 点击事件
         */
            if (mOnItemClickListener!=null){
                // Set only when a listener exists at bind time. The position is read at click time
                // so it follows any moves of the row.
                trendsReplyItemHolder.item_reply_username_trends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = trendsReplyItemHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(trendsReplyItemHolder.item_reply_username_trends,position);
                    }
                });
            }

        /*
        加载数据
         */

        if (mDatas.get(i).getUserDTO() != null &&mDatas.get(i).getUserDTO().getNickName() != null){
            // The plain nickname is set first and replaced below when the content is present. If
            // the user or the nickname is null, the text is cleared, so a recycled view does not
            // keep what it showed before.
            trendsReplyItemHolder.item_reply_username_trends.setText(mDatas.get(i).getUserDTO().getNickName()+"："); //昵称：

            /*设置字符的颜色*/
            if (mDatas.get(i).getContent() !=null){
                //昵称：回复内容
                SpannableStringBuilder builder = new SpannableStringBuilder(mDatas.get(i).getUserDTO().getNickName()+"："+mDatas.get(i).getContent());
                //定义两种颜色的前景色
                ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor("#151515"));
                // The two colours are split by character index: the name span covers only the
                // nickname, and the content span covers the rest of the text.
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#194d6d"));

                //制定一个位置设置颜色
                builder.setSpan(nameSpan,0,mDatas.get(i).getUserDTO().getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置蓝色
                // Example: nickname "Ann" and content "hi" build "Ann：hi", which is 6 characters
                // long. The name colour covers 0 to 3, and the content colour covers 3 to 6, which
                // includes the full-width colon.
                builder.setSpan(contentSpan,mDatas.get(i).getUserDTO().getNickName().length(),(mDatas.get(i).getUserDTO().getNickName()+"："+mDatas.get(i).getContent()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                trendsReplyItemHolder.item_reply_username_trends.setText(builder);
            }
        }else {
            trendsReplyItemHolder.item_reply_username_trends.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Guards against the null list the constructor accepts, so the RecyclerView sees an empty
        // list instead of a crash.
        return mDatas!=null?mDatas.size():0;
    }

    class TrendsReplyItemHolder extends RecyclerView.ViewHolder{
        TextView item_reply_username_trends;//昵称+回复内容

        public TrendsReplyItemHolder(View itemView) {
            super(itemView);
            item_reply_username_trends=itemView.findViewById(R.id.item_reply_username_trends);

        }
    }
}
