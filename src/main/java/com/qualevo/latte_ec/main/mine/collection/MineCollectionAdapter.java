/*
 * Binds each row of a RecyclerView of TrendsBean.ResultEntity posts: the poster's avatar, name and
 * time, expandable text, like state, a nested image grid, a horizontal strip of liker avatars with
 * a count, and a nested reply list. onBindViewHolder creates new layout managers and nested
 * adapters (TrendsImgAdapter, TrendsFabulousAdapter, TrendsReplyAdapter) on every bind and passes
 * taps out through four callbacks. Row buttons go to OnItemClickListener with the row position,
 * image taps to OnItemIntentClickLsn, liker avatars to OnItemFabulousClickLsn and reply usernames
 * to OnItemReplyClickLsn. The row data is the caller's own list, read by index at bind time and
 * again inside tap handlers at tap time. OnItemClickListener only takes effect for rows bound
 * after it is set, while the other three callbacks are read when a tap happens.
 */
package com.qualevo.latte_ec.main.mine.collection;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsBean;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsFabulousAdapter;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsImgAdapter;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsReplyAdapter;
import com.qualevo.latte_ui.ExpandTextView;
import com.qualevo.latte_ui.SpaceItemsDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MineCollectionAdapter extends RecyclerView.Adapter<MineCollectionAdapter.MineCollectionItemHolder> {
    /**
     * Checked once per bind: rows bound while this is null get no handlers on their six buttons
     * until they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * The caller's list itself, not a copy, so changes the caller makes show up on the next bind;
     * getItemCount treats null as empty.
     */
    private List<TrendsBean.ResultEntity> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Replaced on every bind, so it only ever refers to the like strip of the row bound most
     * recently; each nested RecyclerView needs its own manager instance.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read only inside image tap handlers, so it can be set after rows are bound.
     */
    private OnItemIntentClickLsn mOnItemIntentClickLsn;
    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    private OnItemReplyClickLsn onItemReplyClickLsn;
    /**
     * Replaced on every bind like linearLayoutManager; it belongs to the reply list of the most
     * recently bound row.
     */
    private LinearLayoutManager linearLayoutManager1;
    /**
     * Replaced on every bind with a 1-column or 3-column grid, depending on that row's image
     * count.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Read when a reply username is tapped, so setting it later still reaches rows that are
     * already bound.
     */
    public void setOnItemReplyClickLsn(OnItemReplyClickLsn onItemReplyClickLsn) {
        this.onItemReplyClickLsn = onItemReplyClickLsn;
    }

    /**
     * Read when a liker avatar is tapped, so setting it later still reaches rows that are already
     * bound.
     */
    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;
    }

    public void setOnItemIntentClickLsn(OnItemIntentClickLsn mOnItemIntentClickLsn) {
        this.mOnItemIntentClickLsn = mOnItemIntentClickLsn;
    }

    /**
     * Takes effect only for rows bound after this call, because onBindViewHolder attaches the
     * button handlers only while the listener is non-null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MineCollectionAdapter(Context context, List<TrendsBean.ResultEntity> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        // The inflater is created once here and reused for every row that onCreateViewHolder
        // inflates.
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MineCollectionItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the item layout's root parameters
        // resolve, while the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_mine_collcation, viewGroup, false);
        return new MineCollectionItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MineCollectionItemHolder mineCollectionItemHolder, int position) {
        //添加监听
        if (mOnItemClickListener != null) {
            // All six buttons report to the same listener and differ only by the view passed, so
            // the receiver tells them apart by view. Each handler reads getLayoutPosition() at
            // click time, so a row that moved after binding still reports its current position.
            mineCollectionItemHolder.item_mine_collcation_fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mineCollectionItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mineCollectionItemHolder.item_mine_collcation_fabulous, pos);
                }
            });
            mineCollectionItemHolder.item_mine_collcation_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mineCollectionItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mineCollectionItemHolder.item_mine_collcation_header, pos);
                }
            });
            mineCollectionItemHolder.item_mine_collcation_fabulous_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mineCollectionItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mineCollectionItemHolder.item_mine_collcation_fabulous_more, pos);
                }
            });
            mineCollectionItemHolder.item_mine_collcation_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mineCollectionItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mineCollectionItemHolder.item_mine_collcation_msg, pos);
                }
            });
            mineCollectionItemHolder.item_mine_collcation_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mineCollectionItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mineCollectionItemHolder.item_mine_collcation_share, pos);
                }
            });
            mineCollectionItemHolder.item_mine_collcation_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mineCollectionItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mineCollectionItemHolder.item_mine_collcation_del, pos);
                }
            });
        }
        // The avatar is loaded only for a non-empty URL, and Picasso crops it to a circle. An
        // empty avatar, name, time or content is cleared, so a recycled holder keeps none of its
        // previous row's.
        if (!TextUtils.isEmpty(mDatas.get(position).getUserDTO().getHeadImg())) {
            Picasso.with(mContext)
                    .load(mDatas.get(position).getUserDTO().getHeadImg())
                    .transform(new CircleTransform())
                    .into(mineCollectionItemHolder.item_mine_collcation_header);
        } else {
            // Loading a null path cancels any earlier request into this ImageView, so an avatar
            // from a previous row cannot arrive late.
            Picasso.with(mContext).load((String) null).into(mineCollectionItemHolder.item_mine_collcation_header);
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getUserDTO().getNickName())) {
            mineCollectionItemHolder.item_mine_collcation_user_name.setText(mDatas.get(position).getUserDTO().getNickName());
        } else {
            mineCollectionItemHolder.item_mine_collcation_user_name.setText("");
        }
       // Only null is checked here; an empty string shows as blank either way.
       if (mDatas.get(position).getTime()!=null){
           mineCollectionItemHolder.item_mine_collcation_time.setText(mDatas.get(position).getTime());
       } else {
           mineCollectionItemHolder.item_mine_collcation_time.setText("");
       }
        if(mDatas.get(position).getContent()!=null) {
            // The available width is the screen width less the x80 dimension; for example, a 1080
            // px screen with x80 at 80 px gives 1000 px. initWidth is called before setCloseText
            // on each bind.
            int maxWidth = ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.x80);
            mineCollectionItemHolder.item_mine_collcation_tv_content.initWidth(maxWidth);
            mineCollectionItemHolder.item_mine_collcation_tv_content.setCloseText(mDatas.get(position).getContent());
        } else {
            // Null content is cleared with plain setText rather than setCloseText.
            mineCollectionItemHolder.item_mine_collcation_tv_content.setText("");
        }
        //判断是否点赞

        if (mDatas.get(position).isLiked()) {
            mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setBackgroundResource(R.mipmap.trends_fabulous_more_num);
            mineCollectionItemHolder.item_mine_collcation_fabulous.setImageResource(R.mipmap.trends_fabulousred);
        } else {
            mineCollectionItemHolder.item_mine_collcation_fabulous.setImageResource(R.mipmap.trends_fabulous);
            mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setBackgroundResource(R.mipmap.trends_fabulous_more_num_no);
        }
        // With no images the grid is hidden and no adapter is set, so its previous adapter stays
        // attached but out of sight.
        if (mDatas.get(position).getImageDTOS().size() <= 0) {
            mineCollectionItemHolder.item_mine_collcation_img_rv.setVisibility(View.GONE);
        } else {
            mineCollectionItemHolder.item_mine_collcation_img_rv.setVisibility(View.VISIBLE);
            // A single image gets a 1-column grid, and every other count gets 3 columns; for
            // example, 5 images lay out as rows of 3 and 2.
            if (mDatas.get(position).getImageDTOS().size() == 1) {
                gridLayoutManager = new GridLayoutManager(mContext, 1);
                gridLayoutManager.setAutoMeasureEnabled(true);
            } else {
                gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setAutoMeasureEnabled(true);
            }
            mineCollectionItemHolder.item_mine_collcation_img_rv.setLayoutManager(gridLayoutManager);
            // A SpaceItemsDecoration is added only when the grid has none, so rebinding a recycled
            // holder does not stack spacing. Its arguments are fixed when it is first added, even
            // if the column count changes on a later bind.
            if (mineCollectionItemHolder.item_mine_collcation_img_rv.getItemDecorationCount() > 0) {
                RecyclerView.ItemDecoration decoration = mineCollectionItemHolder.item_mine_collcation_img_rv.getItemDecorationAt(0);
                if (decoration == null)
                    mineCollectionItemHolder.item_mine_collcation_img_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.x30), 5));
            } else
                mineCollectionItemHolder.item_mine_collcation_img_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.x30), 5));
            if (mDatas.get(position).getImageDTOS().size() == 4) {
                // Four images are shown as a 2x2 grid by inserting empty placeholders at index 2 and the end
                List<TrendsBean.ResultEntity.ImageDTOS> datas = new ArrayList<>();
                datas.addAll(mDatas.get(position).getImageDTOS());
                TrendsBean.ResultEntity.ImageDTOS emptydata1 = new TrendsBean.ResultEntity.ImageDTOS();
                emptydata1.setDescription("");
                emptydata1.setUrl("");
                TrendsBean.ResultEntity.ImageDTOS emptydata2 = new TrendsBean.ResultEntity.ImageDTOS();
                emptydata2.setDescription("");
                emptydata2.setUrl("");
                // [a,b,c,d] becomes [a,b,empty,c,d,empty], so the 3-column grid shows a,b,empty
                // over c,d,empty, which reads as 2x2.
                datas.add(2, emptydata1);
                datas.add(datas.size(), emptydata2);
                TrendsImgAdapter trendsImgAdapter = new TrendsImgAdapter(mContext, datas);
                mineCollectionItemHolder.item_mine_collcation_img_rv.setAdapter(trendsImgAdapter);
                trendsImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position1) {
                        if (mOnItemIntentClickLsn != null) {
                            List<TrendsBean.ResultEntity.ImageDTOS> imageDTOS = new ArrayList<>();
                            imageDTOS.clear();
                            // The list is rebuilt from the row's real images at tap time, without
                            // placeholders, so the receiver gets indexes 0 to 3.
                            for (int i = 0; i < mDatas.get(mineCollectionItemHolder.getLayoutPosition()).getImageDTOS().size(); i++) {
                                imageDTOS.add(mDatas.get(mineCollectionItemHolder.getLayoutPosition()).getImageDTOS().get(i));
                            }
                            // Map the grid index back to the original image index, skipping placeholders
                            if (position1 != 2) {
                                // Worked through: grid indexes 0 and 1 pass unchanged, 2 is the
                                // first placeholder and is ignored by the outer check, 3 maps to
                                // 2, 4 maps to 3, and 5 (the second placeholder) or higher returns
                                // without a call.
                                if (position1 == 3) {
                                    position1 = 2;
                                } else if (position1 == 4) {
                                    position1 = 3;
                                } else if (position1 >= 5) {
                                    return;
                                }
                                mOnItemIntentClickLsn.start(view, imageDTOS, position1);
                            }
                        }
                    }
                });
            } else {
                // For every count other than 4, the grid shows the row's own list, so grid
                // positions already equal image indexes.
                TrendsImgAdapter mineCollectionImgAdapter = new TrendsImgAdapter(mContext, mDatas.get(position).getImageDTOS());
                mineCollectionItemHolder.item_mine_collcation_img_rv.setAdapter(mineCollectionImgAdapter);
                mineCollectionImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position1) {
                        List<TrendsBean.ResultEntity.ImageDTOS> imageDTOS = new ArrayList<>();
                        imageDTOS.clear();
                        // Copies every item the image adapter reports, which is the row's list, so
                        // position1 needs no remapping here.
                        for (int i = 0; i < mineCollectionImgAdapter.getItemCount(); i++) {
                            imageDTOS.add(mineCollectionImgAdapter.getItem(i));
                        }
                        mOnItemIntentClickLsn.start(view, imageDTOS, position1);
                    }
                });
            }
        }
        // The liker area container is hidden when the row has no like entries and shown otherwise.
        if (mDatas.get(position).getLikeDTOS().size() <= 0) {
            mineCollectionItemHolder.item_mine_collcation_fabulous_more.setVisibility(View.GONE);
            mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setVisibility(View.GONE);
        } else {
            mineCollectionItemHolder.item_mine_collcation_fabulous_more.setVisibility(View.VISIBLE);

        }
        // A new horizontal manager is made on each bind because a LayoutManager can be attached to
        // only one RecyclerView at a time.
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mineCollectionItemHolder.item_mine_collcation_fabulous_rv.setLayoutManager(linearLayoutManager);
        // Same add-once rule as the image grid, so rebinding does not stack spacing in the liker
        // strip.
        if (mineCollectionItemHolder.item_mine_collcation_fabulous_rv.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decoration = mineCollectionItemHolder.item_mine_collcation_fabulous_rv.getItemDecorationAt(0);
            if (decoration == null) {
                mineCollectionItemHolder.item_mine_collcation_fabulous_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.y20), 3));
            }
        } else
            mineCollectionItemHolder.item_mine_collcation_fabulous_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.y20), 3));
        // The right side of the comparison is how many avatars fit: (screen width − x60 − x80) /
        // x100, using integer division. For example, with 1080 px and dimensions of 60, 80 and 100
        // px, (1080−60−80)/100 = 940/100 = 9. The comparison uses getTotalLike(), not the list
        // size, so a total of 5 takes this branch and a total of 9 or more takes the else branch.
        if (mDatas.get(position).getTotalLike() < (ScreenMeasureUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.x60) - mContext.getResources().getDimensionPixelSize(R.dimen.x80)) / mContext.getResources().getDimensionPixelSize(R.dimen.x100)) {
            // When every liker fits, the "more" box sits just to the right of the strip and below
            // the divider, with a left margin of x30.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.x80)), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mineCollectionItemHolder.item_mine_collcation_fabulous_rv.getId());
            layoutParams.setMargins((int) (mContext.getResources().getDimension(R.dimen.x30)), 0, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, mineCollectionItemHolder.item_mine_collcation_line.getId());
            mineCollectionItemHolder.item_mine_collcation_fabulous_more.setLayoutParams(layoutParams);
            mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setVisibility(View.VISIBLE);
            // The strip shows the full like list here, because the total is below the slot count.
            TrendsFabulousAdapter trendsFabulousAdapter = new TrendsFabulousAdapter(mContext, mDatas.get(position).getLikeDTOS());
            mineCollectionItemHolder.item_mine_collcation_fabulous_rv.setAdapter(trendsFabulousAdapter);
            trendsFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    if (view.getId() == R.id.item_recycle_img_fabulous) {
                        // Only taps on the avatar image are forwarded. The like entry is looked up
                        // by position1 in the row's full list at tap time.
                        onItemFabulousClickLsn.startFragment(view, position1, mDatas.get(mineCollectionItemHolder.getLayoutPosition()).getLikeDTOS().get(position1));
                    }
                }
            });
            // Below the slot count, the total is shown exactly, so it never reaches the 99+ cap
            // used in the other branch.
            mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setText(mDatas.get(position).getTotalLike() + "");
        } else {
            // When the likers overflow, the "more" box is pinned to the parent's right edge below
            // the divider, with a bottom margin of x30, instead of following the strip.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.x80)), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, mineCollectionItemHolder.item_mine_collcation_line.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, (int) (mContext.getResources().getDimension(R.dimen.x30)));
            mineCollectionItemHolder.item_mine_collcation_fabulous_more.setLayoutParams(layoutParams);
            mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setVisibility(View.VISIBLE);
            List<TrendsBean.ResultEntity.likeDTOS> subList = new ArrayList<>();
            // Only as many avatars as fit are shown, e.g. 9 in the example above, and no more than
            // getLikeDTOS() holds.
            for (int i = 0; i < ((ScreenMeasureUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.x60) - mContext.getResources().getDimensionPixelSize(R.dimen.x80)) / mContext.getResources().getDimensionPixelSize(R.dimen.x100)) && i < mDatas.get(position).getLikeDTOS().size(); i++) {
                subList.add(mDatas.get(position).getLikeDTOS().get(i));
            }
            // The strip gets only the first entries of the full list, as many as fit.
            TrendsFabulousAdapter trendsFabulousAdapter = new TrendsFabulousAdapter(mContext, subList);
            mineCollectionItemHolder.item_mine_collcation_fabulous_rv.setAdapter(trendsFabulousAdapter);
            // Totals above 99 are capped in the badge; for example, 150 shows "99+" while 99 shows
            // "99".
            if (mDatas.get(position).getTotalLike() > 99) {
                mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setText("99+");
            } else {
                mineCollectionItemHolder.item_mine_collcation_fabulous_more_num.setText(mDatas.get(position).getTotalLike() + "");
            }
            trendsFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    if (view.getId() == R.id.item_recycle_img_fabulous) {
                        // The sublist is a prefix of getLikeDTOS(), so strip index position1 picks
                        // the same entry from the full list.
                        onItemFabulousClickLsn.startFragment(view, position1, mDatas.get(mineCollectionItemHolder.getLayoutPosition()).getLikeDTOS().get(position1));
                    }
                }
            });
        }
        // A new vertical manager is made on each bind, for the same reason as the liker strip.
        linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        mineCollectionItemHolder.item_mine_collcation_reply_rv.setLayoutManager(linearLayoutManager1);
        // The reply adapter is rebuilt on every bind from the row's own reply list.
        TrendsReplyAdapter trendsReplyAdapter = new TrendsReplyAdapter(mContext, mDatas.get(position).getReplyDTOS());
        mineCollectionItemHolder.item_mine_collcation_reply_rv.setAdapter(trendsReplyAdapter);
        // Like the row-level listeners, this one reads getLayoutPosition() at tap time.
        trendsReplyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position1) {
                // Only taps on a reply's username are forwarded; the reply is fetched from the
                // row's list by position1.
                if (view.getId() == R.id.item_reply_username_trends) {
                    onItemReplyClickLsn.startFragment(view, position1, mDatas.get(mineCollectionItemHolder.getLayoutPosition()).getReplyDTOS().get(position1));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never calls onBindViewHolder against
        // it.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Looks up every child view once when the holder is created, so onBindViewHolder reuses the
     * cached references on each rebind.
     */
    class MineCollectionItemHolder extends RecyclerView.ViewHolder {
        ImageView item_mine_collcation_header;
        TextView item_mine_collcation_user_name;
        TextView item_mine_collcation_time;
        RelativeLayout item_mine_collcation_del;
        ExpandTextView item_mine_collcation_tv_content;
        RecyclerView item_mine_collcation_img_rv;
        RelativeLayout item_mine_collcation_line;
        ImageView item_mine_collcation_share;
        ImageView item_mine_collcation_msg;
        ImageView item_mine_collcation_fabulous;
        RelativeLayout item_mine_collcation_fabulous_more;
        TextView item_mine_collcation_fabulous_more_num;
        RecyclerView item_mine_collcation_fabulous_rv;
        RecyclerView item_mine_collcation_reply_rv;

        public MineCollectionItemHolder(final View itemView) {
            super(itemView);
            item_mine_collcation_header = itemView.findViewById(R.id.item_mine_collcation_header);
            item_mine_collcation_user_name = itemView.findViewById(R.id.item_mine_collcation_user_name);
            item_mine_collcation_time = itemView.findViewById(R.id.item_mine_collcation_time);
            item_mine_collcation_del = itemView.findViewById(R.id.item_mine_collcation_del);
            item_mine_collcation_tv_content = itemView.findViewById(R.id.item_mine_collcation_tv_content);
            item_mine_collcation_img_rv = itemView.findViewById(R.id.item_mine_collcation_img_rv);
            item_mine_collcation_line = itemView.findViewById(R.id.item_mine_collcation_line);
            item_mine_collcation_share = itemView.findViewById(R.id.item_mine_collcation_share);
            item_mine_collcation_msg = itemView.findViewById(R.id.item_mine_collcation_msg);
            item_mine_collcation_fabulous = itemView.findViewById(R.id.item_mine_collcation_fabulous);
            item_mine_collcation_fabulous_more = itemView.findViewById(R.id.item_mine_collcation_fabulous_more);
            item_mine_collcation_fabulous_more_num = itemView.findViewById(R.id.item_mine_collcation_fabulous_more_num);
            item_mine_collcation_fabulous_rv = itemView.findViewById(R.id.item_mine_collcation_fabulous_rv);
            item_mine_collcation_reply_rv = itemView.findViewById(R.id.item_mine_collcation_reply_rv);
        }


    }

    /**
     * Receives the row's real images, never the 2x2 placeholders, with position as the index into
     * that list.
     */
    public interface OnItemIntentClickLsn {
        void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> imageDTOS, int position);
    }

    /**
     * position is the index within the liker strip, which matches the same index in the row's full
     * like list.
     */
    public interface OnItemFabulousClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS);
    }

    /**
     * position is the index within the row's reply list, and replyDTOS is the entry at that index.
     */
    public interface OnItemReplyClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTOS);
    }

}
