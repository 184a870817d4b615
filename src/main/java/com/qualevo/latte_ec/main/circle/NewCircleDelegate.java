/*
 * Hosts three child fragments in a ViewPager under a three-item header. Tapping a header item
 * switches pages, and tapping the already-selected first or second item toggles a drop-down popup.
 * Each popup option updates the subtitle and posts a MessageEvent on the default EventBus. Page
 * changes, whether from swipes or taps, keep the header colours, mListStyle, the subtitle and the
 * popup flags in step. They also cross-wire refresh callbacks between the concern and circle
 * fragments. The post button asks the parent EcBottomDelegate to start a PostDelegate.
 */
package com.qualevo.latte_ec.main.circle;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsFragment;
import com.qualevo.latte_ec.main.circle.GuanZhu.ConcernFragment;
import com.qualevo.latte_ec.main.circle.PostReport.PostDelegate;
import com.qualevo.latte_ec.main.circle.QuanZi.CircleFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewCircleDelegate extends BottomItemDelegate implements View.OnClickListener {
    private TextView tv_item_one, tv_item_two, tv_item_three, tv_smalltitle;
    private LinearLayout ll_item_one, ll_item_two, ll_item_three, newdelegete_ll;
    private ViewPager myViewPager;
    private ArrayList<String> titles;
    private List<Fragment> list;
    /**
     * DONTAI, GUANZHU and QUANZI equal the page indices 0, 1 and 2, which follow the order
     * fragments are added to list; onClick compares mListStyle against them to decide between
     * switching page and toggling a popup.
     */
    private static int DONTAI = 0, GUANZHU = 1, QUANZI = 2;
    private TabFragmentPagerAdapter adapter;
    private ConcernFragment concernFragment;
    private TextView tv_post;
    /**
     * Starts at DONTAI because onBindView shows page 0 first; it must be kept equal to the visible
     * page or a header tap will toggle the wrong popup.
     */
    private int mListStyle = DONTAI;
    private TrendsFragment trendsFragment;
    private CircleFragment circleFragment;
    /**
     * isshowPop1 and isshowPop2 mirror whether popupWindow and popupWindow2 were last opened by a
     * header tap; onClick reads them to choose between dismiss and show.
     */
    private boolean isshowPop1 = false, isshowPop2 = false;
    private PopupWindow popupWindow;
    private PopupWindow popupWindow2;
    private TextView tv_all_trends, tv_friend_trends, tv__circle_trends, tv_concern_circle, tv_concern_people;


    @Override
    public Object setLayout() {
        return R.layout.delegate_circle2;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Views are looked up first because the listeners, the adapter and initView below all use
        // these fields.
        tv_item_one = rootview.findViewById(R.id.tv_item_one);
        tv_item_two = rootview.findViewById(R.id.tv_item_two);
        tv_item_three = rootview.findViewById(R.id.tv_item_three);
        ll_item_one = rootview.findViewById(R.id.ll_item_one);
        ll_item_two = rootview.findViewById(R.id.ll_item_two);
        ll_item_three = rootview.findViewById(R.id.ll_item_three);
        myViewPager = rootview.findViewById(R.id.viewpager);
        newdelegete_ll = rootview.findViewById(R.id.newdelegete_ll);
        tv_post = rootview.findViewById(R.id.tv_post);
        tv_smalltitle = rootview.findViewById(R.id.tv_smalltitle);

        ll_item_one.setOnClickListener(this);
        ll_item_two.setOnClickListener(this);
        ll_item_three.setOnClickListener(this);
        concernFragment = new ConcernFragment();
        circleFragment = new CircleFragment();
        trendsFragment = new TrendsFragment();
        tv_post.setOnClickListener(this);

        // Insertion order fixes the page indices: trendsFragment is page 0, concernFragment page
        // 1, circleFragment page 2.
        list = new ArrayList<Fragment>();
        list.add(trendsFragment);
        list.add(concernFragment);
        list.add(circleFragment);
        // initLsn runs only after concernFragment is constructed, since it registers a callback on
        // that instance.
        initLsn();
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);
        // initView builds both popups here, so they exist before any header tap reaches onClick.
        initView();
        // onPageSelected fires for swipes and for setCurrentItem calls alike, so it is the one
        // place that restores header state for the new page.
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    tv_smalltitle.setVisibility(View.VISIBLE);
                    // The subtitle is rebuilt from trendsFragment.indexPosition, where 0, 1 and 2
                    // match the three options of the first popup. Any other value keeps the
                    // previous text.
                    if (trendsFragment.indexPosition == 0) {
                        tv_smalltitle.setText("全部动态");
                    } else if (trendsFragment.indexPosition == 1) {
                        tv_smalltitle.setText("朋友动态");
                    } else if (trendsFragment.indexPosition == 2) {
                        tv_smalltitle.setText("圈子动态");
                    }
                    tv_item_one.setTextColor(getResources().getColor(R.color.black));
                    tv_item_two.setTextColor(getResources().getColor(R.color.color_999));
                    tv_item_three.setTextColor(getResources().getColor(R.color.color_999));
                    mListStyle = DONTAI;
                    isshowPop1 = false;
                } else if (i == 1) {
                    tv_smalltitle.setVisibility(View.VISIBLE);
                    // concernposition 0 and 1 map to the two options of the second popup, matching
                    // MessageEvent(2,0) and MessageEvent(2,1).
                    if (concernFragment.concernposition == 0) {
                        tv_smalltitle.setText("关注的圈子");
                    } else if (concernFragment.concernposition == 1) {
                        tv_smalltitle.setText("关注的人");
                    }
                    tv_item_one.setTextColor(getResources().getColor(R.color.color_999));
                    tv_item_two.setTextColor(getResources().getColor(R.color.black));
                    tv_item_three.setTextColor(getResources().getColor(R.color.color_999));
                    mListStyle = GUANZHU;
                    // The listener is registered on every visit to page 1. When the concern
                    // fragment signals a refresh, the circle fragment reloads through initDatas,
                    // guarded against a null field.
                    concernFragment.setRefreshConcernLsn(new ConcernFragment.RefreshConcernLsn() {
                        @Override
                        public void refresh() {
                            if (circleFragment != null) {
                                circleFragment.initDatas();
                            }
                        }
                    });
                } else if (i == 2) {
                    // Page 2 has no filter popup, so the subtitle is removed from layout rather
                    // than left with stale text.
                    tv_smalltitle.setVisibility(View.GONE);
                    mListStyle = QUANZI;
                    tv_item_one.setTextColor(getResources().getColor(R.color.color_999));
                    tv_item_two.setTextColor(getResources().getColor(R.color.color_999));
                    tv_item_three.setTextColor(getResources().getColor(R.color.black));
                    // This mirrors the page-1 wiring. A refresh in the circle fragment makes the
                    // concern fragment reload the child list at its current seletedIndex.
                    circleFragment.setRefreshConcernLsn(new CircleFragment.RefreshConcernLsn() {
                        @Override
                        public void refresh() {
                            if (concernFragment != null) {
                                concernFragment.setChildDatas(concernFragment.seletedIndex);
                            }
                        }
                    });
                }
                // Both flags are cleared after any page change, so the first tap on the new page's
                // header item opens its popup instead of trying to close one.
                isshowPop1 = false;
                isshowPop2 = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * viewpager的选择变换
     */
    public void setCurrentItem(int position) {
        myViewPager.setCurrentItem(position);
    }

    /**
     * Inflates the two popup layouts with a width from R.dimen.x400 and wrapped height. Every
     * option handler dismisses its popup, clears its flag, sets the subtitle and paints the chosen
     * option black and the rest color_999.
     */
    private void initView() {
        View pop = View.inflate(getContext(), R.layout.recycle_circletitle, null);
        popupWindow = new PopupWindow(pop, getResources().getDimensionPixelSize(R.dimen.x400), ActionBar.LayoutParams.WRAP_CONTENT);
        tv_all_trends = pop.findViewById(R.id.tv_all_trends);
        tv_friend_trends = pop.findViewById(R.id.tv_friend_trends);
        tv__circle_trends = pop.findViewById(R.id.tv__circle_trends);

        View pop2 = View.inflate(getContext(), R.layout.recycle_circletitle2, null);
        popupWindow2 = new PopupWindow(pop2, getResources().getDimensionPixelSize(R.dimen.x400), ActionBar.LayoutParams.WRAP_CONTENT);

        tv_concern_circle = pop2.findViewById(R.id.tv_concern_circle);
        tv_concern_people = pop2.findViewById(R.id.tv_concern_people);


        tv_all_trends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                isshowPop1 = false;
                tv_all_trends.setTextColor(getResources().getColor(R.color.black));
                tv_friend_trends.setTextColor(getResources().getColor(R.color.color_999));
                tv__circle_trends.setTextColor(getResources().getColor(R.color.color_999));
                // The first popup posts type 1 and the second type 2, with currentitem set to the
                // option's position. For example, this option sends (1,0), the same index
                // onPageSelected maps back to this subtitle text.
                EventBus.getDefault().post(new MessageEvent(1,0));
                tv_smalltitle.setText("全部动态");
            }
        });
        tv__circle_trends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isshowPop1 = false;
                popupWindow.dismiss();
                tv_smalltitle.setText("圈子动态");
                tv_all_trends.setTextColor(getResources().getColor(R.color.color_999));
                tv_friend_trends.setTextColor(getResources().getColor(R.color.color_999));
                tv__circle_trends.setTextColor(getResources().getColor(R.color.black));
                EventBus.getDefault().post(new MessageEvent(1,2));
            }
        });
        tv_friend_trends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                isshowPop1 = false;
                tv_smalltitle.setText("朋友动态");
                tv_all_trends.setTextColor(getResources().getColor(R.color.color_999));
                tv_friend_trends.setTextColor(getResources().getColor(R.color.black));
                tv__circle_trends.setTextColor(getResources().getColor(R.color.color_999));
                EventBus.getDefault().post(new MessageEvent(1,1));
            }
        });
        tv_concern_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_smalltitle.setText("关注的圈子");
                popupWindow2.dismiss();
                tv_concern_circle.setTextColor(getResources().getColor(R.color.black));
                tv_concern_people.setTextColor(getResources().getColor(R.color.color_999));
                isshowPop2 = false;
                EventBus.getDefault().post(new MessageEvent(2,0));
            }
        });
        tv_concern_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_smalltitle.setText("关注的人");
                popupWindow2.dismiss();
                tv_concern_circle.setTextColor(getResources().getColor(R.color.color_999));
                tv_concern_people.setTextColor(getResources().getColor(R.color.black));
                isshowPop2 = false;
                EventBus.getDefault().post(new MessageEvent(2,1));
            }
        });

    }

    /**
     * fragment显示隐藏改变
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * When concernFragment invokes OnCurrentItemLsn, the pager moves to page 2 through
     * setCurrentItem, which then updates the header.
     */
    private void initLsn() {
        concernFragment.setOnCurrentItemLsn(new ConcernFragment.OnCurrentItemLsn() {
            @Override
            public void setCurrent() {
                setCurrentItem(2);
            }
        });
    }

    /**
     * Carries a type that identifies the originating popup (1 or 2) and currentitem, the option's
     * position within it. As a non-static inner class, it can only be created through a
     * NewCircleDelegate instance.
     */
    public class MessageEvent {

        private int type;
        private int currentitem;

        public int getCurrentitem() {
            return currentitem;
        }

        public void setCurrentitem(int currentitem) {
            this.currentitem = currentitem;
        }

        public MessageEvent(int type, int currentitem) {
            this.type = type;
            this.currentitem = currentitem;
        }
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID, because one listener serves the three header items and tv_post.
        int viewId = v.getId();
        if (viewId == R.id.ll_item_one) {//全部动态
            // A tap on the header of the page already shown toggles its popup. A tap on another
            // page's header switches to that page instead.
            if (mListStyle == DONTAI) {
                if (isshowPop1) {
                    popupWindow.dismiss();
                    isshowPop1 = false;
                } else {
                    // An outside-touchable popup with a background drawable, here an empty one, is
                    // dismissed by a touch outside it.
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    // The popup drops down anchored under tv_item_one with zero offsets.
                    popupWindow.showAsDropDown(tv_item_one, 0, 0, Gravity.BOTTOM);
                    isshowPop1 = true;
                }
            } else {
                isshowPop1 = false;
                mListStyle = DONTAI;
                // setCurrentItem triggers onPageSelected, which repeats these colour and state
                // updates. Setting them here as well makes them apply immediately.
                myViewPager.setCurrentItem(0);
                tv_item_one.setTextColor(getResources().getColor(R.color.black));
                tv_item_two.setTextColor(getResources().getColor(R.color.color_999));
                tv_item_three.setTextColor(getResources().getColor(R.color.color_999));
            }
        } else if (viewId == R.id.ll_item_two) {//关注
            if (mListStyle == GUANZHU) {
                if (isshowPop2) {
                    popupWindow2.dismiss();
                    isshowPop2 = false;
                } else {
                    popupWindow2.setTouchable(true);
                    popupWindow2.setOutsideTouchable(true);
                    popupWindow2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    popupWindow2.showAsDropDown(tv_item_two, 0, 0, Gravity.BOTTOM);
                    isshowPop2 = true;
                }
            } else {
                isshowPop2 = false;
                mListStyle = GUANZHU;
                myViewPager.setCurrentItem(1);
                tv_item_one.setTextColor(getResources().getColor(R.color.color_999));
                tv_item_two.setTextColor(getResources().getColor(R.color.black));
                tv_item_three.setTextColor(getResources().getColor(R.color.color_999));
            }
        } else if (viewId == R.id.ll_item_three) {//圈子
            // The third item has no popup, so every tap simply selects page 2.
            myViewPager.setCurrentItem(2);
            mListStyle = QUANZI;
            tv_item_one.setTextColor(getResources().getColor(R.color.color_999));
            tv_item_two.setTextColor(getResources().getColor(R.color.color_999));
            tv_item_three.setTextColor(getResources().getColor(R.color.black));
        } else if (viewId == R.id.tv_post) {//发表动态
            // The cast requires this delegate to be hosted directly by an EcBottomDelegate. The
            // new PostDelegate receives circleId "-1" in its arguments before the parent starts
            // it.
            EcBottomDelegate bottomDelegate = (EcBottomDelegate) getParentFragment();
            PostDelegate delegate = new PostDelegate();
            Bundle bundle = new Bundle();
            bundle.putString("circleId", "-1");
            delegate.setArguments(bundle);
            bottomDelegate.start(delegate);
        }
    }


}
