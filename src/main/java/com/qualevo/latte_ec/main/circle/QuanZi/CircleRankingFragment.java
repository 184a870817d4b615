/*
 * Shows a circle's member ranking: a header with the current user's avatar, rank and percentile,
 * above a paged RecyclerView of ranked users. The list supports pull-to-refresh, load-more, follow
 * and unfollow, and opening profile pages. onBindView wires the views, the adapter, the first
 * request and the listeners, in that order. initDatas fetches a page and replaces the list, while
 * loadmore appends later pages. pageNo and userDTOListEntityList are shared by both fetch paths
 * and by the item click handler, which indexes the list by adapter position.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircleRankingFragment extends NewCircleDelegate implements View.OnKeyListener {
    private LinearLayoutManager linearLayoutManager;
    private CircleRankingAdapter circleRankingAdapter;
    private SmartRefreshLayout refreshlayout;
    /**
     * Rows behind the adapter: initDatas replaces it with the first page, loadmore appends to it,
     * and item clicks index it by adapter position, so it must stay in the same order as the rows
     * shown.
     */
    private List<CirCleRankingBean.ResultEntity.UserDTOListEntity> userDTOListEntityList = new ArrayList<>();
    private RelativeLayout circle_ranking_back_rl;
    private ImageView circle_ranking_header;
    private TextView circle_ranking_user_name;
    private RecyclerView circle_ranking_rv;
    private String circleId;
    private TextView circle_ranking_user_transcend;
    private TextView circle_ranking_user_rank;
    /**
     * Latest result from the ranking request; initViews sets it to an empty instance so it is not
     * null before the first response.
     */
    private CirCleRankingBean.ResultEntity resultEntity;
    /**
     * 1-based page to request next; reset to 1 on refresh and incremented before each load-more
     * attempt.
     */
    private int pageNo = 1;
    /**
     * Rows per page; the load-more check in initSwiprefresh hard-codes the same 8.
     */
    private int pageSize = 8;

    @Override
    public Object setLayout() {
        return R.layout.circle_ranking_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Read first because every ranking request sends it as cliqueNo, so the delegate must be
        // started with arguments holding "circleId".
        circleId = getArguments().getString("circleId");
        initViews(rootview);
        // Order matters: the adapter must exist before initDatas hands it rows and before initLsn
        // attaches the item listener.
        initRecycler();
        initDatas();
        initLsn();
        initSwiprefresh();
    }

    /**
     * 初始化滚动控件
     */
    private void initSwiprefresh() {
        //滚动刷新
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the rows and restarts from page 1; finishRefresh runs right after the
                // request is issued, not when its response arrives.
                userDTOListEntityList.clear();
                circleRankingAdapter.notifyDataSetChanged();
                pageNo = 1;
                initDatas();
                refreshlayout.finishRefresh();
            }
        });
        //加载更多
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNo++;
                if (circleRankingAdapter != null) {
                    // A full page has 8 rows, so a count that is not a multiple of 8 means the
                    // last page came back short. For example, 16 rows requests page 3, while 13
                    // rows stops loading. An exactly full final page still triggers one more
                    // request.
                    if (circleRankingAdapter.getItemCount() % 8 != 0) {
                        refreshlayout.finishLoadMoreWithNoMoreData();
                    } else {
                        loadmore(pageNo, pageSize);
                        refreshlayout.finishLoadMore();
                    }
                }
            }
        });

    }

    /**
     * Fetches one further page and appends its users to the list, leaving the header untouched;
     * failures and errors are only logged.
     */
    private void loadmore(int page, int size) {
        RestClient.builder()
                .url(APihost.CIRCLERANK)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", page)
                .params("size", size)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("cliqueNo", circleId)
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(final String response) {
                        LatteLogger.i("response", response);
                        // A response whose success flag is false is ignored, so the list stays as
                        // it was.
                        boolean success = JSONObject.parseObject(response).getBoolean("success");
                        if (success) {
                            CirCleRankingBean cirCleRankingBean = JSONObject.parseObject(response, CirCleRankingBean.class);
                            resultEntity = cirCleRankingBean.getResult();
                            userDTOListEntityList.addAll(resultEntity.getUserDTOList());
                            circleRankingAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                    }
                })
                .build()
                .get();
    }

    private void initViews(View view) {
        resultEntity = new CirCleRankingBean.ResultEntity();
        circle_ranking_back_rl = view.findViewById(R.id.circle_ranking_back_rl);
        circle_ranking_header = view.findViewById(R.id.circle_ranking_header);
        circle_ranking_user_name = view.findViewById(R.id.circle_ranking_user_name);
        circle_ranking_user_transcend = view.findViewById(R.id.circle_ranking_user_transcend);
        circle_ranking_user_rank = view.findViewById(R.id.circle_ranking_user_rank);
        circle_ranking_rv = view.findViewById(R.id.circle_ranking_rv);
        refreshlayout = view.findViewById(R.id.refreshlayout);
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        circle_ranking_rv.setLayoutManager(linearLayoutManager);
        // Starts with no rows; initDatas supplies them through setDatas once the first page
        // arrives.
        circleRankingAdapter = new CircleRankingAdapter(getActivity(), null);
        circle_ranking_rv.setAdapter(circleRankingAdapter);
    }

    /**
     * Loads page pageNo, which is 1 on first bind and after a refresh, and fills both the header
     * and the list.
     */
    private void initDatas() {
        RestClient.builder()
                .url(APihost.CIRCLERANK)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", pageNo)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("size", pageSize)
                .params("cliqueNo", circleId)
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(final String response) {
                        LatteLogger.i("response", response);
                        boolean success = JSONObject.parseObject(response).getBoolean("success");
                        if (success) {
                            CirCleRankingBean cirCleRankingBean = JSONObject.parseObject(response, CirCleRankingBean.class);
                            resultEntity = cirCleRankingBean.getResult();
                            // Falls back to the default avatar when the URL is null or empty; a
                            // URL that fails to load also shows it through error().
                            if (resultEntity.getHeadImg() != null && !TextUtils.isEmpty(resultEntity.getHeadImg())) {
                                Picasso.with(getActivity()).load(resultEntity.getHeadImg()).error(R.mipmap.imagehead).transform(new CircleTransform()).into(circle_ranking_header);
                            } else {
                                Picasso.with(getActivity()).load(R.mipmap.imagehead).into(circle_ranking_header);
                            }

                            // A positive ranking shows rank and percentile, e.g. ranking 3 and
                            // pass 75 give 排名3 and 超过了75%的工友. Zero or less shows the no-rank
                            // prompt instead.
                            if (resultEntity.getRanking() > 0) {
                                circle_ranking_user_rank.setText("排名" + resultEntity.getRanking());
                                circle_ranking_user_transcend.setText("超过了" + resultEntity.getPass() + "%的工友");
                            } else {
                                circle_ranking_user_rank.setText("暂无排名");
                                circle_ranking_user_transcend.setText("快去发帖上榜单哦！");
                            }

                            // Replaces the list reference rather than filling it, so this page
                            // becomes the base that loadmore appends to.
                            userDTOListEntityList = resultEntity.getUserDTOList();
                            circleRankingAdapter.setDatas(userDTOListEntityList);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                    }
                })
                .build()
                .get();
    }

    private void initLsn() {
        circle_ranking_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        circleRankingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // One listener serves three child views of a row, told apart by view id.
                if (view.getId() == R.id.item_circle_addconcern) {
                    // Follow request: a PUT with the row's user id in the path and target 2. On
                    // success the row is marked followed; otherwise the server's errorMessage is
                    // toasted.
                    RestClient.builder()
                            .url(APihost.CLIQUECIRCLE + "/" + userDTOListEntityList.get(position).getId())
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("source", "android")
                            .params("target", 2)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("version", APihost.CIRCLE_VERSION)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(final String response) {
                                    LatteLogger.i("response", response);
                                    JSONObject object = JSONObject.parseObject(response);
                                    boolean success = object.getBoolean("success");
                                    String errorMessage = object.getString("errorMessage");
                                    if (success) {
                                        userDTOListEntityList.get(position).setFollowed(true);
                                        circleRankingAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showShort(getActivity(), errorMessage);
                                    }
                                }
                            })
                            .build()
                            .put();
                } else if (view.getId() == R.id.item_circle_unconcern) {
                    // Unfollow request; its success callback marks the row unfollowed and shows a
                    // toast without reading the response body.
                    RestClient.builder()
                            .url(APihost.CANCELCONCERN + "/" + userDTOListEntityList.get(position).getId())
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("target", 2)
                            .params("source", "android")
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("version", APihost.CIRCLE_VERSION)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(final String response) {
                                    userDTOListEntityList.get(position).setFollowed(false);
                                    ToastUtils.showShort(getActivity(), "取消关注成功");
                                    circleRankingAdapter.notifyDataSetChanged();
                                }
                            })
                            .build()
                            .put();
                } else if (view.getId() == R.id.item_circle_ranking_header) {
                    // Compares the row's id with the stored userId to choose between the user's
                    // own detail page and another user's page, which also receives the row's
                    // mobile.
                    if (userDTOListEntityList.get(position).getId().equals(SPUtils.get(getContext(), "userId", ""))) {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", APihost.WebHost + "personal/mydetail.html?id=" + SPUtils.get(getContext(), "userId", ""));
                        testDelegate2.setArguments(bundle);
                        start(testDelegate2);
                    } else {
                        TestDelegate2 testDelegate2 = new TestDelegate2();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", APihost.WebHost + "personal/personal_details.html?id=" + userDTOListEntityList.get(position).getId() + "&mobile=" + userDTOListEntityList.get(position).getMobile());
                        testDelegate2.setArguments(bundle);
                        start(testDelegate2);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN of the back key pops, so the matching ACTION_UP returns false and does
        // not pop again; returning true consumes the event.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            return true;
        }
        return false;
    }
}
