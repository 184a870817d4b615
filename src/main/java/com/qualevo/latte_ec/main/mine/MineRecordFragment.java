/*
 * Shows a paged list of account records for one account across three tabs, whose positions 0, 1
 * and 2 are sent to the server as accountWay. onBindView reads couponType and accountNo from the
 * arguments, builds the views, tabs and list, loads page 1 of tab 0 and then installs the
 * listeners. Each request is a GET to the coupon detail endpoint carrying the stored phone and
 * user id, the account, the tab, a page number and a size of 10. Page-1 loads replace the shared
 * mList, while load-more appends to it. Each tab keeps its own page counter, which is reset on
 * refresh or tab selection and moved forward on load-more.
 */
package com.qualevo.latte_ec.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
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
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnKeyListener so that a back key press can pop this fragment; see onKey.
 */
public class MineRecordFragment extends MineDelegate implements View.OnKeyListener {
    private RelativeLayout mine_record_back_rl1;
    private TabLayout mine_record_tablayout;
    private RecyclerView mine_record_rv;
    private LinearLayout mine_record_ll;
    /**
     * Hosts both pull-to-refresh and load-more; its listeners are set in initSwiprefresh.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private MineRecordAdapter mineRecordAdapter;
    /**
     * Read from the arguments in onBindView (0 if absent) and sent in every request as
     * accountType.
     */
    private  int couponType;
    /**
     * Read from the arguments (empty string if absent) and sent as accountNo in every request.
     */
    private  String accountNo;
    /**
     * Tab labels: index i is the title of the tab tagged i, whose position is also sent as
     * accountWay.
     */
    private String[] titles = new String[]{"全部", "收入", "支出"};
    /**
     * The list behind the records, shared by all three tabs: a page-1 load swaps in the server's
     * result list, and load-more appends to whatever list is current.
     */
    private List<MineRecordBean.ResultBean> mList = new ArrayList<>();
    /**
     * Next page to request for the tabs at positions 0, 1 and 2 in turn; each starts at 1 because
     * page 1 is what initData and tab selection fetch.
     */
    private int pageNo1 = 1;
    private int pageNo2 = 1;
    private int pageNo3 = 1;
    private int pageNum = 10;

    /**
     * Wires pull-to-refresh and load-more to the tabs; both read getSelectedTabPosition each time,
     * so they act on whichever tab is showing when the gesture ends.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // initData assigns mList straight from the parsed result, so this check skips the
                // refresh whenever that result left it null.
                if (mList != null) {
                    // Resetting the counter first means the first load-more after this refresh
                    // asks for page 2.
                    if (mine_record_tablayout.getSelectedTabPosition() == 0) {
                        pageNo1 = 1;
                    } else if (mine_record_tablayout.getSelectedTabPosition() == 1) {
                        pageNo2 = 1;
                    } else if (mine_record_tablayout.getSelectedTabPosition() ==  2) {
                        pageNo3 = 1;
                    }
                    if (mine_record_tablayout.getSelectedTabPosition() == 0) {
                        initData(0);
                    } else if (mine_record_tablayout.getSelectedTabPosition() == 1) {
                        initData(1);
                    }  else if (mine_record_tablayout.getSelectedTabPosition() == 2) {
                        initData(2);
                    }
                    // Called right after the request is issued and not from its callbacks, so the
                    // refresh indicator stops whether or not the reload succeeds.
                    swipeRefreshLayout.finishRefresh();
                }
            }
        });

        // The page counter is advanced before the end-of-data check. It stays advanced even when
        // no request is made; a request that errors or fails sets it back.
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (mine_record_tablayout.getSelectedTabPosition() == 0) {
                    pageNo1 += 1;
                } else if (mine_record_tablayout.getSelectedTabPosition() == 1) {
                    pageNo2 += 1;
                } else if (mine_record_tablayout.getSelectedTabPosition() == 2) {
                    pageNo3 += 1;
                }
                if (mineRecordAdapter!= null) {
                    // A partly filled last page means there is nothing more to load
                    if ( mineRecordAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Reached when the count is a multiple of 10: for example, with 20 items
                        // on tab 0 and pageNo1 now 3, page 3 is requested. An empty list (0 items)
                        // also gives 0 and lands here.
                        if (mine_record_tablayout.getSelectedTabPosition() == 0) {
                            loadmore(pageNo1,0);
                        } else if (mine_record_tablayout.getSelectedTabPosition() == 1) {
                            loadmore(pageNo2,1);
                        } else if (mine_record_tablayout.getSelectedTabPosition() == 2) {
                            loadmore(pageNo3,2);
                        }
                        // Called as soon as the request is issued; new rows come later, through
                        // notifyDataSetChanged in loadmore's success callback.
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });

    }
    /**
     * Fetches one further page of 10 for accountWay type and appends it to the current list; page
     * is the counter that onLoadMore has already advanced.
     */
    private void loadmore(int page, int type) {
        RestClient.builder()
                .url(APihost.MALL_COUPON_DETAIL)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("accountNo", accountNo)
                .params("accountType", couponType)
                .params("accountWay", type)
                .params("page", page)
                .params("size", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        // A response whose success flag is false changes nothing, so the counter
                        // stays past this page and the next load-more skips it.
                        MineRecordBean bean = JSON.parseObject(response, MineRecordBean.class);
                        boolean success = bean.isSuccess();
                        if (success) {
                            mList.addAll(bean.getResult());
                            mineRecordAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Errors and failures leave mList unchanged and set the tab's page counter
                        // back, so the next load-more asks for this page again.
                        LatteLogger.json("response", msg);
                        // Example: a failed request for page 3 sets the counter to 2, so the next
                        // load-more advances it back to 3 and retries.
                        setPageNo(type, page - 1);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response", "失败");
                        setPageNo(type, page - 1);
                    }
                })
                .build()
                .get();
    }

    /**
     * Sets the page counter of the tab of that type (0, 1 or 2).
     */
    private void setPageNo(int type, int page) {
        // Any other type leaves all three counters as they are.
        if (type == 0) {
            pageNo1 = page;
        } else if (type == 1) {
            pageNo2 = page;
        } else if (type == 2) {
            pageNo3 = page;
        }
    }
    /**
     * Returns the layout resource used for this screen's root view.
     */
    @Override
    public Object setLayout() {
        return R.layout.mine_record_layout;
    }

    /**
     * Order matters: the views must be found before the tabs, list and listeners use them, and
     * initRv must create the adapter before initData(0), whose success callback calls setDatas on
     * it.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // getArguments() must be non-null here; the defaults 0 and empty string apply only to
        // missing keys.
        couponType= getArguments().getInt("couponType", 0);
        accountNo =  getArguments().getString("accountNo", "");
        initViews(rootview);
        initTabLayout();
        initRv();
        initData(0);
        initSwiprefresh();
        initLsn();
    }

    private void initViews(View view) {
        mine_record_back_rl1 = view.findViewById(R.id.mine_record_back_rl1);
        mine_record_tablayout = view.findViewById(R.id.mine_record_tablayout);
        mine_record_rv = view.findViewById(R.id.mine_record_rv);
        mine_record_ll = view.findViewById(R.id.mine_record_ll);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);

    }

    /**
     * Tags 0 to 2 match the title indices. The tab listener is set later in initLsn, so selecting
     * tab 0 here starts no request; the first load comes from initData(0).
     */
    private void initTabLayout() {
        mine_record_tablayout.addTab(mine_record_tablayout.newTab().setText(titles[0]).setTag(0));
        mine_record_tablayout.addTab(mine_record_tablayout.newTab().setText(titles[1]).setTag(1));
        mine_record_tablayout.addTab(mine_record_tablayout.newTab().setText(titles[2]).setTag(2));
        mine_record_tablayout.getTabAt(0).select();
    }

    /**
     * Requests page 1 for the given accountWay and, on success, replaces the list shown. It does
     * not touch the page counters, so callers reset them themselves; errors and failures are only
     * logged.
     */
    private void initData(int accoutway) {

        RestClient.builder()
                .url(APihost.MALL_COUPON_DETAIL)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("accountNo", accountNo)
                .params("accountType", couponType)
                .params("accountWay", accoutway)
                .params("page", 1)
                .params("size", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        MineRecordBean bean = JSON.parseObject(response, MineRecordBean.class);
                        boolean success = bean.isSuccess();
                        if (success) {
                            // Clears the old list, then points mList at the server's result list,
                            // which becomes the one that load-more appends to.
                            mList.clear(); // Clear before adding new data
                            mList = bean.getResult();
                            mineRecordAdapter.setDatas(mList);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response", msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response", "失败");
                    }
                })
                .build()
                .get();
    }

    /**
     * The adapter starts with null data; rows arrive only through setDatas after a page-1 load.
     */
    private void initRv() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mine_record_rv.setLayoutManager(linearLayoutManager);
        mineRecordAdapter = new MineRecordAdapter(getActivity(), null);
        mine_record_rv.setAdapter(mineRecordAdapter);
    }

    /**
     * The back button pops the fragment, and changing tabs reloads page 1 for the newly selected
     * tab.
     */
    private void initLsn() {
        mine_record_back_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        // Each branch repeats initData for its own position, requesting page 1 and replacing the
        // list, and resets that tab's page counter, so a later load-more asks for page 2.
        mine_record_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Uses the selected position rather than the tab's tag; the two agree because
                // initTabLayout adds the tabs in tag order.
                int position = mine_record_tablayout.getSelectedTabPosition();
                if (position == 0) {
                    pageNo1 = 1;
                    RestClient.builder()
                            .url(APihost.MALL_COUPON_DETAIL)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("channel", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("accountNo", accountNo)
                            .params("accountType", couponType)
                            .params("accountWay", 0)
                            .params("page", 1)
                            .params("size", 10)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response", response);
                                    MineRecordBean bean = JSON.parseObject(response, MineRecordBean.class);
                                    boolean success = bean.isSuccess();
                                    if (success) {
                                        mList.clear(); // Clear before adding new data
                                        mList = bean.getResult();
                                        mineRecordAdapter.setDatas(mList);
                                    }
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    LatteLogger.json("response", msg);
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    LatteLogger.json("response", "失败");
                                }
                            })
                            .build()
                            .get();
                } else if (position == 1) {
                    pageNo2 = 1;
                    RestClient.builder()
                            .url(APihost.MALL_COUPON_DETAIL)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("channel", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("accountNo", accountNo)
                            .params("accountType", couponType)
                            .params("accountWay", 1)
                            .params("page", 1)
                            .params("size", 10)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response", response);
                                    MineRecordBean bean = JSON.parseObject(response, MineRecordBean.class);
                                    boolean success = bean.isSuccess();
                                    if (success) {
                                        mList.clear(); // Clear before adding new data
                                        mList = bean.getResult();
                                        mineRecordAdapter.setDatas(mList);
                                    }
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    LatteLogger.json("response", msg);
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    LatteLogger.json("response", "失败");
                                }
                            })
                            .build()
                            .get();
                } else if (position == 2) {
                    pageNo3 = 1;
                    RestClient.builder()
                            .url(APihost.MALL_COUPON_DETAIL)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("channel", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("accountNo", accountNo)
                            .params("accountType", couponType)
                            .params("accountWay", 2)
                            .params("page", 1)
                            .params("size", 10)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response", response);
                                    MineRecordBean bean = JSON.parseObject(response, MineRecordBean.class);
                                    boolean success = bean.isSuccess();
                                    if (success) {
                                        mList.clear(); // Clear before adding new data
                                        mList = bean.getResult();
                                        mineRecordAdapter.setDatas(mList);
                                    }
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    LatteLogger.json("response", msg);
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    LatteLogger.json("response", "失败");
                                }
                            })
                            .build()
                            .get();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the tab already shown does nothing, so it does not reload the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Consumes only the back key's ACTION_DOWN, popping the fragment. The matching ACTION_UP and
     * every other key return false and go on to other handlers.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            return true;
        }
        return false;
    }
}
