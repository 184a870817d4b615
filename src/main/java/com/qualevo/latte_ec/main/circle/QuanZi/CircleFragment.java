/*
 * Shows a paged list of circles in a RecyclerView and lets the user follow or unfollow each
 * circle's owner. onBindView finds the views and builds the adapter first, then loads page one,
 * then wires pull-to-refresh, load-more and item clicks, because those listeners all use
 * circleAdapter. Every request carries the phone and user id read from SPUtils. Successful
 * responses fill the shared datas list, and the screen changes only through edits to datas
 * followed by notifyDataSetChanged. Follow and unfollow flip one item's flag in place, then notify
 * any RefreshConcernLsn that was set.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ui.dialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends LatteDelegate {
    private RecyclerView circle_recycler;
    private LinearLayoutManager linearLayoutManager;
    private CircleAdapter circleAdapter;
   /**
    * Shared with CircleAdapter by reference, so it is edited in place and never reassigned here.
    */
   private List<CircledataListBean.ResultBean> datas=new ArrayList<>();
    private CircleDialog circleDialog;
    private boolean isSeleted=false;
    private RefreshLayout swipeRefreshLayout;
    /**
     * The page number sent to the server. It starts at 1, is reset to 1 on refresh, and goes up by
     * one on every load-more gesture.
     */
    private int currentpage=1;
    /**
     * The load-more check in initSwiprefresh compares against a literal 8 that matches this value.
     */
    private int size=8;
    public static NewCircleDelegate newCircleDelegate;

    /**
     * Set from outside and null until then, which is why both follow callbacks check it before
     * calling refresh.
     */
    private RefreshConcernLsn refreshConcernLsn;

    /**
     * 暴露给外面设置 关注 取消关注 的监听
     *
     * @param refreshConcernLsn
     */
    public void setRefreshConcernLsn(RefreshConcernLsn refreshConcernLsn) {
        this.refreshConcernLsn = refreshConcernLsn;
    }

    /**
     * 关注/取消关注 操作的 接口回调
     */
    public interface RefreshConcernLsn {
        /**
         * 刷新
         */
        void refresh();
    }
    @Override
    public Object setLayout() {
        return R.layout.fragment_circle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        circle_recycler=rootview.findViewById(R.id.circle_recycler);
        swipeRefreshLayout=rootview.findViewById(R.id.refreshLayout);
        // Created once per view binding and reused for every follow; its two buttons only dismiss
        // it, as wired at the end of initLsn.
        circleDialog=new CircleDialog(getActivity(),R.style.dialog);
        // initRecycler must run before initData and initLsn, because their callbacks and
        // setOnItemClickListener use circleAdapter.
        initRecycler();
       initData();
       initSwiprefresh();
       initLsn();
    }

    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Clearing and notifying here empties the screen at once; initData clears datas
                // again before it fetches page 1.
                datas.clear();
                circleAdapter.notifyDataSetChanged();
                //刷新完，恢复初始值
                currentpage=1;
                initData();
                // Ends the refresh animation as soon as the request is sent; the list fills later,
                // when the response arrives.
                swipeRefreshLayout.finishRefresh();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                // currentpage goes up even when the check below ends loading with no more data.
                currentpage=currentpage+1;

                if(circleAdapter!=null){

                    // A count that is not a multiple of 8 means the last page came back short.
                    // With 8 or 16 items the next page is requested, while 20 items (20 % 8 = 4)
                    // marks the end. An empty list (0 % 8 = 0) also requests more.
                    if(circleAdapter.getItemCount()%8!=0){
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else{
                        loadmore(currentpage,size);
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Appends the given page to datas without showing the loading indicator. The parameters shadow
     * the fields of the same name. A response whose success field is false leaves the list
     * unchanged.
     */
    private void loadmore(int currentpage, int size) {
        RestClient.builder()
                .url(APihost.GETCIRCLELIST)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("source","android")
                .params("page",currentpage)
                .params("size",size)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("TrendsMyFabulousFragment",response);
                        boolean success = JSON.parseObject(response).getBoolean("success");
                        if(success){
                            CircledataListBean bean= JSONObject.parseObject(response,CircledataListBean.class);
                            datas.addAll(bean.getResult());
                            circleAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .build()
                .get();

    }

    /**
     * Replaces the list with page `currentpage`. The loading indicator is stopped by the answer or
     * by a failure.
     */
    private void initData() {
        datas.clear();
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(APihost.GETCIRCLELIST)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("source","android")
                .params("page",currentpage)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("size",size)
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Stopped before parsing, so the indicator closes whether or not success
                        // is true.
                        LatteLoader.stopLoading();
                        LatteLogger.i("response",response);
                        boolean success = JSON.parseObject(response).getBoolean("success");
                        if(success){
                            CircledataListBean bean= JSONObject.parseObject(response,CircledataListBean.class);
                            datas.addAll(bean.getResult());
                            circleAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLoader.stopLoading();
                    }
                })
                .build()
                .get();
    }

    /**
     * Public reload that sends no page or size, so the server's defaults decide which items come
     * back. Unlike initData, it clears datas only inside the callback, so the old rows stay
     * visible until the response replaces them.
     */
    public void initDatas(){
        RestClient.builder()
                .url(APihost.GETCIRCLELIST)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("source","android")
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response",response);
                        CircledataListBean bean=JSONObject.parseObject(response,CircledataListBean.class);
                        datas.clear();
                        datas.addAll(bean.getResult());
                        circleAdapter.notifyDataSetChanged();
                    }
                })
                .build()
                .get();

    }

    private void initRecycler() {

        linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        circle_recycler.setLayoutManager(linearLayoutManager);
        circleAdapter=new CircleAdapter(getActivity(),datas);
        circle_recycler.setAdapter(circleAdapter);

    }

    public void initLsn() {
        circleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // One listener serves all three clickable views of a row, and the clicked view's
                // id picks the action.
                int viewId = view.getId();
                if (viewId == R.id.item_circle_parent_rl) {
                    // The cast expects EcBottomDelegate two fragment levels above this one; the
                    // detail page is started from that delegate, not from this fragment.
                    EcBottomDelegate delegate = (EcBottomDelegate) getParentFragment().getParentFragment();
                    TestDelegate2 testDelegate = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    // The URL comes from the clicked circle's id: id 42 gives WebHost +
                    // "circle/circle_details.html?id=42".
                    bundle.putString("url", APihost.WebHost + "circle/circle_details.html?id=" + datas.get(position).getId());
                    testDelegate.setArguments(bundle);
                    delegate.start(testDelegate);

                } else if (viewId == R.id.item_circle_circle_btn) {
                    //圈子详情 关注圈主接口
                    RestClient.builder()
                            .url(APihost.CLIQUECIRCLE + "/" + datas.get(position).getId())
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("source", "android")
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("target", 1)
                            .params("version", APihost.CIRCLE_VERSION)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response", response);
                                    JSONObject object = JSONObject.parseObject(response);
                                    boolean success = object.getBoolean("success");
                                    if(success){
                                        // The dialog appears only on the first successful follow:
                                        // circleIsShow defaults to false and is set to true below,
                                        // so later follows skip it.
                                        boolean isShow= (boolean) SPUtils.get(getContext(), "circleIsShow",false);
                                        if(!isShow){
                                            circleDialog.show();
                                        }
                                        // position was captured at click time and is used when the
                                        // response arrives; the item's flag is changed in place
                                        // rather than refetched.
                                        datas.get(position).setFollowed(true);
                                        circleAdapter.notifyDataSetChanged();
                                        if (refreshConcernLsn != null) {
                                            refreshConcernLsn.refresh();
                                        }
                                        SPUtils.put(getContext(), "circleIsShow", true);
                                    } else {
                                        // When success is false, the server's result field is
                                        // shown as the message and the item keeps its previous
                                        // state.
                                        ToastUtils.showLong(getContext(), object.getString("result"));
                                    }
                                }
                            })
                            .build()
                            .put();


                } else if (viewId == R.id.item_circle_uncircle_btn) {
                    //取消关注圈主接口
                    RestClient.builder()
                            .url(APihost.CANCELCONCERN + "/" + datas.get(position).getId())
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("target", 1)
                            .params("source", "android")
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("version", APihost.CIRCLE_VERSION)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                        // The success field is not read here: any response that
                                        // reaches onSuccess marks the item unfollowed and shows
                                        // the toast.
                                        datas.get(position).setFollowed(false);
                                        ToastUtils.showShort(getActivity(),"取消关注成功");
                                        circleAdapter.notifyDataSetChanged();
                                        if (refreshConcernLsn != null) {
                                            refreshConcernLsn.refresh();
                                        }
                                }
                            })
                            .build()
                            .put();

                }
            }
        });
        // Both buttons only dismiss the dialog, because the follow has already been applied by the
        // time it shows.
        circleDialog.setClicklistener(new CircleDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                circleDialog.dismiss();
            }

            @Override
            public void doCancel() {
                circleDialog.dismiss();
            }
        });
    }
}
