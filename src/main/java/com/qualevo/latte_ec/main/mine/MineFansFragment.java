/*
 * Shows the user's fans as a paged list with pull-to-refresh, load-more and follow or unfollow
 * buttons on each row. Binding finds the views, installs an adapter with no data, requests page 1
 * and then wires the back button, the row buttons and the refresh listeners. The first-page
 * request replaces mDatas with the server's list and hands that same list to the adapter. Because
 * of this, later appends by loadmore and flag changes by the follow calls show up in the adapter
 * after a notify. pageNo is shared by refresh, load-more and the load-more failure handlers, which
 * reset it, raise it and step it back.
 */
package com.qualevo.latte_ec.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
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
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 */

public class MineFansFragment extends MineDelegate implements View.OnKeyListener {
    private RelativeLayout mine_fans_back_rl;
    private RecyclerView mine_fans_recycler;
    /**
     * SmartRefreshLayout supplies both the pull-to-refresh and the load-more gestures.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Starts as an empty list and is replaced by the first page's list, which the adapter then
     * shares.
     */
    private List<MineFansBean.ResultEntity> mDatas = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private MineFansAdapter mineFansAdapter;
    /**
     * Next page to request, starting at 1; pageNum is the page size, 10 rows per request.
     */
    private int pageNo = 1;
    private int pageNum = 10;
    private String version = "100";
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        // Clears the rows, which after a first load is the adapter's own list, so
                        // the screen empties at once; it then restarts from page 1, and the
                        // refresh indicator closes right away without waiting for the request to
                        // return.
                        if (mDatas!=null){
                            mDatas.clear();
                            mineFansAdapter.notifyDataSetChanged();
                            pageNo = 1;
                            initDatas(pageNo, pageNum, version);
                            swipeRefreshLayout.finishRefresh();
                        }
                    }
                }
        );

        swipeRefreshLayout.setOnLoadMoreListener(
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshlayout) {
                        // The page number is raised before the check, so the request below asks
                        // for the page after the last one loaded; for example, 20 rows loaded with
                        // pageNo 2 asks for page 3.
                        pageNo++;
                        if (mineFansAdapter!=null) {
                            int itemCount = mineFansAdapter.getItemCount();
                            // Paging ends when the item count is not a multiple of pageNum. For
                            // example, 20 items fetches the next page, while 13 reports no more data.
                            if (itemCount % pageNum != 0) {
                                swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                loadmore(pageNo, pageNum);
                                // The indicator closes as soon as the request is sent; rows appear
                                // later, when the success callback notifies the adapter.
                                swipeRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                }
        );
    }

    /**
     * The pageNo parameter shadows the field, which is why the failure handlers write through
     * MineFansFragment.this to step the field back.
     */
    private void loadmore(final int pageNo, int pageNum) {
        RestClient.builder().url(APihost.FANSLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", pageNo)
                .params("size", pageNum)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(
                        new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                LatteLogger.i("response", response);
                                JSONObject jsonObject = JSON.parseObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                // A response with success false is dropped without notice.
                                // Failures and errors set pageNo back to the page before this one.
                                if (success) {
                                    MineFansBean mineFansBean = JSONObject.parseObject(response, MineFansBean.class);
                                    // Appends to mDatas, which after a successful first load is
                                    // the list the adapter holds, so the notify shows the new
                                    // rows.
                                    mDatas.addAll(mineFansBean.getResult());
                                    mineFansAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                .failure(
                        new IFailure() {
                            @Override
                            public void onFailure() {
                                Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                                MineFansFragment.this.pageNo = pageNo - 1;
                            }
                        })
                .error(
                        new IError() {
                            @Override
                            public void onError(int code, String msg) {
                                Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                                MineFansFragment.this.pageNo = pageNo - 1;
                            }
                        })
                .build()
                .get();
    }

    @Override
    public Object setLayout() {
        return R.layout.mine_fans_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        initRecycler();
        // The first page is requested after initRecycler so that the adapter exists when the
        // response arrives.
        initDatas(pageNo, pageNum, version);
        initLsn();
        initSwiprefresh();
    }

    private void initViews(View rootview) {
        mine_fans_back_rl = rootview.findViewById(R.id.mine_fans_back_rl);
        mine_fans_recycler = rootview.findViewById(R.id.mine_fans_recycler);
        swipeRefreshLayout = rootview.findViewById(R.id.swipeRefreshLayout);
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // setAutoMeasureEnabled lets the layout manager measure the RecyclerView from its
        // children.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mine_fans_recycler.setLayoutManager(linearLayoutManager);
        // The adapter starts with null, which it reports as zero rows until the first page
        // arrives.
        mineFansAdapter = new MineFansAdapter(getActivity(), null);
        mine_fans_recycler.setAdapter(mineFansAdapter);
    }

    /**
     * The pageNo and pageNum arguments become the page and size query parameters; a success
     * replaces mDatas outright instead of appending, while failures and errors are only logged.
     */
    private void initDatas(int pageNo, int pageNum, String version) {
        RestClient.builder().url(APihost.FANSLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", pageNo)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("size", pageNum)
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(
                        new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                LatteLogger.i("response", response);
                                JSONObject jsonObject = JSON.parseObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    MineFansBean mineFansBean = JSONObject.parseObject(response, MineFansBean.class);
                                    // Assigning the result and passing that same list to setDatas
                                    // makes the fragment and the adapter share one list for later
                                    // edits.
                                    mDatas = mineFansBean.getResult();
                                    mineFansAdapter.setDatas(mDatas);
                                }
                            }
                        })
                .failure(
                        new IFailure() {
                            @Override
                            public void onFailure() {
                                Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                            }
                        })
                .error(
                        new IError() {
                            @Override
                            public void onError(int code, String msg) {
                                Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                            }
                        })
                .build()
                .get();
    }

    private void initLsn() {
        mine_fans_back_rl.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop();
                    }
                }
        );

        // The adapter reports which button was tapped, and the view id picks a follow or an
        // unfollow request for that row's entry.
        mineFansAdapter.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        int id = view.getId();
                        if (id == R.id.item_mine_fans_concern) {
                            RestClient.builder()
                                    .url(APihost.CLIQUECIRCLE + "/" + mDatas.get(position).getId())
                                    .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                    .params("source", "android")
                                    .params("target", 2)
                                    .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .success(
                                            new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    LatteLogger.i("response", response);
                                                    JSONObject jsonObject = JSONObject.parseObject(response);
                                                    boolean success = jsonObject.getBoolean("success");
                                                    if (success) {
                                                        // Only the local flag changes on success, and the
                                                        // redraw then swaps the row to its unfollow button;
                                                        // the list is not reloaded.
                                                        mDatas.get(position).setFollowed(true);
                                                        mineFansAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // When the server refuses the request, its result
                                                        // field is shown as the message.
                                                        ToastUtils.showLong(getContext(), jsonObject.getString("result"));
                                                    }
                                                }
                                            })
                                    .build()
                                    .put();
                        } else if (id == R.id.item_mine_fans_unconcern) {
                            RestClient.builder()
                                    .url(APihost.CANCELCONCERN + "/" + mDatas.get(position).getId())
                                    .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                    .params("target", 2)
                                    .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                    .params("source", "android")
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .success(
                                            new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    LatteLogger.i("response", response);
                                                    JSONObject jsonObject = JSONObject.parseObject(response);
                                                    boolean success = jsonObject.getBoolean("success");
                                                    if (success) {
                                                        // Mirrors the follow branch: clearing the flag
                                                        // brings back the follow button, and a short toast
                                                        // confirms the change.
                                                        mDatas.get(position).setFollowed(false);
                                                        mineFansAdapter.notifyDataSetChanged();
                                                        ToastUtils.showShort(getActivity(), "取消关注成功");
                                                    } else {
                                                        ToastUtils.showLong(getContext(), jsonObject.getString("result"));
                                                    }
                                                }
                                            })
                                    .build()
                                    .put();
                        }
                    }
                }
        );
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consumes only the key-down of a back press so the screen pops once, and lets other keys
        // pass by returning false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressedSupport() {
        ToastUtils.showLong(getContext(), "返回");
        pop();
        return true;
    }
}
