/*
 * Shows the full category list as a paged, pull-to-refresh RecyclerView and sends taps to a
 * filtered goods screen. onBindView finds the views, builds the list and adapter, requests page 1,
 * then wires listeners; initLsn must run after initRv because it uses the adapter initRv creates.
 * Each request is a GET to MALL_ALL_CLASSIFY carrying the stored phone and user id plus the page
 * and size. On success, page 1 replaces mList and later pages are appended, then the list is
 * handed to the adapter. Category row taps and the adapter's brand-tag taps both open
 * MallClassifyFragment, told apart by the classifyTag argument.
 */
package com.qualevo.latte_ec.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

public class MallAllClassifyFragment extends LatteDelegate {

    private RelativeLayout mall_allclassify_back_rl1;
    private MallAllClassifyAdapter mallAllClassifyAdapter;
    private RecyclerView mall_allclassify_rv;
    /**
     * After the first successful page this is the same list object the adapter holds, so clearing
     * or appending to it changes the adapter's data too.
     */
    private List<MallMainClassifyBean.ResultEntity> mList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * The next page to request, starting at 1. Load-more increments it before deciding whether
     * more data exists, and refresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 8;
    private SmartRefreshLayout mall_allclassify_refresh;

    @Override
    public Object setLayout() {
        return R.layout.mall_allclassify_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        initRv();
        initData(page, pageSize);
        initLsn();
    }


    private void initViews(View v) {
        mall_allclassify_back_rl1 = v.findViewById(R.id.mall_allclassify_back_rl1);
        mall_allclassify_rv = v.findViewById(R.id.mall_allclassify_rv);
        mall_allclassify_refresh = v.findViewById(R.id.mall_allclassify_refresh);
    }


    private void initRv() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mall_allclassify_rv.setLayoutManager(linearLayoutManager);
        // Starts with a null list, which the adapter counts as zero rows until the first response
        // arrives.
        mallAllClassifyAdapter = new MallAllClassifyAdapter(getContext(), null, MallAllClassifyFragment.this);
        mall_allclassify_rv.setAdapter(mallAllClassifyAdapter);

        mall_allclassify_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                if (mallAllClassifyAdapter != null) {
                    // Takes a row count that is not a multiple of eight, the page size, as the end
                    // of the data. For example, 16 rows goes on to request page 3, while 13 rows
                    // stops. finishLoadMore runs right after the request is sent, not when it
                    // returns.
                    if (mallAllClassifyAdapter.getItemCount() % 8 != 0) {
                        mall_allclassify_refresh.finishLoadMoreWithNoMoreData();
                    } else {
                        initData(page, pageSize);
                        mall_allclassify_refresh.finishLoadMore();
                    }
                }
            }
        });

        mall_allclassify_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the shared list and notifies before the request, so the old rows
                // disappear at once. The refresh indicator stops in whichever callback the request
                // ends in.
                if (mList != null) {
                    mList.clear();
                    mallAllClassifyAdapter.notifyDataSetChanged();
                    page = 1;
                    initData(page, pageSize);
                }
            }
        });
    }


    /**
     * page here is the parameter, which hides the field, so the page-1 check below uses the value
     * passed for this request.
     */
    private void initData(int page, int size) {
        RestClient.builder().url(APihost.MALL_ALL_CLASSIFY)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", page)
                .params("size", size)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject result = JSON.parseObject(response);
                        boolean success = result.getBoolean("success");
                        String errorMessage = result.getString("errorMessage");

                        if (success) {

                            // finishRefresh is called on success, on a server-reported failure and
                            // in both the failure and error callbacks, so the refresh indicator
                            // stops whichever way the request ends.
                            if (mall_allclassify_refresh != null) {
                                mall_allclassify_refresh.finishRefresh();
                            }

                            MallMainClassifyBean mallMainClassifyBean = com.alibaba.fastjson.JSONObject.parseObject(response, MallMainClassifyBean.class);

                            // Page 1 replaces the list, using an empty one if the result is
                            // missing. A later page with a missing result leaves the list
                            // unchanged.
                            if (page == 1) {
                                mList = mallMainClassifyBean.getResult() != null ? mallMainClassifyBean.getResult() : new ArrayList<MallMainClassifyBean.ResultEntity>();
                                mallAllClassifyAdapter.setDatas(mList);
                            } else if (mallMainClassifyBean.getResult() != null) {
                                mList.addAll(mallMainClassifyBean.getResult());
                                mallAllClassifyAdapter.setDatas(mList);
                            }


                        } else {
                            if (mall_allclassify_refresh != null) {
                                mall_allclassify_refresh.finishRefresh();
                            }
                            // Server-reported failures show the response's errorMessage as a
                            // toast. The failure and error callbacks only stop the refresh.
                            ToastUtils.showShort(MallAllClassifyFragment.this.getContext(), errorMessage);
                        }

                    }
                }).failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (mall_allclassify_refresh != null) {
                            mall_allclassify_refresh.finishRefresh();
                        }
                    }
                }).error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (mall_allclassify_refresh != null) {
                            mall_allclassify_refresh.finishRefresh();
                        }
                    }
                }).build().get();
    }


    private void initLsn() {
        mall_allclassify_back_rl1.setOnClickListener(new onClickLsn());
        mallAllClassifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                MallClassifyFragment mallClassifyFragment = new MallClassifyFragment();
                Bundle bundle = new Bundle();
                // pos comes from the adapter's layout position. It indexes the right entry here
                // because the adapter holds this same list.
                bundle.putString("classifyTitle", mList.get(pos).getName());
                bundle.putString("classifyNo", mList.get(pos).getId());
                bundle.putString("classifyTag", "classify");
                mallClassifyFragment.setArguments(bundle);
                MallAllClassifyFragment.this.start(mallClassifyFragment);
            }
        });
    }


    /**
     * Handles the back button by popping this fragment off the stack; other view ids are ignored.
     */
    class onClickLsn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.mall_allclassify_back_rl1) {
                MallAllClassifyFragment.this.pop();
            }
        }
    }
}
