/*
 * Binds a list of TrendsBean.ResultEntity posts into item_mine_post rows. Each row shows the time,
 * the content, the like and reply counts and the like state, plus an image grid, a strip of liker
 * avatars and a reply list, each a nested RecyclerView. On every bind the row rebuilds its popup
 * menu, its nested adapters and its layout managers. Taps are routed to listener interfaces that
 * the host registers through the setters. The four listeners on the row itself are attached only
 * if mOnItemClickListener was set before the row binds. setDatas swaps in a new list and rebinds
 * everything.
 */
package com.qualevo.latte_ec.main.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsBean;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsFabulousAdapter;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsImgAdapter;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsReplyAdapter;
import com.qualevo.latte_ui.ExpandTextView;
import com.qualevo.latte_ui.SpaceItemsDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference rather than copying it. All per-row work happens in
 * onBindViewHolder, which reads mDatas by the bound position, while click handlers read it by the
 * holder's current layout position.
 */
public class MinePostAdapter extends RecyclerView.Adapter<MinePostAdapter.MinePostItemHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * These are overwritten on every bind, so they only ever hold the instance from the latest
     * bind. Each nested RecyclerView gets a fresh manager because a LayoutManager can belong to
     * just one RecyclerView.
     */
    private LinearLayoutManager linearLayoutManager,linearLayoutManager1;
    private GridLayoutManager gridLayoutManager;
    /**
     * May be null when passed to the constructor; getItemCount then reports 0, and setDatas
     * replaces null with an empty list.
     */
    private List<TrendsBean.ResultEntity> mDatas;
    private
    OnItemReplyClickLsn onItemReplyClickLsn;

    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    /**
     * Needed before any reply username is tapped, because the reply adapter's handler calls this
     * listener without a null check.
     */
    public void setOnItemReplyClickLsn(OnItemReplyClickLsn onItemReplyClickLsn) {
        this.onItemReplyClickLsn = onItemReplyClickLsn;
    }

    /**
     * Needed before any liker avatar is tapped, because both avatar-strip handlers call this
     * listener without a null check.
     */
    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;
    }

    private OnItemClickPpWindowLsn onItemClickPpWindowLsn;
    public void setOnItemClickPpWindowLsn(OnItemClickPpWindowLsn onItemClickPpWindowLsn) {
        this.onItemClickPpWindowLsn = onItemClickPpWindowLsn;
    }
    //主页面图片点击监听
    private OnItemIntentClickLsn mOnItemIntentClickLsn;
    //点赞更多点击监听
    private OnItemIntentBeanLsn onItemIntentBeanLsn;

    public void setOnItemIntentBeanLsn(OnItemIntentBeanLsn onItemIntentBeanLsn) {
        this.onItemIntentBeanLsn = onItemIntentBeanLsn;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public void setOnItemIntentClickLsn(OnItemIntentClickLsn mOnItemIntentClickLsn) {

        this.mOnItemIntentClickLsn = mOnItemIntentClickLsn;
    }

    /**
     * Caches the inflater so that onCreateViewHolder need not look it up for each row.
     */
    public MinePostAdapter(Context context, List<TrendsBean.ResultEntity> data) {
        this.mContext = context;
        this.mDatas = data;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MinePostItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching resolves the root's layout params for the
        // RecyclerView, which attaches the view itself.
        View itemView = inflater.inflate(R.layout.item_mine_post, viewGroup, false);
        return new MinePostItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MinePostItemHolder minePostItemHolder, final int position) {
        //弹出的popupwindow
        View popView = View.inflate(mContext, R.layout.mine_post_ppwindow, null);
        // A new popup is made on each bind and is captured by the menu click and by both popup
        // text handlers. Its size comes from the x280 and y280 dimensions, and it is passed back
        // to the host so the host can dismiss it.
        final PopupWindow popupWindow= new PopupWindow(popView,(int)mContext.getResources().getDimension(R.dimen.x280),(int)mContext.getResources().getDimension(R.dimen.y280));
        final TextView shareView = popView.findViewById(R.id.mine_post_ppwindow_share);
        final TextView deleteView = popView.findViewById(R.id.mine_post_ppwindow_del);
        //popupwindow中的tv的点击事件
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickPpWindowLsn!=null){
                    // Reads the holder's position when the tap happens, which shadows the
                    // bind-time parameter and reflects any shift since the bind.
                    int position = minePostItemHolder.getLayoutPosition();
                    onItemClickPpWindowLsn.click(shareView,position,popupWindow);
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickPpWindowLsn!=null){
                    int position = minePostItemHolder.getLayoutPosition();
                    onItemClickPpWindowLsn.click(deleteView,position,popupWindow);
                }
            }
        });

        //点击事件
        if (mOnItemClickListener != null) {
            // Clicks on both the like and message areas reach mOnItemClickListener with the
            // clicked view, so the host tells them apart by view. If the listener is null at bind
            // time, none of these four views gets a handler here.
            minePostItemHolder.item_mine_post_fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = minePostItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(minePostItemHolder.item_mine_post_fabulous, position);
                }
            });
            minePostItemHolder.item_mine_post_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = minePostItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(minePostItemHolder.item_mine_post_msg, position);
                }
            });
            //进入点赞列表
            minePostItemHolder.item_mine_post_fabulous_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemIntentBeanLsn!=null){
                        // Hands over the whole post entity so the host can open the full like list
                        // without asking for positions.
                        onItemIntentBeanLsn.startLikeList(view,mDatas.get(minePostItemHolder.getLayoutPosition()));
                    }
                }
            });
            //点击菜单时弹起popupwindow
            minePostItemHolder.item_mine_post_mune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside touch needs a non-null background to dismiss the popup on older
                    // Android versions. The empty BitmapDrawable gives one that draws nothing.
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap) null));
                    // Drops the popup from the menu icon with zero offsets, and Gravity.BOTTOM
                    // sets how it aligns to the anchor.
                    popupWindow.showAsDropDown(minePostItemHolder.item_mine_post_mune, 0, 0, Gravity.BOTTOM);
                }
            });


        }
        // A null time or content blanks the text view, so a reused holder shows none of the
        // previous item's text.
        if (mDatas.get(position).getTime() != null) {
            minePostItemHolder.item_mine_post_time.setText(mDatas.get(position).getTime());
        } else {
            minePostItemHolder.item_mine_post_time.setText("");
        }
        if (mDatas.get(position).getContent() != null) {
            minePostItemHolder.item_mine_post_tv_content.setText(mDatas.get(position).getContent());
        } else {
            minePostItemHolder.item_mine_post_tv_content.setText("");
        }
        // A count of -1 or lower leaves the view's current text as it is. Zero or more is shown as
        // its decimal string, so 0 becomes "0".
        if (mDatas.get(position).getTotalLike() > -1) {
            minePostItemHolder.item_mine_post_fabulous_num.setText("" + mDatas.get(position).getTotalLike());
        }
        if (mDatas.get(position).getTotalReply() > -1) {
            minePostItemHolder.item_mine_post_msg_num.setText("" + mDatas.get(position).getTotalReply());
        }
        // The liked flag switches both the heart icon and the background of the like-count badge
        // between the red and plain assets.
        if (mDatas.get(position).isLiked()) {
            minePostItemHolder.item_mine_post_fabulous_more_num.setBackgroundResource(R.mipmap.trends_fabulous_more_num);
            //是否点赞
            minePostItemHolder.item_mine_post_fabulous_img.setImageResource(R.mipmap.trends_fabulousred);
        } else {
            //是否点赞
            minePostItemHolder.item_mine_post_fabulous_img.setImageResource(R.mipmap.trends_fabulous);
            minePostItemHolder.item_mine_post_fabulous_more_num.setBackgroundResource(R.mipmap.trends_fabulous_more_num_no);
        }
//        图片个数
        if (mDatas.get(position).getImageDTOS().size() <= 0) {
            minePostItemHolder.item_mine_post_img_rv.setVisibility(View.GONE);
        } else {
            minePostItemHolder.item_mine_post_img_rv.setVisibility(View.VISIBLE);
            // One image gets a single full-width column. Any other count uses three columns, so
            // five images lay out as a row of 3 and then a row of 2.
            if (mDatas.get(position).getImageDTOS().size() == 1) {
                gridLayoutManager = new GridLayoutManager(mContext, 1);
                gridLayoutManager.setAutoMeasureEnabled(true);
            } else {
                gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setAutoMeasureEnabled(true);
            }
            minePostItemHolder.item_mine_post_img_rv.setLayoutManager(gridLayoutManager);
            //增加空白格方便布局
            if (minePostItemHolder.item_mine_post_img_rv.getItemDecorationCount() > 0) {
                if (minePostItemHolder.item_mine_post_img_rv.getItemDecorationAt(0) == null) {
                    minePostItemHolder.item_mine_post_img_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.x30), 5));
                }
            } else {
                minePostItemHolder.item_mine_post_img_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.x30), 5));
            }


            // Four images are padded with two empty entries, placed at index 2 and at the end. So
            // [a,b,c,d] becomes [a,b,blank,c,d,blank], putting two images in each row of the
            // three-column grid.
            if (mDatas.get(position).getImageDTOS().size() == 4) {
                List<TrendsBean.ResultEntity.ImageDTOS> datas = new ArrayList<>();
                datas.addAll(mDatas.get(position).getImageDTOS());
                TrendsBean.ResultEntity.ImageDTOS imageDTOS = new TrendsBean.ResultEntity.ImageDTOS();
                imageDTOS.setDescription("");
                imageDTOS.setUrl("");
                TrendsBean.ResultEntity.ImageDTOS imageDTOS1 = new TrendsBean.ResultEntity.ImageDTOS();
                imageDTOS1.setDescription("");
                imageDTOS1.setUrl("");
                datas.add(2, imageDTOS);
                datas.add(datas.size(), imageDTOS1);
                final TrendsImgAdapter trendsImgAdapter = new TrendsImgAdapter(mContext, datas);
                minePostItemHolder.item_mine_post_img_rv.setAdapter(trendsImgAdapter);
                trendsImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position1) {
                        if (mOnItemIntentClickLsn!=null){
                            // Rebuilds the list from the row's real images, read by its current
                            // layout position, so the preview never sees the padding entries.
                            List<TrendsBean.ResultEntity.ImageDTOS> datas = new ArrayList<>();
                            datas.clear();
                            for (int i = 0; i < mDatas.get(minePostItemHolder.getLayoutPosition()).getImageDTOS().size(); i++) {
                                datas.add(mDatas.get(minePostItemHolder.getLayoutPosition()).getImageDTOS().get(i));

                            }
                            // Maps a padded-grid cell back to a real image index. Cells 2 and 5
                            // are padding and are ignored, cell 3 becomes 2 and cell 4 becomes 3.
                            // For example, tapping the image d in cell 4 previews index 3.
                            if (position1 == 2) {
                                return;
                            } else if (position1 == 3) {
                                position1 = 2;
                            } else if (position1 == 4) {
                                position1 = 3;
                            } else if (position1 >= 5) {
                                return;
                            }
                            mOnItemIntentClickLsn.startImagePreview(view, datas, position1);

                        }
                    }
                });

            } else {

                // Counts other than four use the entity's image list directly, so grid positions
                // already match image indices.
                final TrendsImgAdapter trendsImgAdapter = new TrendsImgAdapter(mContext, mDatas.get(position).getImageDTOS());

                minePostItemHolder.item_mine_post_img_rv.setAdapter(trendsImgAdapter);
                trendsImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position1) {

                        // Copies the adapter's items into a new list, so the receiver of the
                        // preview gets its own list to keep.
                        List<TrendsBean.ResultEntity.ImageDTOS> datas = new ArrayList<>();
                        datas.clear();
                        for (int i = 0; i < trendsImgAdapter.getItemCount(); i++) {
                            datas.add(trendsImgAdapter.getItem(i));
                        }
                        if (mOnItemIntentClickLsn != null) {
                            mOnItemIntentClickLsn.startImagePreview(view, datas, position1);
                        }
                    }
                });
            }
        }

//        点赞列表
        if (mDatas.get(position).getLikeDTOS().size() <= 0) {
            minePostItemHolder.item_mine_post_fabulous_more.setVisibility(View.GONE);
            minePostItemHolder.item_mine_post_fabulous_more_num.setVisibility(View.GONE);
        } else {
            minePostItemHolder.item_mine_post_fabulous_more.setVisibility(View.VISIBLE);
        }

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        minePostItemHolder.item_mine_post_fabulous_rv.setLayoutManager(linearLayoutManager);
        //增加空格
        if (minePostItemHolder.item_mine_post_fabulous_rv.getItemDecorationCount() > 0) {
            if (minePostItemHolder.item_mine_post_fabulous_rv.getItemDecorationAt(0) == null) {
                minePostItemHolder.item_mine_post_fabulous_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.y20), 3));
            }
        } else {
            minePostItemHolder.item_mine_post_fabulous_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.y20), 3));
        }
        //根据头像和的位置设置横着显示几个头像
        if (mDatas.get(position).getTotalLike() < (ScreenMeasureUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.x60) - mContext.getResources().getDimensionPixelSize(R.dimen.x80)) / mContext.getResources().getDimensionPixelSize(R.dimen.x100)) {
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.x80),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Positions the "more" button after the avatar strip and below the divider line. The
            // layout params are rebuilt on each bind because a reused holder may last have taken
            // the other branch.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, minePostItemHolder.item_mine_post_fabulous_rv.getId());
            layoutParams.setMargins(
                    (int) mContext.getResources().getDimension(R.dimen.x30), 0, 0, 0

            );
            layoutParams.addRule(RelativeLayout.BELOW, minePostItemHolder.item_mine_post_line.getId());
            minePostItemHolder.item_mine_post_fabulous_more.setLayoutParams(layoutParams);
            minePostItemHolder.item_mine_post_fabulous_more_num.setVisibility(View.VISIBLE);

            // In this branch the whole like list fits, so the adapter gets it directly and a tap's
            // position1 indexes it.
            final TrendsFabulousAdapter trendsFabulousAdapter = new TrendsFabulousAdapter(mContext, mDatas.get(position).getLikeDTOS());
            minePostItemHolder.item_mine_post_fabulous_rv.setAdapter(trendsFabulousAdapter);
            trendsFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    if (view.getId() == R.id.item_recycle_img_fabulous) {
                        // Only taps on the avatar image are forwarded. The liker is looked up from
                        // the row at its current layout position.
                        onItemFabulousClickLsn.startFragment(view, position1, mDatas.get(minePostItemHolder.getLayoutPosition()).getLikeDTOS().get(position1));
                    }

                }
            });
            // The total here is below the fit count, so the exact number is shown without the 99+
            // cap.
            minePostItemHolder.item_mine_post_fabulous_more_num.setText(mDatas.get(position).getTotalLike() + "");
        } else {
//            根据头像的位置显示更多头像

            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.x80), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, minePostItemHolder.item_mine_post_line.getId());
            // When the avatars overflow, the "more" button is pinned to the parent's right edge
            // with a bottom margin instead of following the strip.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            layoutParams.setMargins(
                    0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.x30)

            );
            minePostItemHolder.item_mine_post_fabulous_more.setLayoutParams(layoutParams);
            minePostItemHolder.item_mine_post_fabulous_more_num.setVisibility(View.VISIBLE);
            List<TrendsBean.ResultEntity.likeDTOS> datas = new ArrayList<>();
            // Only the first fit-count likers are shown, and no more than getLikeDTOS() holds.
            // Because these are the leading entries, a tap's position1 also indexes the full like
            // list.
            for (int i = 0; i < (ScreenMeasureUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.x60) - mContext.getResources().getDimensionPixelSize(R.dimen.x80)) / mContext.getResources().getDimensionPixelSize(R.dimen.x100) && i < mDatas.get(position).getLikeDTOS().size(); i++) {
                datas.add(mDatas.get(position).getLikeDTOS().get(i));
            }
            final TrendsFabulousAdapter trendsFabulousAdapter = new TrendsFabulousAdapter(mContext, datas);
            minePostItemHolder.item_mine_post_fabulous_rv.setAdapter(trendsFabulousAdapter);
            // Totals above 99 are capped in the badge, so 150 shows "99+" while 99 shows "99".
            if (mDatas.get(position).getTotalLike() > 99) {
                minePostItemHolder.item_mine_post_fabulous_more_num.setText("99+");
            } else {
                minePostItemHolder.item_mine_post_fabulous_more_num.setText(mDatas.get(position).getTotalLike() + "");
            }
            trendsFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    if (view.getId() == R.id.item_recycle_img_fabulous) {
                        onItemFabulousClickLsn.startFragment(view, position1, mDatas.get(minePostItemHolder.getLayoutPosition()).getLikeDTOS().get(position1));
                    }
                }
            });

        }

        //        评论列表
        linearLayoutManager1 = new LinearLayoutManager(mContext);
        // Replies stack vertically and use the full getReplyDTOS list, so a tapped position1
        // indexes that list directly.
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        minePostItemHolder.item_mine_post_reply_rv.setLayoutManager(linearLayoutManager1);
        final TrendsReplyAdapter trendsReplyAdapter = new TrendsReplyAdapter(mContext, mDatas.get(position).getReplyDTOS());
        minePostItemHolder.item_mine_post_reply_rv.setAdapter(trendsReplyAdapter);
        trendsReplyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position1) {
                // Only taps on a reply's username are forwarded, with the reply looked up from the
                // row at its current layout position.
                if (view.getId() == R.id.item_reply_username_trends) {
                    onItemReplyClickLsn.startFragment(view, position1, mDatas.get(minePostItemHolder.getLayoutPosition()).getReplyDTOS().get(position1));
                }
            }
        });
    }

    /**
     * A null list is stored as an empty one, so later binds and counts never see null. The full
     * notify rebinds every visible row.
     */
    public void setDatas(List<TrendsBean.ResultEntity> data) {
        if (data != null) {
            this.mDatas = data;
        } else {
            this.mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Guards against the constructor having been given null, which setDatas would have
        // replaced.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references without
     * new findViewById calls.
     */
    class MinePostItemHolder extends RecyclerView.ViewHolder {
        ExpandTextView item_mine_post_tv_content;
        RecyclerView item_mine_post_img_rv;
        ImageView item_mine_post_mune, item_mine_post_fabulous_img;
        RelativeLayout item_mine_post_fabulous, item_mine_post_msg, item_mine_post_fabulous_more, item_mine_post_line;
        TextView item_mine_post_fabulous_num, item_mine_post_msg_num, item_mine_post_fabulous_more_num, item_mine_post_time;
        RecyclerView item_mine_post_fabulous_rv, item_mine_post_reply_rv;

        public MinePostItemHolder(View itemView) {
            super(itemView);
            item_mine_post_tv_content = itemView.findViewById(R.id.item_mine_post_tv_content);
            item_mine_post_img_rv = itemView.findViewById(R.id.item_mine_post_img_rv);
            item_mine_post_mune = itemView.findViewById(R.id.item_mine_post_mune);
            item_mine_post_fabulous = itemView.findViewById(R.id.item_mine_post_fabulous);
            item_mine_post_fabulous_num = itemView.findViewById(R.id.item_mine_post_fabulous_num);
            item_mine_post_time = itemView.findViewById(R.id.item_mine_post_time);
            item_mine_post_msg = itemView.findViewById(R.id.item_mine_post_msg);
            item_mine_post_line = itemView.findViewById(R.id.item_mine_post_line);
            item_mine_post_msg_num = itemView.findViewById(R.id.item_mine_post_msg_num);
            item_mine_post_fabulous_more = itemView.findViewById(R.id.item_mine_post_fabulous_more);
            item_mine_post_fabulous_more_num = itemView.findViewById(R.id.item_mine_post_fabulous_more_num);
            item_mine_post_fabulous_rv = itemView.findViewById(R.id.item_mine_post_fabulous_rv);
            item_mine_post_reply_rv = itemView.findViewById(R.id.item_mine_post_reply_rv);
            item_mine_post_fabulous_img = itemView.findViewById(R.id.item_mine_post_fabulous_img);


        }
    }
    /**
     * 此接口可以启动fragment，回传当前图片
     */
    public interface OnItemIntentClickLsn {
        /**
         * The datas list holds only real images, never grid padding, and position indexes into
         * that list.
         */
        void startImagePreview(View itemView, List<TrendsBean.ResultEntity.ImageDTOS> datas, int position);

    }
    public interface OnItemIntentBeanLsn {
        /**
         * Called with the post entity found at the holder's layout position at the time of the
         * tap.
         */
        void startLikeList(View itemView, TrendsBean.ResultEntity resultEntity);

    }
    /**
     * 此接口可以启动fragment，回传当前评论人的信息
     */
    public interface OnItemReplyClickLsn {
        void startFragment(View itemView, int position, TrendsBean.ResultEntity.replyDTOS replyDTOS);

    }

    /**
     * 此接口可以启动fragment，回传当前点赞列表信息
     */
    public interface OnItemFabulousClickLsn {
        /**
         * The position is the tapped avatar's index in the strip. Because the strip always holds
         * the leading likers, it is also the index in the row's getLikeDTOS.
         */
        void startFragment(View itemView, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS);

    }

    /**
     * 此接口可以回传当前popupwindow中被点击的textview,popupwindow和当前position
     */
    public interface OnItemClickPpWindowLsn {
        /**
         * The view is either the share or the delete text, so one implementation tells them apart
         * by the view it receives.
         */
        void click(View view, int position, PopupWindow popupWindow);
    }
}
