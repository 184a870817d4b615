/*
 * Builds the home tab. On bind it registers for area-change events and wires three RecyclerViews
 * to adapters over three lists it owns. It then hooks the entry views to new pages and fetches the
 * home data. The fetch fills those same lists in place and notifies each adapter, so the adapters
 * and the click handlers always read the current rows by position. Picking an area posts a
 * PopEvent that reruns showCity and initData, and the subscription ends in onDestroy. Every
 * navigation goes through the parent BaseBottomDelegate's start.
 */
package com.qualevo.latte_ec.main.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.view.CustomLinearLayoutManager;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.BaseBottomDelegate;
import com.qualevo.latte_ec.main.compass.CompassDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the current area, the entries to the compass lists and all work classes, and the
 * home lists of popular services, demands and materials for the stored place. A row opens its
 * page in TestDelegate2; picking another area reloads the lists.
 */
public class IndexDelegate extends BottomItemDelegate {
    private TextView tv_city;
    /**
     * Final and shared with the adapters and click handlers. Like its two siblings it is only
     * cleared and refilled, never replaced, so the adapters keep seeing the live rows.
     */
    private final List<HomeBean.ResultdataBean.CraftShowListBean> mFuwuList = new ArrayList<>();
    private final List<HomeBean.ResultdataBean.JobOrderlistBean> mXuqiuList = new ArrayList<>();
    private final List<HomeBean.ResultdataBean.BuildingMaterialListBean> mXianzhiList = new ArrayList<>();
    private IndexFuwuAdapter fuwuAdapter;
    private IndexXuqiuAdapter xuqiuAdapter;
    private IndexXianzhiAdapter xianzhiAdapter;

    @Override
    public Object setLayout() {
        return R.layout.delegate_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Registered first, because Event below needs it to hear area changes; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        tv_city = rootview.findViewById(R.id.tv_city);
        // All three lists are set up the same way: a layout manager, nested scrolling turned off,
        // an adapter over the owned list, and a click handler that opens the row's url.
        RecyclerView rv_fuwu = rootview.findViewById(R.id.rv_fuwu);
        RecyclerView rv_xuqiu = rootview.findViewById(R.id.rv_xuqiu);
        RecyclerView rv_xianzhi = rootview.findViewById(R.id.rv_xianzhi);
        // Runs after tv_city is found, because before that the view would be null.
        showCity();

        rv_fuwu.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        rv_fuwu.setNestedScrollingEnabled(false);
        fuwuAdapter = new IndexFuwuAdapter(getContext(), mFuwuList);
        fuwuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int postion) {
                // postion indexes mFuwuList, the same list the adapter shows, so the url opened is
                // the tapped row's own.
                openPage(mFuwuList.get(postion).getUrl());
            }
        });
        rv_fuwu.setAdapter(fuwuAdapter);

        rv_xuqiu.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        rv_xuqiu.setNestedScrollingEnabled(false);
        xuqiuAdapter = new IndexXuqiuAdapter(getContext(), mXuqiuList);
        xuqiuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int postion) {
                openPage(mXuqiuList.get(postion).getUrl());
            }
        });
        rv_xuqiu.setAdapter(xuqiuAdapter);

        rv_xianzhi.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        rv_xianzhi.setNestedScrollingEnabled(false);
        xianzhiAdapter = new IndexXianzhiAdapter(getContext(), mXianzhiList);
        xianzhiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int postion) {
                openPage(mXianzhiList.get(postion).getUrl());
            }
        });
        rv_xianzhi.setAdapter(xianzhiAdapter);

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored city to the area screen, or "" when no city is stored.
                parent().start(AreaSelectDelegate.newInstance((String) SPUtils.get(getContext(), "city", "")));
            }
        });
        // Find helpers (workers, the ZHAOGONG list) and find jobs (job orders, the JIEHUO list).
        View.OnClickListener zhaoren = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCompass(1);
            }
        };
        View.OnClickListener jiehuo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCompass(2);
            }
        };
        // Each entry and its "more" link share one listener, so both open the same compass list.
        rootview.findViewById(R.id.tv_zhaoren).setOnClickListener(zhaoren);
        rootview.findViewById(R.id.tv_fuwu_more).setOnClickListener(zhaoren);
        rootview.findViewById(R.id.tv_jiehuo).setOnClickListener(jiehuo);
        rootview.findViewById(R.id.tv_xuqiu_more).setOnClickListener(jiehuo);
        rootview.findViewById(R.id.ll_allclassic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent().start(new MoreclassisDeledate());
            }
        });

        // Runs last, after all three adapters exist: the success callback notifies them, and a
        // null adapter would throw there.
        initData();
    }

    /**
     * Loads the three home lists for the stored place and shows them in place of the old ones.
     */
    private void initData() {
        // Sends the stored coordinates. lng is read from the key "lon", and both values default to
        // "" when nothing is stored.
        RestClient.builder()
                .url(APihost.ApiHost + APihost.GETHOMEDATA)
                .params("lng", SPUtils.get(getContext(), "lon", ""))
                .params("lat", SPUtils.get(getContext(), "lat", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        HomeBean bean = JSON.parseObject(response, HomeBean.class);
                        // An empty answer, or one without resultdata, keeps the rows already
                        // shown.
                        if (bean == null || bean.getResultdata() == null) {
                            return;
                        }
                        // Each list is cleared even when its part of the answer is null. For
                        // example, a response with no craftShowList leaves the service list empty
                        // rather than stale.
                        mFuwuList.clear();
                        if (bean.getResultdata().getCraftShowList() != null) {
                            mFuwuList.addAll(bean.getResultdata().getCraftShowList());
                        }
                        fuwuAdapter.notifyDataSetChanged();
                        mXuqiuList.clear();
                        if (bean.getResultdata().getJobOrderlist() != null) {
                            mXuqiuList.addAll(bean.getResultdata().getJobOrderlist());
                        }
                        xuqiuAdapter.notifyDataSetChanged();
                        mXianzhiList.clear();
                        if (bean.getResultdata().getBuildingMaterialList() != null) {
                            mXianzhiList.addAll(bean.getResultdata().getBuildingMaterialList());
                        }
                        xianzhiAdapter.notifyDataSetChanged();
                    }
                })
                .build()
                .get();
    }

    private void showCity() {
        String city = (String) SPUtils.get(getContext(), "city", "");
        // The literal text "null" counts as no city, as do null and "", and all of them show the
        // placeholder label.
        if (TextUtils.isEmpty(city) || "null".equals(city)) {
            tv_city.setText("区域选择");
        } else {
            tv_city.setText(city);
        }
    }

    private BaseBottomDelegate parent() {
        // Casts the parent fragment, so this tab must be hosted inside a BaseBottomDelegate or the
        // cast fails; a missing parent gives null, which fails at the start call.
        return (BaseBottomDelegate) getParentFragment();
    }

    private void openPage(String url) {
        TestDelegate2 testDelegate2 = new TestDelegate2();
        Bundle bundle = new Bundle();
        // The page address travels under the key "url", and a null url is stored as null.
        bundle.putString("url", url);
        testDelegate2.setArguments(bundle);
        parent().start(testDelegate2);
    }

    /**
     * startType 1 opens the compass on its ZHAOGONG list under "找帮手", 2 on its JIEHUO list under
     * "找业务".
     */
    private void startCompass(int startType) {
        CompassDelegate delegate = new CompassDelegate();
        Bundle bundle = new Bundle();
        // Only the values 1 and 2 are passed from this class, by the two entry listeners.
        bundle.putInt("startType", startType);
        delegate.setArguments(bundle);
        parent().start(delegate);
    }

    /**
     * Posted by AreaSelectDelegate after a city was picked and stored: the lists are reloaded for
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AreaSelectDelegate.PopEvent messageEvent) {
        // MAIN delivery lets this touch tv_city and the adapters; the city is redrawn before the
        // lists are fetched again for the new place.
        showCity();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that onDestroy never unregisters a subscriber EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A demand's page address, opened in TestDelegate2 by TestDelegate and TestDelegate3.
     */
    public static class XuqiuEvent {
        /**
         * Set only in the constructor; there is no setter.
         */
        private String message;

        public XuqiuEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * type "0" or "1", with message and name: CompassDelegate reads message as a work class id
     * and name as its name, TestDelegate3 reads message as a page address.
     */
    public static class MessageEvent {
        /**
         * All three are set only in the constructor and have no setters, so an event cannot change
         * after it is posted.
         */
        private String type;
        private String message;
        private String name;

        public MessageEvent(String type, String message, String name) {
            this.type = type;
            this.message = message;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getName() {
            return name;
        }
    }
}
