/*
 * Shows the signed-in user's collected posts in a vertical list, loaded page by page from the
 * collection endpoint with the phone number and user id kept in preferences. onBindView must find
 * the views and build the adapter before the first request and the listeners run, because all of
 * them use those fields. The adapter holds the same mDatas list as the fragment, so each success
 * callback changes that list in place and then calls notifyDataSetChanged. Each item click records
 * indexPosition, and the comment box's send action later reads it to choose the post that gets the
 * reply. Through adapter callbacks the fragment also handles likes, removing collections, replies,
 * profile and image previews, and WeChat sharing.
 */
package com.qualevo.latte_ec.main.mine.collection;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsBean;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsImgFragment;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsMyFabulousFragment;
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */

public class MineCollectionFragment extends MineDelegate implements View.OnKeyListener {
    private RelativeLayout mine_collcation_back_rl;
    private RecyclerView mine_collcation_rv;
    private RefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private MineCollectionAdapter mineCollectionAdapter;
    /**
     * The one list handed to the adapter in initRecycler. Shown code only adds to it, removes from
     * it or clears it and never reassigns it, so the adapter keeps seeing the rows.
     */
    private List<TrendsBean.ResultEntity> mDatas = new ArrayList<>();
    /**
     * Pages start at 1. size is the page size sent to the server, and the load-more check also
     * assumes 10 rows per page.
     */
    private int currentpage = 1, size = 10;
    /**
     * Stays -1 until an item is first clicked. After that it holds the last clicked position,
     * which the reply request and its success callback use to pick the post.
     */
    private int indexPosition = -1;
    /**
     * Taken from the comment field's context in initViews and used to show and hide the soft
     * keyboard.
     */
    private InputMethodManager imm;
    /**
     * The cancel area and the comment input row are shown and hidden together, and together they
     * act as the comment box.
     */
    private RelativeLayout del_edit_rl5, trends_all_edit_rl5;
    private EditText trends_all_edit5;

    @Override
    public Object setLayout() {
        // Returns the layout resource id as an Object, which the base class turns into the root
        // view passed to onBindView.
        return R.layout.mine_collcation_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Must run first, because every later step reads the view fields it sets.
        initViews(rootview);
        // The adapter must exist before initDatas, whose callback notifies it, and before the
        // listener and refresh setup, which register callbacks on it.
        initRecycler();
        initDatas();
        initLsn();//监听
        initSwiprefresh();
        // The image callback passes an item's image list and the tapped index on to the preview
        // screen.
        mineCollectionAdapter.setOnItemIntentClickLsn(new MineCollectionAdapter.OnItemIntentClickLsn() {
            @Override
            public void start(View v, List<TrendsBean.ResultEntity.ImageDTOS> imagelist, int position) {
                gofragment(imagelist, position);
            }
        });
    }

    /**
     * 跳转到图片预览
     */
    private void gofragment(List<TrendsBean.ResultEntity.ImageDTOS> trensdImages, int position) {
        // Puts the images and the tapped index into the arguments under two keys and pushes the
        // previewer onto the fragment stack with start.
        TrendsImgFragment trendsImgFragment = new TrendsImgFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trends_perview_img", (Serializable) trensdImages);
        bundle.putInt("trends_perview_position", position);
        trendsImgFragment.setArguments(bundle);
        start(trendsImgFragment);
    }

    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing and notifying before the request makes the old rows vanish at once.
                // Resetting the page to 1 makes initDatas fetch the first page again, and that
                // page is appended to the now empty list.
                mDatas.clear();
                mineCollectionAdapter.notifyDataSetChanged();
                currentpage = 1;
                initDatas();
                // The refresh animation ends as soon as the request is issued, not when its
                // response arrives.
                swipeRefreshLayout.finishRefresh();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the check. With 10 rows on the first page, the next
                // pull sends page 2. If that page returns 7 rows, the count is 17, and the next
                // pull sees 17 % 10 = 7 and stops with no more data. An empty list gives 0 % 10 =
                // 0, so it still asks for the next page.
                currentpage++;
                if (mineCollectionAdapter != null) {
                    if (mineCollectionAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        loadmore(currentpage, size);
                        // Like refresh, this ends the loading state right after the request is
                        // sent.
                        swipeRefreshLayout.finishLoadMore();
                    }
                }

            }
        });
    }

    /**
     * The parameters shadow the fields, so the request uses the page number passed in. It appends
     * to mDatas and does not replace it. An error or failure sets the page field back to the page
     * before this one.
     */
    private void loadmore(int currentpage, int pagesize) {
        // Sends the same parameters as initDatas, except that size and page come from the
        // arguments.
        RestClient.builder()
                .url(APihost.COLLECTION)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("size", pagesize)
                .params("page", currentpage)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TrendsBean bean = JSON.parseObject(response, TrendsBean.class);
                        // As on the first page, an unparsable response or a null result leaves
                        // the list unchanged.
                        if (bean != null && bean.getResult() != null) {
                            mDatas.addAll(bean.getResult());
                            mineCollectionAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The rollback is worked out from the parameter. If a request for page 3
                        // fails, the field goes back to 2, so the next pull raises it to 3 again
                        // and retries that page.
                        MineCollectionFragment.this.currentpage = currentpage - 1;
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        MineCollectionFragment.this.currentpage = currentpage - 1;
                    }
                })
                .build()
                .get();
    }

    private void initViews(View view) {
        mine_collcation_back_rl = view.findViewById(R.id.mine_collcation_back_rl);
        mine_collcation_rv = view.findViewById(R.id.mine_collcation_rv);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        del_edit_rl5 = view.findViewById(R.id.del_edit_rl5);
        trends_all_edit5 = view.findViewById(R.id.trends_all_edit5);
        trends_all_edit_rl5 = view.findViewById(R.id.trends_all_edit_rl5);
        // The keyboard service is taken from the comment field's context so that the same field
        // can later hide and show the keyboard.
        imm = (InputMethodManager) trends_all_edit5.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Rows stack vertically, and auto-measure lets the list size itself to its content inside
        // the refresh layout.
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mine_collcation_rv.setLayoutManager(linearLayoutManager);
        // The adapter gets the fragment's list itself, which is why changes to mDatas appear after
        // notifyDataSetChanged.
        mineCollectionAdapter = new MineCollectionAdapter(getActivity(), mDatas);
        mine_collcation_rv.setAdapter(mineCollectionAdapter);
    }

    private void initDatas() {
        // Reads the currentpage and size fields. This request sets no error or failure callback,
        // so a failed load leaves the list and the page as they were.
        RestClient.builder()
                .url(APihost.COLLECTION)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("size", size)
                .params("page", currentpage)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("MineCollectionFragment", response);
                        TrendsBean bean = JSON.parseObject(response, TrendsBean.class);
                        // A response that fails to parse, or that has no result, adds nothing. A
                        // good one is appended, never swapped in, so refresh has to clear the list
                        // first.
                        if (bean != null && bean.getResult() != null) {
                            mDatas.addAll(bean.getResult());
                            mineCollectionAdapter.notifyDataSetChanged();
                        }

                    }
                }).build()
                .get();
    }

    private void initLsn() {
        mine_collcation_back_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back area pops this fragment off the stack.
                        pop();
                    }
                }
        );
        //取消评论
        del_edit_rl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling hides both parts of the comment box and the keyboard but keeps any
                // typed text.
                del_edit_rl5.setVisibility(View.GONE);
                trends_all_edit_rl5.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(trends_all_edit5.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        //发送评论
        trends_all_edit5.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's send or done action, or a hardware Enter key-down. The
                // event can be null for keyboard actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The box closes before the request is sent, so the user sees no input while
                    // the reply is posted.
                    imm.hideSoftInputFromWindow(trends_all_edit5.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    trends_all_edit_rl5.setVisibility(View.GONE);
                    del_edit_rl5.setVisibility(View.GONE);
                    // Posts the reply with PUT to the post at indexPosition, sending the text as
                    // it is at the moment of sending, along with the stored coordinates cast to
                    // String.
                    RestClient.builder()
                            .url(APihost.TRENDSREPLY)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("target", 1)
                            .params("topicNo", mDatas.get(indexPosition).getId())
                            .params("content", trends_all_edit5.getText().toString())
                            .params("source", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("lat", (String) SPUtils.get(getContext(), "lat", ""))
                            .params("lng", (String) SPUtils.get(getContext(), "lon", ""))
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    // The reply endpoint's answer is read as raw JSON, and only
                                    // its success flag and errorMessage are used.
                                    JSONObject object = JSON.parseObject(response);
                                    boolean success = object.getBoolean("success");
                                    String errorMsg = object.getString("errorMessage");
                                    if (success) {
                                        // Builds the reply on the device so the list shows it
                                        // without a reload. It reads the text again from the
                                        // field, which is still filled because the field is
                                        // cleared only after this step.
                                        TrendsBean.ResultEntity.replyDTOS replyDTOS = new TrendsBean.ResultEntity.replyDTOS();
                                        replyDTOS.setContent(trends_all_edit5.getText().toString());
                                        TrendsBean.ResultEntity.replyDTOS.UserDTOEntity userDTOEntity = new TrendsBean.ResultEntity.replyDTOS.UserDTOEntity();
                                        userDTOEntity.setNickName((String) SPUtils.get(getContext(), "username", ""));
                                        userDTOEntity.setId(SPUtils.get(getContext(), "userId", "").toString());
                                        replyDTOS.setUserDTO(userDTOEntity);
                                        // Both branches append to the end. add(size, x) on a list
                                        // of 3 puts x at index 3, the same as add(x) does.
                                        if (mDatas.get(indexPosition).getReplyDTOS().size() > 0) {
                                            mDatas.get(indexPosition).getReplyDTOS().add(mDatas.get(indexPosition).getReplyDTOS().size(), replyDTOS);
                                        } else {
                                            mDatas.get(indexPosition).getReplyDTOS().add(replyDTOS);
                                        }
                                        mineCollectionAdapter.notifyDataSetChanged();
                                        // The field is emptied only after a successful reply.
                                        // After a rejected one the text stays, so it can be sent
                                        // again.
                                        trends_all_edit5.setText("");
                                    } else {
                                        // The server's errorMessage is shown as a short toast.
                                        ToastUtils.showShort(getActivity(), errorMsg);
                                    }
                                }
                            })
                            .build()
                            .put();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // Tapping a liker's avatar opens a web profile in TestDelegate2. It opens the user's own
        // detail page when the liker's id equals the stored userId, and otherwise a details page
        // whose query carries the liker's id as both id and mobile.
        mineCollectionAdapter.setOnItemFabulousClickLsn(new MineCollectionAdapter.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS) {
                if (likeDTOS.getUserDTO().getId().equals(SPUtils.get(getContext(), "userId", ""))) {
                    TestDelegate2 testDelegate2 = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", APihost.WebHost + "personal/mydetail.html?id=" + SPUtils.get(getContext(), "userId", ""));
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                } else {
                    TestDelegate2 testDelegate2 = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", APihost.WebHost + "personal/personal_details.html?id=" + likeDTOS.getUserDTO().getId() + "&mobile=" + likeDTOS.getUserDTO().getId());
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                }
            }
        });

        // Does the same for the author of a reply, using the reply's user id.
        mineCollectionAdapter.setOnItemReplyClickLsn(new MineCollectionAdapter.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTOS) {
                if (replyDTOS.getUserDTO().getId().equals(SPUtils.get(getContext(), "userId", ""))) {
                    TestDelegate2 testDelegate2 = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", APihost.WebHost + "personal/mydetail.html?id=" + SPUtils.get(getContext(), "userId", ""));
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                } else {
                    TestDelegate2 testDelegate2 = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", APihost.WebHost + "personal/personal_details.html?id=" + replyDTOS.getUserDTO().getId() + "&mobile=" + replyDTOS.getUserDTO().getId());
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                }
            }
        });

        mineCollectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Recorded for every kind of click, though only the comment box's send action
                // reads it.
                indexPosition = position;
                int viewId = v.getId();
                if (viewId == R.id.item_mine_collcation_fabulous) {//点赞、取消
                    // The liked flag decides the request: a liked post sends an unlike to
                    // CANCELLIKE, and any other sends a like to LIKELIST. Both are PUT requests to
                    // the post id.
                    if (mDatas.get(position).isLiked()) {
                        RestClient.builder()
                                .url(APihost.CANCELLIKE + "/" + mDatas.get(position).getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("target", 1)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("source", "android")
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The flag is cleared on any success response, whatever
                                        // its content.
                                        mDatas.get(position).setLiked(false);
                                        // The avatar is removed, and totalLike lowered, only when
                                        // the like count fits in one row of avatars. That row
                                        // holds (screen width − x60 − x80) / x100 avatars. With a
                                        // 1080 px screen and those dimensions at 60, 80 and 100
                                        // px, the row holds 940 / 100 = 9, so 9 or fewer likes
                                        // qualify.
                                        if (mDatas.get(position).getLikeDTOS().size() <= (ScreenMeasureUtils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.x60) - getContext().getResources().getDimensionPixelSize(R.dimen.x80)) / getContext().getResources().getDimensionPixelSize(R.dimen.x100)) {
                                            for (int i = 0; i < mDatas.get(position).getLikeDTOS().size(); i++) {
                                                // Finds the current user's entry by id and stops
                                                // after the first match, so at most one avatar is
                                                // removed and the count drops by at most one.
                                                if (mDatas.get(position).getLikeDTOS().get(i).getUserDTO().getId().equals((String) SPUtils.get(getContext(), "userId", ""))) {
                                                    mDatas.get(position).getLikeDTOS().remove(i);
                                                    mDatas.get(position).setTotalLike(mDatas.get(position).getTotalLike() - 1);
                                                    mineCollectionAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }).build()
                                .put();
                    } else {
                        RestClient.builder()
                                .url(APihost.LIKELIST + "/" + mDatas.get(position).getId())
                                .params("source", "android")
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("target", 1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        // Reads only the success flag from the like response and
                                        // ignores the rest.
                                        boolean success = JSON.parseObject(response).getBoolean("success");
                                        // Only a like the server accepted sets the liked flag, puts
                                        // the user's avatar first and raises totalLike.
                                        if (success) {
                                            mDatas.get(position).setLiked(true);
                                            TrendsBean.ResultEntity.likeDTOS bean = new TrendsBean.ResultEntity.likeDTOS();
                                            TrendsBean.ResultEntity.likeDTOS.UserDTOEntity userDTOEntity = new TrendsBean.ResultEntity.likeDTOS.UserDTOEntity();
                                            userDTOEntity.setHeadImg((String) SPUtils.get(getContext(), "imagehead", ""));
                                            userDTOEntity.setNickName((String) SPUtils.get(getContext(), "username", ""));
                                            userDTOEntity.setId((String) SPUtils.get(getContext(), "userId", ""));
                                            bean.setUserDTO(userDTOEntity);
                                            mDatas.get(position).getLikeDTOS().add(0, bean);
                                            mDatas.get(position).setTotalLike(mDatas.get(position).getTotalLike() + 1);
                                            mineCollectionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).build()
                                .put();
                    }
                } else if (viewId == R.id.item_mine_collcation_del) {//取消收藏
                    // Removes the collection with PUT. The success callback removes the row at the
                    // position captured when the item was clicked.
                    RestClient.builder()
                            .url(APihost.CANCELCOLLECTION + "/" + mDatas.get(position).getId())
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("target", 1)
                            .params("source", "android")
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("version", APihost.CIRCLE_VERSION)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("Minecollectionfragment", response);
                                    // The entry is marked not collected before it is dropped from
                                    // the list.
                                    mDatas.get(position).setCollection(false);
                                    mDatas.remove(position);
                                    mineCollectionAdapter.notifyDataSetChanged();
                                }
                            })
                            .build()
                            .put();
                } else if (viewId == R.id.item_mine_collcation_fabulous_more) {//点赞列表
                    // Passes the whole post entity as a Serializable argument, so the like-list
                    // screen gets all its likes.
                    TrendsMyFabulousFragment trendsMyFabulousFragment = new TrendsMyFabulousFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("trends_resultEntity", mDatas.get(position));
                    trendsMyFabulousFragment.setArguments(bundle);
                    start(trendsMyFabulousFragment);
                } else if (viewId == R.id.item_mine_collcation_msg) {//评论
                    // Opens the comment box for the clicked post. Sending later reads the
                    // indexPosition saved at the top of this handler.
                    del_edit_rl5.setVisibility(View.VISIBLE);
                    trends_all_edit_rl5.setVisibility(View.VISIBLE);
                    if (imm != null) {
                        // The field takes focus before showSoftInput, since the keyboard attaches
                        // to the focused view. Both steps are skipped if the keyboard service was
                        // not found.
                        trends_all_edit5.requestFocus();
                        imm.showSoftInput(trends_all_edit5, 0);
                    }
                } else if (viewId == R.id.item_mine_collcation_header) {//链接个人详情页
                    // Tapping the author's avatar opens the user's own detail page when the ids
                    // match. Otherwise it opens the author's details page with the author's id and
                    // mobile.
                    if (mDatas.get(position).getUserDTO().getId().equals(SPUtils.get(getContext(), "userId", ""))) {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", APihost.WebHost + "personal/mydetail.html?id=" + SPUtils.get(getContext(), "userId", ""));
                        testDelegate2.setArguments(bundle2);
                        start(testDelegate2);
                    } else {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", APihost.WebHost + "personal/personal_details.html?id=" + mDatas.get(position).getUserDTO().getId() + "&mobile=" + mDatas.get(position).getUserDTO().getMobile());
                        testDelegate2.setArguments(bundle2);
                        start(testDelegate2);
                    }
                } else if (viewId == R.id.item_mine_collcation_share) {//分享
                    // The shared link points to the post's web page by its id. The title is fixed.
                    String shareurl = APihost.WebHost + "circle/artical_details.html?id=" + mDatas.get(position).getId() + "&s=1";
                    String sharetitle = "示例应用 | 更靠谱的诚信用工平台";
                    String sharecontent;
                    // Content longer than 30 characters is cut to its first 30 and given "....". A
                    // 45-character post becomes 34 characters, while one of exactly 30 is kept
                    // whole.
                    if (mDatas.get(position).getContent().length() > 30) {
                        sharecontent = mDatas.get(position).getContent().substring(0, 30);
                        sharecontent += "....";
                    } else {
                        sharecontent = mDatas.get(position).getContent();
                    }
                    UMImage image = null;
                    // The thumbnail is the post's first image URL, or the app logo when the post
                    // has no images.
                    if (mDatas.get(position).getImageDTOS().size() <= 0) {
                        image = new UMImage(getContext(), R.mipmap.logo_01);
                    } else {
                        image = new UMImage(getContext(), mDatas.get(position).getImageDTOS().get(0).getUrl());
                    }
                    UMWeb web = new UMWeb(shareurl);
                    web.setTitle(sharetitle);//标题
                    web.setDescription(sharecontent);//描述
                    web.setThumb(image);  //缩略图
                    // Opens the share panel limited to WeChat chat and WeChat Moments, reporting
                    // to shareListener.
                    new ShareAction(_mActivity)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .open();
                }
            }
        });

    }


    /**
     * Consumes only a back key-down, which pops this fragment. Any other key or action returns
     * false and is left to other handlers.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            result = true;
        }
        return result;
    }


    /**
     * Built when the fragment is created, so it is set before any share panel opens. Every
     * callback is empty, so the result of a share does not change this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享成功的回调
         * @param share_media 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param throwable  错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
}
