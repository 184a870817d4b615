/*
 * Shows the circles the user follows, or an empty-state panel when there are none. Each load calls
 * the circle list endpoint with the stored phone and user id, keeps only the entries marked
 * followed, and writes them into datas, which is the same list the adapter displays, then calls
 * notifyDataSetChanged. onBindView must create the adapter before initData and initLsn, since both
 * use it. initData runs once, guarded by isSeleted, and initDatas, which needs that flag set,
 * serves later refreshes, load-more and outside callers. Tapping a row's follow button sends an
 * unfollow request, removes the row and tells the host through RefreshConcernLsn.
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
import com.qualevo.latte_ec.main.circle.QuanZi.CircledataListBean;

import java.util.ArrayList;
import java.util.List;

public class ConcernCircleFragment extends ConcernFragment {

    private RecyclerView concern_trends_recycler;
    private LinearLayoutManager linearLayoutManager;

    private TextView item_concern_go_tv;
    private ConcernCircleAdapter concernCircleAdapter;
    private OnCurrentItemLsn onCurrentItemLsn;

    /**
     * Handed to the adapter by reference in initRecycler, so every change here must be followed by
     * a notify call before it shows on screen.
     */
    private List<CircledataListBean.ResultBean> datas = new ArrayList<>();

    private RelativeLayout item_concern_default_rl;
    /**
     * Set true as soon as the first load starts, whatever its outcome; after that initData does
     * nothing and initDatas becomes active.
     */
    private boolean isSeleted = false;

    private RefreshLayout swipeRefreshLayout;

    /**
     * Reset to 1 on refresh and raised on each load-more; size holds 8, the same page length
     * onLoadMore tests with a literal.
     */
    private int currentpage = 1;
    private int size = 8;

    /**
     * Host callback for opening a circle; initLsn forwards the adapter's row taps here, so it must
     * be set before a row is tapped.
     */
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;

    public void setOnItemIntentTrendsBeanLsn(OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn) {
        this.onItemIntentTrendsBeanLsn = onItemIntentTrendsBeanLsn;
    }

    public void setRefreshConcernLsn(RefreshConcernLsn refreshConcernLsn) {
        this.refreshConcernLsn = refreshConcernLsn;
    }

    /**
     * Told after a successful unfollow so another view can update; it must be set before the
     * follow button is used.
     */
    private RefreshConcernLsn refreshConcernLsn;


    public void setOnCurrentItemLsn(OnCurrentItemLsn onCurrentItemLsn) {
        this.onCurrentItemLsn = onCurrentItemLsn;
    }

    @Override
    public Object setLayout() {
        return R.layout.concern_trends_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        concern_trends_recycler = rootview.findViewById(R.id.concern_trends_recycler);
        item_concern_go_tv = rootview.findViewById(R.id.item_concern_go_tv);
        item_concern_default_rl = rootview.findViewById(R.id.item_concern_default_rl);
        swipeRefreshLayout = rootview.findViewById(R.id.refreshLayout);
        // initRecycler must come first, because initData, initLsn and the refresh handlers all use
        // the adapter it creates.
        initRecycler();
        initData();
        initLsn();
        initSwiprefresh();
    }

    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing and notifying first empties the screen at once, instead of showing old
                // rows until the response arrives.
                datas.clear();
                concernCircleAdapter.notifyDataSetChanged();
                currentpage = 1;
                // initData loads once only; a refresh reads the followed circles again.
                initDatas();
                // Called right after the request is issued, not from its callback.
                swipeRefreshLayout.finishRefresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                currentpage++;
                if(concernCircleAdapter != null){
                    // A count that is not a multiple of 8 means the last page came back short, so
                    // loading stops. For example, 13 items stop here and 16 items read the list
                    // again (below). An empty list never reaches this point, because load-more is
                    // disabled when nothing is followed.
                    if(concernCircleAdapter.getItemCount()%8 != 0){
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        // The circle list has no pages: it answers every circle again, so the
                        // followed ones are read again rather than appended after the rows.
                        initDatas();
                        swipeRefreshLayout.finishLoadMore();
                    }
                }


            }
        });
    }

    /**
     * Appends every returned circle, followed or not, after the current rows without clearing
     * them; the page arguments are not sent as parameters.
     */
    private void loadmore(int currentpage, int size) {
        RestClient.builder()
                .url(APihost.GETCIRCLELIST)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("source","android")
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("ConcernCircleFragment",response);
                        CircledataListBean bean = JSONObject.parseObject(response,CircledataListBean.class);
                        datas.addAll(bean.getResult());

                        concernCircleAdapter.notifyDataSetChanged();

                    }
                })
                .build()
                .get();
    }


    /**
     * true shows the empty-state panel and hides the list, and false does the reverse; every load
     * result and every unfollow ends here.
     */
    private void isConcernVisibility(boolean isVisibility){
        if(isVisibility){
            item_concern_default_rl.setVisibility(View.VISIBLE);
            concern_trends_recycler.setVisibility(View.GONE);
        }else {
            item_concern_default_rl.setVisibility(View.GONE);
            concern_trends_recycler.setVisibility(View.VISIBLE);
        }
    }
    private void initData(){
        if(!isSeleted){
            isSeleted = true;
            // The loader is stopped in each of the three callbacks, so it ends with the request
            // whatever the outcome.
            LatteLoader.showLoading(getContext());
            RestClient.builder()
                    .url(APihost.GETCIRCLELIST)
                    .params("mobile",SPUtils.get(getContext(),"phone",""))
                    .params("source","android")
                    .params("userNo",SPUtils.get(getContext(),"userId",""))
                    .params("version",APihost.CIRCLE_VERSION)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {

                            LatteLoader.stopLoading();
                            LatteLogger.i("response",response);
                            CircledataListBean bean = JSONObject.parseObject(response,CircledataListBean.class);
                            // Cleared before filtering, so the list holds only this response; for
                            // example, 5 circles with 2 followed leave datas at 2 rows, show the
                            // list and enable load-more.
                            datas.clear();
                            if(bean.getResult() != null && bean.getResult().size() != 0){
                                for(int i=0; i<bean.getResult().size(); i++){
                                    if(bean.getResult().get(i).isFollowed()){
                                        datas.add(bean.getResult().get(i));
                                    }
                                }
                            }
                            if(datas.size() > 0){
                                isConcernVisibility(false);
                                // Only this method switches load-more on or off; initDatas leaves
                                // that setting as it is.
                                swipeRefreshLayout.setEnableLoadMore(true);
                                concernCircleAdapter.notifyDataSetChanged();
                            }else {
                                swipeRefreshLayout.setEnableLoadMore(false);
                                isConcernVisibility(true);
                            }


                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            // Only the loader is stopped; isSeleted stays true, so any retry has
                            // to go through initDatas.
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


    }
    /**
     * Public so the host can reload the followed circles; it does nothing until initData has set
     * isSeleted.
     */
    public void initDatas(){
        if(isSeleted){
            LatteLoader.showLoading(getContext());
            RestClient.builder()
                    .url(APihost.GETCIRCLELIST)
                    .params("mobile",SPUtils.get(getContext(),"phone",""))
                    .params("source","android")
                    .params("userNo",SPUtils.get(getContext(),"userId",""))
                    .params("version",APihost.CIRCLE_VERSION)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {

                            LatteLoader.stopLoading();
                            LatteLogger.i("response",response);
                            CircledataListBean bean = JSONObject.parseObject(response,CircledataListBean.class);
                            // Cleared even when the result is null, in which case the visibility
                            // is left as it was.
                            datas.clear();
                            if(bean.getResult() != null){
                                for(int i=0; i<bean.getResult().size(); i++){
                                    if(bean.getResult().get(i).isFollowed()){
                                        datas.add(bean.getResult().get(i));
                                    }
                                }
                                if(datas.size() > 0){
                                    isConcernVisibility(false);
                                    concernCircleAdapter.notifyDataSetChanged();
                                }else {

                                    isConcernVisibility(true);

                                }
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


    }
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Lets the RecyclerView size itself to its rows rather than to a fixed height.
        linearLayoutManager.setAutoMeasureEnabled(true);
        concern_trends_recycler.setLayoutManager(linearLayoutManager);
        // The adapter gets datas itself, so both sides see every later change.
        concernCircleAdapter = new ConcernCircleAdapter(getActivity(),datas);
        concern_trends_recycler.setAdapter(concernCircleAdapter);
        concernCircleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                int id = view.getId();
                // Only the follow button acts here; row taps reach the host through the intent
                // listener instead.
                if (id != R.id.item_concern_parent_rl && id == R.id.item_concern_circle_concern) {
                        // A PUT to the unfollow path with the circle id appended and target 1;
                        // only the success case is handled.
                        RestClient.builder()
                                .url(APihost.CANCELCONCERN+"/"+datas.get(position).getId())
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("target",1)
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("source","android")
                                .params("version",APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The flag is cleared on the object before it is dropped
                                        // from the list, so any other reference to that object
                                        // sees it as unfollowed.
                                        datas.get(position).setFollowed(false);

                                        // position was captured at tap time, so the row removed is
                                        // the one that held that index when the button was
                                        // pressed.
                                        datas.remove(position);
                                        ToastUtils.showShort(getActivity(),"取消关注成功");
                                        concernCircleAdapter.notifyDataSetChanged();
                                        refreshConcernLsn.refresh();
                                        // Removing the last row switches to the empty-state panel.
                                        if(datas.size()>0){
                                            isConcernVisibility(false);
                                        }else {
                                            isConcernVisibility(true);
                                        }
                                    }
                                })
                                .build()
                                .put();
                }
            }
        });

    }

    private void initLsn(){

        // The null check covers layouts without the go button; tapping it asks the host to change
        // its current item through onCurrentItemLsn.
        if(item_concern_go_tv !=null){
            item_concern_go_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCurrentItemLsn.setCurrent();
                }
            });
        }

        // Relays the adapter's row taps to the fragment's own listener, so the host depends only
        // on this fragment's interface.
        concernCircleAdapter.setOnItemIntentTrendsBeanLsn(new ConcernCircleAdapter.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, String id) {
                onItemIntentTrendsBeanLsn.start(view,id);
            }
        });
    }

    /**
     * Host-facing version of the adapter's row-tap callback, with the same view and circle id.
     */
    public interface OnItemIntentTrendsBeanLsn{
        void start(View view, String id);
    }

    /**
     * Called after an unfollow succeeds.
     */
    public interface RefreshConcernLsn{
        void refresh();
    }

    /**
     * Called when the empty-state go button is tapped.
     */
    public interface OnCurrentItemLsn{
        void setCurrent();
    }
}
