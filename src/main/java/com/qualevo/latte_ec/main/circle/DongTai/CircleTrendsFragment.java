/*
 * Shows a paged list of circle posts and lets the user like, unlike, favourite, unfavourite and
 * reply to them through REST calls. onBindView registers with EventBus, finds the views, builds
 * the adapter, loads page 1 and wires the tap and pull-to-refresh listeners. The shared list datas
 * is replaced on first load and refresh, grown by load-more, and changed in place by each action's
 * success callback, which then redraws the adapter. A reply is a two-step flow: tapping a post's
 * message icon records its position in indexPosition and opens the input, and the text later
 * arrives as a MessageEvent2 in Event, which sends it. Image, post and list-entry taps go
 * unchanged to listeners the host sets through the setters.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.BaseBottomDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleTrendsFragment extends LatteDelegate {

    /**
     * Created once in initRecycler with no rows. New data reaches it through setDatas, and
     * in-place changes to datas are shown through notifyDataSetChanged.
     */
    private TrendsAdapter trendsAdapter;
    /**
     * Adapter click positions index into this list. initDatas points it at a freshly parsed list,
     * while loadmore and the action callbacks change whichever list it currently refers to.
     */
    private List<TrendsBean.ResultEntity> datas = new ArrayList<>();

    private RecyclerView trends_circle_recycler;

    /**
     * The overlay and input field for writing a reply. They are shown on a message-icon tap and
     * hidden on an overlay tap or when Event runs.
     */
    private RelativeLayout del_edit_rl2;
    private EditText trends_all_edit2;
    private InputMethodManager imm;

    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    private OnItemReplyClickLsn onItemReplyClickLsn;
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;
    private OnItemIntentStartLsn onItemIntentStartLsn;
    private OnStartFragmentLsn onStartFragmentLsn;
    private LinearLayoutManager linearLayoutManager;
    private RefreshLayout swipeRefreshLayout;

    /**
     * One-based page sent as "page". Refresh resets it to 1, and each load-more attempt raises it
     * by one before deciding whether to fetch.
     */
    private int pageNo = 1;
    /**
     * Page size sent as "size". The load-more check divides by the literal 10, which equals this
     * value.
     */
    private int pageNum = 10;
    /**
     * Position of the last tapped item, and -1 until the first tap. Event reads it to choose which
     * post a reply belongs to.
     */
    private int indexPosition = -1;

    private String version = "100";

    /**
     * initLsn's forwarders call these listeners without a null check, so the host must set them
     * before the matching adapter taps can happen.
     */
    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;
    }

    public void setOnItemReplyClickLsn(OnItemReplyClickLsn onItemReplyClickLsn) {
        this.onItemReplyClickLsn = onItemReplyClickLsn;
    }

    public void setOnItemIntentTrendsBeanLsn(OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn) {
        this.onItemIntentTrendsBeanLsn = onItemIntentTrendsBeanLsn;
    }

    public void setOnItemIntentStartLsn(OnItemIntentStartLsn onItemIntentStartLsn) {
        this.onItemIntentStartLsn = onItemIntentStartLsn;
    }

    public void setOnStartFragmentLsn(OnStartFragmentLsn onStartFragmentLsn) {
        this.onStartFragmentLsn = onStartFragmentLsn;
    }

    /**
     * initLsn passes the adapter's like, reply, image and post callbacks to instances of these
     * interfaces with their arguments unchanged.
     */
    public interface OnItemFabulousClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS);
    }

    public interface OnItemReplyClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTO);
    }

    public interface OnItemIntentTrendsBeanLsn {
        void start(View view, TrendsBean.ResultEntity resultEntities, int type);
    }

    public interface OnItemIntentStartLsn {
        void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int position);
    }

    public interface OnStartFragmentLsn {
        void start(View view);
    }


    @Override
    public Object setLayout() {
        return R.layout.circle_trends_layout;
    }

    /**
     * Called by EventBus when a MessageEvent2 is posted. It relies on indexPosition having been
     * set by the tap on the post's message icon. The keyboard and input are hidden before the PUT
     * is sent.
     */
    @Subscribe
    public void Event(BaseBottomDelegate.MessageEvent2 messageEvent2) {
        // The reply text is taken from the event, not read from trends_all_edit2.
        String editText = messageEvent2.getEditText();
        imm.hideSoftInputFromWindow(trends_all_edit2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        trends_all_edit2.setVisibility(View.GONE);
        del_edit_rl2.setVisibility(View.GONE);
        // topicNo is the id of the post at indexPosition, and target 1 is sent the same way as in
        // the like and favourite calls.
        RestClient.builder()
                .url(APihost.TRENDSREPLY)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("target", 1)
                .params("topicNo", datas.get(indexPosition).getId())
                .params("content", editText)
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("lat", SPUtils.get(getContext(), "lat", ""))
                .params("lng", SPUtils.get(getContext(), "lon", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMsg = object.getString("errorMessage");
                        // On success the reply is added to the local post instead of reloading the
                        // page. On failure the server's errorMessage is shown as a toast.
                        if (success) {
                            // The local reply holds only the content plus the current user's name
                            // and id from preferences, which is enough for the adapter to draw it
                            // right away.
                            TrendsBean.ResultEntity.replyDTOS reply = new TrendsBean.ResultEntity.replyDTOS();
                            reply.setContent(editText);
                            TrendsBean.ResultEntity.replyDTOS.UserDTOEntity userDTOEntity = new TrendsBean.ResultEntity.replyDTOS.UserDTOEntity();

                            // Answers use the activity kept at attach, as they may come after this
                            // list was replaced.
                            userDTOEntity.setNickName((String) SPUtils.get(_mActivity, "username", ""));
                            userDTOEntity.setId((String) SPUtils.get(_mActivity, "userId", ""));

                            reply.setUserDTO(userDTOEntity);
                            // Both branches append at the end. With 3 replies, add(3, reply) puts
                            // it at index 3, the same place add(reply) would.
                            if (datas.get(indexPosition).getReplyDTOS().size() > 0) {
                                datas.get(indexPosition).getReplyDTOS().add(datas.get(indexPosition).getReplyDTOS().size(), reply);
                            } else {
                                datas.get(indexPosition).getReplyDTOS().add(reply);
                            }
                            trendsAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(_mActivity, errorMsg);
                        }
                    }
                })
                .build()
                .put();

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Empties the list left from any earlier view, so no stale entries stay around until the
        // first page arrives and replaces the list.
        datas.clear();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is paired with the unregister call in onDestroy. A view built again on
            // this instance must not register it twice, which would make EventBus throw.
            EventBus.getDefault().register(this);
        }
        trends_circle_recycler = rootview.findViewById(R.id.trends_circle_recycler);
        del_edit_rl2 = rootview.findViewById(R.id.del_edit_rl2);
        trends_all_edit2 = rootview.findViewById(R.id.trends_all_edit2);
        swipeRefreshLayout = rootview.findViewById(R.id.refreshLayout);

        // The keyboard service is looked up once here and reused to show and hide the keyboard for
        // the reply field.
        imm = (InputMethodManager) trends_all_edit2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // initRecycler must run before initLsn and before the load callback, because both use
        // trendsAdapter. initDatas only starts an asynchronous request.
        initRecycler();
        initDatas(pageNo, pageNum, version);
        initLsn();
        initSwiprefresh();

    }

    private void initSwiprefresh() {

        // Pull-to-refresh resets to page 1 and reloads, and the result replaces datas.
        // finishRefresh runs as soon as the request starts, so the indicator closes before the
        // data arrives.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                initDatas(pageNo, pageNum, version);
                swipeRefreshLayout.finishRefresh();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNo goes up even when the check below finds no more data.
                pageNo++;
                if (trendsAdapter != null) {
                    // Load-more is switched on again on each attempt before the end-of-list test.
                    swipeRefreshLayout.setEnableLoadMore(true);
                    // A count that is not a multiple of 10 means the last page was short. With 25
                    // items the remainder is 5, so loading stops. With 20 items and pageNo just
                    // raised from 2 to 3, page 3 is fetched.
                    if (trendsAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        loadmore(pageNo, pageNum);
                        // Like finishRefresh, this closes the footer as soon as the request
                        // starts, not when the response arrives.
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Same request as initDatas, but the parameters shadow the fields, and the result is appended
     * instead of replacing the list.
     */
    private void loadmore(int pageNo, int pageNum) {
        RestClient.builder()
                .url(APihost.CIRCLETRENDSLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", pageNo)
                .params("size", pageNum)
                .params("source", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("ConcernCircleFragment", response);
                        TrendsBean trendsBean = JSONObject.parseObject(response, TrendsBean.class);
                        // addAll keeps earlier pages in place, and the same grown list is handed
                        // back to the adapter.
                        datas.addAll(trendsBean.getResult());
                        trendsAdapter.setDatas(datas);
                    }
                })
                .build()
                .get();
    }

    private void initRecycler() {
        // The list scrolls vertically. The adapter starts with null data and gets rows only
        // through setDatas.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        trends_circle_recycler.setLayoutManager(linearLayoutManager);
        trendsAdapter = new TrendsAdapter(getActivity(), null);
        trends_circle_recycler.setAdapter(trendsAdapter);
    }

    private void initLsn() {
        // Tapping the overlay closes the input and keyboard without sending anything.
        del_edit_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del_edit_rl2.setVisibility(View.GONE);
                trends_all_edit2.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(trends_all_edit2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // These forward adapter callbacks to the listeners the host set.
        trendsAdapter.setOnItemFabulousClickLsn(new TrendsAdapter.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS) {
                onItemFabulousClickLsn.startFragment(view, position, likeDTOS);
            }
        });



        trendsAdapter.setOnItemReplyClickLsn(new TrendsAdapter.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTOS) {
                onItemReplyClickLsn.startFragment(view, position, replyDTOS);
            }
        });

        // One listener handles the like, message and favourite buttons by view id. The position is
        // stored first so a later Event call knows which post a reply is for.
        trendsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int viewId = view.getId();
                indexPosition = position;
                if (viewId == R.id.item_trends_fabulous) {
                    // The item's liked flag decides whether to send a like or a cancel-like
                    // request.
                    if (!datas.get(position).isLiked()) {
                        RestClient
                                .builder()
                                .url(APihost.LIKELIST + "/" + datas.get(position).getId())
                                .params("source", "android")
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("target", 1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        boolean success = JSON.parseObject(response).getBoolean("success");
                                        // Only a success field of true updates the item. Otherwise
                                        // the tap leaves the local state unchanged.
                                        if (success) {
//                                           点赞成功
                                            LattePreference.getAppProfile();
                                            // The item is marked liked, and the current user's
                                            // like entry, built from the stored head image, name
                                            // and id, is put first. The total goes up by one, so
                                            // no reload is needed.
                                            datas.get(position).setLiked(true);
                                            TrendsBean.ResultEntity.likeDTOS bean = new TrendsBean.ResultEntity.likeDTOS();
                                            TrendsBean.ResultEntity.likeDTOS.UserDTOEntity userDTOEntity = new TrendsBean.ResultEntity.likeDTOS.UserDTOEntity();
                                            userDTOEntity.setHeadImg((String) SPUtils.get(_mActivity, "imagehead", ""));
                                            userDTOEntity.setNickName((String) (SPUtils.get(_mActivity, "username", "")));
                                            userDTOEntity.setId((String) (SPUtils.get(_mActivity, "userId", "")));
                                            bean.setUserDTO(userDTOEntity);
                                            datas.get(position).getLikeDTOS().add(0, bean);
                                            datas.get(position).setTotalLike(datas.get(position).getTotalLike() + 1);
                                            trendsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .build()
                                .put();
                    } else {
                        RestClient
                                .builder()
                                .url(APihost.CANCELLIKE + "/" + datas.get(position).getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("target", 1)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("source", "android")
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The liked flag is cleared without reading the response's
                                        // success field.
                                        datas.get(position).setLiked(false);
                                        // The user's entry is removed only if the like list is no
                                        // longer than the number of like avatars that fit across
                                        // the screen. For example, on a 1080 px screen with the
                                        // three dimensions resolving to 60, 80 and 100 px,
                                        // (1080-60-80)/100 = 9, so lists of up to 9 entries are
                                        // edited.
                                        if (datas.get(position).getLikeDTOS().size() <= ((ScreenMeasureUtils.getScreenWidth() - _mActivity.getResources().getDimensionPixelSize(R.dimen.x60) - _mActivity.getResources().getDimensionPixelSize(R.dimen.x80)) / _mActivity.getResources().getDimensionPixelSize(R.dimen.x100))) {
                                            // This is a linear search for the current user's id.
                                            // The first match is removed, the total drops by one
                                            // and the loop stops. The adapter is notified only
                                            // when an entry is removed.
                                            for (int i = 0; i < datas.get(position).getLikeDTOS().size(); i++) {
                                                if (datas.get(position).getLikeDTOS().get(i).getUserDTO().getId().equals(SPUtils.get(_mActivity, "userId", ""))) {
                                                    datas.get(position).getLikeDTOS().remove(i);
                                                    datas.get(position).setTotalLike(datas.get(position).getTotalLike() - 1);
                                                    trendsAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }


                                        }
                                    }
                                })
                                .build()
                                .put();
                    }
                } else if (viewId == R.id.item_trends_msg) {
                    // This opens the input and keyboard, and the flag asks the bottom bar for its
                    // comment editor. The reply itself is sent when a MessageEvent2 reaches Event.
                    SPUtils.put(getContext(), "isTrends", "true");
                    // Only the input is opened here. Nothing is sent until Event runs.
                    del_edit_rl2.setVisibility(View.VISIBLE);
                    trends_all_edit2.setVisibility(View.VISIBLE);
                    // The keyboard is shown only when the input service was found. The field takes
                    // focus first so the keyboard attaches to it.
                    if (imm != null) {
                        trends_all_edit2.requestFocus();
                        imm.showSoftInput(trends_all_edit2, 0);
                    }
                } else if (viewId == R.id.item_trends_collection) {
//                    收藏状态
                    if (!datas.get(position).isCollection()) {
                        RestClient
                                .builder()
                                .url(APihost.COLLECTION + "/" + datas.get(position).getId())
                                .params("source", "android")
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("target", 1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        boolean success = JSON.parseObject(response).getBoolean("success");
                                        // Only a success field of true marks the item as
                                        // favourited and redraws the list.
                                        if (success) {
//                                           收藏成功
                                            datas.get(position).setCollection(true);
                                            trendsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .build()
                                .put();
                    } else {
                        RestClient
                                .builder()
                                .url(APihost.CANCELCOLLECTION + "/" + datas.get(position).getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("target", 1)
                                .params("source", "android")
                                .params("version", APihost.CIRCLE_VERSION)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The flag is cleared on any response, without checking
                                        // its success field.
                                        datas.get(position).setCollection(false);
                                        trendsAdapter.notifyDataSetChanged();
                                    }
                                })
                                .build()
                                .put();
                    }

                }
            }
        });

        // An image tap passes the item's image list and the tapped index to the host.
        trendsAdapter.setOnItemIntentClickLsn(new TrendsAdapter.OnItemIntentClickLsn() {
            @Override
            public void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int position) {
                onItemIntentStartLsn.start(view, list, position);
            }
        });

        trendsAdapter.setOnItemIntentTrendsBeanLsn(new TrendsAdapter.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, TrendsBean.ResultEntity resultEntities, int type) {
                onItemIntentTrendsBeanLsn.start(view, resultEntities, type);
            }
        });
    }


    /**
     * Fetches one page and replaces datas with the parsed result, so the previous list object is
     * dropped. Failure and error are only logged and leave the shown list unchanged.
     */
    private void initDatas(int pageNo, int pageNum, String version) {

        RestClient.builder()
                .url(APihost.CIRCLETRENDSLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", pageNo)
                .params("size", pageNum)
                .params("source", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        TrendsBean trendsBean = JSONObject.parseObject(response, TrendsBean.class);
                        // From here on, datas is the parsed list. loadmore and the action
                        // callbacks change this list.
                        datas = trendsBean.getResult();
                        trendsAdapter.setDatas(datas);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("AllTrendsFragment", "AllTrendsFragment" + ":onFailure");

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("AllTrendsFragment", "AllTrendsFragment" + ":IError");

                    }
                })
                .build()
                .get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
    }
}
