/*
 * Shows the users who liked one post and lets the viewer follow or unfollow a liker, or open a
 * liker's profile page. The post comes in through the fragment arguments, and its id is sent as
 * topicNo on every page request. onBindView runs the first request, finds the views, builds the
 * list, and then wires the click and refresh listeners. Each page that comes back is appended to
 * mDatas and handed to the adapter. Pull-to-refresh empties mDatas and starts again from page 1,
 * and the follow actions look up the liker in mDatas by the clicked position.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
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
import com.qualevo.latte_ec.TestDelegate2;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说点赞人列表
 */

public class TrendsMyFabulousFragment extends LatteDelegate {
    private RecyclerView trends_fabulous_rv;
    private RelativeLayout trends_fabulous_back_rl;
    private LinearLayoutManager linearLayoutManager;
    private TrendsMyFabulousAdapter trendsMyFabulousAdapter;
    /**
     * Holds the likers from every page loaded so far, in arrival order. Item clicks use their
     * position as an index into this list, and refresh is the only thing that empties it.
     */
    private List<LikeListdataBean.ResultBean> mDatas=new ArrayList<>();
    /**
     * Starts at 1. Refresh resets it to 1, and load-more raises it by one before deciding whether
     * to fetch, so it also advances when no further request is sent.
     */
    private int currentpage=1;
    /**
     * Page size sent to the server. onLoadMore tests for more data with a literal 8, so that check
     * only matches this value while both stay at 8.
     */
    private int size=8;
    private RefreshLayout swipeRefreshLayout;//刷新控件
    /**
     * Required by both request methods, because its id is sent as topicNo. It must therefore be
     * set before initData runs.
     */
    private TrendsBean.ResultEntity mBean;//传来的说说
    @Override
    public Object setLayout() {
        return R.layout.trends_fabulous_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        /*初始化传过来的说说*/
        mBean = (TrendsBean.ResultEntity)getArguments().getSerializable("trends_resultEntity");

        // The request is sent before initRecycler creates the adapter, and its success callback
        // writes into that adapter.
        initData();

        initViews(rootview);

        initRecycler();

        initLsn();

        initSwiprefresh();

    }

    private void initSwiprefresh() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Old rows are removed and redrawn before the new request goes out, so the first
                // page is not appended after stale rows.
                mDatas.clear();
                trendsMyFabulousAdapter.notifyDataSetChanged();
                currentpage=1;
                initData();
                // The refresh indicator is closed as soon as the request is sent, not when the
                // response arrives.
                swipeRefreshLayout.finishRefresh();
            }
        });

        //加载更多
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                currentpage=currentpage+1;
                if (trendsMyFabulousAdapter!=null){
                    // A short last page means the list has ended. For example, 8 rows on page 1
                    // gives 8 % 8 == 0, so page 2 is fetched. A total of 13 gives 5, so no more
                    // data is marked. An empty list (0 % 8 == 0) also triggers a fetch.
                    if (trendsMyFabulousAdapter.getItemCount()%8!=0){
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
                    }else {//还有更多数据
                        // The value passed here equals the currentpage field, which is what
                        // loadmore actually sends.
                        loadmore(currentpage,size);
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Sends the same request as initData. The page argument is not used, because the request reads
     * the currentpage field.
     */
    private void loadmore(int page,int size){
        RestClient.builder()
                .url(APihost.LIKELIST)
                .params("page",currentpage)
                .params("size",size)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("topicNo",mBean.getId())
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("source","android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object= JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage=object.getString("errorMessage");
                        if (success){
                            LatteLogger.i("TrendsMyFabulousFragment",response);
                            LikeListdataBean bean=JSONObject.parseObject(response,LikeListdataBean.class);
                            // A null or empty result leaves mDatas unchanged and shows no message.
                            if (bean!=null&&bean.getResult()!=null&&bean.getResult().size()>0){
                                mDatas.addAll(bean.getResult());
                                trendsMyFabulousAdapter.setDatas(mDatas);
                            }
                        }else {
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                })
                .build()
                .get();


    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        trends_fabulous_rv.setLayoutManager(linearLayoutManager);
        // Starts with no list. Rows arrive only through setDatas from the request callbacks.
        trendsMyFabulousAdapter = new TrendsMyFabulousAdapter(getActivity(),null);
        trends_fabulous_rv.setAdapter(trendsMyFabulousAdapter);
    }

    private void initViews(View view) {
        trends_fabulous_back_rl = view.findViewById(R.id.trends_fabulous_back_rl);
        trends_fabulous_rv = view.findViewById(R.id.trends_fabulous_rv);
        swipeRefreshLayout=view.findViewById(R.id.refreshLayout);
    }

    /**
     * Fetches the page named by currentpage. It is used for the first load and after a refresh has
     * reset the page to 1.
     */
    private void initData() {
        RestClient.builder()
                .url(APihost.LIKELIST)
                .params("page",currentpage)
                .params("size",size)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("topicNo",mBean.getId())
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("source","android")
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("TrendsMyFabulousFragment",response);
                        JSONObject object= JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage=object.getString("errorMessage");
                        if (success){//服务器请求成功
                            LikeListdataBean bean=JSONObject.parseObject(response,LikeListdataBean.class);
                            if (bean!=null&&bean.getResult()!=null&&bean.getResult().size()>0){
                                mDatas.addAll(bean.getResult());
                                trendsMyFabulousAdapter.setDatas(mDatas);
                            }
                        }else {//服务器请求失败
                            // The server's errorMessage is shown only when success is false. A
                            // successful response with no rows shows nothing.
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                })
                .build()
                .get();


    }

    private void initLsn() {
        trends_fabulous_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        trendsMyFabulousAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                /*申明需要跳转的fragment*/
                LatteDelegate fragment = null;
                /*申明传递的数据*/
                Bundle bundle=null;
                // One listener serves several child views of a row, and the id of the clicked view
                // chooses the action.
                int id = view.getId();
                if (id == R.id.item_trends_fabulous_user_trends_fabulous){//关注
                        // Follows the liker with a PUT to CLIQUECIRCLE/{liker id}, with target 2.
                        // On success the row is marked followed and the whole list is redrawn.
                        RestClient.builder()
                                .url(APihost.CLIQUECIRCLE+"/"+mDatas.get(position).getUserDTO().getId())
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("source","android")
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("target",2)
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response",response);
                                        JSONObject object=JSONObject.parseObject(response);
                                        boolean success = object.getBoolean("success");
                                        if (success){
                                            mDatas.get(position).getUserDTO().setFollowed(true);
                                            trendsMyFabulousAdapter.notifyDataSetChanged();
                                        }else {
                                            ToastUtils.showLong(getContext(),object.getString("errorMessage"));
                                        }

                                    }
                                })
                                .build()
                                .put();
                } else if (id == R.id.item_circle_uncircle_btn){
                        // Unfollows with a PUT to CANCELCONCERN/{liker id}. Unlike follow, a false
                        // success shows no message.
                        RestClient.builder()
                                .url(APihost.CANCELCONCERN +"/"+mDatas.get(position).getUserDTO().getId())
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("source","android")
                                .params("target",2)
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response",response);
                                        boolean success = JSONObject.parseObject(response).getBoolean("success");
                                        if (success){
                                            mDatas.get(position).getUserDTO().setFollowed(false);
                                            trendsMyFabulousAdapter.notifyDataSetChanged();
                                        }

                                    }
                                })
                                .build()
                                .put();
                } else if (id == R.id.item_trends_fabulous_user_poster){//点赞人

                        fragment = new TestDelegate2();
                        bundle = new Bundle();
                        // If the liker's id equals the stored userId, the viewer's own detail page
                        // opens. Any other liker opens personal_details.html with that liker's id
                        // and mobile.
                        if (mDatas.get(position).getUserDTO().getId().equals(SPUtils.get(getContext(),"userId",""))){
                            bundle.putSerializable("url", APihost.WebHost+"personal/mydetail.html?id="+mDatas.get(position).getUserDTO().getId());
                        }else {
                            bundle.putSerializable("url",APihost.WebHost+"personal/personal_details.html?id="+mDatas.get(position).getUserDTO().getId()+"&mobile="+mDatas.get(position).getUserDTO().getMobile());
                        }
                        fragment.setArguments(bundle);
                        // Pushes TestDelegate2, which receives the page address under "url".
                        start(fragment);
                }
            }
        });
    }
}
