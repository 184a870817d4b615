/*
 * Shows a paged list of user rows fetched from APihost.USERLIST, sending the phone and userId
 * stored in SPUtils, and lets the user follow or unfollow each row. Each response is appended to
 * the shared datas list, and the ConcernUserAdapter built on that list is then told to redraw.
 * onBindView requests the first page, builds the list, then wires listeners; initLsn must run
 * after initRecycler because it calls the adapter. Pull-to-refresh restarts from page 1, and
 * load-more appends pages until the server returns a page shorter than size. A follow-button press
 * sends a PUT request and, on success, removes that row. Row navigation is passed on to an outside
 * listener set through setOnItemIntentTrendsBeanLsn.
 */
package com.qualevo.latte_ec.main.circle.GuanZhu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.circle.DongTai.LikeListdataBean;

import java.util.ArrayList;
import java.util.List;

public class ConcernUserFragment extends LatteDelegate {


    private RecyclerView concern_user_recycler;
    private RelativeLayout item_concern_user_default_rl;
    private TextView item_concern_user_go_tv;
    private RefreshLayout swipeRefreshLayout;


    /**
     * Rows shown by the list; the adapter is built from this same list, so every add, clear or
     * remove here is followed by notifyDataSetChanged.
     */
    private List<LikeListdataBean.ResultBean> datas=new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1; refresh resets it to 1 and each load-more
     * pull adds 1.
     */
    private  int currentpage=1;
    /**
     * Page size sent to the server.
     */
    private  int size=8;
    /**
     * Rows in the last page the server sent. One shorter than size was the last page; the rows
     * shown can be fewer, as an unfollow removes its row.
     */
    private  int lastPageSize=size;


    private LinearLayoutManager linearLayoutManager;
    private ConcernUserAdapter concernUserAdapter;
    //监听Item点击跳转至动态详情
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;



    @Override
    public Object setLayout() {
        return R.layout.concern_user_layout;
    }
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        concern_user_recycler=rootview.findViewById(R.id.concern_user_recycler);
        item_concern_user_default_rl=rootview.findViewById(R.id.item_concern_user_default_rl);
        item_concern_user_go_tv=rootview.findViewById(R.id.item_concern_user_go_tv);
        swipeRefreshLayout=rootview.findViewById(R.id.refreshLayout);
        initData();
        initRecycler();
        initLsn();
        initSwiprefresh();
    }
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page and rows are reset before initData runs, because initData appends with
                // addAll; without the clear, page 1 would be added again after the old rows.
                currentpage=1;
                datas.clear();
                concernUserAdapter.notifyDataSetChanged();
                initData();
                swipeRefreshLayout.finishRefresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // loadmore sends this field as the page parameter, so it must be advanced before
                // the call.
                currentpage=currentpage+1;
                if(concernUserAdapter!=null){
                    // A last page shorter than size means there is no more data. For example, a
                    // page of 5 ends paging, and a page of 8 requests the next one.
                    if(lastPageSize<size){
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        loadmore(currentpage,size);
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Appends the response rows to the current list when it reports success, unlike initData,
     * which also switches the empty-state view and the load-more setting.
     */
    private void loadmore(int page, int size) {
        RestClient.builder()
                .url(APihost.USERLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("source", "android")
                .params("page", currentpage)
                .params("size",size)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("TrendsMyFabulousFragment",response);
                        LikeListdataBean bean = JSONObject.parseObject(response, LikeListdataBean.class);
                        if (bean.isSuccess()) {
                            // Recorded so the next onLoadMore can decide whether to ask for more;
                            // for example, with size 8 a response of 3 rows sets this to 3, and
                            // the next pull ends paging.
                            lastPageSize = bean.getResult().size();
                            datas.addAll(bean.getResult());
                            concernUserAdapter.notifyDataSetChanged();
                        }
                    }
                }).build().get();

    }

    /**
     * Requests the page in currentpage and appends it. On success it stores the page length, then
     * shows the list and enables load-more when any rows exist, or shows the placeholder and
     * disables load-more when none do. When the response reports failure, nothing changes.
     */
    private void initData() {
        RestClient.builder()
                .url(APihost.USERLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("source", "android")
                .params("page", currentpage)
                .params("size",size)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        LikeListdataBean bean = JSONObject.parseObject(response, LikeListdataBean.class);
                        if (bean.isSuccess()) {
                            lastPageSize = bean.getResult().size();
                            datas.addAll(bean.getResult());
                            if (datas.size() > 0) {
                                isConcernVisibility(false);
                                swipeRefreshLayout.setEnableLoadMore(true);
                            } else {
                                isConcernVisibility(true);
                                swipeRefreshLayout.setEnableLoadMore(false);
                            }
                            concernUserAdapter.notifyDataSetChanged();
                        }
                    }
                }).build().get();
    }
    /**
     * true shows the empty-state layout and hides the list; false does the opposite, so exactly
     * one of the two is visible.
     */
    private void isConcernVisibility(boolean isVisibility) {
        if (isVisibility) {
            item_concern_user_default_rl.setVisibility(View.VISIBLE);
            concern_user_recycler.setVisibility(View.GONE);
        } else {
            item_concern_user_default_rl.setVisibility(View.GONE);
            concern_user_recycler.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets up a vertical list over datas and handles follow-button clicks. Only clicks on a view
     * with id item_concern_user_concern are acted on; other views passed to the listener are
     * ignored.
     */
    private void initRecycler() {
        linearLayoutManager =new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        concern_user_recycler.setLayoutManager(linearLayoutManager);
        concernUserAdapter =new ConcernUserAdapter(getActivity(), datas);
        concern_user_recycler.setAdapter(concernUserAdapter);
        concernUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int id = view.getId();
                if (id == R.id.item_concern_user_concern) {
                    // The current followed flag chooses the request: followed users go to
                    // CANCELCONCERN, others to CLIQUECIRCLE. Both are PUT requests with the user
                    // id added to the URL and target 2.
                    if (datas.get(position).getUserDTO().isFollowed()) {
                        RestClient.builder()
                                .url(APihost.CANCELCONCERN + "/" + datas.get(position).getUserDTO().getId())
                                .params("mobile", SPUtils.get(getContext(),"phone",""))
                                .params("source", "android")
                                .params("target", 2)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        boolean success = JSONObject.parseObject(response).getBoolean("success");
                                        if (success) {
                                            // After a successful unfollow the row is removed and
                                            // the empty state is recomputed; removing the only
                                            // remaining row, for example, leaves datas empty and
                                            // shows the placeholder.
                                            datas.get(position).getUserDTO().setFollowed(false);
                                            datas.remove(position);
                                            ToastUtils.showShort(getActivity(), "取消关注成功");
                                            concernUserAdapter.notifyDataSetChanged();
                                            if (datas.size() > 0) {
                                                isConcernVisibility(false);
                                            } else {
                                                isConcernVisibility(true);
                                            }
                                        }
                                    }
                                }).build().put();
                    } else {
                        RestClient.builder()
                                .url(APihost.CLIQUECIRCLE + "/" + datas.get(position).getUserDTO().getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("source", "android")
                                .params("target", 2)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        boolean success = JSONObject.parseObject(response).getBoolean("success");
                                        if (success) {
                                            // After a successful follow the row is also removed,
                                            // but the empty state is not recomputed here.
                                            datas.get(position).getUserDTO().setFollowed(true);
                                            datas.remove(position);
                                            concernUserAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).build().put();
                    }
                }
            }
        });
    }

    /**
     * The go-follow text only shows a toast. Row navigation events from the adapter are forwarded
     * to onItemIntentTrendsBeanLsn without a null check, so that listener must be set before a row
     * can trigger it.
     */
    private void initLsn() {
        item_concern_user_go_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(getActivity(),"点击了去关注");
            }
        });
        concernUserAdapter.setOnItemIntentTrendsBeanLsn(new ConcernUserAdapter.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, String id, String mobile) {
                onItemIntentTrendsBeanLsn.start(view, id, mobile);
            }
        });
    }

    /**
     * Registers the receiver for row navigation; it is read each time the adapter fires, so it can
     * be set after onBindView.
     */
    public void setOnItemIntentTrendsBeanLsn(OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn) {
        this.onItemIntentTrendsBeanLsn = onItemIntentTrendsBeanLsn;
    }


    /**
     * Receives the clicked view and the id and mobile strings exactly as the adapter supplies
     * them.
     */
    public interface OnItemIntentTrendsBeanLsn {
        void start(View view,String id,String mobile);
    }
}
