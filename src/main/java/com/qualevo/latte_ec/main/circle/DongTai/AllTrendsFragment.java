/*
 * Shows a paged feed of trend posts in a RecyclerView and handles liking, collecting and replying
 * to them through REST calls. Pages come from TRENDSLIST: onBindView and pull-to-refresh load page
 * 1 and replace datas, while pull-up appends later pages, and the adapter is handed datas after
 * each load. Item clicks from TrendsAdapter either send a like, unlike, collect or uncollect
 * request and then patch the clicked entry and call notifyDataSetChanged, or open the reply box
 * and remember the clicked position in indexPosition. The reply text arrives later as an EventBus
 * event and is posted against that remembered entry. Other adapter callbacks are passed unchanged
 * to listeners set from outside through the setters, and a post event from PostDelegate reloads
 * the first page.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.BaseBottomDelegate;
import com.qualevo.latte_ec.main.circle.PostReport.PostDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * datas is the list the adapter is given, and every click handler indexes it with the position the
 * adapter reports, so an adapter position must equal the index of the same entry in datas.
 */
public class AllTrendsFragment extends LatteDelegate {
    private RecyclerView trends_all_recycler;
    /**
     * Starts empty; initDatas replaces the whole reference with the parsed result list, and
     * loadmore appends to whatever list it holds then.
     */
    private List<TrendsBean.ResultEntity> datas = new ArrayList<>();
    /**
     * Outer listeners stored by the setters below; initLsn forwards the adapter callbacks to them
     * directly, so each must be set before the adapter can fire the matching callback.
     */
    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    private OnItemReplyClickLsn onItemReplyClickLsn;
    private OnItemIntentTrendsBeanLsn onItemIntentTrendsBeanLsn;
    private OnItemIntentStartLsn onItemIntentStartLsn;
    private OnStartFragmentLsn onStartFragmentLsn;
    //刷新
    private RefreshLayout swipeRefreshLayout;
    //分页参数
    private int pageNo = 1;
    /**
     * Page size sent as "size". The load-more test in initSwiprefresh divides the item count by a
     * literal 10, so the two only agree while both stay 10.
     */
    private int pageNum = 10;
    private TrendsAdapter trendsAdapter;
    private ImageView item_trends_fabulous;
    private EditText trends_all_edit;
    private InputMethodManager imm;
    private RelativeLayout del_edit_rl;
    int keyboradHeight;
    int screenHeight;
    int statusBarHeight;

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

    @Override
    public Object setLayout() {


        return R.layout.all_trends_layout;

    }

    /**
     * Passed to initDatas, but the requests themselves send APihost.CIRCLE_VERSION as "version".
     */
    private String version = "100";
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout allrl;
    /**
     * Stays -1 until the first item click of any kind; the reply handler reads it to pick the
     * entry the reply belongs to.
     */
    private int indexPosition = -1;

    //发送评论回复
    @Subscribe
    public void Event(BaseBottomDelegate.MessageEvent2 messageEvent2) {
        // The keyboard and the reply box are hidden before the request starts, so they close
        // whether or not the request later succeeds.
        String editText = messageEvent2.getEditText();
        imm.hideSoftInputFromWindow(trends_all_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        trends_all_edit.setVisibility(View.GONE);
        del_edit_rl.setVisibility(View.GONE);


        // PUT to TRENDSREPLY with topicNo taken from the entry at indexPosition, target 1, and the
        // user, phone and location values cached in SPUtils under "userId", "phone", "lat" and
        // "lon".
        RestClient.builder()
                .url(APihost.TRENDSREPLY)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("target", 1)
                .params("topicNo", datas.get(indexPosition).getId())
                .params("content", editText)
                .params("source", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .params("lat", SPUtils.get(getContext(), "lat", ""))
                .params("lng", SPUtils.get(getContext(), "lon", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // The body is read as a JSON object with a boolean "success" and a string
                        // "errorMessage".
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMsg = object.getString("errorMessage");

                        // The soft input mode is reset to adjust-resize on every reply response,
                        // before success is checked. The answer may come after this list was
                        // replaced, so the activity kept at attach is used, not getActivity().
                        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        if (success) {
                            // A local reply entry is built from the cached username and userId, so
                            // the new reply shows without reloading the list.
                            TrendsBean.ResultEntity.replyDTOS reply = new TrendsBean.ResultEntity.replyDTOS();

                            reply.setContent(editText);

                            TrendsBean.ResultEntity.replyDTOS.UserDTOEntity userDTOEntity = new TrendsBean.ResultEntity.replyDTOS.UserDTOEntity();

                            userDTOEntity.setNickName((String) SPUtils.get(_mActivity, "username", ""));
                            userDTOEntity.setId((String) SPUtils.get(_mActivity, "userId", ""));
                            reply.setUserDTO(userDTOEntity);

                            // Both branches put the reply at the end of the list: with 3 replies,
                            // add(3, reply) inserts at index 3, which is the end, and an empty
                            // list just gets add(reply).
                            if (datas.get(indexPosition).getReplyDTOS().size() > 0) {
                                datas.get(indexPosition).getReplyDTOS().add(datas.get(indexPosition).getReplyDTOS().size(), reply);
                            } else {
                                datas.get(indexPosition).getReplyDTOS().add(reply);
                            }
                            // The whole list is redrawn rather than only the changed row.
                            trendsAdapter.notifyDataSetChanged();
                        } else {
                            // On a false "success" the server's errorMessage is shown as a short
                            // toast and the list is left unchanged.
                            ToastUtils.showShort(_mActivity, errorMsg);
                        }
                    }
                })

                .build()
                .put();
    }

    /**
     * Runs when the view is built: views are looked up, the input manager is fetched, then the
     * adapter, the first page, the click wiring and the refresh listeners are set up in that
     * order.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // The instance is registered here once, though its view may be built again, and
            // unregistered in onDestroy. The reply handler has no thread mode, so EventBus runs it
            // on the posting thread by default.
            EventBus.getDefault().register(this);
        }
        trends_all_recycler = rootview.findViewById(R.id.trends_all_recycler);
        del_edit_rl = rootview.findViewById(R.id.del_edit_rl);
        item_trends_fabulous = rootview.findViewById(R.id.item_trends_fabulous);
        trends_all_edit = rootview.findViewById(R.id.trends_all_edit);
        allrl = rootview.findViewById(R.id.allrl);

        swipeRefreshLayout = rootview.findViewById(R.id.refreshLayout);
        // The input manager is fetched through the edit box's context and is used to show and hide
        // the keyboard for that box.
        imm = (InputMethodManager) trends_all_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // initRecycler must run first, because initDatas' response and initLsn both use
        // trendsAdapter, which only exists after it.
        initRecycler();
        initDatas(pageNo, pageNum, version);

        initLsn();
        initSwiprefresh();
    }

    /**
     * Sets up a vertical list whose adapter starts with no data; entries reach it only through
     * setDatas once a page response arrives.
     */
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the layout manager size the list from its items.
        linearLayoutManager.setAutoMeasureEnabled(true);

        trends_all_recycler.setLayoutManager(linearLayoutManager);
        trendsAdapter = new TrendsAdapter(getActivity(), null);
        trends_all_recycler.setAdapter(trendsAdapter);


    }

    /**
     * 初始化下拉刷新
     */
    private void initSwiprefresh() {
        //  设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets pageNo to 1 so that the next pull-up asks for page 2 again.
                swipeRefreshLayout.setEnableRefresh(true);


                pageNo = 1;

                initDatas(pageNo, pageNum, version);
                // finishRefresh is called right after the request starts, so the spinner closes
                // before the response arrives.
                swipeRefreshLayout.finishRefresh();


            }
        });
        //  设置上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // pageNo is advanced before the check, so it grows even when the check below
                // decides there is no more data.
                ++pageNo;
                if (null != trendsAdapter) {

                    // A partial page means the end: with 23 items, 23 % 10 = 3, so loading stops;
                    // with 20 items the remainder is 0 and page 3 is requested. An empty list
                    // gives 0 and also requests a page.
                    if (trendsAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();

                    } else {
                        loadmore(pageNo, pageNum);
                        // As with refresh, the footer closes right after the request starts, not
                        // when the page arrives.
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Fetches one more page and appends it. The request reads the fields pageNo and pageNum, not
     * the parameters, which hold the same values as called from onLoadMore.
     */
    private void loadmore(int page, int size) {

        RestClient.builder()
                .url(APihost.TRENDSLIST)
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
                        // The whole body is mapped onto TrendsBean, and getResult() gives the
                        // entries of the requested page.
                        TrendsBean trendsBean = JSONObject.parseObject(response, TrendsBean.class);
                        if (datas != null) {
                            // New entries are added after the ones already shown, and the same
                            // list is handed to the adapter again.
                            datas.addAll(trendsBean.getResult());
                            trendsAdapter.setDatas(datas);
                        }
                    }
                })

                .build()
                .get();

    }

    /**
     * Wires the reply-box close area and every adapter callback: like-list, reply-list, image and
     * whole-entry clicks go to the outer listeners, while button clicks inside an item are handled
     * here.
     */
    private void initLsn() {
        del_edit_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping outside closes the reply box and the keyboard without sending anything.
                del_edit_rl.setVisibility(View.GONE);
                trends_all_edit.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(trends_all_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // The adapter's position and like entry are forwarded as they are.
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
        trendsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every item click records its position, so a later reply goes to the entry of the
                // most recent click, whichever button it was.
                indexPosition = position;
                int viewId = view.getId();
                if (viewId == R.id.item_trends_fabulous) {
                    // The entry's liked flag picks the request: not liked sends LIKELIST, liked
                    // sends CANCELLIKE, both with the entry id appended to the URL path.
                    boolean islike = datas.get(position).isLiked();
                    if (!islike) {
                        // A loading dialog covers the request; its answer or its failure stops
                        // it.
                        LatteLoader.showLoading(getContext());
                        RestClient.builder()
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
                                        JSONObject object = JSON.parseObject(response);
                                        boolean success = object.getBoolean("success");
                                        // The loader is stopped before the success check, so a
                                        // false "success" also closes it.
                                        LatteLoader.stopLoading();
                                        if (success) {
                                            LattePreference.getAppProfile();
                                            datas.get(position).setLiked(true);


                                            // A local like entry is built from the cached head
                                            // image, username and userId.
                                            TrendsBean.ResultEntity.likeDTOS bean = new TrendsBean.ResultEntity.likeDTOS();
                                            TrendsBean.ResultEntity.likeDTOS.UserDTOEntity userDTOEntity = new TrendsBean.ResultEntity.likeDTOS.UserDTOEntity();

                                            userDTOEntity.setHeadImg((String) SPUtils.get(_mActivity, "imagehead", ""));
                                            userDTOEntity.setNickName((String) SPUtils.get(_mActivity, "username", ""));
                                            userDTOEntity.setId((String) SPUtils.get(_mActivity, "userId", ""));
                                            bean.setUserDTO(userDTOEntity);

                                            // The new like goes first in the list and the count
                                            // rises by one, e.g. totalLike 4 becomes 5.
                                            datas.get(position).getLikeDTOS().add(0, bean);
                                            datas.get(position).setTotalLike(datas.get(position).getTotalLike() + 1);
                                            trendsAdapter.notifyDataSetChanged();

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
                                .put();

                    } else {
                        LatteLoader.showLoading(getContext());
                        RestClient.builder()
                                .url(APihost.CANCELLIKE + "/" + datas.get(position).getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("target", 1)
                                .params("source", "android")
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        JSONObject object = JSON.parseObject(response);
                                        boolean success = object.getBoolean("success");
                                        LatteLoader.stopLoading();
                                        if (success) {
                                            datas.get(position).setLiked(false);

                                            // Integer division of the space left after two
                                            // dimension offsets by a third; with a 1080 px screen
                                            // and offsets of 60, 80 and 100 px it gives (1080 - 60
                                            // - 80) / 100 = 9.
                                            int width = (ScreenMeasureUtils.getScreenWidth() - _mActivity.getResources().getDimensionPixelSize(R.dimen.x60) - _mActivity.getResources().getDimensionPixelSize(R.dimen.x80)) / _mActivity.getResources().getDimensionPixelSize(R.dimen.x100);
                                            // The own like entry is searched for and removed only
                                            // when the list holds at most that many entries;
                                            // otherwise only the liked flag changes.
                                            if (datas.get(position).getLikeDTOS().size() <= width) {
                                                for (int i = 0; i < datas.get(position).getLikeDTOS().size(); i++) {
                                                    // The first entry whose user id equals the cached
                                                    // "userId" is removed and the count drops by one;
                                                    // the loop stops there, so at most one entry goes.
                                                    if (datas.get(position).getLikeDTOS().get(i).getUserDTO().getId().equals(SPUtils.get(_mActivity, "userId", ""))) {
                                                        datas.get(position).getLikeDTOS().remove(i);
                                                        datas.get(position).setTotalLike(datas.get(position).getTotalLike() - 1);
                                                        trendsAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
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
                                .put();
                    }
                } else if (viewId == R.id.item_trends_msg) {
                    // Stores "isTrends" = "true" in the preferences before the reply box opens.
                    SPUtils.put(getContext(), "isTrends", "true");
                    del_edit_rl.setVisibility(View.VISIBLE);
                    trends_all_edit.setVisibility(View.VISIBLE);
                    if (imm != null) {
                        // Focus is moved to the edit box first, so it is the focused view the
                        // keyboard opens for.
                        trends_all_edit.requestFocus();
                        imm.showSoftInput(trends_all_edit, 0);
                    }

                } else if (viewId == R.id.item_trends_collection) {
                    // The collection flag picks COLLECTION or CANCELCOLLECTION, again with the
                    // entry id in the URL path; neither path shows a loading dialog.
                    boolean collection = datas.get(position).isCollection();
                    if (!collection) {
                        RestClient.builder()
                                .url(APihost.COLLECTION + "/" + datas.get(position).getId())
                                .params("source", "android")
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("version", APihost.CIRCLE_VERSION)
                                .params("target", 1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        JSONObject object = JSON.parseObject(response);
                                        boolean success = object.getBoolean("success");

                                        // The flag is set only when the body reports success.
                                        if (success) {
                                            datas.get(position).setCollection(true);
                                            trendsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })

                                .build()
                                .put();

                    } else {
                        RestClient.builder()
                                .url(APihost.CANCELCOLLECTION + "/" + datas.get(position).getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("target", 1)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("source", "android")
                                .params("version", APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // This response body is not parsed; any call to the
                                        // success callback clears the flag.
                                        datas.get(position).setCollection(false);
                                        trendsAdapter.notifyDataSetChanged();
                                    }
                                })

                                .build()
                                .put();
                    }


                } else if (viewId == R.id.item_trends_share) {

                }
            }
        });
        // Image clicks pass on the entry's image list and the position the adapter reports.
        trendsAdapter.setOnItemIntentClickLsn(new TrendsAdapter.OnItemIntentClickLsn() {
            @Override
            public void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int position) {
                onItemIntentStartLsn.start(view, list, position);
            }
        });
        // Whole-entry clicks pass on the entry and the int the adapter reports as type.
        trendsAdapter.setOnItemIntentTrendsBeanLsn(new TrendsAdapter.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, TrendsBean.ResultEntity resultEntities, int type) {
                onItemIntentTrendsBeanLsn.start(view, resultEntities, type);
            }
        });


    }


    /**
     * Loads one page and replaces everything shown. The parameters hide the fields of the same
     * names; the version parameter is not sent.
     */
    private void initDatas(int pageNo, int pageNum, String version) {


        RestClient.builder()
                .url(APihost.TRENDSLIST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", pageNo)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("size", pageNum)
                .params("source", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        // The same TrendsBean mapping as loadmore; the page list becomes datas
                        // itself, so earlier pages are dropped.
                        TrendsBean trendsBean = JSONObject.parseObject(response, TrendsBean.class);
                        datas = trendsBean.getResult();
                        trendsAdapter.setDatas(datas);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failure and error only log; the list keeps what it showed before.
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


    /**
     * Delivered on the main thread. A true message reloads page 1 with size 10; the pageNo field
     * is not reset here, unlike pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostDelegate.MessageEvent messageEvent) {
        boolean message = messageEvent.getMessage();
        if (message) {

            initDatas(1, 10, "100");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在onDestroy方法中将Subscriber注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//状态判断
        }
    }

    /**
     * Receives a click on a like entry, with the adapter position and the clicked like entry.
     */
    public interface OnItemFabulousClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS replyDTOS);

    }

    /**
     * Receives a click on a reply entry, with the adapter position and the clicked reply entry.
     */
    public interface OnItemReplyClickLsn {
        void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTOS);

    }

    /**
     * Receives a click on a whole entry, with the entry and the int the adapter reports.
     */
    public interface OnItemIntentTrendsBeanLsn {
        void start(View view, TrendsBean.ResultEntity resultEntities, int imagePosition);

    }

    /**
     * Receives an image click, with the entry's image list and the position the adapter reports.
     */
    public interface OnItemIntentStartLsn {
        void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int imagePosition);

    }

    public interface OnStartFragmentLsn {
        void start(View view);

    }
}
