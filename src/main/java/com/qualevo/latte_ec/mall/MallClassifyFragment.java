/*
 * Shows a paged product list from one of three sources chosen by the "classifyTag" argument (a
 * category, a brand, or a keyword search) and lets the user re-sort and filter it. onBindView
 * reads the arguments, wires the views and the price popup, then issues the first request for the
 * current tag. Each sort button, the filter panel's confirm button, pull-to-refresh and load-more
 * all change shared fields (page, sorts, the min/max strings, brandIds, Screen) and then call the
 * request method that matches the tag. Each request's success callback replaces the list when the
 * request was for page 1 and appends to it otherwise, and switches between the list and an
 * empty-state image. The filter panel's tag chips come from a separate request, made only for the
 * category source.
 */
package com.qualevo.latte_ec.mall;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.qualevo.latte_core.utils.SoftKeyboardUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fragment that owns all list, sort and filter state; as a View.OnKeyListener its onKey closes the
 * price popup or pops the fragment.
 */
public class MallClassifyFragment extends LatteDelegate implements View.OnKeyListener {
    private ImageView mall_classify_shopping_cart;
    private TextView mall_classify_title,mall_classify_comprehensive_btn,mall_classify_sales_volume_btn,mall_classify_price_tv,mall_classify_screen_tv;
    private RelativeLayout mall_classify_price_btn,mall_classify_screen_btn,mall_classify_ll,mall_classify_back_rl1,mall_classify_default;
    private SmartRefreshLayout mall_classify_refresh;
    private RecyclerView mall_classify_rv;
    private ImageView mall_classify_sort_down;
    private ScreenTagFlowLayout pop_mall_classify_rv;
    private ImageView nodataimage;
    private TextView mall_classify_price_bsort,mall_classify_price_csort,mall_classify_price_sort;
    /**
     * Filled with the strings "0" to "9" in onBindView and cleared on each pull-to-refresh; the
     * refresh handler returns without requesting if this list is null.
     */
    private List<String> mList = new ArrayList<>();
    private PopupWindow pricePopWindow,screenPopWindow;
    private MallClassifyAdapter mallClassifyAdapter;
    /**
     * Title passed in the arguments; it is shown in the header and is also sent as the search
     * keyword by setSearchData.
     */
    private String classifyTilte = "";
    /**
     * Sent as categoryNo by the category and filter-chip requests and as brandNo by the brand
     * request.
     */
    private String classifyNo;
    /**
     * One-based page number; every sort change, filter confirm and refresh sets it back to 1, and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Sent as the size parameter; the load-more check divides the adapter's item count by a
     * literal 8, so that check has to stay equal to this value.
     */
    private int pageSize = 8;
    /**
     * Rows the adapter shows; a page-1 answer replaces this reference with the server list, later
     * pages are added to it, and item clicks index into it by adapter position.
     */
    private List<MallClassifyBean.ResultEntity> classifyBeanList = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Expected to be "classify", "brand" or "search"; any other value makes no request, and it
     * must not be null because every dispatch calls equals on it.
     */
    private String classifyTag = "";
    private LinearLayout pop_mall_classify_ll;
    private TextView pop_mall_classify_reset,pop_mall_classify_ok,pop_mall_classify_brand_tv;
    /**
     * Filter tags from setScreenData; a selected chip's position in the flow layout is used as an
     * index into this list on confirm.
     */
    private List<MallClassifyScreenBean.ResultEntity> screenList = new ArrayList<>();
    /**
     * Chip labels built from screenList in the same order, so chip positions and screenList
     * indices refer to the same tag.
     */
    private List<String> lists = new ArrayList<>();
    private EditText pop_mall_classify_edit_start,pop_mall_classify_edit_end,pop_mall_classifyb_edit_start,pop_mall_classifyb_edit_end
            ,pop_mall_classifyc_edit_start,pop_mall_classifyc_edit_end;

    private String sorts = "updatedAt";//综合updatedAt,销量buynum,价格弹窗:salePrice,integral,integralPrice
    /**
     * Holds "Screen" after the filter is confirmed and "" after it is reset; the success callbacks
     * clear the adapter on an empty first page only when it holds "Screen".
     */
    private  String Screen = "";
    /**
     * Comma-joined ids of the selected chips; only setClassifyData sends it.
     */
    private String brandIds = "";
    /**
     * The six bound strings start wide ("0" to "100000000") and, after a confirm or reset, hold
     * exactly the text of the panel's fields, which may be empty.
     */
    private String priceMin = "0";
    private String priceMax = "100000000";
    private String brollMin = "0";
    private String brollMax = "100000000";
    private String crollMin = "0";
    private String crollMax = "100000000";
    private ScreenTagAdapter<String> mAdapter;
    /**
     * Views handed to SoftKeyboardUtils.hideSoftKeyboard when the filter panel closes; initViews
     * adds mall_classify_ll as its only entry.
     */
    private List<View> viewList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    @Override
    public Object setLayout() {
        return R.layout.mall_classify_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < 10; i++) {
            mList.add(i + "");
        }
        // With ADJUST_PAN the window pans rather than resizes when the keyboard opens for the
        // filter panel's text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews(rootview);
        initClassifyRv();
        initPricePop();
        initScreenPop(rootview);
        // Only the category source shows the brand heading and chip layout and asks the server for
        // chips; the brand and search sources hide both.
        if(classifyTag.equals("classify")){
            setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
            pop_mall_classify_brand_tv.setVisibility(View.VISIBLE);
            pop_mall_classify_rv.setVisibility(View.VISIBLE);
            setScreenData();
        }else if(classifyTag.equals("brand")){
            setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
            pop_mall_classify_brand_tv.setVisibility(View.GONE);
            pop_mall_classify_rv.setVisibility(View.GONE);
        }else if(classifyTag.equals("search")){
            setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
            pop_mall_classify_brand_tv.setVisibility(View.GONE);
            pop_mall_classify_rv.setVisibility(View.GONE);
        }
        initLsn();

    }

    //数据
    private void initData() {
        for (int i = 0; i < screenList.size(); i++) {
            lists.add(screenList.get(i).getName());
        }
        //通过setAdapter将数据装载进去
        pop_mall_classify_rv.setAdapter(mAdapter=new ScreenTagAdapter<String>(lists )
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                // Each chip is inflated without a parent and not attached; the flow layout adds
                // the returned view itself.
                View inflate = inflater.inflate(R.layout.view_mall_screenbutton, null, false);
                TextView mall_classify_screen_tv_item = inflate.findViewById(R.id.mall_classify_screen_tv_item);
                // This empty listener is set again for every chip; selection is read on confirm
                // through getSelectedList rather than through this callback.
                pop_mall_classify_rv.setOnSelectListener(new ScreenTagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                    }
                });


                mall_classify_screen_tv_item.setText(s);
                return inflate;
            }
        });


    }

    /**
     * getArguments() must be non-null here because all three values are read from it without a
     * check.
     */
    private void initViews(View view) {
        classifyTilte = getArguments().getString("classifyTitle");
        classifyNo = getArguments().getString("classifyNo");
        classifyTag = getArguments().getString("classifyTag");
        mall_classify_back_rl1 = view.findViewById(R.id.mall_classify_back_rl1);
        mall_classify_title = view.findViewById(R.id.mall_classify_title);
        mall_classify_shopping_cart = view.findViewById(R.id.mall_classify_shopping_cart);
        mall_classify_comprehensive_btn = view.findViewById(R.id.mall_classify_comprehensive_btn);
        mall_classify_sales_volume_btn = view.findViewById(R.id.mall_classify_sales_volume_btn);
        mall_classify_price_btn = view.findViewById(R.id.mall_classify_price_btn);
        mall_classify_price_tv = view.findViewById(R.id.mall_classify_price_tv);
        mall_classify_screen_tv = view.findViewById(R.id.mall_classify_screen_tv);
        mall_classify_screen_btn = view.findViewById(R.id.mall_classify_screen_btn);
        mall_classify_rv = view.findViewById(R.id.mall_classify_rv);
        mall_classify_sort_down = view.findViewById(R.id.mall_classify_sort_down);
        mall_classify_ll = view.findViewById(R.id.mall_classify_ll);
        mall_classify_default = view.findViewById(R.id.mall_classify_default);
        mall_classify_refresh = view.findViewById(R.id.mall_classify_refresh);
        pop_mall_classify_rv = view.findViewById(R.id.pop_mall_classify_rv);
        nodataimage = view.findViewById(R.id.nodataimage);
        // With an empty or missing title the header keeps whatever text the layout supplies.
        if(!TextUtils.isEmpty(classifyTilte)){
            mall_classify_title.setText(classifyTilte);
        }
        viewList.add(mall_classify_ll);
    }

    /**
     * Sets up the vertical list with an adapter that starts with no data; rows arrive later
     * through setDatas in the request callbacks.
     */
    private void initClassifyRv() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        mall_classify_rv.setLayoutManager(linearLayoutManager);
        mallClassifyAdapter = new MallClassifyAdapter(getContext(),null);
        // A tapped row opens TestDelegate2 with a "url" argument made of the goods-detail address
        // plus "?id=" and that row's id.
        mallClassifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TestDelegate2 testDelegate2 = new TestDelegate2();
                Bundle bundle = new Bundle();
                // position indexes classifyBeanList, which is the same list the adapter was last
                // given, so a row and its id line up.
                bundle.putString("url",APihost.MALL_GOODS_DETAILS+"?id="+ classifyBeanList.get(position).getId());
                testDelegate2.setArguments(bundle);
                start(testDelegate2);
            }
        });
        mall_classify_rv.setAdapter(mallClassifyAdapter);
    }

    //分类-品牌商品接口
    private void setBrandData(int page,int pageSize,String sorts,String priceMin,String priceMax,String brollMin,String brollMax,String crollMin,String crollMax,String isScreen) {
        // Unlike the category request, this one sends brandNo and no brandIds.
        RestClient.builder().url(APihost.MALL_BRAND)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("page",page)
                .params("size",pageSize)
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("userNo",SPUtils.get(getContext(),"userId",""))

                .params("sorts",sorts)
                .params("brandNo",classifyNo)
                .params("priceMin",priceMin)
                .params("priceMax",priceMax)
                .params("brollMin",brollMin)
                .params("brollMax",brollMax)
                .params("crollMin",crollMin)
                .params("crollMax",crollMax)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject obj = JSON.parseObject(response);
                        // success is read as a boolean, and errorMessage is read before the check
                        // so that it is available for the toast in the else branch.
                        boolean success = obj.getBoolean("success");
                        String errorMessage = obj.getString("errorMessage");
                        if(success){
                            // The pull-to-refresh indicator is closed on every answer, and
                            // when the call fails.
                            if(mall_classify_refresh!=null){
                                mall_classify_refresh.finishRefresh();
                            }
                            MallClassifyBean mallClassifyBean = JSONObject.parseObject(response, MallClassifyBean.class);
                            // A null or empty result counts as no data.
                            if(mallClassifyBean.getResult()!=null&&mallClassifyBean.getResult().size()>0){
                                nodataimage.setVisibility(View.GONE);
                                mall_classify_refresh.setVisibility(View.VISIBLE);
                                // Page 1 replaces the list, which is how a re-sort or refresh
                                // discards earlier rows; for example, after three pages (24 rows)
                                // a sort change leaves only the new 8.
                                if(page==1){
                                    classifyBeanList = mallClassifyBean.getResult();
                                    mallClassifyAdapter.setDatas(classifyBeanList);
                                }else{
                                    // A later page appends to the list that is already shown; the
                                    // adapter receives the whole list again.
                                    classifyBeanList.addAll(mallClassifyBean.getResult());
                                    mallClassifyAdapter.setDatas(classifyBeanList);
                                }
                            }else{
                                // An empty first page swaps the list for the empty image; an empty
                                // later page changes nothing, so the rows already loaded stay
                                // visible.
                                if(page==1){
                                    nodataimage.setVisibility(View.VISIBLE);
                                    mall_classify_refresh.setVisibility(View.GONE);
                                }
                                // With a filter applied, an empty first page clears the adapter
                                // so that items from before the filter do not remain on screen.
                                if(page==1&&isScreen.equals("Screen")){
                                    mallClassifyAdapter.setDatas(null);
                                }
                            }
                        }else{
                            if(mall_classify_refresh!=null){
                                mall_classify_refresh.finishRefresh();
                            }
                            // A server-side error shows errorMessage as a short toast; the list
                            // and empty image are left as they were.
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                })
                .failure(new IFailure() {
                    // Transport failures and HTTP errors only close the refresh indicator; no
                    // message is shown and the list is unchanged.
                    @Override
                    public void onFailure() {
                        if(mall_classify_refresh!=null){
                            mall_classify_refresh.finishRefresh();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(mall_classify_refresh!=null){
                            mall_classify_refresh.finishRefresh();
                        }
                    }
                })
                .build()
                .get();
    }

    //分类-搜索商品接口
    private void setSearchData(int page,int pageSize,String sorts,String priceMin,String priceMax,String brollMin,String brollMax,String crollMin,String crollMax,String isScreen) {
        RestClient.builder().url(APihost.MALL_SEARCH)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("keyword",classifyTilte)
                .params("page",page)
                .params("size",pageSize)
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("sorts",sorts)
                .params("priceMin",priceMin)
                .params("priceMax",priceMax)
                .params("brollMin",brollMin)
                .params("brollMax",brollMax)
                .params("crollMin",crollMin)
                .params("crollMax",crollMax)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject obj = JSON.parseObject(response);
                        boolean success = obj.getBoolean("success");
                        String errorMessage = obj.getString("errorMessage");
                        if(success){
                            if(mall_classify_refresh!=null){
                                mall_classify_refresh.finishRefresh();
                            }
                            MallClassifyBean mallClassifyBean = JSONObject.parseObject(response, MallClassifyBean.class);
                            // Same handling as the brand request: a non-empty result hides the
                            // empty image and replaces or extends the list depending on page.
                            if(mallClassifyBean.getResult()!=null&&mallClassifyBean.getResult().size()>0){
                                nodataimage.setVisibility(View.GONE);
                                mall_classify_refresh.setVisibility(View.VISIBLE);
                                if(page==1){
                                    classifyBeanList = mallClassifyBean.getResult();
                                    mallClassifyAdapter.setDatas(classifyBeanList);
                                }else{
                                    classifyBeanList.addAll(mallClassifyBean.getResult());
                                    mallClassifyAdapter.setDatas(classifyBeanList);
                                }
                            }else{
                                // An empty first page shows the empty image; an empty later page
                                // keeps the current rows.
                                if(page==1){
                                    nodataimage.setVisibility(View.VISIBLE);
                                    mall_classify_refresh.setVisibility(View.GONE);
                                }
                                if(page==1&&isScreen.equals("Screen")){
                                    //将条目设置为0
                                    mallClassifyAdapter.setDatas(null);
                                }

                            }
                        }else{
                            if(mall_classify_refresh!=null){
                                mall_classify_refresh.finishRefresh();
                            }
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(mall_classify_refresh!=null){
                            mall_classify_refresh.finishRefresh();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(mall_classify_refresh!=null){
                            mall_classify_refresh.finishRefresh();
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Category request: sends categoryNo and brandIds in addition to the shared sort, price and
     * range bounds; the callbacks handle the answer the same way as the other two requests.
     */
    private void setClassifyData(int page,int pageSize,String sorts,String brandIds,String priceMin,String priceMax,String brollMin,String brollMax,String crollMin,String crollMax,String isScreen) {
        RestClient.builder().url(APihost.MALL_CLASSIFY)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("page",page)
                .params("size",pageSize)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("categoryNo",classifyNo)
                .params("sorts",sorts)
                .params("brandIds",brandIds)
                .params("priceMin",priceMin)
                .params("priceMax",priceMax)
                .params("brollMin",brollMin)
                .params("brollMax",brollMax)
                .params("crollMin",crollMin)
                .params("crollMax",crollMax)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject obj = JSON.parseObject(response);
                        boolean success = obj.getBoolean("success");
                        String errorMessage = obj.getString("errorMessage");
                        if(success){
                            if(mall_classify_refresh!=null){
                                mall_classify_refresh.finishRefresh();
                            }
                            MallClassifyBean mallClassifyBean = JSONObject.parseObject(response, MallClassifyBean.class);
                            // Same result handling as the other two requests: a non-empty page
                            // replaces the list on page 1 and extends it otherwise.
                            if(mallClassifyBean.getResult()!=null&&mallClassifyBean.getResult().size()>0){
                                nodataimage.setVisibility(View.GONE);
                                mall_classify_refresh.setVisibility(View.VISIBLE);
                                if(page==1){
                                    classifyBeanList = mallClassifyBean.getResult();
                                    mallClassifyAdapter.setDatas(classifyBeanList);
                                }else{
                                    classifyBeanList.addAll(mallClassifyBean.getResult());
                                    mallClassifyAdapter.setDatas(classifyBeanList);
                                }
                            }else{
                                // An empty first page shows the empty image; an empty later page
                                // keeps the current rows.
                                if(page==1){
                                    nodataimage.setVisibility(View.VISIBLE);
                                    mall_classify_refresh.setVisibility(View.GONE);
                                }
                                if(page==1&&isScreen.equals("Screen")){
                                    //将条目设置为0
                                    mallClassifyAdapter.setDatas(null);
                                }

                            }
                        }else{
                            if(mall_classify_refresh!=null){
                                mall_classify_refresh.finishRefresh();
                            }
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(mall_classify_refresh!=null){
                            mall_classify_refresh.finishRefresh();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(mall_classify_refresh!=null){
                            mall_classify_refresh.finishRefresh();
                        }
                    }
                })
                .build()
                .get();
    }
    /**
     * Sets all four top-bar tab labels back to the plain color so that the caller can highlight
     * one of them.
     */
    private void clearColor() {
        mall_classify_comprehensive_btn.setTextColor(Color.parseColor("#151515"));
        mall_classify_sales_volume_btn.setTextColor(Color.parseColor("#151515"));
        mall_classify_price_tv.setTextColor(Color.parseColor("#151515"));
        mall_classify_screen_tv.setTextColor(Color.parseColor("#151515"));
    }
    //初始化弹窗
    private void initPricePop() {
        pricePopWindow = new PopupWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_mall_classify_price, null);
        pricePopWindow.setContentView(view);

        mall_classify_price_bsort = view.findViewById(R.id.mall_classify_price_bsort);
        mall_classify_price_csort = view.findViewById(R.id.mall_classify_price_csort);
        mall_classify_price_sort = view.findViewById(R.id.mall_classify_price_sort);


        pricePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup spans the full width, and its height comes from the y360 dimension resource.
        pricePopWindow.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.y360));
        pricePopWindow.setTouchable(true);
        pricePopWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup can close it.
        pricePopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Dismissing by any route (outside touch, back, or a choice) resets the arrow next to the
        // price tab; showing it sets the pressed arrow.
        pricePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mall_classify_sort_down.setImageResource(R.mipmap.sort_down);
            }
        });

    }
    /**
     * The filter panel is part of the fragment's own layout, not a popup, so its fields are looked
     * up from the root view.
     */
    private void initScreenPop(View view) {
        pop_mall_classify_edit_start = view.findViewById(R.id.pop_mall_classify_edit_start);
        pop_mall_classify_edit_end = view.findViewById(R.id.pop_mall_classify_edit_end);
        pop_mall_classifyb_edit_start = view.findViewById(R.id.pop_mall_classifyb_edit_start);
        pop_mall_classifyb_edit_end = view.findViewById(R.id.pop_mall_classifyb_edit_end);
        pop_mall_classifyc_edit_start = view.findViewById(R.id.pop_mall_classifyc_edit_start);
        pop_mall_classifyc_edit_end = view.findViewById(R.id.pop_mall_classifyc_edit_end);
        pop_mall_classify_rv = view.findViewById(R.id.pop_mall_classify_rv);
        pop_mall_classify_reset = view.findViewById(R.id.pop_mall_classify_reset);
        pop_mall_classify_ok = view.findViewById(R.id.pop_mall_classify_ok);
        pop_mall_classify_ll = view.findViewById(R.id.pop_mall_classify_ll);
        pop_mall_classify_brand_tv = view.findViewById(R.id.pop_mall_classify_brand_tv);
    }
    /**
     * Fetches up to 200 filter tags for the category in a single request; a non-empty answer
     * replaces screenList and builds the chips, while an empty answer leaves the panel without
     * chips.
     */
    private void setScreenData() {
        RestClient.builder().url(APihost.MALL_CLASSIFY_SCREEN)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("page",1)
                .params("size",200)
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("categoryNo",classifyNo)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // There are no failure or error callbacks here, so a failed call leaves
                        // the chip area empty without any message.
                        JSONObject obj = JSON.parseObject(response);
                        boolean success = obj.getBoolean("success");
                        String errorMessage = obj.getString("errorMessage");
                        if(success){
                            MallClassifyScreenBean mallClassifyScreenBean = JSONObject.parseObject(response, MallClassifyScreenBean.class);
                            if(mallClassifyScreenBean!=null&&mallClassifyScreenBean.getResult()!=null&&mallClassifyScreenBean.getResult().size()>0){
                                screenList = mallClassifyScreenBean.getResult();
                                initData();
                            }
                        }else{
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                })
                .build()
                .get();
    }
    //设置屏幕背景透明度的方法   0.0-1.0
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Every clickable view gets its own OnClickLsn instance, and each instance routes by view id.
     */
    private void initLsn() {
        mall_classify_back_rl1.setOnClickListener(new OnClickLsn());
        mall_classify_price_bsort.setOnClickListener(new OnClickLsn());
        mall_classify_price_csort.setOnClickListener(new OnClickLsn());
        mall_classify_price_sort.setOnClickListener(new OnClickLsn());
        mall_classify_comprehensive_btn.setOnClickListener(new OnClickLsn());
        mall_classify_sales_volume_btn.setOnClickListener(new OnClickLsn());
        mall_classify_price_btn.setOnClickListener(new OnClickLsn());
        mall_classify_screen_btn.setOnClickListener(new OnClickLsn());
        mall_classify_default.setOnClickListener(new OnClickLsn());
        // Giving the panel a click listener makes it consume taps, so taps inside the panel do not
        // fall through to the backdrop that closes it.
        pop_mall_classify_ll.setOnClickListener(new OnClickLsn());
        pop_mall_classify_ok.setOnClickListener(new OnClickLsn());
        pop_mall_classify_reset.setOnClickListener(new OnClickLsn());
        mall_classify_shopping_cart.setOnClickListener(new OnClickLsn());
        // Refresh goes back to page 1 with the current sort and filter; the indicator is closed by
        // the request's callbacks, not here.
        mall_classify_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if(mList!=null){
                    mList.clear();
                }else{
                    return;
                }
                page = 1;
                if(classifyTag.equals("classify")){
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }
            }
        });
        mall_classify_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page is incremented before the check, even when no request follows.
                page++;
                if(mallClassifyAdapter!=null){
                    // A count that is not a multiple of 8 means the last page was short. For
                    // example, pages of 8 and 5 give 13 rows, 13 % 8 = 5, so no more data is
                    // reported. A count of 0 or 16 passes the check and a request is sent.
                    if(mallClassifyAdapter.getItemCount()%8!=0){
                        mall_classify_refresh.finishLoadMoreWithNoMoreData();
                    }else{
                        if(classifyTag.equals("classify")){
                            setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                        }else if(classifyTag.equals("brand")){
                            setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                        }else if(classifyTag.equals("search")){
                            setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                        }
                        // The load-more indicator is closed as soon as the request is sent, before
                        // its answer arrives.
                        mall_classify_refresh.finishLoadMore();
                    }

                }

            }
        });
    }

    /**
     * Single click handler for the top bar, the price popup, the filter panel and the backdrop;
     * each branch resets page to 1 before any request so that the answer replaces the list.
     */
    class OnClickLsn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.mall_classify_back_rl1) {//返回
                pop();
            } else if (id == R.id.mall_classify_comprehensive_btn) {//综合

                // Passing 1 returns all three price-popup choices to the plain color, since the
                // price sort is no longer active.
                seletedPopWindowColor(mall_classify_price_bsort,mall_classify_price_csort,mall_classify_price_sort,1);
                clearColor();
                mall_classify_comprehensive_btn.setTextColor(Color.parseColor("#58aeff"));
                if(classifyTag.equals("classify")){
                    page = 1;
                    // The sort value is written to the field first, so later refreshes and
                    // load-more keep using it.
                    sorts = "updatedAt";
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    page = 1;
                    sorts = "updatedAt";
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    page = 1;
                    sorts = "updatedAt";
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }
            } else if (id == R.id.mall_classify_sales_volume_btn) {//销量

                seletedPopWindowColor(mall_classify_price_bsort,mall_classify_price_csort,mall_classify_price_sort,1);
                clearColor();
                mall_classify_sales_volume_btn.setTextColor(Color.parseColor("#58aeff"));
                if(classifyTag.equals("classify")){
                    page = 1;
                    sorts = "buynum";
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    page =1;
                    sorts = "buynum";
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    page = 1;
                    sorts = "buynum";
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }
            } else if (id == R.id.mall_classify_price_btn) {//价格

                clearColor();
                mall_classify_price_tv.setTextColor(Color.parseColor("#58aeff"));
                // This tab only opens the popup; a request is sent only when one of the three
                // choices inside the popup is tapped.
                if (!pricePopWindow.isShowing()) {
                    // The popup opens directly below the price tab with no offset.
                    pricePopWindow.showAsDropDown(mall_classify_price_btn,0,0,Gravity.BOTTOM);
                    mall_classify_sort_down.setImageResource(R.mipmap.sort_down_press);
                }
            } else if (id == R.id.mall_classify_screen_btn) {//筛选

                seletedPopWindowColor(mall_classify_price_bsort,mall_classify_price_csort,mall_classify_price_sort,1);
                // mall_classify_default is shown as a backdrop behind the panel, and tapping it
                // closes the panel.
                mall_classify_default.setVisibility(View.VISIBLE);
                pop_mall_classify_ll.setVisibility(View.VISIBLE);
                Animation in_rightoright = AnimationUtils.loadAnimation(getContext(), R.anim.in_rightoright);
                pop_mall_classify_ll.setAnimation(in_rightoright);

            } else if (id == R.id.mall_classify_default) {
                // The backdrop is hidden immediately, the panel slides out, and the keyboard is
                // hidden in case one of the range fields had focus.
                mall_classify_default.setVisibility(View.GONE);
                Animation out_lefttoright = AnimationUtils.loadAnimation(getContext(), R.anim.out_lefttoright);
                pop_mall_classify_ll.setAnimation(out_lefttoright);
                pop_mall_classify_ll.setVisibility(View.GONE);
                SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
            } else if (id == R.id.pop_mall_classify_ll) {
                // 点击筛选面板本身不做处理
            } else if (id == R.id.pop_mall_classify_ok) {
                // Joins the selected chips' ids into one string; for example, three selected chips
                // with ids a, b and c give "a,b,c", and no selection gives "".
                StringBuffer stringBuffer = new StringBuffer();
                int commaCount = 0;
                for (Integer pos : pop_mall_classify_rv.getSelectedList()) {
                    // commaCount counts the ids already followed by a comma, so only the last
                    // selected id is appended bare.
                    if (commaCount==pop_mall_classify_rv.getSelectedList().size()-1){
                        stringBuffer.append(screenList.get(pos).getId());
                    }else{
                        commaCount++;
                        stringBuffer.append(screenList.get(pos).getId()+",");
                    }

                }
                // Screen is set before the request so that an empty first page also clears the
                // adapter.
                Screen = "Screen";
                // Copies the id string and all six field texts into the fields that the request
                // below sends.
                setScreenOk(stringBuffer);
                if(classifyTag.equals("classify")){
                    page = 1;
                    // Confirming also sets the sort back to updatedAt.
                    sorts = "updatedAt";
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    page = 1;
                    sorts = "updatedAt";
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    page = 1;
                    sorts = "updatedAt";
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }
                // After the request is sent, the panel closes the same way as a backdrop tap.
                SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
                mall_classify_default.setVisibility(View.GONE);
                Animation out_lefttoright = AnimationUtils.loadAnimation(getContext(), R.anim.out_lefttoright);
                pop_mall_classify_ll.setAnimation(out_lefttoright);
                pop_mall_classify_ll.setVisibility(View.GONE);
            } else if (id == R.id.pop_mall_classify_reset) {
                // Reset clears the fields and chips and copies the resulting empty strings into
                // brandIds and the six bounds, but sends no request and keeps the panel open.
                setScreenReset();
                setScreenOk(new StringBuffer(""));
            } else if (id == R.id.mall_classify_shopping_cart) {
                // Opens the shopping cart fragment on top of this one.
                start(new MallShoppingCartFragment());
            } else if (id == R.id.mall_classify_price_bsort) {

                // The first argument is the choice to highlight; this choice sorts by salePrice
                // and closes the popup before requesting.
                seletedPopWindowColor(mall_classify_price_bsort,mall_classify_price_csort,mall_classify_price_sort,0);
                pricePopWindow.dismiss();
                if(classifyTag.equals("classify")){
                    page = 1;
                    sorts = "salePrice";
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    page = 1;
                    sorts = "salePrice";
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    page = 1;
                    sorts = "salePrice";
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }

            } else if (id == R.id.mall_classify_price_csort) {

                // Highlights this choice and sorts by integral.
                seletedPopWindowColor(mall_classify_price_csort,mall_classify_price_bsort,mall_classify_price_sort,0);
                pricePopWindow.dismiss();
                if(classifyTag.equals("classify")){
                    page = 1;
                    sorts = "integral";
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    page = 1;
                    sorts = "integral";
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    page = 1;
                    sorts = "integral";
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }
            } else if (id == R.id.mall_classify_price_sort) {

                // Highlights this choice and sorts by integralPrice.
                seletedPopWindowColor(mall_classify_price_sort,mall_classify_price_csort,mall_classify_price_bsort,0);
                pricePopWindow.dismiss();
                if(classifyTag.equals("classify")){
                    page = 1;
                    sorts = "integralPrice";
                    setClassifyData(page,pageSize,sorts,brandIds,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("brand")){
                    page = 1;
                    sorts = "integralPrice";
                    setBrandData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }else if(classifyTag.equals("search")){
                    page = 1;
                    sorts = "integralPrice";
                    setSearchData(page,pageSize,sorts,priceMin,priceMax,brollMin,brollMax,crollMin,crollMax,Screen);
                }
            }
        }
    }

    /**
     * Empties all six range fields, sets Screen back to "" and clears the chip selection if the
     * chip adapter exists; mAdapter is still null when no chips have been loaded.
     */
    private void setScreenReset() {
        pop_mall_classify_edit_start.setText("");
        pop_mall_classify_edit_end.setText("");
        pop_mall_classifyb_edit_start.setText("");
        pop_mall_classifyb_edit_end.setText("");
        pop_mall_classifyc_edit_start.setText("");
        pop_mall_classifyc_edit_end.setText("");
        Screen = "";
            if(mAdapter!=null){
                mAdapter.clearAll();
            }
    }

    /**
     * Copies the texts unchanged and without parsing, so an empty field is sent as an empty string
     * rather than as the default bound.
     */
    private void setScreenOk(StringBuffer stringBuffer) {
        brandIds = stringBuffer.toString();
        priceMin = pop_mall_classify_edit_start.getText().toString();
        priceMax = pop_mall_classify_edit_end.getText().toString();
        brollMin = pop_mall_classifyb_edit_start.getText().toString();
        brollMax = pop_mall_classifyb_edit_end.getText().toString();
        crollMin = pop_mall_classifyc_edit_start.getText().toString();
        crollMax = pop_mall_classifyc_edit_end.getText().toString();
    }


    /**
     * When istrue is 1, all three views get the plain color; any other value highlights the first
     * view and sets the other two to plain.
     */
    private void seletedPopWindowColor(TextView seletedTextView,TextView clearTextView1,TextView clearTextView2,int istrue){
        if(istrue==1){
            seletedTextView.setTextColor(Color.parseColor("#151515"));
            clearTextView1.setTextColor(Color.parseColor("#151515"));
            clearTextView2.setTextColor(Color.parseColor("#151515"));
        }else{
            seletedTextView.setTextColor(Color.parseColor("#58aeff"));
            clearTextView1.setTextColor(Color.parseColor("#151515"));
            clearTextView2.setTextColor(Color.parseColor("#151515"));
        }

    }
    @Override
    public boolean onBackPressedSupport() {
        if (pricePopWindow.isShowing()) {
            pricePopWindow.dismiss();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (pricePopWindow.isShowing()) {
            pricePopWindow.dismiss();
        } else {
            pop();
        }
        return true;
    }
}
