/*
 * Builds the mall home screen: a banner carousel, a five-column category grid, a two-column
 * recommended-goods list, two voucher counters and a cart badge, each filled from its own HTTP GET
 * whose success callback writes into the views. onBindView wires the views and layout managers
 * first, then fires the loads; the same loads run again on pull-to-refresh and whenever the
 * fragment's hidden state changes. Clicks open detail, category, search or cart screens through
 * the parent bottom-navigation fragment held in delegate. The click handlers read the recommended
 * and category list fields at click time, so each reload swaps the data they index into.
 */
package com.qualevo.latte_ec.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.BaseBottomDelegate;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ui.SpaceItemsDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MallMainFragment extends BottomItemDelegate {
    private BGABanner mall_main_banner_content;
    private RelativeLayout mall_main_back_rl1, mall_main_shopping_cart;
    /**
     * Last received voucher amounts; they keep their old values when a later response has no entry
     * of the matching account type.
     */
    private int BVoucher = 0, CVoucher = 0;
    private AppCompatTextView mall_main_search_et;
    private SmartRefreshLayout refreshLayout;
    private TextView mall_main_bnum_tv, mall_main_cnum_tv, mall_main_shopping_cart_num;
    private GridLayoutManager gridLayoutManager, recGridLayoutManager;
    private RecyclerView mall_main_classify_rv, mall_main_rec_rv;
    private MallMainRecAdapter mallMainRecAdapter;
    /**
     * Replaced, not refilled, by setRecData; the goods click handler indexes this field, so it
     * must match what the recommended adapter shows.
     */
    private List<MallMainRecBean.ResultEntity> mList = new ArrayList<>();
    private List<MallMainClassifyBean.ResultEntity> classifyBeanList = new ArrayList<>();
    private List<MallMainBannerBean.ResultdataEntity> mBannerList = new ArrayList<>();
    /**
     * Set at the end of onBindView and used only from click handlers, which run after binding.
     */
    private BaseBottomDelegate delegate;
    private ImageView mall_main_shopping_cart_img;

    private void initSwiprefresh() {
        // Load-more is turned off, so only the pull-down gesture triggers anything here.
        refreshLayout.setEnableLoadMore(false);
//下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both lists start non-null and the loaders replace null results with empty lists,
                // so in the shown code this check passes on every refresh.
                if (mList != null && classifyBeanList != null) {
                    setShoppingCartNum();
                    setVoucherData();
                    setClassifyData();
                    setRecData();
                    initBanner();
                    // Ends the refresh indicator directly after issuing the five requests; nothing
                    // here waits for their callbacks.
                    refreshLayout.finishRefresh();
                }

            }
        });
    }

    @Override
    public Object setLayout() {
        return R.layout.mall_main_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Order matters: initViews fills the view fields everything else uses, initRecRv creates
        // mallMainRecAdapter before initLsn registers its listener, and the category grid gets its
        // layout manager before setClassifyData attaches an adapter.
        initViews(rootview);
        initBanner();
        initClassifyRv();
        initRecRv();
        setVoucherData();
        setClassifyData();
        setRecData();
        initSwiprefresh();
        setShoppingCartNum();
        initLsn();
        // The parent must be an EcBottomDelegate or this cast throws; screens opened from this
        // page are pushed through it.
        delegate = (EcBottomDelegate) getParentFragment();
        System.out.println("width:" + ScreenMeasureUtils.getScreenWidth() + "  height:" + ScreenMeasureUtils.getScreenHeight());
    }


    private View getPageView(int resid) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resid);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private void initViews(View view) {
        mall_main_back_rl1 = view.findViewById(R.id.mall_main_back_rl1);
        mall_main_search_et = view.findViewById(R.id.mall_main_search_et);
        mall_main_shopping_cart = view.findViewById(R.id.mall_main_shopping_cart);
        mall_main_bnum_tv = view.findViewById(R.id.mall_main_bnum_tv);
        mall_main_cnum_tv = view.findViewById(R.id.mall_main_cnum_tv);
        mall_main_classify_rv = view.findViewById(R.id.mall_main_classify_rv);
        mall_main_banner_content = view.findViewById(R.id.mall_main_banner_content);
        mall_main_rec_rv = view.findViewById(R.id.mall_main_rec_rv);
        mall_main_shopping_cart_num = view.findViewById(R.id.mall_main_shopping_cart_num);
        mall_main_shopping_cart_img = view.findViewById(R.id.mall_main_shopping_cart_img);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The field is non-null only after initViews has run, so a hidden-state change before
        // binding skips the loads; the hidden flag itself is not checked, so data reloads both
        // when the page is hidden and when it is shown.
        if (mall_main_shopping_cart_num != null) {
            setShoppingCartNum();
            setVoucherData();
            setClassifyData();
            setRecData();
            initBanner();
        }

    }

    // shows voucher amounts, abbreviating values of 100000 and more in units of 10000 ("W")
    private void setVoucher() {
        // Example: 8500 shows as 8500; every amount from 1 to 99999 is shown digit for digit.
        if (BVoucher > 0 && BVoucher < 100000) {
            mall_main_bnum_tv.setText("" + BVoucher);
        } else if (BVoucher >= 100000 && BVoucher % 10000 == 0) {
            mall_main_bnum_tv.setText(BVoucher / 10000 + "W");
        } else if (BVoucher > 100000 && BVoucher % 10000 != 0) {
            mall_main_bnum_tv.setText(BVoucher / 10000 + "W+");
        } else if (BVoucher <= 0) {
            mall_main_bnum_tv.setText("0");
        }
        // The second counter follows the same four cases with the same thresholds.
        if (CVoucher > 0 && CVoucher < 100000) {
            mall_main_cnum_tv.setText("" + CVoucher);
        } else if (CVoucher >= 100000 && CVoucher % 10000 == 0) {
            mall_main_cnum_tv.setText(CVoucher / 10000 + "W");
        } else if (CVoucher > 100000 && CVoucher % 10000 != 0) {
            mall_main_cnum_tv.setText(CVoucher / 10000 + "W+");
        } else if (CVoucher <= 0) {
            mall_main_cnum_tv.setText("0");
        }
    }
//轮播图数据

    private void initBanner() {
        // The sign is built from the stored token, the stored user id and the current time, and is
        // sent next to the token and user id.
        String sign = SignUtils.GenerateToken((String) SPUtils.get(getContext(), "token", ""), (String) SPUtils.get(getContext(), "userId", ""), String.valueOf(SignUtils.getTime()));
        RestClient.builder()
                .url(APihost.MALL_BANNER)
                .params("token", SPUtils.get(getContext(), "token", ""))
                .params("sign", sign)
                .params("userid", SPUtils.get(getContext(), "userId", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Parsed into a final local so the click delegate below can later read the
                        // same entries the carousel was built from.
                        final MallMainBannerBean bean = JSONObject.parseObject(response, MallMainBannerBean.class);
                        // With no banner entries the carousel is left as it was.
                        if (bean != null && bean.getResultdata() != null && bean.getResultdata().size() > 0) {

                            List<String> imageUrls = new ArrayList<>();
                            List<String> descList = new ArrayList<>();
                            for (int i = 0; i < bean.getResultdata().size(); i++) {
                                imageUrls.add(bean.getResultdata().get(i).getImage());
                                // One empty caption per image keeps both lists the same length for
                                // setData.
                                descList.add("");
                            }
                            // Auto-play is enabled only for two or more slides.
                            if (descList.size() > 1) {
                                mall_main_banner_content.setAutoPlayAble(true);
                            } else {
                                mall_main_banner_content.setAutoPlayAble(false);
                            }
                            mall_main_banner_content.setData(imageUrls, descList);
                            mall_main_banner_content.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                                @Override
                                public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                                    // A null or empty image address leaves the slide view
                                    // untouched.
                                    if (model != null && !model.equals("")) {
                                        Picasso.with(getContext()).load(model).into(itemView);
                                    }
                                }
                            });
                            mall_main_banner_content.setDelegate(new BGABanner.Delegate<ImageView, String>() {
                                @Override
                                public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                                    // Slides whose entry has no redirect address do nothing on
                                    // click; otherwise the address is handed to the web page
                                    // screen under the url key.
                                    if (bean.getResultdata().get(position).getRedirectUrl() != null) {
                                        TestDelegate2 testDelegate = new TestDelegate2();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", bean.getResultdata().get(position).getRedirectUrl());
                                        testDelegate.setArguments(bundle);
                                        // This local shadows the delegate field and casts the
                                        // parent to the base bottom type.
                                        BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
                                        delegate.start(testDelegate);
                                    }

                                }
                            });
                        }

                    }
                })
                .build()
                .get();
    }

    private void initClassifyRv() {
        // Five columns; when nine categories come back, the appended all-categories entry makes
        // two full rows of five.
        gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mall_main_classify_rv.setLayoutManager(gridLayoutManager);
    }

    private void initRecRv() {
        // Two columns for recommended goods, with spacing taken from the y30 dimension.
        recGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recGridLayoutManager.setAutoMeasureEnabled(true);
        mall_main_rec_rv.setLayoutManager(recGridLayoutManager);
        mall_main_rec_rv.setNestedScrollingEnabled(false);
        mall_main_rec_rv.addItemDecoration(new SpaceItemsDecoration((int) getActivity().getResources().getDimension(R.dimen.y30), 5));
        // The adapter starts with the empty mList; setRecData later hands it each loaded list
        // through setDatas.
        mallMainRecAdapter = new MallMainRecAdapter(getActivity(), mList);
        mall_main_rec_rv.setAdapter(mallMainRecAdapter);

    }

    private void setShoppingCartNum() {
        RestClient.builder()
                .url(APihost.MALL_INS_SHOPPING_CART_NUM)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");

                        if (success) {
                            MallShoppingCartNumBean mallShoppingCartNumBean = JSONObject.parseObject(response, MallShoppingCartNumBean.class);
                            // A count of zero or less hides the badge; above 99 it is capped, so
                            // 150 shows as 99+ while 7 shows as 7.
                            if (mallShoppingCartNumBean.getResult() > 0) {
                                mall_main_shopping_cart_num.setVisibility(View.VISIBLE);
                                if (mallShoppingCartNumBean.getResult() > 99) {
                                    mall_main_shopping_cart_num.setText("99+");
                                } else {
                                    mall_main_shopping_cart_num.setText("" + mallShoppingCartNumBean.getResult());
                                }
                            } else {
                                mall_main_shopping_cart_num.setVisibility(View.GONE);
                            }

                        } else {
                            // A response flagged unsuccessful shows the server's error message as
                            // a toast and leaves the badge as it was.
                            ToastUtils.showShort(getContext(), errorMessage);
                        }

                    }
                })
                .build()
                .get();
    }

    private void setVoucherData() {
        RestClient.builder()
                .url(APihost.MALL_COUPON)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        if (success) {
                            CouponBean couponBean = JSONObject.parseObject(response, CouponBean.class);
                            if (couponBean != null && couponBean.getResult() != null && couponBean.getResult().size() > 0) {
                                for (int i = 0; i < couponBean.getResult().size(); i++) {
                                    // Type 2 fills CVoucher and type 3 fills BVoucher; other types
                                    // are ignored, and if one type appears twice the later entry
                                    // wins.
                                    if (couponBean.getResult().get(i).getAccountType() == 2) {
                                        CVoucher = couponBean.getResult().get(i).getAvailableAmount();
                                    } else if (couponBean.getResult().get(i).getAccountType() == 3) {
                                        BVoucher = couponBean.getResult().get(i).getAvailableAmount();
                                    }
                                }
                                // The counters are redrawn only when the result list has entries;
                                // an empty list leaves the old text.
                                setVoucher();
                            }
                        } else {
                            ToastUtils.showShort(getContext(), errorMessage);
                        }

                    }
                })
                .build()
                .get();

    }

    private void setRecData() {
        // Always asks for the first page of twenty; there is no further paging, in line with the
        // disabled load-more.
        RestClient.builder()
                .url(APihost.MALL_MALL_REC)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", 1)
                .params("size", 20)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        if (success) {
                            MallMainRecBean mallMainRecBean = JSONObject.parseObject(response, MallMainRecBean.class);
                            // A missing result becomes an empty list, which clears the grid; the
                            // field itself is replaced so the click handler in initLsn reads the
                            // new entries.
                            mList = mallMainRecBean.getResult() != null ? mallMainRecBean.getResult() : new ArrayList<MallMainRecBean.ResultEntity>();
                            mallMainRecAdapter.setDatas(mList);
                        } else {
                            ToastUtils.showShort(getContext(), errorMessage);
                        }
                    }
                })
                .failure(new IFailure() {
                    // Transport failures and error codes are only logged; the list keeps its
                    // previous content.
                    @Override
                    public void onFailure() {
                        LatteLogger.i("response", "1111");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.i("response", msg);
                    }
                })
                .build()
                .get();

    }


    private void setClassifyData() {
        RestClient.builder()
                .url(APihost.MALL_MAIN_CLASSIFY)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("page", 1)
                .params("size", 9)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A main screen that a sign-in makes and closes at once is gone when its
                        // answer comes.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        if (success) {
                            // Empties the list the previous adapter was showing before the field
                            // moves to the newly parsed list.
                            classifyBeanList.clear();
                            MallMainClassifyBean mallMainClassifyBean = JSONObject.parseObject(response, MallMainClassifyBean.class);
                            classifyBeanList = mallMainClassifyBean.getResult() != null ? mallMainClassifyBean.getResult() : new ArrayList<MallMainClassifyBean.ResultEntity>();
                            // The appended entry has only a name, no id or icon, and always sits
                            // last, which is how both the adapter and the click handler recognise
                            // it.
                            MallMainClassifyBean.ResultEntity allClassifyEntity = new MallMainClassifyBean.ResultEntity();
                            allClassifyEntity.setName("全部分类");
                            classifyBeanList.add(allClassifyEntity);
                            // A fresh adapter is built on every successful load instead of
                            // updating the old one.
                            final MallMainClassifyAdapter mallMainClassifyAdapter = new MallMainClassifyAdapter(getActivity(), classifyBeanList);
                            mall_main_classify_rv.setAdapter(mallMainClassifyAdapter);
                            mallMainClassifyAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Example: with nine categories plus the appended entry,
                                    // getItemCount is 10, so position 9 opens the all-goods screen
                                    // and positions 0 to 8 open their own category.
                                    if (position == mallMainClassifyAdapter.getItemCount() - 1) {
                                        MallAllClassifyFragment mallAllClassifyFragment = new MallAllClassifyFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("classifyTitle", "全部商品");
                                        mallAllClassifyFragment.setArguments(bundle);
                                        delegate.start(mallAllClassifyFragment);
                                    } else {
                                        MallClassifyFragment mallClassifyFragment = new MallClassifyFragment();
                                        Bundle bundle = new Bundle();
                                        // Reads the field at click time, which points at the list
                                        // this adapter shows unless a newer load has replaced it.
                                        bundle.putString("classifyTitle", classifyBeanList.get(position).getName());
                                        bundle.putString("classifyNo", classifyBeanList.get(position).getId());
                                        bundle.putString("classifyTag", "classify");
                                        mallClassifyFragment.setArguments(bundle);
                                        delegate.start(mallClassifyFragment);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showShort(getContext(), errorMessage);
                        }

                    }
                })
                .build()
                .get();
    }

    private void setAddCart(final int position) {
        RestClient.builder()
                .url(APihost.MALL_INS_SHOPPING_CART + "/" + mList.get(position).getId())
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("number", 1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        if (success) {
                            ToastUtils.showShort(getContext(), "添加成功");
                        } else {
                            ToastUtils.showShort(getContext(), errorMessage);
                        }

                    }
                })
                .build()
                .put();
    }

    private void initLsn() {
        // Each view gets its own listener instance; OnClickLsn keeps no state, so they all act the
        // same.
        mall_main_back_rl1.setOnClickListener(new OnClickLsn());
        mall_main_search_et.setOnClickListener(new OnClickLsn());
        mall_main_shopping_cart.setOnClickListener(new OnClickLsn());
        mallMainRecAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only clicks reported for the item's main layout open the details page; any other
                // view id is ignored.
                if (view.getId() == R.id.item_mall_main_rec_rlmain) {
                    TestDelegate2 delegate2 = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    // The goods id comes from mList at click time and is passed as an id query
                    // parameter on the details address.
                    bundle.putString("url", APihost.MALL_GOODS_DETAILS + "?id=" + mList.get(position).getId());
                    delegate2.setArguments(bundle);
                    delegate.start(delegate2);
                }
            }
        });
    }


    /**
     * Dispatches by view id: back pops this fragment, while search and cart are started through
     * the parent delegate; other ids do nothing.
     */
    class OnClickLsn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.mall_main_back_rl1) {
                pop();
            } else if (viewId == R.id.mall_main_search_et) {
                delegate.start(new MallSearchFragment());

            } else if (viewId == R.id.mall_main_shopping_cart) {
                delegate.start(new MallShoppingCartFragment());
            }
        }
    }
}
