/*
 * Builds a circle detail screen with a banner, a two-tab bar, a list, a stack of avatar images and
 * a floating button. Tapping the avatar stack opens CircleRankingFragment, while the floating
 * button only shows a toast. Selecting a tab stores its tag in mListStyle, gives the list a new
 * vertical layout manager and shows a toast naming the chosen list.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.utils.TablayoutUtil;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ui.PileLayout;
import com.qualevo.latte_ui.roundimage.CircleImageView;

public class CircleDetailsFragment extends LatteDelegate {
    private BGABanner mBanner;
    private TabLayout mTitles;
    private RecyclerView mRecycleView;
    private PileLayout pileLayout;
    private FloatingActionButton fab;
    //最新  0
    private static int NEW=0;
    //热门   1
    private static int HOT=1;
    /**
     * Static, so the selected style is shared by all instances of this fragment and outlives any
     * one of them.
     */
    private static int mListStyle=NEW;
    /**
     * Indexes match the tags given in initTab: 0 is NEW and 1 is HOT.
     */
    private String[] titles= {"最新","热门"};
    private PopupWindow popupWindow;

    @Override
    public Object setLayout() {
        return R.layout.fragment_circledetails;
    }
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mBanner=rootview.findViewById(R.id.mBanner);
        mTitles=rootview.findViewById(R.id.tabLayout);
        mRecycleView=rootview.findViewById(R.id.recyclerView);
        pileLayout=rootview.findViewById(R.id.pilelayout);
        fab=rootview.findViewById(R.id.fab_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong(getContext(),"跳转发帖");
            }
        });
        // Posting defers the indicator setup to the tab bar's message queue, after the current
        // work on that view.
        mTitles.post(new Runnable() {
            @Override
            public void run() {
                TablayoutUtil.setIndicator(mTitles,10,10);
            }
        });
        initPraises();
        // The listener is set before the tabs are added; TabLayout selects the first tab added, so
        // onTabSelected runs once with tag 0.
        initTab();

    }

    //点赞头像组件
    public void initPraises() {
        // Adds five avatars, all with the same placeholder image, to the pile.
        for (int i = 0; i < 5; i++) {
            LayoutInflater inflater =LayoutInflater.from(getContext());
            // Inflated with attachToRoot false so addView can attach it; inflating with true would
            // attach it before addView.
            CircleImageView imageView = (CircleImageView) inflater.inflate(R.layout.item_praise, pileLayout, false);
            imageView.setBackgroundResource(R.mipmap.imagehead);
            pileLayout.addView(imageView);
        }
        pileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new CircleRankingFragment());
            }
        });
    }

    private void initTab(){
        mTitles.setOnTabSelectedListener(tabSelectedListener);
        mTitles.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Each tab's tag is its index, which onTabSelected casts back to Integer.
        mTitles.addTab(mTitles.newTab().setText(titles[0].toUpperCase()).setTag(0));
        mTitles.addTab(mTitles.newTab().setText(titles[1]).setTag(1));
    }
    private TabLayout.OnTabSelectedListener tabSelectedListener=new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The cast requires an Integer tag, which only the tabs created in initTab set.
            mListStyle=(Integer) tab.getTag();
            // A new vertical layout manager replaces the old one on every selection; no adapter is
            // set here.
            mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            if (mListStyle==NEW){
                ToastUtils.showLong(getContext(),"展示最新列表");
            }else if (mListStyle==HOT){
                ToastUtils.showLong(getContext(),"展示热门列表");

            }


        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
