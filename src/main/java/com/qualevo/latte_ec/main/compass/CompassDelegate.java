/*
 * Shows an image banner above one of two paged lists, the ZHAOGONG list from GetUserList and the
 * JIEHUO list from getjoborderlist. Two tabs switch between them, and each list keeps its own
 * page, sort code and type id. The static mListStyle decides which list every refresh, load-more,
 * popup and click acts on. onBindView binds the views, reads stored coordinates, loads the banner,
 * builds the tabs and picks the first list from its arguments. After that, tab changes, popup
 * choices, EventBus events and hide or show changes reset one list and reload its page 1, while
 * loadmore appends later pages.
 */
package com.qualevo.latte_ec.main.compass;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.qualevo.latte_core.utils.TablayoutUtil;
import com.qualevo.latte_core.view.CustomLinearLayoutManager;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.BaseBottomDelegate;
import com.qualevo.latte_ec.main.compass.typewindow.TypeWindowMoreclassicAdapter;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.main.index.MoreclassisDeledate;
import com.qualevo.latte_ec.main.index.area.MoreclassisBean;
import com.qualevo.latte_ui.recycler.SpacesItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 罗盘
 */

public class CompassDelegate extends LatteDelegate implements View.OnClickListener {
    private TabLayout mTitles;
    private RecyclerView mRecycleView;
    private BGABanner mContentBanner;
    private LinearLayout ll_jiehuo;
    private LinearLayout ll_zhaogong;
    /**
     * Rows of the ZHAOGONG list. initData replaces it with each page-1 response, loadmore appends
     * to it, and item clicks read the clicked row's url from it. It is null until the first
     * response arrives.
     */
    private List<Compasszhaorenbean.ResultdataBean> mLists;
    /**
     * Plays the same role for the JIEHUO list: initJieHuoData replaces it and loadmore appends to
     * it.
     */
    private List<Compassjiehuobean.ResultdataBean> mJiehuoList;
    private CustomLinearLayoutManager mLayoutManager;
    private  RelativeLayout rl_type;
    private   RelativeLayout rl_paixu;
    private  ImageView iv_type;
    private  ImageView iv_paixu;
    private  TextView tv_type;
    private  TextView tv_paixu;
    private    RelativeLayout rl_type2;
    private  RelativeLayout rl_paytype;
    private  RelativeLayout rl_paixu2;
    private  ImageView iv_type2;
    private  ImageView iv_paytype;
    private  ImageView iv_paixu2;
    private  TextView tv_type2;
    private  TextView tv_paytype;
    private  TextView tv_paixu2;
    /**
     * Sort popup, rebuilt by every initsortPopup call. Its dismiss listener resets the arrow,
     * label colour and toggle of the cell that opened it.
     */
    private PopupWindow  sortpopupwindow;
    private WindowManager.LayoutParams params;
    /**
     * Type popup, rebuilt by every initPopup call and shared by both filter rows. The confirm
     * button dismisses it after reloading.
     */
    private PopupWindow popupWindow;
    /**
     * Panel list inside the latest type popup, not the main list.
     */
    private RecyclerView recycleView;
    /**
     * Type panel model from the latest getworkclasschoosepanel response. The clear button walks it
     * to untick every entry.
     */
    private MoreclassisBean bean;
    /**
     * Label of the chosen type. The panel adapter event and the clear button set it, and confirm
     * writes it into the type cell of the current list.
     */
    private String selecttypename;
    private RelativeLayout compass_rl;//顶部提示
    private TextView compass_rl_tv;//顶部提示
    /**
     * Set to true when search or an event opens a filtered ZHAOGONG list. The hide/show handler
     * then skips its reset once and clears the flag.
     */
    private boolean isshowtype;
    /**
     * Set to true by the JIEHUO event, with the same one-shot effect on the hide/show handler as
     * isshowtype.
     */
    private boolean isshowJiehuo;
    private RefreshLayout swipeRefreshLayout;
    private RelativeLayout compass_back;
    /**
     * Tab labels. Index 0 becomes the tab tagged 0 and index 1 the tab tagged 1.
     */
    private String[] titles = {"招人", "接活"};
    private List<String> images = new ArrayList<>();
    /**
     * These values double as the tab tags, which onTabSelected casts straight into mListStyle, so
     * they must stay 0 and 1 in tab order.
     */
    private static int ZHAOGONG=0;
    private static  int JIEHUO=1;
    /**
     * Static, so the last chosen list carries over to the next instance of this delegate until
     * something sets it again.
     */
    private static int mListStyle = ZHAOGONG;
    /**
     * Read from the arguments in onBindView. A value of 1 or 2 shows the top header, and 2 also
     * makes every tab selection load the JIEHUO list.
     */
    private int startType;
    /**
     * Open/closed toggles (1/0) for the header cells. onClick flips them, the popup dismiss
     * listeners clear them, and resetmListstyle zeroes all five.
     */
    private int typeselect1=0;
    private int paixuselect1=0;
    private int typeselect2=0;
    private int paytypeselect=0;
    private int paixuselect2=0;
    private  TypeWindowMoreclassicAdapter mAdapter;
    List< View > views = new ArrayList< >();

    /**
     * Type filter of the ZHAOGONG list, sent as workclassid. An empty string requests the list
     * without a type filter.
     */
    private String selecttypeid="";
    /**
     * Last page requested for the ZHAOGONG list. Every reload sets it to 1, and load-more
     * increments it before asking for the next page.
     */
    private int currentpage=1;
    /**
     * This is the page size for the first-page and load-more requests, and the load-more check
     * divides by it.
     */
    private  int size=8;
    /**
     * Starts at 1, but every tab selection and the hide/show reset set it to 0. The sort popup
     * sets 1 or 2 for this list.
     */
    private  int sorttype =1;//0默认 1按距离 2按时间 3最低价 4 最高价
    private int currentpage2=1;
    /**
     * Sort code of the JIEHUO list. The sort popup can also set 3 or 4 here, values the ZHAOGONG
     * list never gets.
     */
    private int sorttype2 =1;//0默认 1按距离 2按时间 3最低价 4 最高价
    /**
     * Type filter of the JIEHUO list, sent as workclassid in the same way as selecttypeid.
     */
    private String selecttypeid2 ="";
    /**
     * Longitude and latitude strings read from SPUtils in onBindView, empty by default. Every list
     * request sends them as lng and lat.
     */
    private String lon;
    private String lat;
    /**
     * Each adapter is null until its list's first page arrives. Load-more checks it before testing
     * for a further page.
     */
    private ComPasszhaorenAdapter adapter;
    private ComPassJiehuoAdapter adapter2;
    /**
     * These flags record whether the latest type popup is showing from the first or second row,
     * and whether the sort popup is showing. initPopup and initsortPopup set them back to false,
     * and so do the dismiss listeners.
     */
    private boolean mIsShowing=false;
    private boolean mIsShowingJiehuo=false;
    private boolean mIsSortShowing=false;
    /**
     * Returns the layout resource whose views onBindView looks up.
     */
    @Override
    public Object setLayout() {
        return R.layout.delegate_compass;
    }



    /**
     * Registers with EventBus first so the three Event handlers receive posts, then binds every
     * view, because initView, initTab and the start branch below use them. The tabs must exist
     * before getTabAt is called. The refresh, load-more and layout manager setup come after the
     * first request has been sent.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        EventBus.getDefault().register(this);
        mTitles = rootview.findViewById(R.id.tabLayout);
        mRecycleView = rootview.findViewById(R.id.recyclerView);
        mContentBanner =  rootview.findViewById(R.id.banner_guide_content);
        ll_jiehuo= rootview.findViewById(R.id.ll_jiehuo);
        ll_zhaogong= rootview.findViewById(R.id.ll_zhaogong);
        rl_type=rootview.findViewById(R.id.rl_type);
        rl_paixu=rootview.findViewById(R.id.rl_paixu);
        iv_type=rootview.findViewById(R.id.iv_type);
        iv_paixu=rootview.findViewById(R.id.iv_paixu);
        tv_type=rootview.findViewById(R.id.tv_type);
        tv_paixu=rootview.findViewById(R.id.tv_paixu);
        rl_type2=rootview.findViewById(R.id.rl_type2);
        rl_paytype=rootview.findViewById(R.id.rl_paytype);
        rl_paixu2=rootview.findViewById(R.id.rl_paixu2);
        iv_type2=rootview.findViewById(R.id.iv_type2);
        iv_paytype=rootview.findViewById(R.id.iv_paytype);
        iv_paixu2=rootview.findViewById(R.id.iv_paixu2);
        tv_type2=rootview.findViewById(R.id.tv_type2);
        tv_paytype=rootview.findViewById(R.id.tv_paytype);
        tv_paixu2=rootview.findViewById(R.id.tv_paixu2);
        swipeRefreshLayout =  rootview.findViewById(R.id.refreshLayout);
        compass_rl =  rootview.findViewById(R.id.compass_rl);
        compass_back =  rootview.findViewById(R.id.compass_back);
        compass_rl_tv =  rootview.findViewById(R.id.compass_rl_tv);
        // The coordinates are read before any request is built. They come back as strings, empty
        // when none have been stored.
        lon = (String) SPUtils.get(getContext(),"lon","");
        lat = (String)SPUtils.get(getContext(),"lat","");

        // Posting runs the indicator setup on a later turn of the main thread queue, after initTab
        // below has added the tabs.
        mTitles.post(new Runnable() {
            @Override
            public void run() {
                TablayoutUtil.setIndicator(mTitles,10,10);
            }
        });

        // startType defaults to 0 when absent. The name and id are used only by the search path
        // below.
        startType=getArguments().getInt("startType",0);
        String name=getArguments().getString("name");
        String id=getArguments().getString("id");
        // The banner request goes out before the tabs are built. Its callback touches only the
        // banner.
        initView();
        //顶部栏触发的
        initTab();
        if (startType==1||startType==2) {
            compass_rl.setVisibility(View.VISIBLE);
            if (startType==1) {
                compass_rl_tv.setText("找帮手");
                mListStyle=ZHAOGONG;
                // Tab 0 is already selected after initTab, so this select only reaches the empty
                // reselect callback. The explicit initData call below does the load.
                mTitles.getTabAt(0).select();
                initData(1,size, 0,"");
            }
            else {
                mListStyle=JIEHUO;
                compass_rl_tv.setText("找业务");
                // Selecting tab 1 runs onTabSelected, which loads the JIEHUO list, so this branch
                // sends no request itself.
                mTitles.getTabAt(1).select();
            }

        }else {
            compass_rl.setVisibility(View.GONE);
            //搜索触发的
            if (!TextUtils.isEmpty(name)&&name!=null) {
                isshowJiehuo=false;
                isshowtype = true;
                // The static style may still hold JIEHUO from an earlier screen, and selecting
                // the already selected tab 0 fires no listener.
                mListStyle=ZHAOGONG;
                mTitles.getTabAt(0).select();
                initData(1,size, 0,id);
                // The id and label are kept so that a later refresh, sort or load-more stays
                // filtered.
                selecttypeid=id;
                tv_type.setText(name);
            }
            //正常触发的
            else {
                // The default start loads page 1 of the GetUserList endpoint with sort code 0 and
                // no type filter.
                initData(1, size,0,"");
            }
        }
        setListener();
        // Set after initTab, so this replaces the layout manager set by a tab selection above.
        // Later tab selections install a plain LinearLayoutManager again.
        mLayoutManager= new CustomLinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setFocusableInTouchMode(false);
        // A pull reloads page 1 of the current list with its kept sort code and type id.
        // finishRefresh is called right after the request is sent, not from its callback.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (mListStyle==ZHAOGONG) {
                    currentpage=1;
                    initData(1,size,sorttype,selecttypeid);
                    swipeRefreshLayout.finishRefresh();
                }
                else if(mListStyle==JIEHUO){
                    currentpage2=1;
                    initJieHuoData(1,size,sorttype2,selecttypeid2);
                    swipeRefreshLayout.finishRefresh();

                }


            }
        });
        // Load-more bumps the current list's page, then treats a non-full last page as the end.
        // With size 8, 16 rows give 16 % 8 = 0, so page 3 is requested; 13 rows give 5, so no more
        // data is shown. The counter rises before the test, so it moves even when no request
        // follows.
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (mListStyle==ZHAOGONG) {
                    currentpage++;
                    if (adapter!=null) {
                        if (adapter.getItemCount() % size != 0) {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            loadmore(currentpage, size, sorttype, selecttypeid);
                            swipeRefreshLayout.finishLoadMore();
                        }
                    }
                }
                else if(mListStyle==JIEHUO){
                    currentpage2++;
                    if (adapter2!=null) {
                        if (adapter2.getItemCount() % size != 0) {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            loadmore(currentpage2, size, sorttype2, selecttypeid2);
                            swipeRefreshLayout.finishLoadMore();
                        }
                    }

                } }
        });
        // The back button in the header calls pop() from the delegate base.
        compass_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }
    /**
     * 加载更多
     * @param currentpage
     */
    private void loadmore(int currentpage,int size,int sorttype,String workclassid) {
        // The if has no braces: the whole builder chain up to get() is its single statement, which
        // lets the else below pair with it. Neither branch shows the loader or installs failure or
        // error callbacks, so a failed page leaves the list as it was.
        if (mListStyle == ZHAOGONG)
        RestClient.builder()
                .url(APihost.ApiHost+APihost.GetUserList)
                .params("page",currentpage)
                .params("size",size)
                .params("sorttype",sorttype)
                .params("lng",lon)
                .params("lat",lat)
                .params("name","")
                .params("workclassid",workclassid)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        // The new page is added after the rows already held, and the existing
                        // adapter is told to redraw; initData builds a new adapter instead.
                        Compasszhaorenbean bean = JSONObject.parseObject(response,Compasszhaorenbean.class);
                        mLists.addAll(bean.getResultdata());
                        adapter.notifyDataSetChanged();


                    }
                })
                .build()
                .get();
        else if (mListStyle == JIEHUO) {
            RestClient.builder()
                    .url(APihost.ApiHost+APihost.getjoborderlist)
                    .params("page",currentpage)
                    .params("size",size)
                    .params("sorttype",sorttype)
                    .params("lng",lon)
                    .params("lat",lat)
                    .params("name","")
                    .params("workclassid",workclassid)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LatteLogger.i("response", response);
                            // Same append for the JIEHUO list, through adapter2.
                            Compassjiehuobean bean = JSONObject.parseObject(response,Compassjiehuobean.class);
                            mJiehuoList.addAll(bean.getResultdata());
                            adapter2.notifyDataSetChanged();


                        }
                    })
                    .build()
                    .get();
        }
    }

    /**
     * 获取找人列表
     */
    private void initData(int currentpage,int size,int sorttype,String workclassid) {
        // Replaces mLists and builds a new adapter for every response, so the RecyclerView starts
        // again from the top. The loader is stopped on success, failure and error alike. Item
        // clicks open TestDelegate2 with the clicked item's url.
        LatteLoader.showLoading(getContext());
            // Every list request sends the same parameters: page and size, the sort code, the
            // stored coordinates as lng and lat, an empty name, and the type id as workclassid.
            RestClient.builder()
                    .url(APihost.ApiHost+APihost.GetUserList)
                    .params("page",currentpage)
                    .params("size",size)
                    .params("sorttype",sorttype)
                    .params("lng",lon)
                    .params("lat",lat)
                    .params("name","")
                    .params("workclassid",workclassid)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Compasszhaorenbean bean = JSONObject.parseObject(response, Compasszhaorenbean.class);
                            mLists = bean.getResultdata();
                            adapter = new ComPasszhaorenAdapter(getContext(), mLists);
                            // The listener reads the mLists field at click time, not a captured
                            // copy, so after a load-more it also sees the appended rows.
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    BaseBottomDelegate parentFragment = (BaseBottomDelegate) CompassDelegate.this.getParentFragment();
                                    TestDelegate2 testDelegate = new TestDelegate2();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url",mLists.get(position).getUrl());
                                    testDelegate.setArguments(bundle);
                                    start(testDelegate);
                                }
                            });
                            mRecycleView.setAdapter(adapter);
                            LatteLogger.i("response", response);
                            LatteLoader.stopLoading();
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
     * 获取接活列表
     */
    private void initJieHuoData(int currentpage,int size,int sorttype,String workclassid) {
        // Follows the same flow as initData for the JIEHUO list. The loader is shown first; on
        // success mJiehuoList and adapter2 are replaced and set on the main RecyclerView. The
        // loader stops on success, failure and error alike.
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(APihost.ApiHost+APihost.getjoborderlist)
                .params("page",currentpage)
                .params("size",size)
                .params("sorttype",sorttype)
                .params("lng",lon)
                .params("lat",lat)
                .params("name","")
                .params("workclassid",workclassid)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Compassjiehuobean bean =JSONObject.parseObject(response, Compassjiehuobean.class);
                        mJiehuoList = bean.getResultdata();
                        adapter2 = new ComPassJiehuoAdapter(getContext(), mJiehuoList);
                        adapter2.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                BaseBottomDelegate parentFragment = (BaseBottomDelegate) CompassDelegate.this.getParentFragment();
                                TestDelegate2 testDelegate = new TestDelegate2();
                                Bundle bundle = new Bundle();
                                // Reads mJiehuoList at click time, so rows added by loadmore are
                                // included. The url reaches TestDelegate2 through its arguments.
                                bundle.putString("url",mJiehuoList.get(position).getUrl());
                                testDelegate.setArguments(bundle);
                                start(testDelegate);
                            }
                        });
                        mRecycleView.setAdapter(adapter2);
                        LatteLogger.i("response", response);
                        LatteLoader.stopLoading();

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
     * Fetches the banner ads once per onBindView. An empty result leaves the banner untouched.
     * Otherwise each entry's image url becomes one banner page with an empty tip, so lists and
     * tips stay the same length. There is no failure or error callback.
     */
    private void initView() {
        RestClient.builder()
                .url(APihost.ApiHost+APihost.getadlistbydiscoverbanner)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("compassbanner", response);
                        CompassBannerbean bean =JSONObject.parseObject(response, CompassBannerbean.class);
                        if (bean==null||bean.getResultdata().size()==0) {
                        }
                        else {
                            List<String> lists = new ArrayList<>();
                            List<String> tips = new ArrayList<>();
                            for (int i = 0; i < bean.getResultdata().size(); i++) {
                                lists.add(bean.getResultdata().get(i).getImage());
                                tips.add("");
                            }
                            mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {

                    @Override
                    public void fillBannerItem(BGABanner banner,ImageView itemView, String model, int position) {
                        // A null or empty url leaves that page's ImageView without a picture
                        // instead of being handed to Picasso.
                        if (model != null && !model.equals("")) {
                            Picasso.with(getContext()).load(model).into(itemView);
                        }
                    }
                            });
                            mContentBanner.setData(lists,tips);
                            // Autoplay is on only with two or more pages; a single page is shown
                            // still.
                            if (lists.size()>1) {
                                mContentBanner.setAutoPlayAble(true);
                            }
                            else {
                                mContentBanner.setAutoPlayAble(false);

                            }
                        }

                    }
                })
                .build()
                .get();

    }
    /**
     * 监听
     */
    private void setListener() {
        // All five header cells share this delegate's onClick, which tells them apart by view id.
        rl_type.setOnClickListener(this);
        rl_paixu.setOnClickListener(this);
        rl_type2.setOnClickListener(this);
        rl_paixu2.setOnClickListener(this);
        rl_paytype.setOnClickListener(this);
    }

    /**
     * 初始化tablayout
     */
    private void initTab() {
        // The listener is registered after the tabs are added. Adding the first tab selects it,
        // and an unfiltered load fired from there would race the load onBindView makes.
        mTitles.setTabMode(TabLayout.MODE_SCROLLABLE);
        // onTabSelected reads the tag back as mListStyle.
        mTitles.addTab(mTitles.newTab().setText(titles[0].toUpperCase()).setTag(0));
        mTitles.addTab(mTitles.newTab().setText(titles[1]).setTag(1));
        mTitles.setOnTabSelectedListener(tabSelectedListener);
    }
    /**
     * Every selection reloads from scratch. mListStyle comes from the tag, resetmListstyle shows
     * the matching filter row and clears all toggles, the chosen list's page, sort code, type id
     * and labels are reset, and page 1 is requested. With startType 2 the switch to JIEHUO comes
     * after resetmListstyle, so the list loaded is JIEHUO whichever tab is tapped.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener=new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mListStyle=(Integer)tab.getTag();
            resetmListstyle();
            if (startType==2) {
                mListStyle=JIEHUO;
            }
            //设置加载样式
            mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayout.VERTICAL,false));
            if (mListStyle == ZHAOGONG){
                currentpage=1;
                sorttype =0;
                selecttypeid ="";
                tv_paixu.setText("排序");
                tv_type.setText("类型");
                initData(1,size, sorttype,"");
            }
            else if (mListStyle == JIEHUO) {
                currentpage2=1;
                sorttype2 =0;
                selecttypeid2 ="";
                tv_paixu2.setText("排序");
                tv_type2.setText("类型");
                initJieHuoData(1,size, sorttype2,"");
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        // Reselecting the current tab does nothing. That is why callers that select the current
        // tab also load data themselves.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Runs on every hide and every show, since the hidden value is not checked. The reset goes
     * through the handler, so it runs on a later pass of the message queue.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Message.obtain takes a message from the shared pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = 111;
        handler.sendMessage(msg);
    }
    /**
     * The no-argument Handler uses the looper of the thread that creates this delegate. Message
     * 111 resets the screen to the unfiltered ZHAOGONG list unless a search or event has just set
     * a flag. Both flags are cleared afterwards, so they protect only one change. For example, an
     * event with type "0" sets isshowtype; the next hide keeps the filter, and the following show
     * resets it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  111:
                    if (!isshowJiehuo&&!isshowtype) {
                        mListStyle=ZHAOGONG;
                        resetmListstyle();
                        mTitles.getTabAt(0).select();
                        currentpage=1;
                        sorttype =0;
                        selecttypeid ="";
                        tv_paixu.setText("排序");
                        tv_type.setText("类型");
                        initData(1,size, sorttype,"");
                    }
                    isshowJiehuo=false;
                    isshowtype = false;
            }

        }
    };
    /**
     * Shows the filter row for mListStyle and hides the other. It then sets all five arrows back
     * to the down icon, all five labels to black and all five toggles to 0. Label texts, page
     * counters and filters are not touched.
     */
    private void resetmListstyle(){
        if (mListStyle == ZHAOGONG) {
            ll_jiehuo.setVisibility(View.GONE);
            ll_zhaogong.setVisibility(View.VISIBLE);
        }
        else {
            ll_zhaogong.setVisibility(View.GONE);
            ll_jiehuo.setVisibility(View.VISIBLE);
        }
        iv_type.setBackgroundResource(R.mipmap.single_under);
        iv_paixu.setBackgroundResource(R.mipmap.single_under);
        iv_paixu2.setBackgroundResource(R.mipmap.single_under);
        iv_type2.setBackgroundResource(R.mipmap.single_under);
        iv_paytype.setBackgroundResource(R.mipmap.single_under);
        tv_paixu.setTextColor(getResources().getColor(R.color.black));
        tv_type.setTextColor(getResources().getColor(R.color.black));
        tv_type2.setTextColor(getResources().getColor(R.color.black));
        tv_paixu2.setTextColor(getResources().getColor(R.color.black));
        tv_paytype.setTextColor(getResources().getColor(R.color.black));
        typeselect1=0;
        paixuselect1=0;
        typeselect2=0;
        paytypeselect=0;
        paixuselect2=0;
    }
    /**
     * The id checks are separate ifs, but the ids differ, so only one branch runs per tap. Type
     * cells open a freshly built type popup, sort cells a freshly built sort popup, and the
     * pay-type cell only flips its arrow.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (  id==R.id.rl_type) {

            // initPopup sets mIsShowing to false, so the inner check passes and the popup is shown
            // at once below the cell. The dismiss listener, run by an outside touch or by confirm,
            // sets the toggle back to 0.
            if (typeselect1==0&&!mIsShowing) {
                initPopup();
                iv_type.setBackgroundResource(R.mipmap.single_up_blue);
                tv_type.setTextColor(getResources().getColor(R.color.main_color));
                if (!mIsShowing) {
                    popupWindow.showAsDropDown(rl_type);
                    mIsShowing=true;
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            typeselect1=0;
                            mIsShowing=false;
                            iv_type.setBackgroundResource(R.mipmap.single_under);
                            tv_type.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                }

                typeselect1=1;
            }
            else if(typeselect1==1){
                iv_type.setBackgroundResource(R.mipmap.single_under);
                typeselect1=0;
            }
                // Opening the type cell also clears the sort cell's toggle, arrow and colour.
                paixuselect1=0;
                tv_paixu.setTextColor(getResources().getColor(R.color.black));
                iv_paixu.setBackgroundResource(R.mipmap.single_under);
        }
        if (  id==R.id.rl_paixu) {
            // initsortPopup clears mIsSortShowing, so the inner check passes and the popup drops
            // below the sort cell. Its dismiss listener restores the arrow, colour and toggle.
            if (paixuselect1==0) {
                initsortPopup();
                tv_type.setTextColor(getResources().getColor(R.color.black));
                if (!mIsSortShowing) {
                    sortpopupwindow.showAsDropDown(rl_paixu);
                    mIsSortShowing=true;
                    sortpopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            paixuselect1=0;
                            mIsSortShowing=false;
                            iv_paixu.setBackgroundResource(R.mipmap.single_under);
                            tv_paixu.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                }

                iv_paixu.setBackgroundResource(R.mipmap.single_up_blue);
                paixuselect1=1;
            }else if (paixuselect1==1){
                iv_paixu.setBackgroundResource(R.mipmap.single_under);
                tv_paixu.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
                paixuselect1=0;
            }
          // After either branch, the type cell is deselected and the sort label takes the
          // highlight colour.
          typeselect1=0;
            iv_type.setBackgroundResource(R.mipmap.single_under);
            tv_paixu.setTextColor(getResources().getColor(R.color.main_color));
        }
        // Mirrors the rl_type branch for the JIEHUO row: the popup is anchored at rl_type2 and
        // tracked with mIsShowingJiehuo.
        if (  id==R.id.rl_type2) {
            if (typeselect1==0&&!mIsShowingJiehuo) {
                initPopup();
                iv_type2.setBackgroundResource(R.mipmap.single_up_blue);
                tv_type2.setTextColor(getResources().getColor(R.color.main_color));
                if (!mIsShowingJiehuo) {
                    popupWindow.showAsDropDown(rl_type2);
                    mIsShowingJiehuo=true;
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            typeselect2=0;
                            mIsShowingJiehuo=false;
                            iv_type2.setBackgroundResource(R.mipmap.single_under);
                            tv_type2.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                }

                typeselect2=1;
            }
            else if(typeselect2==1){
                iv_type2.setBackgroundResource(R.mipmap.single_under);
                typeselect2=0;
            }

                paixuselect2=0;
                tv_paixu2.setTextColor(getResources().getColor(R.color.black));
                iv_paixu2.setBackgroundResource(R.mipmap.single_under);

        }
        if (  id==R.id.rl_paytype) {
            // The pay-type cell only swaps between two arrow icons and resets the other two cells
            // of its row. It opens no popup and sends no request.
            if (paytypeselect==0) {
                iv_paytype.setBackgroundResource(R.mipmap.single_up_blue);
                paytypeselect=1;
            }else if (paytypeselect==1){
                iv_paytype.setBackgroundResource(R.mipmap.single_under_blue);
                paytypeselect=0;
            }
           paixuselect2=0;
            typeselect2=0;
            tv_paixu2.setTextColor(getResources().getColor(R.color.black));
            tv_type2.setTextColor(getResources().getColor(R.color.black));
            tv_paytype.setTextColor(getResources().getColor(R.color.main_color));
            iv_paixu2.setBackgroundResource(R.mipmap.single_under);
            iv_type2.setBackgroundResource(R.mipmap.single_under);
        }
        if (  id==R.id.rl_paixu2) {
            // Mirrors the rl_paixu branch for the JIEHUO row, anchored at rl_paixu2 and sharing
            // mIsSortShowing with it.
            if (paixuselect2==0) {
                initsortPopup();
                tv_type2.setTextColor(getResources().getColor(R.color.black));
                if (!mIsSortShowing) {
                    sortpopupwindow.showAsDropDown(rl_paixu2);
                    mIsSortShowing=true;
                    sortpopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            paixuselect2=0;
                            mIsSortShowing=false;
                            iv_paixu2.setBackgroundResource(R.mipmap.single_under);
                            tv_paixu2.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                }

                iv_paixu2.setBackgroundResource(R.mipmap.single_up_blue);
                paixuselect2=1;
            }else if (paixuselect2==1){
                iv_paixu2.setBackgroundResource(R.mipmap.single_under);
                tv_paixu2.setTextColor(getResources().getColor(R.color.black));
                tv_type2.setTextColor(getResources().getColor(R.color.black));
                paixuselect2=0;
            }
           typeselect2=0;
            iv_type2.setBackgroundResource(R.mipmap.single_under);
            tv_paixu2.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * 头类型
     */
    private void initPopup() {
        // Builds a new type popup on each call. It fetches the type panel, and the loader stops on
        // success, failure and error alike. The popup reference and the showing flags are
        // replaced, so only the latest popup's dismiss listener updates the state.
        LatteLoader.showLoading(getContext());
        // A new popup view is inflated on each call. The decoration added below therefore goes
        // onto a fresh RecyclerView and does not pile up.
        View   pop = View.inflate(getContext(), R.layout.compass_type_window, null);
        recycleView =   pop.findViewById(R.id.recycleView);
        RelativeLayout rl_clear =   pop.findViewById(R.id.rl_clear);
        RelativeLayout rl_sure =   pop.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming reloads page 1 of the current list, using the type id delivered by
                // the adapter event and keeping the current sort code; load-more goes on from
                // page 1, as after a sort pick.
                swipeRefreshLayout.setNoMoreData(false);
                if (mListStyle == ZHAOGONG){
                    currentpage=1;
                    initData(1,size, sorttype,selecttypeid);
                    tv_type.setText(selecttypename);
                    iv_type.setBackgroundResource(R.mipmap.single_under);
                    // Dismissing runs the dismiss listener set in onClick, which resets the type
                    // cell's toggle, arrow and colour.
                    popupWindow.dismiss();
                }
                else if (mListStyle == JIEHUO) {
                    currentpage2=1;
                    initJieHuoData(1,size, sorttype2,selecttypeid2);
                    tv_type2.setText(selecttypename);
                    iv_type2.setBackgroundResource(R.mipmap.single_under);
                    popupWindow.dismiss();
                }

            }
        });
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the type filter for both lists and the label text. No request is
                // made until confirm is pressed. The ticks are cleared once the panel bean has been
                // loaded by the request below.
                selecttypeid ="";
                selecttypeid2 ="";
                selecttypename="类型";
                // mAdapter is set only in the success callback, after bean has been parsed and
                // walked. Before the first panel response, clearing unticks nothing.
                if (mAdapter != null) {
                    for (int n=0;n<bean.getResultdata().size();n++){
                        for (int j=0;j<bean.getResultdata().get(n).getWorkclasslist().size();j++) {
                            bean.getResultdata().get(n).getWorkclasslist().get(j).setChecked(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        CustomLinearLayoutManager mLinearManager = new CustomLinearLayoutManager(getContext());
        recycleView.addItemDecoration(new SpacesItemDecoration(0));
        recycleView.setLayoutManager(mLinearManager);

            RestClient.builder()
                    .url(APihost.ApiHost+APihost.getworkclasschoosepanel)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LatteLogger.i("response", response);
                            bean= JSON.parseObject(response,MoreclassisBean.class);
                            // Every entry is unticked as the panel arrives, so the panel opens
                            // blank even when a type filter is active.
                            for (int i=0;i<bean.getResultdata().size();i++){
                                for (int j=0;j<bean.getResultdata().get(i).getWorkclasslist().size();j++){
                                    bean.getResultdata().get(i).getWorkclasslist().get(j).setChecked(false);
                                }
                            }
                            mAdapter = new TypeWindowMoreclassicAdapter(getContext(),bean);
                            if (mAdapter != null) {
                                recycleView.setAdapter(mAdapter);
                                LatteLoader.stopLoading();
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


        // The popup fills the screen width and wraps the panel's height. With outside touches
        // enabled and a background drawable set, a touch outside closes it and runs its dismiss
        // listener.
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The new popup is not shown yet; onClick shows it right after this returns.
        mIsShowing=false;
        mIsShowingJiehuo=false;
    }
    /**
     * 排序
     */
    private void initsortPopup() {
        // A new sort popup is built on each open and labelled for the current list. The two price
        // choices are shown only for the JIEHUO list. Opening the popup already clears the
        // no-more-data state, so load-more can fire again.
        View   pop = View.inflate(getContext(), R.layout.popwindowsort, null);
        final TextView   tv_distance = pop.findViewById(R.id.tv_distance);
        final TextView   tv_time = pop.findViewById(R.id.tv_time);
        final TextView   tv_priceless = pop.findViewById(R.id.tv_priceless);
        final TextView   tv_pricetop = pop.findViewById(R.id.tv_pricetop);
        if (mListStyle==ZHAOGONG){
            tv_distance.setText("按距离");
            tv_time.setText("按时间");
            tv_priceless.setVisibility(View.GONE);
            tv_pricetop.setVisibility(View.GONE);
            swipeRefreshLayout.setNoMoreData(false);
        }
        else {
            // For JIEHUO too, tv_distance sends sort code 1 (nearest) and tv_time code 2 (newest).
            tv_distance.setText("距离最近");
            tv_time.setText("最新发布");
            tv_priceless.setVisibility(View.VISIBLE);
            tv_pricetop.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setNoMoreData(false);
        }
        // Each choice resets the page to 1 and stores its sort code for the current list. It then
        // reloads with the kept type id, relabels the sort cell and dismisses the popup.
        tv_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0默认 1按距离 2按时间 3最低价 4 最高价

                if (mListStyle==ZHAOGONG){
                    currentpage=1;
                    sorttype =1;
                    initData(1,size, sorttype,selecttypeid);
                    tv_paixu.setText("按距离");
                    swipeRefreshLayout.setNoMoreData(false);
                }
                else {
                    currentpage2=1;
                    sorttype2 =1;
                    initJieHuoData(1,size, sorttype2,selecttypeid2);
                    tv_paixu2.setText("距离最近");
                    swipeRefreshLayout.setNoMoreData(false);
                }
                sortpopupwindow.dismiss();
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0默认 1按距离 2按时间 3最低价 4 最高价
                if ( mListStyle==ZHAOGONG){
                    currentpage=1;
                    sorttype =2;
                    initData(1,size, sorttype,selecttypeid);
                    tv_paixu.setText("按时间");
                    swipeRefreshLayout.setNoMoreData(false);
                }
                else {
                    currentpage2=1;
                    sorttype2 =2;
                    initJieHuoData(1,size, sorttype2,selecttypeid2);
                    tv_paixu2.setText("最新发布");
                    swipeRefreshLayout.setNoMoreData(false);
                }
                sortpopupwindow.dismiss();
            }
        });
        // This choice is visible only for the JIEHUO list, since the price options are hidden
        // otherwise, so it writes only the JIEHUO fields.
        tv_priceless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0默认 1按距离 2按时间 3最低价 4 最高价
                    sorttype2 =3;
                    currentpage2=1;
                    initJieHuoData(1,size, sorttype2,selecttypeid2);
                    tv_paixu2.setText("价格最低");
                    sortpopupwindow.dismiss();
                swipeRefreshLayout.setNoMoreData(false);
            }
        });
        tv_pricetop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0默认 1按距离 2按时间 3最低价 4 最高价
                sorttype2 =4;
                currentpage2=1;
                initJieHuoData(1,size, sorttype2,selecttypeid2);
                tv_paixu2.setText("价格最高");
                sortpopupwindow.dismiss();
                swipeRefreshLayout.setNoMoreData(false);
            }
        });
        // Same setup as the type popup: full width, wrapped height, closed by a touch outside.
        sortpopupwindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortpopupwindow.setTouchable(true);
        sortpopupwindow.setOutsideTouchable(true);
        sortpopupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mIsSortShowing=false;

    }
    /**
     * The type panel posts the tapped entry. Its message is stored as the current list's type id
     * and its name as the label. Nothing is fetched until the confirm button is pressed; the panel
     * adapter is only redrawn here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TypeWindowMoreclassicAdapter.MessageEvent messageEvent){
        mAdapter.notifyDataSetChanged();
        if (mListStyle == ZHAOGONG) {
            selecttypeid = messageEvent.getMessage();
        }
        else {
            selecttypeid2 = messageEvent.getMessage();
        }
        selecttypename = messageEvent.getName();
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  Event(IndexDelegate.MessageEvent messageEvent){
        // Type "1" opens the JIEHUO list unfiltered, and type "0" opens the ZHAOGONG list filtered
        // by the event's id, which is kept as the filter for a later refresh, sort or page load.
        // The flags keep that choice through the next visibility change.
        if ("1".equals(messageEvent.getType())) {
            isshowJiehuo=true;
            isshowtype = false;
            mTitles.getTabAt(1).select();
            initJieHuoData(1,size,0,"");
        }
        else if ("0".equals(messageEvent.getType())) {
            isshowJiehuo=false;
            isshowtype = true;
            mTitles.getTabAt(0).select();
            initData(1,size,0, messageEvent.getMessage());
            // Set after the tab change, because a real tab change runs onTabSelected, which clears
            // selecttypeid and resets the type label.
            selecttypeid = messageEvent.getMessage();
            tv_type.setText(messageEvent.getName());
        }

    };
    /**
     * Works like the type "0" path of the IndexDelegate event, without a type check: it opens the
     * ZHAOGONG list filtered by the event's id and name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  Event(MoreclassisDeledate.MessageEvent messageEvent){
        isshowJiehuo=false;
        isshowtype = true;
        mTitles.getTabAt(0).select();
        initData(1,size,0, messageEvent.getMessage());
        // Assigned after the tab selection for the same reason as in the IndexDelegate handler.
        selecttypeid = messageEvent.getMessage();
        tv_type.setText(messageEvent.getName());
    };
    /**
     * Holds one mutable message string. As a non-static inner class, each instance keeps a
     * reference to its enclosing CompassDelegate.
     */
    public   class  MoreEvent {
        private String message;
        public  MoreEvent(String message){
            this.message = message;
        }
        public String getMessage(){

            return  message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
    /**
     * Pairs with the register call in onBindView, so EventBus stops delivering events to a
     * destroyed delegate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
