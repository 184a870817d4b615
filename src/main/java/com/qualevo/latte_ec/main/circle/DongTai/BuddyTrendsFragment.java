/*
 * Shows a paged list of circle posts for the stored user in a RecyclerView and lets the user like,
 * collect and reply to each post from its row. Each action sends a request built from values
 * stored through SPUtils; when it succeeds the shared list datas is changed in place and the
 * adapter is told to redraw. Taps that open other screens go unchanged to listeners the host sets
 * through the setters. Reply text comes in over EventBus to Event, which posts it for the row
 * whose index onItemClick last stored, so a row tap must come before a reply event. onBindView
 * wires the parts in a fixed order: views, keyboard manager, adapter, first page, item listeners,
 * then refresh and load-more.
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

/**
 * Host screen for one tab of the circle feed; it owns the list data and the network calls, while
 * the adapter only draws rows and reports taps back here.
 */
public class BuddyTrendsFragment extends LatteDelegate {
    private RecyclerView trends_buddy_recycler;
    private TrendsAdapter trendsAdapter;
    private RelativeLayout del_edit_rl1;
    private EditText trends_all_edit1;
    private RefreshLayout swipeRefreshLayout;
    /**
     * The list shared with the adapter through setDatas; initDatas replaces this reference with
     * the server's list, while loadmore appends to whatever list it holds at that moment.
     */
    private List<TrendsBean.ResultEntity> datas=new ArrayList<>();
    /**
     * Page counter sent as "page"; refresh resets it to 1 and each load-more pull adds 1 before
     * deciding whether to request.
     */
    private int pageNo=1;
    /**
     * Page size sent as "size"; the load-more check divides by the literal 10, so the two agree
     * only while this stays 10.
     */
    private int pageNum=10;
    private String version="100";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Row of the last tapped item, -1 until the first tap; Event reads datas at this index, so it
     * needs a row tap first.
     */
    private int indexPosition=-1;
    /**
     * Keyboard manager taken in onBindView and used to show or hide the soft keyboard for the
     * reply editor.
     */
    private InputMethodManager imm;

    /**
     * The five listener fields below are called by the forwarding callbacks in initLsn without a
     * null check, so the host must set each one before the matching row tap.
     */
    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    private OnItemReplyClickLsn onItemReplyClickLsn;
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;
    private OnItemIntentStartLsn onItemIntentStartLsn;
    private OnStartFragmentLsn onStartFragmentLsn;

    /**
     * Stored and called from the adapter's like-list tap.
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
     * Receives a tap on one liker in a row, with the row position and that like entry.
     */
    public interface OnItemFabulousClickLsn{
        void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS bean);
    }

    /**
     * Receives a tap on one reply in a row, with the row position and that reply entry.
     */
    public interface OnItemReplyClickLsn{
        void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS bean);
    }

    /**
     * Receives a post to open; type is passed through from the adapter unchanged.
     */
    public interface OnItemIntentTrendsBeanLsn{
        void start(View view, TrendsBean.ResultEntity trendsBean, int type);
    }

    /**
     * Receives the images of a post and the position of the tapped image.
     */
    public interface OnItemIntentStartLsn{
        void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> imagePaths, int position);
    }

    /**
     * Receives a view to open a screen from; none of the shown code calls it.
     */
    public interface OnStartFragmentLsn{
        void start(View view);
    }

    @Override
    public Object setLayout() {
        return R.layout.buddy_trends_layout;
    }

    /**
     * Handles submitted reply text: it hides the keyboard and the editor, PUTs the reply for the
     * post at indexPosition with target 1, and on success appends a local reply built from the
     * stored username and userId so the row updates without a reload.
     */
    @Subscribe
    public void Event(BaseBottomDelegate.MessageEvent2 event){
        String msg=event.getEditText();
        imm.hideSoftInputFromWindow(trends_all_edit1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        trends_all_edit1.setVisibility(View.GONE);
        del_edit_rl1.setVisibility(View.GONE);
        RestClient.builder()
                .url(APihost.TRENDSREPLY)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("target",1)
                .params("topicNo",datas.get(indexPosition).getId())
                .params("content",msg)
                .params("source","android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("lat",SPUtils.get(getContext(),"lat",""))
                .params("lng",SPUtils.get(getContext(),"lon",""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object=JSON.parseObject(response);
                        // The server reports the outcome in the body through "success" and
                        // "errorMessage", so the body must be read even when the request itself
                        // returned.
                        boolean success = object.getBoolean("success");
                        final String errorMsg = object.getString("errorMessage");
                        if(success){
                            TrendsBean.ResultEntity.replyDTOS bean=new TrendsBean.ResultEntity.replyDTOS();
                            bean.setContent(msg);
                            TrendsBean.ResultEntity.replyDTOS.UserDTOEntity userDTOEntity=new TrendsBean.ResultEntity.replyDTOS.UserDTOEntity();
                            // Answers use the activity kept at attach, as they may come after this
                            // list was replaced.
                            userDTOEntity.setNickName((String) SPUtils.get(_mActivity,"username",""));
                            userDTOEntity.setId((String) SPUtils.get(_mActivity,"userId",""));
                            bean.setUserDTO(userDTOEntity);
                            // Both branches add at the end, since add(size, bean) on a list of 3
                            // puts the bean at index 3, the same as add(bean).
                            if(datas.get(indexPosition).getReplyDTOS().size()>0){
                                datas.get(indexPosition).getReplyDTOS().add(datas.get(indexPosition).getReplyDTOS().size(),bean);
                                 trendsAdapter.notifyDataSetChanged();
                            }else{
                                datas.get(indexPosition).getReplyDTOS().add(bean);
                                 trendsAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // On failure the server's errorMessage is shown and the list is left
                            // unchanged.
                            ToastUtils.showShort(_mActivity,errorMsg);
                        }
                    }
                }).build().put();
    }

    /**
     * Builds the screen each time the view is created, and fills and wires the list.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Registration lets Event receive submitted reply text; it is undone in onDestroy, so a
        // view built again on this instance does not register it twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        trends_buddy_recycler=rootview.findViewById(R.id.trends_buddy_recycler);
        del_edit_rl1=rootview.findViewById(R.id.del_edit_rl1);
        trends_all_edit1=rootview.findViewById(R.id.trends_all_edit1);
        swipeRefreshLayout=rootview.findViewById(R.id.refreshLayout);
        // Empties the list before the first page is loaded again for this view.
        datas.clear();

        // Taken from the editor's context because the keyboard calls below use that editor's
        // window token.
        imm = (InputMethodManager) trends_all_edit1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        initRecycler();
        // Loads with the current pageNo field, which is not reset here, so a view rebuilt after
        // load-more asks for that later page.
        initDatas(pageNo,pageNum,version);

        // Must run after initRecycler, as it sets listeners on trendsAdapter, which is null until
        // that method creates it.
        initLsn();

        initSwiprefresh();
    }

    /**
     * Sets up a vertical list; the adapter starts with no data, and initDatas hands it the first
     * page when the request succeeds.
     */
    private void initRecycler() {
        linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        trends_buddy_recycler.setLayoutManager(linearLayoutManager);
        trendsAdapter=new TrendsAdapter(getActivity(),null);
        trends_buddy_recycler.setAdapter(trendsAdapter);

    }

    /**
     * Pull-down reloads page 1 and pull-up asks for the next page.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo=1;
                initDatas(pageNo,pageNum,version);

                // Called right after the request is issued, not from its callback, so the spinner
                // stops before the new data arrives.
                swipeRefreshLayout.finishRefresh();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before the check below, so it also moves forward when no request is made.
                pageNo=pageNo+1;
                if(trendsAdapter!=null){
                    swipeRefreshLayout.setEnableLoadMore(true);
                    // a partial page means there is nothing more to load
                    if ((trendsAdapter.getItemCount()%10)!=0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else{
                        loadmore(pageNo,pageNum);
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Fetches one later page and appends its results to datas, then hands the same list back to
     * the adapter; there is no failure or error handler.
     */
    private void loadmore(int pageNo, int pageNum) {
        RestClient.builder()
                .url(APihost.USERTRENDSLIST)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("page",pageNo)
                .params("size",pageNum)
                .params("source","android")
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("ConcernCircleFragment",response);
                        TrendsBean trendsBean=JSONObject.parseObject(response,TrendsBean.class);
                        datas.addAll(trendsBean.getResult());
                        trendsAdapter.setDatas(datas);
                    }
                }).build().get();
    }
    /**
     * Connects the reply overlay and every adapter callback to this screen's handlers and to the
     * host listeners.
     */
    private void initLsn() {
        del_edit_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside cancels the reply: editor and overlay are hidden and the
                // keyboard closed, and no request is sent.
                del_edit_rl1.setVisibility(View.GONE);
                trends_all_edit1.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(trends_all_edit1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Like-list and reply taps go to the host unchanged.
        trendsAdapter.setOnItemFabulousClickLsn(new TrendsAdapter.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS bean) {
                onItemFabulousClickLsn.startFragment(view,position,bean);
            }
        });

        trendsAdapter.setOnItemReplyClickLsn(new TrendsAdapter.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS bean) {
                onItemReplyClickLsn.startFragment(view,position,bean);
            }
        });

        // Sorts a row tap by the id of the child view that was hit; like, message and collect are
        // handled, and other ids only update indexPosition.
        trendsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                int viewId = view.getId();
                // Stored for every tap, so a later reply from Event goes to the row tapped most
                // recently.
                indexPosition=position;
                if(viewId==R.id.item_trends_fabulous){
                    // The local isLiked flag picks the request: not liked PUTs to LIKELIST/id,
                    // liked PUTs to CANCELLIKE/id.
                    if(!datas.get(position).isLiked()){
                        RestClient.builder()
                                .url(APihost.LIKELIST+"/"+datas.get(position).getId())
                                .params("source","android")
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("version",APihost.CIRCLE_VERSION)
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("target",1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response",response);
                                        JSONObject object=JSON.parseObject(response);
                                        boolean success=object.getBoolean("success");
                                        // Local state changes only when the body reports success,
                                        // so a refused like leaves the row as it was.
                                        if(success){
                                            LattePreference.getAppProfile();

                                            datas.get(position).setLiked(true);
                                            TrendsBean.ResultEntity.likeDTOS bean=new TrendsBean.ResultEntity.likeDTOS();
                                            TrendsBean.ResultEntity.likeDTOS.UserDTOEntity userDTOEntity=new TrendsBean.ResultEntity.likeDTOS.UserDTOEntity();
                                            userDTOEntity.setHeadImg((String) SPUtils.get(_mActivity,"imagehead",""));
                                            userDTOEntity.setNickName((String) SPUtils.get(_mActivity,"username",""));
                                            userDTOEntity.setId((String) SPUtils.get(_mActivity,"userId",""));
                                            bean.setUserDTO(userDTOEntity);
                                            // The user's own entry goes to the front of the likers
                                            // and the count rises by one, for example 5 to 6.
                                            datas.get(position).getLikeDTOS().add(0,bean);
                                            datas.get(position).setTotalLike(datas.get(position).getTotalLike()+1);
                                           trendsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).build().put();
                    }else{
                        RestClient.builder()
                                .url(APihost.CANCELLIKE+"/"+datas.get(position).getId())
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("target", 1)
                                .params("source","android")
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("version",APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {

                                        // The cancel response body is not read; any success
                                        // callback clears the flag.
                                        datas.get(position).setLiked(false);
                                        // The user's entry is removed only while the likers fit in
                                        // one row: (screen width − x60 − x80) / x100 with integer
                                        // division. For example, on a 720 px screen with 40, 50
                                        // and 90 px dimensions this is (720 − 90) / 90 = 7, so
                                        // with 7 or fewer likes the entry and one from the count
                                        // are removed, and with more only the flag changes.
                                        if(datas.get(position).getLikeDTOS().size()<=(ScreenMeasureUtils.getScreenWidth()-_mActivity.getResources().getDimensionPixelSize(R.dimen.x60)-_mActivity.getResources().getDimensionPixelSize(R.dimen.x80))/_mActivity.getResources().getDimensionPixelSize(R.dimen.x100)){
                                            for(int i=0;i<datas.get(position).getLikeDTOS().size();i++){
                                                // Matches each liker's id against the stored userId;
                                                // the return after the first match stops the loop
                                                // before removal shifts the remaining indices.
                                                if(datas.get(position).getLikeDTOS().get(i).getUserDTO().getId().equals(SPUtils.get(_mActivity,"userId",""))){
                                                    datas.get(position).getLikeDTOS().remove(i);
                                                    datas.get(position).setTotalLike(datas.get(position).getTotalLike()-1);
                                                    trendsAdapter.notifyDataSetChanged();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }).build().put();
                    }
                }else if(viewId==R.id.item_trends_msg){
                    // This opens the input and the keyboard, and the flag asks the bottom bar for
                    // its comment editor; the reply itself is sent from Event when the text comes
                    // back over EventBus.
                    SPUtils.put(getContext(), "isTrends", "true");
                    del_edit_rl1.setVisibility(View.VISIBLE);
                    trends_all_edit1.setVisibility(View.VISIBLE);
                    // The editor must have focus before showSoftInput, or the keyboard has no view
                    // to attach to.
                    if(imm!=null){
                        trends_all_edit1.requestFocus();
                        imm.showSoftInput(trends_all_edit1,0);
                    }
                }else if(viewId==R.id.item_trends_collection){
                    // Works like the like toggle: the isCollection flag picks COLLECTION or
                    // CANCELCOLLECTION for the post id.
                    if(!datas.get(position).isCollection()){
                        RestClient.builder()
                                .url(APihost.COLLECTION+"/"+datas.get(position).getId())
                                .params("source","android")
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("version",APihost.CIRCLE_VERSION)
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("target",1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response",response);
                                        JSONObject object=JSON.parseObject(response);
                                        boolean success=object.getBoolean("success");
                                        // Marks the post collected only when the body reports
                                        // success.
                                        if(success){
                                            datas.get(position).setCollection(true);
                                           trendsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).build().put();
                    }else{
                        RestClient.builder()
                                .url(APihost.CANCELCOLLECTION+"/"+datas.get(position).getId())
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("target", 1)
                                .params("source","android")
                                .params("version",APihost.CIRCLE_VERSION)
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {

                                        // As with cancelling a like, any success callback clears
                                        // the flag without reading the body.
                                        datas.get(position).setCollection(false);
                                       trendsAdapter.notifyDataSetChanged();
                                    }
                                }).build().put();
                    }
                }
            }
        });

        // Image taps and post taps are forwarded to the host unchanged.
        trendsAdapter.setOnItemIntentClickLsn(new TrendsAdapter.OnItemIntentClickLsn() {
            @Override
            public void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> imagePaths, int position) {
                onItemIntentStartLsn.start(view,imagePaths,position);
            }
        });

        trendsAdapter.setOnItemIntentTrendsBeanLsn(new TrendsAdapter.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, TrendsBean.ResultEntity bean, int type) {
                onItemIntentTrendsBeanLsn.start(view,bean, type);
            }
        });
    }

    /**
     * Loads one page and replaces datas with its result, so a refresh drops every page loaded
     * before; the version argument is not sent, as each request sends APihost.CIRCLE_VERSION.
     */
    private void initDatas(int pageNo, int pageNum, String version) {

        RestClient.builder()
                .url(APihost.USERTRENDSLIST)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("page",pageNo)
                .params("size",pageNum)
                .params("source","android")
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TrendsBean trendsBean=JSONObject.parseObject(response,TrendsBean.class);
                        // After this, Event and the row handlers index into the new list, so
                        // positions refer to the latest load.
                        datas=trendsBean.getResult();
                        trendsAdapter.setDatas(datas);
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // Failure and error are only logged, and the list shown before stays as it was.
                Log.d("AllTrendsFragment","AllTrendsFragment:onFailure");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("AllTrendsFragment","AllTrendsFragment:IError");
            }
        }).build().get();
    }


    /**
     * Removes the EventBus registration made in onBindView, so Event no longer receives reply text
     * once the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault() != null){
            EventBus.getDefault().unregister(this);
        }
    }
}
