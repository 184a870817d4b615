/*
 * Sign-in screen with two tabs, phone-number login and password login, shown as pages of a
 * ViewPager linked to a TabLayout. The toolbar's back arrow pops this screen, and the sign-up link
 * replaces it with SignUpDelegate. The screen may rotate while shown and goes back to portrait
 * when destroyed. Two public methods let other code move on to the bind screen or the main bottom
 * screen.
 */
package com.qualevo.latte_ec.signup;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.utils.TablayoutUtil;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.EcBottomDelegate;

import java.util.ArrayList;

public class SignInDelegate extends LatteDelegate {

    private TextView tv_signup;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<String> titles;


    @Override
    public Object setLayout() {
        return R.layout.delegate_signin;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // FULL_SENSOR lets the screen follow the device's orientation; onDestroy sets portrait
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        tabLayout = rootview.findViewById(R.id.tabLayout);
        viewPager = rootview.findViewById(R.id.viewpager);
        toolbar = rootview.findViewById(R.id.toolbar);
        tv_signup = rootview.findViewById(R.id.tv_signup);
        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startWithPop starts sign-up and removes this screen, so going back from sign-up
                // does not return here.
                startWithPop(new SignUpDelegate ());
            }
        });
        // Title order must match the positions in getItem: 0 is phone login, 1 is password login.
        titles = new ArrayList<>();
        titles.add("手机号登录");
        titles.add("密码登录");
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions other than 0 and 1 give null; getCount is the size of titles, so a
                // title added without a matching case would hand the pager a null page.
                LatteDelegate delegate = null;
                switch (position) {
                    case 0:
                        delegate = new SignInPhoneFragment();
                        break;
                    case 1:
                        delegate = new SignInPasswordFragment();
                        break;

                }
                return delegate;
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

        };

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);//初始化toolbar(左上角返回按钮)
        // Needed for the toolbar's home button to take part in this fragment's options menu
        // handling.
        this.setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        viewPager.setAdapter(mAdapter);
        // A limit of 4 is above the 2 pages, so both stay loaded and switching tabs does not
        // rebuild the other page.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the indicator width is adjusted after the TabLayout has laid out its tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TablayoutUtil.setIndicator(tabLayout, 50, 50);//设置tabLayout底部指示器长短
            }
        });

    }

    /**
     * start keeps this screen beneath SignBindDelegate, so back returns to sign-in.
     */
    public void startBind() {
        start(new SignBindDelegate());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * startWithPop replaces sign-in with the main bottom screen, so back does not return to it.
     */
    public void startTest() {
        startWithPop(new EcBottomDelegate());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the FULL_SENSOR setting from onBindView for the screens that follow.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
