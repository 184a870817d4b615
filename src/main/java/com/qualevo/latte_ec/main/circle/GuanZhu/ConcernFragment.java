/*
 * Shows one of two child pages, the followed circles or the followed users, inside this page's
 * container, and switches between them when a matching EventBus message arrives. onBindView
 * registers with EventBus and shows the circle page first. Each switch goes through
 * initFragmentManager, which builds a new child and replaces the container content. Clicks on
 * child items open a TestDelegate2 web page through the grandparent EcBottomDelegate. Callbacks
 * from the circle page are passed on to the two listeners set by the owner, so those listeners
 * must be set before the circle page fires them.
 */
package com.qualevo.latte_ec.main.circle.GuanZhu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ui.NoScrollViewPager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConcernFragment extends LatteDelegate {

    private final int SET_TAB = 313740;
    private ConcernCircleFragment concernCircleFragment;
    private ConcernUserFragment concernUserFragment;
    private NoScrollViewPager slViewPager;
    private String[] concernTitles = new String[]{"关注的圈子", "关注的人"};
    /**
     * Index of the child page now shown: 0 for circles, 1 for users; setChildDatas branches on it.
     */
    public int seletedIndex =0;
    private RefreshConcernLsn refreshConcernLsn;
    /**
     * Stays -1 until the first page is shown, then holds 0 or 1, set both in initFragmentManager
     * and again in Event.
     */
    public int concernposition = -1;

    private OnCurrentItemLsn onCurrentItemLsn;

    public void setRefreshConcernLsn(RefreshConcernLsn refreshConcernLsn) {
        this.refreshConcernLsn = refreshConcernLsn;
    }
    public void setOnCurrentItemLsn(OnCurrentItemLsn onCurrentItemLsn) {
        this.onCurrentItemLsn = onCurrentItemLsn;
    }
    @Override
    public Object setLayout() {
        return R.layout.fragment_concern;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // The guard stops a second registration if the view is bound again, because EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initFragmentManager(0);
    }

    /**
     * Index 0 builds a circle page and any other value builds a user page, so index 5 also shows
     * users. Each call creates a new instance and puts it in the container with one replace() in a
     * single transaction.
     */
    private void initFragmentManager(int index){
        // The child pages belong to this page, so R.id.container (this page's root) is resolved
        // in its own view and the pages go with it.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // hideFragments only clears the two fields; the old child leaves the container through
        // replace() below.
        hideFragments(transaction);
        switch (index){
            case 0:
                concernposition = 0;
                concernCircleFragment = new ConcernCircleFragment();
                concernCircleFragment.setOnItemIntentTrendsBeanLsn(new ConcernCircleFragment.OnItemIntentTrendsBeanLsn() {
                    @Override
                    public void start(View itemView, String circl_id) {
                        TestDelegate2 delegate2 = new TestDelegate2();
                        Bundle args = new Bundle();
                        // For example, a circl_id of "12" gives WebHost +
                        // "circle/circle_details.html?id=12".
                        args.putSerializable("url", APihost.WebHost + "circle/circle_details.html?id=" + circl_id);
                        delegate2.setArguments(args);
                        // Assumes the circle screen holding this page sits in an EcBottomDelegate;
                        // any other grandparent fails this cast.
                        EcBottomDelegate delegate = (EcBottomDelegate) getParentFragment().getParentFragment();
                        delegate.getSupportDelegate().start(delegate2);
                    }
                });
                transaction.replace(R.id.container,concernCircleFragment);
                seletedIndex = 0;
                // Must run after concernCircleFragment is assigned above, since it sets listeners
                // on that instance; the user page gets no such forwarding.
                initLsn();
                break;
            default:
                concernposition = 1;
                concernUserFragment = new ConcernUserFragment();
                concernUserFragment.setOnItemIntentTrendsBeanLsn(new ConcernUserFragment.OnItemIntentTrendsBeanLsn() {
                    @Override
                    public void start(View view, String userid,String mobile) {

                        TestDelegate2 delegate2 = new TestDelegate2();
                        Bundle args = new Bundle();
                        // The clicked id is compared with the "userId" saved in SPUtils, with ""
                        // as the default. A match opens the user's own detail page with only the
                        // id; any other user gets a page URL with both id and mobile.
                        if (userid.equals(SPUtils.get(getContext(),"userId",""))){
                            args.putSerializable("url", APihost.WebHost + "personal/mydetail.html?id=" +
                                    userid);
                        }else{
                            args.putSerializable("url", APihost.WebHost + "personal/personal_details.html?id=" +
                                    userid + "&mobile=" + mobile);
                        }
                        delegate2.setArguments(args);
                        EcBottomDelegate delegate = (EcBottomDelegate) getParentFragment().getParentFragment();
                        delegate.getSupportDelegate().start(delegate2);
                    }
                });
                transaction.replace(R.id.container,concernUserFragment);
                seletedIndex = 1;
                break;
        }
        // commit() schedules the transaction, so the new child is not yet attached when this
        // method returns.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (concernCircleFragment != null) {
            concernCircleFragment = null;
        }
        if (concernUserFragment != null) {
            concernUserFragment = null;
        }
    }

    /**
     * 设置标题
     *
     * @param context
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    private void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private field "mTabStrip" by reflection, then gives every tab view
        // equal weight with no padding and dp-based side margins.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dp is converted to pixels and truncated: density 1.5 with 5 dp gives 7.5, stored as 7.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onBindView, so messages stop reaching this fragment after
        // it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); // 解注册
        }
    }

    /**
     * Both forwarders call the owner's listeners when the circle page fires; a listener not yet
     * set causes a NullPointerException at that moment.
     */
    private void initLsn(){
        concernCircleFragment.setOnCurrentItemLsn(new ConcernCircleFragment.OnCurrentItemLsn() {
            @Override
            public void setCurrent() {
                onCurrentItemLsn.setCurrent();
            }
        });

        concernCircleFragment.setRefreshConcernLsn(new ConcernCircleFragment.RefreshConcernLsn() {
            @Override
            public void refresh() {
                refreshConcernLsn.refresh();
            }
        });
    }

    /**
     * 设置ViewPager适配器
     */
    private void setSlViewPager() {
        // slViewPager must be assigned before this call; the adapter builds pages through the
        // child fragment manager.
        slViewPager.setAdapter(new ConcernFragmentAdapter(getChildFragmentManager()));
    }

    public interface OnCurrentItemLsn{
        void setCurrent();
    }

    public interface RefreshConcernLsn{
        void refresh();
    }

    /**
     * 新建ViewPager的适配器
     */
    class ConcernFragmentAdapter extends FragmentStatePagerAdapter {

        public ConcernFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    concernCircleFragment = new ConcernCircleFragment();
                    fragment = concernCircleFragment;
                    break;
                default:
                    concernUserFragment = new ConcernUserFragment();
                    fragment = concernUserFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to concernTitles.length, because getPageTitle indexes that array
            // directly.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return concernTitles[position];
        }
    }


    /**
     * Delivered on the main thread. Only type 2 messages are handled, and only current items 0 and
     * 1 switch the page; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NewCircleDelegate.MessageEvent event) {
        if (event.getType() == 2) {
            if (event.getCurrentitem() == 0) {
                initFragmentManager(0);
                concernposition = 0;
            } else if (event.getCurrentitem() == 1) {
                initFragmentManager(1);
                concernposition = 1;
            }
        }
    }

    /**
     * Chooses the page by seletedIndex rather than by the argument, and reloads the circle page
     * through initDatas only if that instance exists.
     */
    public void setChildDatas(int currentitem){
        if (seletedIndex ==0){
            if (concernCircleFragment!=null){
                concernCircleFragment.initDatas();
            }
        }else if (seletedIndex == 1){
            if (concernUserFragment!=null){

            }
        }
    }

}
