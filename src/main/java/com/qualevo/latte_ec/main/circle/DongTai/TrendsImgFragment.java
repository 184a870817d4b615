/*
 * Opens a full-screen pager over a post's images, starting at the tapped one. onBindView reads the
 * image list and start position from the arguments. initViews then builds ImagePagerAdapter, which
 * creates one ImageDetailFragment per image into imageFragments, and the pager shows those
 * fragments. Each fragment gets a FinshPop callback that pops this fragment. The start page's
 * callback is set right away, and other pages get theirs when they are first selected. indexList
 * records the pages already handled.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ui.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class TrendsImgFragment extends LatteDelegate {

    private HackyViewPager trends_hacky_pager;
    private RecyclerView trends_preview_rv;
    /**
     * Replaced in onBindView by the serialized list from the arguments, and also passed to the
     * pager adapter.
     */
    private List<TrendsBean.ResultEntity.ImageDTOS> list = new ArrayList<>();
    private int position = -1;
    private LinearLayoutManager linearLayoutManager;
    private TrendsPreViewAdapter trendsPreViewAdapter;
    /**
     * Page indexes already seen by onPageSelected, or the valid start position, so each page's
     * callback is attached on its first visit only.
     */
    private List<Integer> indexList = new ArrayList<>();
    private int flage = -1;
    private List<ImageDetailFragment> imageFragments = new ArrayList<>();

    @Override
    public Object setLayout() {
        return R.layout.trends_preview_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Needs both arguments, under the keys trends_perview_img and trends_perview_position, and
        // the list must be non-null.
        list = (List<TrendsBean.ResultEntity.ImageDTOS>) getArguments().getSerializable("trends_perview_img");
        position = getArguments().getInt("trends_perview_position");
        initViews(rootview);
    }

    private void initViews(View rootView) {
        indexList.clear();
        trends_hacky_pager = rootView.findViewById(R.id.trends_hacky_pager);
        // Building the adapter fills imageFragments with one ImageDetailFragment per image, in list
        // order, so an imageFragments index equals a page index; imageFragments.get below relies on
        // this.
        trends_hacky_pager.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), list));

        // The pager jumps only to a valid index. With 4 images, positions 0 to 3 are used and -1
        // or 4 leave page 0 showing.
        if (position > -1 && position < list.size()) {
            trends_hacky_pager.setCurrentItem(position);

            indexList.add(position);
        }
        trends_hacky_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // If the page is already in indexList, the method returns early. Otherwise each
                // non-matching entry sets the same callback again on page i. For example, with
                // indexList [2] and page 3 selected, fragment 3 gets the callback and the list
                // becomes [2, 3]. Selecting 2 again returns at once. With an empty indexList the
                // loop does not run, so i is recorded without a callback.
                for (int index = 0; index < indexList.size(); index++) {
                    if (indexList.get(index) == i) {
                        return;
                    } else {
                        //页面请求结束时关闭预览
                        imageFragments.get(i).setFinshPop(new ImageDetailFragment.FinshPop() {
                            @Override
                            public void finsh() {
                                pop();
                            }
                        });
                    }
                }
                indexList.add(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Unlike the guarded setCurrentItem above, this indexes imageFragments directly. A
        // position outside 0 to list size minus 1 throws IndexOutOfBoundsException.
        imageFragments.get(position).setFinshPop(new ImageDetailFragment.FinshPop() {
            @Override
            public void finsh() {
                pop();
            }
        });

    }


    /**
     * Returns the fragments prebuilt in imageFragments instead of creating new ones, so a revisited
     * page gets the same instance with its pop callback.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {


        public List<TrendsBean.ResultEntity.ImageDTOS> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<TrendsBean.ResultEntity.ImageDTOS>
                fileList) {
            super(fm);
            this.fileList = fileList;
            // Appends to the enclosing imageFragments, so every construction adds one fragment per
            // image in list order.
            for (int i = 0; i < fileList.size(); i++) {
                String url = fileList.get(i).getUrl();
                imageFragments.add(ImageDetailFragment.newInstance(url));
            }
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager. The constructor's loop has already needed it to be
            // non-null.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return imageFragments.get(position);
        }
    }
}
