/*
 * Hosts one of three trend lists in a child container and swaps them on EventBus messages from the
 * circle screen. It also turns the lists' click callbacks into navigation. Every list gets the
 * same four callbacks: a like-user or reply-user tap opens a user page, a trend tap branches on
 * its type to the user page, the liked-users page or sharing, and an image tap opens the preview
 * with the image list and position. Every page is started from the EcBottomDelegate two parent
 * fragments up. EventBus registration starts in onBindView and ends in onDestroy.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The trends page of the circle screen. It shows one list at a time in R.id.trends_container:
 * all trends, friends' trends or circle trends, chosen by indexPosition and switched by the
 * trends popup of NewCircleDelegate. The list's navigation clicks open their pages on top of the
 * bottom-bar screen.
 */
public class TrendsFragment extends LatteDelegate {
    /**
     * The list shown: 0 all trends, 1 friends' trends, 2 circle trends.
     */
    public int indexPosition = 0;

    /**
     * The third argument of OnItemIntentTrendsBeanLsn.start, as TrendsAdapter sends it.
     */
    private static final int TO_USER_INFO_PAGE = 1;
    /**
     * Any other type value is ignored by goTrendsPage.
     */
    private static final int TO_MY_FABULOUS_PAGE = 2;
    private static final int TO_SHARE_PAGE = 3;

    @Override
    public Object setLayout() {
        return R.layout.fragment_trends;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // onBindView runs again when the view is re-created. The check avoids a second register
        // call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // indexPosition outlives the view, so a re-created view shows the list last chosen.
        showTrends(indexPosition);
    }

    /**
     * Replaces the shown list with a new one. Only one list lives at a time, because each of them
     * takes the reply text posted from the bottom bar for the item tapped in it.
     */
    private void showTrends(int index) {
        LatteDelegate fragment;
        // Any index other than 1 or 2 gets the all-trends list.
        if (index == 1) {
            BuddyTrendsFragment buddyTrendsFragment = new BuddyTrendsFragment();
            // The callbacks are set before the list is attached, so its first clicks already reach
            // this page.
            initBuddyLsn(buddyTrendsFragment);
            fragment = buddyTrendsFragment;
        } else if (index == 2) {
            CircleTrendsFragment circleTrendsFragment = new CircleTrendsFragment();
            initCircleLsn(circleTrendsFragment);
            fragment = circleTrendsFragment;
        } else {
            AllTrendsFragment allTrendsFragment = new AllTrendsFragment();
            initAllLsn(allTrendsFragment);
            fragment = allTrendsFragment;
        }
        // Stored so a later onBindView rebuilds the same list.
        indexPosition = index;
        // commitAllowingStateLoss lets the swap run even after the state has been saved, such as
        // an event arriving in the background. The cost is that this swap is not in the saved
        // state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.trends_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Type 1 events come from the trends popup; the current item is the list to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NewCircleDelegate.MessageEvent event) {
        // Other event types are ignored here.
        if (event.getType() == 1) {
            int currentitem = event.getCurrentitem();
            // Values outside 0 to 2 are ignored rather than falling back to all trends.
            if (currentitem >= 0 && currentitem <= 2) {
                showTrends(currentitem);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onBindView; while registered, EventBus keeps a reference
        // to this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The three init methods do the same wiring, because each list declares its own listener
     * interfaces and no one implementation fits all three.
     */
    private void initAllLsn(AllTrendsFragment fragment) {
        fragment.setOnItemFabulousClickLsn(new AllTrendsFragment.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS) {
                // A like row opens the page of the user who liked the trend.
                goUserPage(likeDTOS.getUserDTO().getId(), likeDTOS.getUserDTO().getMobile());
            }
        });
        fragment.setOnItemReplyClickLsn(new AllTrendsFragment.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTOS) {
                // A reply row opens the page of the user who wrote the reply.
                goUserPage(replyDTOS.getUserDTO().getId(), replyDTOS.getUserDTO().getMobile());
            }
        });
        fragment.setOnItemIntentTrendsBeanLsn(new AllTrendsFragment.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, TrendsBean.ResultEntity resultEntities, int type) {
                goTrendsPage(resultEntities, type);
            }
        });
        fragment.setOnItemIntentStartLsn(new AllTrendsFragment.OnItemIntentStartLsn() {
            @Override
            public void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int position) {
                goImagePage(list, position);
            }
        });
    }

    private void initBuddyLsn(BuddyTrendsFragment fragment) {
        fragment.setOnItemFabulousClickLsn(new BuddyTrendsFragment.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS bean) {
                goUserPage(bean.getUserDTO().getId(), bean.getUserDTO().getMobile());
            }
        });
        fragment.setOnItemReplyClickLsn(new BuddyTrendsFragment.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS bean) {
                goUserPage(bean.getUserDTO().getId(), bean.getUserDTO().getMobile());
            }
        });
        fragment.setOnItemIntentTrendsBeanLsn(new BuddyTrendsFragment.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, TrendsBean.ResultEntity trendsBean, int type) {
                goTrendsPage(trendsBean, type);
            }
        });
        fragment.setOnItemIntentStartLsn(new BuddyTrendsFragment.OnItemIntentStartLsn() {
            @Override
            public void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> imagePaths, int position) {
                goImagePage(imagePaths, position);
            }
        });
    }

    private void initCircleLsn(CircleTrendsFragment fragment) {
        fragment.setOnItemFabulousClickLsn(new CircleTrendsFragment.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.likeDTOS likeDTOS) {
                goUserPage(likeDTOS.getUserDTO().getId(), likeDTOS.getUserDTO().getMobile());
            }
        });
        fragment.setOnItemReplyClickLsn(new CircleTrendsFragment.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int position, TrendsBean.ResultEntity.replyDTOS replyDTO) {
                goUserPage(replyDTO.getUserDTO().getId(), replyDTO.getUserDTO().getMobile());
            }
        });
        fragment.setOnItemIntentTrendsBeanLsn(new CircleTrendsFragment.OnItemIntentTrendsBeanLsn() {
            @Override
            public void start(View view, TrendsBean.ResultEntity resultEntities, int type) {
                goTrendsPage(resultEntities, type);
            }
        });
        fragment.setOnItemIntentStartLsn(new CircleTrendsFragment.OnItemIntentStartLsn() {
            @Override
            public void start(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int position) {
                goImagePage(list, position);
            }
        });
    }

    /**
     * Pages open on top of the bottom-bar screen, which holds the circle screen that holds this
     * page.
     */
    private void startPage(LatteDelegate delegate) {
        // The parent is the circle screen and its parent the bottom-bar screen; any other nesting
        // makes this cast throw ClassCastException.
        EcBottomDelegate bottomDelegate = (EcBottomDelegate) getParentFragment().getParentFragment();
        // Starting from the bottom-bar screen puts the new page over the whole tab screen instead
        // of inside the circle tab.
        bottomDelegate.getSupportDelegate().start(delegate);
    }

    /**
     * The user's own page for the signed-in user, the personal details page for anyone else.
     */
    private void goUserPage(String userId, String mobile) {
        TestDelegate2 testDelegate2 = new TestDelegate2();
        Bundle bundle = new Bundle();
        // Compared with the "userId" stored through SPUtils, whose default "" matches no real id.
        // Example: a tapped id "42" with "42" stored opens mydetail.html?id=42.
        if (userId.equals(SPUtils.get(getContext(), "userId", ""))) {
            bundle.putString("url", APihost.WebHost + "personal/mydetail.html?id=" + userId);
        } else {
            // Pages for other users take both the id and the mobile as query parameters.
            bundle.putString("url", APihost.WebHost + "personal/personal_details.html?id=" + userId + "&mobile=" + mobile);
        }
        testDelegate2.setArguments(bundle);
        startPage(testDelegate2);
    }

    private void goTrendsPage(TrendsBean.ResultEntity resultEntity, int type) {
        if (type == TO_USER_INFO_PAGE) {
            goUserPage(resultEntity.getUserDTO().getId(), resultEntity.getUserDTO().getMobile());
        } else if (type == TO_MY_FABULOUS_PAGE) {
            TrendsMyFabulousFragment trendsMyFabulousFragment = new TrendsMyFabulousFragment();
            Bundle bundle = new Bundle();
            // The whole trend, likes included, goes by serialization under "trends_resultEntity".
            bundle.putSerializable("trends_resultEntity", resultEntity);
            trendsMyFabulousFragment.setArguments(bundle);
            startPage(trendsMyFabulousFragment);
        } else if (type == TO_SHARE_PAGE) {
            share(resultEntity);
        }
    }

    private void goImagePage(List<TrendsBean.ResultEntity.ImageDTOS> list, int position) {
        TrendsImgFragment trendsImgFragment = new TrendsImgFragment();
        Bundle bundle = new Bundle();
        // The cast holds only when the list's runtime class implements Serializable, as ArrayList
        // does; otherwise it throws ClassCastException.
        bundle.putSerializable("trends_perview_img", (Serializable) list);
        // The index of the image the preview opens on.
        bundle.putInt("trends_perview_position", position);
        trendsImgFragment.setArguments(bundle);
        startPage(trendsImgFragment);
    }

    /**
     * Shares the trend's web page to WeChat: its first 30 characters as the description, its
     * first image (or the app logo) as the thumbnail.
     */
    private void share(TrendsBean.ResultEntity resultEntity) {
        // The shared address carries the trend id from getId().
        String shareurl = APihost.WebHost + "circle/artical_details.html?id=" + resultEntity.getId() + "&s=1";
        String sharetitle = "示例应用 | 更靠谱的诚信用工平台";
        String sharecontent = resultEntity.getContent() == null ? "" : resultEntity.getContent();
        // Example: a 45-character text becomes its first 30 characters plus "....", 34 in all;
        // length counts UTF-16 units.
        if (sharecontent.length() > 30) {
            sharecontent = sharecontent.substring(0, 30) + "....";
        }
        UMImage image;
        // A trend with no images uses the app logo resource as the thumbnail.
        if (resultEntity.getImageDTOS().size() <= 0) {
            image = new UMImage(getContext(), R.mipmap.logo_01);
        } else {
            image = new UMImage(getContext(), resultEntity.getImageDTOS().get(0).getUrl());
        }
        UMWeb web = new UMWeb(shareurl);
        web.setTitle(sharetitle);
        web.setDescription(sharecontent);
        web.setThumb(image);
        // The share panel lists only WeChat friends and WeChat moments.
        new ShareAction(_mActivity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .open();
    }
}
