/*
 * Binds a list of TrendsBean.ResultEntity posts to RecyclerView rows. Each row shows the author's
 * avatar, name and time, expandable text, an image grid, a row of liker avatars and a list of
 * replies. onCreateViewHolder inflates one row layout, and TrendsItemHolder looks up its views
 * once. onBindViewHolder then fills those views for a position and builds new nested adapters for
 * images, likes and replies on every bind. Taps leave the adapter through callback slots the
 * caller sets, and setDatas replaces the whole list and refreshes every row.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ui.ExpandTextView;
import com.qualevo.latte_ui.SpaceItemsDecoration;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TrendsAdapter extends RecyclerView.Adapter<TrendsAdapter.TrendsItemHolder>{
    private Context mContext;
    /**
     * Shared by every bind and by every click handler; handlers read mDatas when the tap happens,
     * so a list swapped in by setDatas is what they see.
     */
    private List<TrendsBean.ResultEntity> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Callback slots stay null until their setters are called; only some call sites below check
     * for null before using them.
     */
    private OnItemIntentClickLsn mOnItemIntentClickLsn;
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;
    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    private OnItemReplyClickLsn onItemReplyClickLsn;
    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn listener){
        this.onItemFabulousClickLsn = listener;
    }
    public interface OnItemFabulousClickLsn {
        /**
         * Receives the tapped liker's index and the matching likeDTOS entry.
         */
        void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS);
    }

    public void setOnItemIntentTrendsBeanLsn(OnItemIntentTrendsBeanLsn listener){
        this.onItemIntentTrendsBeanLsn = listener;
    }
    public interface OnItemIntentTrendsBeanLsn {
        /**
         * type is one of the page codes toUserInfoPage, toMyFabulousPage or toSharePage.
         */
        void start(View view, TrendsBean.ResultEntity resultEntity, int type);
    }

    public void setOnItemIntentClickLsn(OnItemIntentClickLsn listener){
        this.mOnItemIntentClickLsn = listener;
    }
    public interface OnItemIntentClickLsn {
        /**
         * Receives the post's real image list, without the blank padding cells, and the index of
         * the tapped image within it.
         */
        void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> mDatas, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public void setOnItemReplyClickLsn(OnItemReplyClickLsn listener){
        this.onItemReplyClickLsn = listener;
    }
    public interface OnItemReplyClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS item);
    }
    /**
     * Page codes passed as the type argument of OnItemIntentTrendsBeanLsn.start: 1 from the
     * avatar, 2 from the like-more area, 3 from the share button.
     */
    private static int toUserInfoPage = 1;
    private static int toMyFabulousPage = 2;
    private static int toSharePage = 3;
    /**
     * Reassigned on every bind, so each field holds only the manager most recently built; each
     * nested RecyclerView keeps its own instance.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager replyLayoutManager;
    /**
     * datas may be null; getItemCount reports zero in that case.
     */
    public TrendsAdapter(Context context, List<TrendsBean.ResultEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }



    @NonNull
    @Override
    public TrendsItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.recycleview_all_trends,viewGroup,false);
        return new TrendsItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TrendsItemHolder trendsItemHolder, final int position) {
        // Every click handler, including those that call other callbacks, is attached only when
        // mOnItemClickListener is set; otherwise a recycled holder keeps the handlers it had from
        // earlier binds.
        if(mOnItemClickListener != null){
            trendsItemHolder.item_trends_parent_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's layout position at tap time. The handlers that call
                    // onItemIntentTrendsBeanLsn instead use the position captured when the row was
                    // bound.
                    int position = trendsItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsItemHolder.itemView,position);
                }
            });
            trendsItemHolder.item_trends_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if(onItemIntentTrendsBeanLsn != null){
                            // toUserInfoPage tells the receiver the tap came from the avatar.
                            onItemIntentTrendsBeanLsn.start(view,mDatas.get(position),toUserInfoPage);
                        }
                }
            });
            trendsItemHolder.item_trends_parent_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = trendsItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsItemHolder.itemView,position);
                }
            });
            trendsItemHolder.item_trends_fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = trendsItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsItemHolder.item_trends_fabulous,position);

                }
            });
            trendsItemHolder.item_trends_fabulous_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemIntentTrendsBeanLsn != null){
                        onItemIntentTrendsBeanLsn.start(view,mDatas.get(position),toMyFabulousPage);
                    }
                }
            });

            trendsItemHolder.item_trends_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = trendsItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsItemHolder.item_trends_msg,position);
                }
            });
            trendsItemHolder.item_trends_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemIntentTrendsBeanLsn != null){
                        onItemIntentTrendsBeanLsn.start(view,mDatas.get(position),toSharePage);
                    }
                }
            });
            trendsItemHolder.item_trends_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = trendsItemHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(trendsItemHolder.item_trends_collection,position);
                }
            });


        }

        // A non-empty avatar URL is loaded with imagehead as the error image. A null or empty URL
        // loads imagehead directly.
        if(mDatas.get(position).getUserDTO().getHeadImg() != null && !TextUtils.isEmpty(mDatas.get(position).getUserDTO().getHeadImg())){
            Picasso.with(mContext).load(mDatas.get(position).getUserDTO().getHeadImg())
                    .error(R.mipmap.imagehead)
                    .into(trendsItemHolder.item_trends_header);
        }else {
            Picasso.with(mContext).load(R.mipmap.imagehead)
                    .into(trendsItemHolder.item_trends_header);
        }
        // A null nickname or time leaves whatever text the recycled view already held.
        if(mDatas.get(position).getUserDTO().getNickName() != null){
            trendsItemHolder.item_trends_user_name.setText(mDatas.get(position).getUserDTO().getNickName());
        }
        if(mDatas.get(position).getTime() != null){
            trendsItemHolder.item_trends_time.setText(mDatas.get(position).getTime());
        }
        if(mDatas.get(position).getContent() != null){
            // The text gets the screen width minus the x80 dimension as its width, set before the
            // content is applied with setCloseText.
            int width = ScreenUtils.getScreenWidth()
                    - mContext.getResources().getDimensionPixelSize(R.dimen.x80);
            trendsItemHolder.item_trends_tv_content.initWidth(width);
            trendsItemHolder.item_trends_tv_content.setCloseText(mDatas.get(position).getContent());
        }else {
            trendsItemHolder.item_trends_tv_content.setCloseText("");
        }
        // The collection icon swaps between its pressed and unpressed background to show
        // isCollection.
        if(mDatas.get(position).isCollection()){
            trendsItemHolder.item_trends_collection_state.setBackgroundResource(R.mipmap.trends_ollection_press);
        }else {
            trendsItemHolder.item_trends_collection_state.setBackgroundResource(R.mipmap.trends_ollection);
        }
        // A liked post gets the red like icon and the filled count background.
        if(mDatas.get(position).isLiked()){
            trendsItemHolder.item_trends_fabulous_more_num.setBackgroundResource(R.mipmap.trends_fabulous_more_num);
            trendsItemHolder.item_trends_fabulous.setImageResource(R.mipmap.trends_fabulousred);
        }else {
            trendsItemHolder.item_trends_fabulous_more_num.setBackgroundResource(R.mipmap.trends_fabulous_more_num_no);
            trendsItemHolder.item_trends_fabulous.setImageResource(R.mipmap.trends_fabulous);
        }
        // An empty image list hides the grid; getImageDTOS() must not return null here.
        if(mDatas.get(position).getImageDTOS().size() <= 0 ){
            trendsItemHolder.item_trends_img_rv.setVisibility(View.GONE);
        }else {
            trendsItemHolder.item_trends_img_rv.setVisibility(View.VISIBLE);
            // A single image gets a one-column grid so it spans the row. Two or more images use
            // three columns.
            if(mDatas.get(position).getImageDTOS().size() == 1){

                gridLayoutManager = new GridLayoutManager(mContext,1);
                gridLayoutManager.setAutoMeasureEnabled(true);
            }else {
                gridLayoutManager = new GridLayoutManager(mContext,3);
                gridLayoutManager.setAutoMeasureEnabled(true);
            }
            trendsItemHolder.item_trends_img_rv.setLayoutManager(gridLayoutManager);
            // Spacing is added only when the grid has no decoration yet, so rebinding a recycled
            // holder does not stack extra gaps.
            if(trendsItemHolder.item_trends_img_rv.getItemDecorationCount()>0){
                RecyclerView.ItemDecoration itemDecoration = trendsItemHolder.item_trends_img_rv.getItemDecorationAt(0);
                if(itemDecoration == null){
                    trendsItemHolder.item_trends_img_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.x30),5));
                }
            }else {
                trendsItemHolder.item_trends_img_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.x30),5));
            }
            if(mDatas.get(position).getImageDTOS().size() == 4){
                // Pad four images with blank cells so they show as 2x2 in the 3-column grid
                List<TrendsBean.ResultEntity.ImageDTOS> paddedImages = new ArrayList<>();
                paddedImages.addAll(mDatas.get(position).getImageDTOS());
                TrendsBean.ResultEntity.ImageDTOS middleBlank = new TrendsBean.ResultEntity.ImageDTOS();
                middleBlank.setDescription("");
                middleBlank.setUrl("");
                TrendsBean.ResultEntity.ImageDTOS endBlank = new TrendsBean.ResultEntity.ImageDTOS();
                endBlank.setDescription("");
                endBlank.setUrl("");
                // [a,b,c,d] becomes [a,b,blank,c,d] after this insert, then [a,b,blank,c,d,blank];
                // three columns give rows a b blank and c d blank.
                paddedImages.add(2,middleBlank);
                paddedImages.add(paddedImages.size(),endBlank);
                final TrendsImgAdapter trendsImgAdapter = new TrendsImgAdapter(mContext,paddedImages);
                trendsItemHolder.item_trends_img_rv.setAdapter(trendsImgAdapter);
                trendsImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        if(mOnItemIntentClickLsn !=null){
                            int imageIndex =i;
                            // Holds only the four real images in their original order, so the
                            // mapped index below points into it.
                            List<TrendsBean.ResultEntity.ImageDTOS> list = new ArrayList<>();
                            list.clear();
                            for (int j = 0; j < mDatas.get(position).getImageDTOS().size(); j++) {

                                list.add(mDatas.get(position).getImageDTOS().get(j));
                            }
                            // Map the padded grid index back to the real image index; blank cells are ignored
                            if(imageIndex == 2){

                            }else {
                                // Trace: grid 0 and 1 stay 0 and 1, grid 3 (c) becomes 2, grid 4
                                // (d) becomes 3, and grid 5 (the end blank) returns without a
                                // callback.
                                if(imageIndex == 3){
                                    imageIndex = 2;
                                }else if(imageIndex == 4){
                                    imageIndex = 3;
                                }else if(imageIndex <5){
                                    imageIndex = imageIndex;
                                }else {
                                    return;
                                }
                                mOnItemIntentClickLsn.start(view,list, imageIndex);
                            }
                        }
                    }
                });
            }else {
                // Without padding, a grid index equals the image index.
                final TrendsImgAdapter trendsImgAdapter = new TrendsImgAdapter(mContext,mDatas.get(position).getImageDTOS());
                trendsItemHolder.item_trends_img_rv.setAdapter(trendsImgAdapter);
                trendsImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        List<TrendsBean.ResultEntity.ImageDTOS> list = new ArrayList<>();
                        list.clear();
                        // Copies the adapter's items in order, so i selects the same image in the
                        // list handed on.
                        for (int j = 0; j < trendsImgAdapter.getItemCount(); j++) {
                            list.add(trendsImgAdapter.getItem(j));
                        }

                        mOnItemIntentClickLsn.start(view,list,i);
                    }
                });


            }


        }
        // With no likes, both the like-more area and its count are hidden.
        if(mDatas.get(position).getLikeDTOS().size() <= 0){
            trendsItemHolder.item_trends_fabulous_more.setVisibility(View.GONE);
            trendsItemHolder.item_trends_fabulous_more_num.setVisibility(View.GONE);


        }else {
            trendsItemHolder.item_trends_fabulous_more.setVisibility(View.VISIBLE);



        }

        // The liker avatars form one horizontal row, with a new manager on each bind.
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);

        trendsItemHolder.item_trends_fabulous_rv.setLayoutManager(linearLayoutManager);
       // As with the image grid, spacing is added only when no decoration exists yet.
       if(trendsItemHolder.item_trends_fabulous_rv.getItemDecorationCount()>0){
            RecyclerView.ItemDecoration itemDecoration = trendsItemHolder.item_trends_fabulous_rv.getItemDecorationAt(0);
            if(itemDecoration == null){
                trendsItemHolder.item_trends_fabulous_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.y20),3));
            }
        }else {
            trendsItemHolder.item_trends_fabulous_rv.addItemDecoration(new SpaceItemsDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.y20),3));
        }

        // Compare the like count with how many avatars fit in one row
        if(mDatas.get(position).getTotalLike() < (ScreenMeasureUtils.getScreenWidth()
                -mContext.getResources().getDimensionPixelSize(R.dimen.x60)
                -mContext.getResources().getDimensionPixelSize(R.dimen.x80))/mContext.getResources().getDimensionPixelSize(R.dimen.x100)){
            // Capacity is (screen width - x60 - x80) / x100 with integer division. For example, a
            // 1080-pixel screen with dimensions of 60, 80 and 100 pixels gives (1080-60-80)/100 =
            // 9. Below capacity, every liker fits and this branch runs.
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(
                    (int)mContext.getResources().getDimension(R.dimen.x80), LinearLayout.LayoutParams.WRAP_CONTENT);
            // The like-more area sits just right of the avatar row and below the divider row.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, trendsItemHolder.item_trends_fabulous_rv.getId());
            layoutParams.setMargins((int)mContext.getResources().getDimension(R.dimen.x30),0,0,0);
            layoutParams.addRule(RelativeLayout.BELOW, trendsItemHolder.item_trends_line.getId());
            trendsItemHolder.item_trends_fabulous_more.setLayoutParams(layoutParams);
            trendsItemHolder.item_trends_fabulous_more_num.setVisibility(View.VISIBLE);
            // The full like list is shown. The count is printed uncapped, since it is below
            // capacity here.
            TrendsFabulousAdapter trendsFabulousAdapter = new TrendsFabulousAdapter(mContext,mDatas.get(position).getLikeDTOS());
            trendsItemHolder.item_trends_fabulous_rv.setAdapter(trendsFabulousAdapter);
            trendsFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    if(view.getId() == R.id.item_recycle_img_fabulous){
                        // The adapter holds the full list, so i indexes the same like in
                        // getLikeDTOS().
                        onItemFabulousClickLsn.startFragment(view,i,mDatas.get(position).getLikeDTOS().get(i));

                    }
                }
            });
            trendsItemHolder.item_trends_fabulous_more_num.setText(""+ mDatas.get(position).getTotalLike());
        }else {
            // At or above capacity, the like-more area is pinned to the row's right edge instead.
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.x80), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, trendsItemHolder.item_trends_line.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0,0,0,(int)mContext.getResources().getDimension(R.dimen.x30));
            trendsItemHolder.item_trends_fabulous_more.setLayoutParams(layoutParams);
            trendsItemHolder.item_trends_fabulous_more_num.setVisibility(View.VISIBLE);

            // Takes the first capacity entries of getLikeDTOS(), so that list must hold at least
            // that many items or get(j) throws.
            List<TrendsBean.ResultEntity.likeDTOS> shownLikes = new ArrayList<>();
            for(int j=0;j<(ScreenMeasureUtils.getScreenWidth()
                    -mContext.getResources().getDimensionPixelSize(R.dimen.x60)
                    -mContext.getResources().getDimensionPixelSize(R.dimen.x80)
                    )/mContext.getResources().getDimensionPixelSize(R.dimen.x100);j++){
                shownLikes.add(mDatas.get(position).getLikeDTOS().get(j));
            }
            TrendsFabulousAdapter trendsFabulousAdapter = new TrendsFabulousAdapter(mContext,shownLikes);
            trendsItemHolder.item_trends_fabulous_rv.setAdapter(trendsFabulousAdapter);
            // Counts above 99 are shortened: 150 shows "99+", while 42 shows "42".
            if(mDatas.get(position).getTotalLike() > 99){
                trendsItemHolder.item_trends_fabulous_more_num.setText("99+");
            }else {
                trendsItemHolder.item_trends_fabulous_more_num.setText(""+ mDatas.get(position).getTotalLike());
            }
            trendsFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    if(view.getId() == R.id.item_recycle_img_fabulous){
                        // shownLikes is a prefix of getLikeDTOS(), so the tapped index i is also
                        // valid in the full list.
                        onItemFabulousClickLsn.startFragment(view,i,mDatas.get(position).getLikeDTOS().get(i));

                    }
                }
            });
        }

        // Replies form a vertical list, with a new manager and adapter on every bind.
        replyLayoutManager = new LinearLayoutManager(mContext);
        replyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replyLayoutManager.setAutoMeasureEnabled(true);
        trendsItemHolder.item_trends_reply_rv.setLayoutManager(replyLayoutManager);
        TrendsReplyAdapter trendsReplyAdapter = new TrendsReplyAdapter(mContext,mDatas.get(position).getReplyDTOS());
        trendsItemHolder.item_trends_reply_rv.setAdapter(trendsReplyAdapter);
        trendsReplyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Only taps on a reply's username are forwarded, together with the reply at index
                // i.
                if(view.getId() == R.id.item_reply_username_trends){
                    onItemReplyClickLsn.startFragment(view,i,mDatas.get(position).getReplyDTOS().get(i));
                }
            }
        });
    }

    public void setDatas(List<TrendsBean.ResultEntity> resultEntityList) {
        // A null list is replaced with an empty one, so binding never sees null.
        // notifyDataSetChanged then rebinds every visible row.
        if (resultEntityList != null) {
            mDatas = resultEntityList;
        } else {
            mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated and reused on every
     * later bind of this holder.
     */
    class TrendsItemHolder extends RecyclerView.ViewHolder{
        CircleImageView item_trends_header;
        TextView item_trends_user_name;
        TextView item_trends_time;
        ExpandTextView item_trends_tv_content;
        RelativeLayout item_trends_parent_rl;
        RecyclerView item_trends_img_rv;
        ImageView item_trends_fabulous;
        ImageView item_trends_msg;
        RelativeLayout item_trends_line;
        ImageView item_trends_share;
        RelativeLayout item_trends_collection;
        ImageView item_trends_collection_state;
        RelativeLayout item_trends_fabulous_more;
        TextView item_trends_fabulous_more_num;
        RecyclerView item_trends_fabulous_rv;
        RecyclerView item_trends_reply_rv;
        public TrendsItemHolder(@NonNull View itemView) {
            super(itemView);
            item_trends_header = itemView.findViewById(R.id.item_trends_header);
            item_trends_user_name = itemView.findViewById(R.id.item_trends_user_name);
            item_trends_time = itemView.findViewById(R.id.item_trends_time);
            item_trends_tv_content = itemView.findViewById(R.id.item_trends_tv_content);
            item_trends_parent_rl = itemView.findViewById(R.id.item_trends_parent_rl);
            item_trends_img_rv = itemView.findViewById(R.id.item_trends_img_rv);
            item_trends_fabulous = itemView.findViewById(R.id.item_trends_fabulous);
            item_trends_msg = itemView.findViewById(R.id.item_trends_msg);
            item_trends_line = itemView.findViewById(R.id.item_trends_line);
            item_trends_share = itemView.findViewById(R.id.item_trends_share);
            item_trends_fabulous_more = itemView.findViewById(R.id.item_trends_fabulous_more);
            item_trends_fabulous_rv = itemView.findViewById(R.id.item_trends_fabulous_rv);
            item_trends_reply_rv = itemView.findViewById(R.id.item_trends_reply_rv);
            item_trends_collection = itemView.findViewById(R.id.item_trends_collection);
            item_trends_fabulous_more_num = itemView.findViewById(R.id.item_trends_fabulous_more_num);
            item_trends_collection_state = itemView.findViewById(R.id.item_trends_collection_state);
        }
    }
}
