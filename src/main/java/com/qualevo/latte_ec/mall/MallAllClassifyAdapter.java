/*
 * Binds one row per top-level category: a banner image, the category name and a flow of brand
 * tags, plus a toggle that collapses or expands the tag flow. The holder caches the row's views.
 * onBindViewHolder fills them from mList and wires three click paths: the row goes to the listener
 * set through setOnItemClickListener, a brand tag opens a MallClassifyFragment through the owning
 * fragment, and the toggle switches the flow between a fixed height and a wrap-content height.
 * Whether the toggle appears depends on an estimate of how many lines the tags take, built from
 * getTextWidth and the screen width. setDatas swaps in the list the fragment loads.
 */
package com.qualevo.latte_ec.mall;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ui.MyTagAdapter;
import com.qualevo.latte_ui.MyTagFlowLayout;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MallAllClassifyAdapter extends RecyclerView.Adapter<MallAllClassifyAdapter.MallAllClassifyHolder> {

    private Context mContext;
    /**
     * Holds the list reference passed in, not a copy. It is null when the constructor receives
     * null, and getItemCount treats that as zero rows.
     */
    private List<MallMainClassifyBean.ResultEntity> mList = new ArrayList<>();
    private List<MallMainClassifyBean.ResultEntity.BrandDTOListEntity> flowList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Overwritten by every tag's getView call, so it only holds the last tag built in any row.
     */
    private MallMainClassifyBean.ResultEntity.BrandDTOListEntity brandDTOListEntity =
            new MallMainClassifyBean.ResultEntity.BrandDTOListEntity();
    /**
     * Used to push the brand screen onto the navigation stack when a tag is tapped.
     */
    private MallAllClassifyFragment mallAllClassifyFragment;

    public MallAllClassifyAdapter(Context context, List<MallMainClassifyBean.ResultEntity> list, MallAllClassifyFragment mallAllClassifyFragment) {
        this.mContext = context;
        this.mList = list;
        this.mallAllClassifyFragment = mallAllClassifyFragment;
        inflater = LayoutInflater.from(context);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public MallAllClassifyAdapter.MallAllClassifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mall_allclassify, parent, false);
        return new MallAllClassifyAdapter.MallAllClassifyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MallAllClassifyAdapter.MallAllClassifyHolder holder, int position) {

        // The row click is wired only when a listener was set before binding. The listener
        // receives the row view and the holder's layout position, read at click time rather than
        // bind time.
        if (mOnItemClickListener != null) {
            holder.item_mall_allclassify_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.item_mall_allclassify_rl, pos);
                }
            });
        }

        // A fresh tag adapter is built on each bind, fed directly from this category's brand list.
        // Each tag is a TextView inflated from item_search_tag_tv that shows the brand name.
        MyTagAdapter adapter = new MyTagAdapter(mList.get(position).getBrandDTOList()) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {

                brandDTOListEntity = (MallMainClassifyBean.ResultEntity.BrandDTOListEntity) o;

                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_search_tag_tv, null);
                tv.setTextColor(Color.parseColor("#151515"));
                tv.setText(brandDTOListEntity.getName());
                return tv;
            }
        };


        int measurewidth = ScreenUtils.getScreenWidth();//当前行剩余的宽度（用于判断是否要换行）
        int imgWith = (int) mContext.getResources().getDimension(R.dimen.x120); //每个标签除文字外占用的宽度
        int lineCount = 1;
        float labelWith = 0;//存储每个子标签的宽度
        int textSize = (int) mContext.getResources().getDimension(R.dimen.x42); //测量标签文字用的字号


        // Estimates the line count by walking the tags. Each tag subtracts its fixed extra width
        // and its measured text width from the remaining width, then looks ahead at the next tag;
        // if that tag would not fit, a new line is counted and the remaining width resets to the
        // full screen. Example: with a 1080 px screen, 120 px of extra width per tag and 200 px
        // texts, the remaining width goes 760, 440, 120, the fourth tag would leave -200, so
        // lineCount becomes 2 and each line holds three tags. An empty brand list leaves lineCount
        // at 1.
        for (int i = 0; i < mList.get(position).getBrandDTOList().size(); i++) {
            measurewidth = measurewidth - imgWith;
            labelWith = getTextWidth(mList.get(position).getBrandDTOList().get(i).getName(), textSize);
            measurewidth = measurewidth - (int) labelWith;

            if (i + 1 < mList.get(position).getBrandDTOList().size()) {
                labelWith = getTextWidth(mList.get(position).getBrandDTOList().get(i + 1).getName(), textSize);
                int result = measurewidth - imgWith - (int) labelWith;
                if (result < 0) {
                    lineCount++;
                    measurewidth = ScreenUtils.getScreenWidth();
                }
            }
        }

        // The toggle is offered only when the estimate exceeds three lines. With three tags per
        // line, as in the example above, that means ten or more tags.
        if (lineCount > 3) {
            holder.item_allclassify_open.setVisibility(View.VISIBLE);
        } else {
            holder.item_allclassify_open.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mList.get(position).getName())) {
            holder.item_allclassify_label.setText(mList.get(position).getName());
        } else {
            holder.item_allclassify_label.setText("");
        }

        // Picasso shows the ground placeholder both when the banner URL is empty and when loading
        // it fails.
        if (!TextUtils.isEmpty(mList.get(position).getBanner())) {
            Picasso.with(mContext).load(mList.get(position).getBanner()).error(R.mipmap.ground).into(holder.item_mall_allclassify_img);
        } else {
            Picasso.with(mContext).load(R.mipmap.ground).into(holder.item_mall_allclassify_img);
        }

        // A recycled row may hold another category's collapsed height and toggle, so each bind
        // starts expanded, as the layout does.
        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flowParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.x45), 0, 0);
        holder.item_allclassify_flow.setLayoutParams(flowParams);
        holder.item_allclassify_open_tv.setText("收回");
        holder.item_allclassify_open_iv.setImageResource(R.mipmap.sort_top);
        holder.item_allclassify_flow.setAdapter(adapter);

        // Each tap reads the flow's current height, so the toggle's state lives in the view's
        // height rather than in a field.
        holder.item_allclassify_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取flowlayout的高度
                int height = holder.item_allclassify_flow.getHeight();
                //高度超过y260时收起，否则展开
                if (height > mContext.getResources().getDimension(R.dimen.y260)) {
                    // Collapsing pins the flow at y260 and keeps the same x45 top margin used
                    // elsewhere. A height exactly equal to y260 falls to the else branch, so a
                    // collapsed flow expands on the next tap.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.y260));
                    params.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.x45), 0, 0);
                    holder.item_allclassify_flow.setLayoutParams(params);
                    holder.item_allclassify_open_tv.setText("展开");
                    holder.item_allclassify_open_iv.setImageResource(R.mipmap.sort_down);
                } else {
                    holder.item_allclassify_open_tv.setText("收回");
                    holder.item_allclassify_open_iv.setImageResource(R.mipmap.sort_top);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.x45), 0, 0);
                    holder.item_allclassify_flow.setLayoutParams(params);
                }

            }
        });


        // Picks the category by the bind-time position, not the holder's layout position, and
        // picks the brand by tagPosition. Opens MallClassifyFragment with classifyTag set to
        // brand, while a row tap in the fragment uses classify.
        holder.item_allclassify_flow.setOnTagClickListener(new MyTagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {

                MallClassifyFragment mallClassifyFragment = new MallClassifyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("classifyTitle", mList.get(position).getBrandDTOList().get(tagPosition).getName());
                bundle.putString("classifyNo", mList.get(position).getBrandDTOList().get(tagPosition).getId());

                bundle.putString("classifyTag", "brand");
                mallClassifyFragment.setArguments(bundle);
                mallAllClassifyFragment.start(mallClassifyFragment);

                // Returning true reports the tag click as handled.
                return true;
            }
        });


    }


    /**
     * Measures with a fresh TextPaint in the default typeface at size textSize, so the result
     * approximates the width the tag will actually render at.
     */
    public float getTextWidth(String text, float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }


    /**
     * Stores the given list itself, so changes the caller makes to it later show up after the next
     * notify. Null becomes an empty list. notifyDataSetChanged rebinds every visible row, which
     * reruns the line estimate for each.
     */
    public void setDatas(List<MallMainClassifyBean.ResultEntity> list) {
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
     * Caches the row's child views once per inflated row. item_allclassify_open is the toggle
     * container, and its label and arrow are the _tv and _iv fields.
     */
    class MallAllClassifyHolder extends RecyclerView.ViewHolder {

        RelativeLayout item_mall_allclassify_rl;
        ImageView item_mall_allclassify_img;
        TextView item_allclassify_label;
        MyTagFlowLayout item_allclassify_flow;
        RelativeLayout item_allclassify_open;
        TextView item_allclassify_open_tv;
        ImageView item_allclassify_open_iv;

        public MallAllClassifyHolder(View view) {
            super(view);
            item_mall_allclassify_rl = view.findViewById(R.id.item_mall_allclassify_rl);
            item_mall_allclassify_img = view.findViewById(R.id.item_mall_allclassify_img);
            item_allclassify_label = view.findViewById(R.id.item_allclassify_label);
            item_allclassify_flow = view.findViewById(R.id.item_allclassify_flow);
            item_allclassify_open = view.findViewById(R.id.item_allclassify_open);
            item_allclassify_open_tv = view.findViewById(R.id.item_allclassify_open_tv);
            item_allclassify_open_iv = view.findViewById(R.id.item_allclassify_open_iv);
        }
    }
}
