/*
 * Drives the signed-in circle tab end to end under Robolectric, against the in-process test server
 * whose data (TestExampleApp.server.data) the tests read back to see what reached it. openCircle
 * signs in and opens the tab. tap, list, row and trend then find popups, lists and rows by their
 * shown text, scrolling and paging as needed. breakList and put change the server's data to make
 * calls fail or to act as another device, and refreshHeld holds the server's monitor to keep an
 * answer waiting. The helpers are static and keep no fields, so nothing carries over between calls
 * except the server data itself.
 */
package com.melvavio.example;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.DongTai.AllTrendsFragment;
import com.qualevo.latte_ec.main.circle.DongTai.BuddyTrendsFragment;
import com.qualevo.latte_ec.main.circle.DongTai.CircleTrendsFragment;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsImgFragment;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsMyFabulousFragment;
import com.qualevo.latte_ec.main.circle.GuanZhu.ConcernCircleFragment;
import com.qualevo.latte_ec.main.circle.GuanZhu.ConcernUserFragment;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ec.main.circle.PostReport.PostDelegate;
import com.qualevo.latte_ec.main.circle.QuanZi.CircleFragment;
import com.qualevo.latte_ui.dialog.CircleDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Predicate;

import static com.melvavio.example.AppRunner.click;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.toast;
import static com.melvavio.example.AppRunner.type;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab, signed in: trend feeds and their actions, following, circles, posting. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Each test is a new start of the app, as a new process would be: no event subscriber and no
     * page state of an earlier start is left over.
     */
    private static ExampleActivity openCircle(String phone) {
        // Every account uses the same password and the phone picks the account. Across these
        // tests, phone 13800000001 pairs with user id "1", 13800000002 with "2" and 13800000003
        // with "3".
        final ExampleActivity activity = AccountTest.signIn(phone, "123456");
        ((ViewGroup) shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        // The click is on child 1 of the bottom bar, the circle tab. Waiting for NewCircleDelegate
        // here lets every helper below look it up with shown(...) without meeting a null view.
        waitShown(activity, NewCircleDelegate.class);
        return activity;
    }

    /** Taps a view of the circle screen; returns the popup it opened, if any. */
    private static View tap(ExampleActivity activity, int id) {
        click(shown(activity, NewCircleDelegate.class).getView(), id);
        // The latest popup window may be an earlier one that has already closed, so only one still
        // showing counts. A tap that opens nothing returns null, which unfollowingAFollowedUser
        // relies on.
        final android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    private static View circleView(ExampleActivity activity, int id) {
        return shown(activity, NewCircleDelegate.class).getView().findViewById(id);
    }

    /** The circle dialog while it shows, or null. */
    private static android.app.Dialog circleDialog() {
        // The list of shown dialogs can still hold a CircleDialog after it was dismissed, so
        // isShowing picks only the live one. A null result after a dismiss therefore means the
        // dialog closed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CircleDialog && d.isShowing()).findFirst().orElse(null);
    }

    /** The list of that page, once it has rows. */
    private static RecyclerView list(ExampleActivity activity, Class<? extends Fragment> page, int id) {
        final RecyclerView list = waitShown(activity, page).getView().findViewById(id);
        // Fails the test here if the server list stays empty, so every caller gets a list that has
        // loaded at least one row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        return list;
    }

    /** The row that shows that text, scrolled into view, or null. */
    private static View row(RecyclerView list, String text) {
        // Walks adapter positions rather than child views, because RecyclerView keeps children
        // only for rows near the screen, and each position is scrolled to first. The first row
        // whose visible text contains the string wins, so duplicate texts return the earliest.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            final View row = row(list, p);
            if (row != null && hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /** The trend that shows that text, loading further pages of the feed until it is found. */
    private static View trend(RecyclerView list, String text) {
        View row;
        // Pages hold 10 trends, so a count that is a multiple of 10 means the feed may go on and
        // another page is tried. Example: 10 rows without a match load more; at 20 there is still
        // none, so load again; if that brings 23, 23 % 10 is 3 and the loop stops, returning null
        // if still unmatched.
        while ((row = row(list, text)) == null && list.getAdapter().getItemCount() % 10 == 0) {
            final int rows = list.getAdapter().getItemCount();
            ((RefreshLayout) list.getParent()).autoLoadMore();
            // A load that adds no rows also ends the search, so a feed whose length is an exact
            // multiple of 10 cannot keep this loop going.
            if (!waitFor(() -> list.getAdapter().getItemCount() > rows)) {
                break;
            }
        }
        return row;
    }

    private static View row(RecyclerView list, int position) {
        // A view holder exists only for a bound row, so the list scrolls first and the wait gives
        // layout time to bind it. If the holder never appears, null comes back instead of a
        // failure.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search of the view tree. Only TextViews that are shown count, so hidden
        // labels in a row never match. The test is a substring match, so a reply shown with other
        // text around it still counts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The soft keyboard opens or closes: the window's visible frame shrinks by its height. */
    private static void keyboard(ExampleActivity activity, boolean open) {
        // 470 is the window height with no keyboard and 230 the height with it open, i.e. a 240
        // pixel keyboard. Dispatching a global layout makes listeners on the view tree see the new
        // visible frame straight away.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(open ? 230 : 470);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        waitFor(() -> true);
    }

    private static long count(String key, Predicate<JSONObject> filter) {
        // Every row is cast to JSONObject, so this must not run while a breakList marker is in
        // that list. The count comes from the live server data at call time, which is why tests
        // wrap it in waitFor until the app's call has landed.
        return TestExampleApp.server.data.getJSONArray(key).stream().map(o -> (JSONObject) o).filter(filter).count();
    }

    private static Predicate<JSONObject> of(String field, String value, String userId) {
        // getString gives null for a missing field, and value.equals(null) is false, so rows
        // without the field never match.
        return r -> value.equals(r.getString(field)) && userId.equals(r.getString("userId"));
    }

    /** A call from another device of that user. */
    private static String put(String path, String phone, String userId, String form) throws Exception {
        // The form body is sent without URL encoding, so its values must be plain.
        // HttpURLConnection throws when the input stream of an error status is read, so a refused
        // call fails the test.
        final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                com.qualevo.latte_core.net.APihost.ApiHost + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + phone + "&userNo=" + userId + "&" + form).getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Makes the server fail every call that reads that list, until the returned row is removed. */
    private static Object breakList(String key) {
        // A plain string among JSON objects. Returning this same object lets the caller remove
        // exactly this entry, leaving the list as it was.
        final Object broken = "broken";
        TestExampleApp.server.data.getJSONArray(key).add(broken);
        return broken;
    }

    private static boolean loading() {
        // Only the newest dialog Robolectric saw is checked. In the tests that use this, that
        // dialog is the loader of the call just made.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** A refresh of that list shows no rows that left it while its answer waits (the server held). */
    private static void refreshHeld(RecyclerView list) {
        // While the server's monitor is held, the answer waits, so the list must empty during the
        // wait; this shows old rows are cleared before new ones arrive. Once the lock is released,
        // the answer comes through and the second wait sees the list filled again.
        synchronized (TestExampleApp.server) {
            ((RefreshLayout) list.getParent()).autoRefresh();
            assertTrue(waitFor(() -> list.getChildCount() == 0));
        }
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
    }

    private static String openedUrl(ExampleActivity activity) {
        // Profile and detail pages open as TestDelegate2 with the address in its "url" argument.
        // Tests compare only the end of it, so the host part does not matter.
        return waitShown(activity, TestDelegate2.class).getArguments().getString("url");
    }

    @Test
    public void postingATrendShowsItFirstInTheFeed() {
        final ExampleActivity activity = openCircle("13800000003");
        tap(activity, R.id.tv_post);
        final View form = waitShown(activity, PostDelegate.class).getView();
        // Sending an empty form must be refused with a toast before any post reaches the server.
        click(form, R.id.post_send_tv);
        toast("请输入动态内容");
        // nanoTime makes the text unique, so the count of exactly 1 below shows the post was sent
        // once.
        final String text = "新帖" + System.nanoTime();
        type(form, R.id.post_content_edit, text);
        click(form, R.id.post_send_tv);
        toast("发布成功");
        // The form must close by itself after success, and the new trend must be row 0 of the
        // feed.
        assertTrue(waitFor(() -> shown(activity, PostDelegate.class) == null));
        final RecyclerView all = list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        assertTrue(waitFor(() -> hasText(row(all, 0), text)));
        // User "3" is the account of phone 13800000003, and the server row must carry circleId
        // "-1".
        assertEquals(1, count("trends", r -> text.equals(r.getString("content")) && "3".equals(r.getString("userId"))
                && "-1".equals(r.getString("circleId"))));
    }

    @Test
    public void theTrendsPopupShowsAllFriendsOrCircleTrends() {
        final ExampleActivity activity = openCircle("13800000001");
        final RecyclerView all = list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        // The trend must be found in the all-trends feed, paging if needed, before the reply is
        // started on it.
        assertNotNull(trend(all, "吊顶龙骨怎么找平更快"));
        // A reply answered only after the switch to friends' trends took its list away (the
        // server is held meanwhile).
        click(trend(all, "吊顶龙骨怎么找平更快"), R.id.item_trends_msg);
        // The keyboard opens the comment bar, and the popup of the trends heading is opened while
        // the bar is up.
        keyboard(activity, true);
        final View popup = tap(activity, R.id.ll_item_one);
        final EditText bar = shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.editText);
        bar.setText("先弹水平线");
        // With the server held, both the send and the switch to friends' trends happen before any
        // answer arrives. The reply must still land exactly once afterwards.
        synchronized (TestExampleApp.server) {
            bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
            click(popup, R.id.tv_friend_trends);
        }
        keyboard(activity, false);
        // Trend "5" is the server row of the trend the reply was started on.
        assertTrue(waitFor(() -> count("replies", r -> "先弹水平线".equals(r.getString("content")) && "5".equals(r.getString("trendId"))) == 1));
        assertEquals("朋友动态", ((TextView) circleView(activity, R.id.tv_smalltitle)).getText().toString());
        final RecyclerView friends = list(activity, BuddyTrendsFragment.class, R.id.trends_buddy_recycler);
        assertNotNull(trend(friends, "周末有人一起接活吗"));
        // Friends' trends must leave this trend out, while circle trends must hold it but not the
        // friend's post, so each feed shows only its own source.
        assertNull(row(friends, "吊顶龙骨怎么找平更快"));
        click(tap(activity, R.id.ll_item_one), R.id.tv__circle_trends);
        final RecyclerView circles = list(activity, CircleTrendsFragment.class, R.id.trends_circle_recycler);
        assertNotNull(trend(circles, "吊顶龙骨怎么找平更快"));
        assertNull(row(circles, "周末有人一起接活吗"));
    }

    @Test
    public void theFeedPagesTenAtATimeAndRefreshes() throws Exception {
        for (int i = 0; i < 6; i++) {
            // Six extra trends from user 2, sent as another device would, make the feed run past
            // its first page.
            put("circle/trends/post", "13800000002", "2", "content=page" + i);
        }
        // Read after the posts, so total includes them. The second page then shows min(20, total)
        // rows, e.g. 20 if the feed holds 23 trends.
        final long total = TestExampleApp.server.data.getJSONArray("trends").size();
        final ExampleActivity activity = openCircle("13800000001");
        final RecyclerView all = list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        assertEquals(10, all.getAdapter().getItemCount());
        final RefreshLayout refresh = shown(activity, AllTrendsFragment.class).getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == Math.min(20, total)));
        // A refresh starts paging over, so the list drops back to the first 10 rows.
        refresh.autoRefresh();
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 10));
    }

    @Test
    public void likeAndUnlikeATrend() {
        final ExampleActivity activity = openCircle("13800000001");
        final RecyclerView all = list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        // A like that fails takes its loading dialog away.
        final Object broken = breakList("likes");
        click(trend(all, "吊顶龙骨怎么找平更快"), R.id.item_trends_fabulous);
        assertTrue(waitFor(() -> !loading()));
        // With the marker gone the next tap likes for real, and count may read the list again.
        TestExampleApp.server.data.getJSONArray("likes").remove(broken);
        click(trend(all, "吊顶龙骨怎么找平更快"), R.id.item_trends_fabulous);
        assertTrue(waitFor(() -> count("likes", of("trendId", "5", "1")) == 1));
        // The expected label is the server's total of likes for trend 5 after this user's like, so
        // likes by other users are included.
        final String likes = String.valueOf(count("likes", r -> "5".equals(r.getString("trendId"))));
        assertTrue(waitFor(() -> likes.equals(((TextView) trend(all, "吊顶龙骨怎么找平更快")
                .findViewById(R.id.item_trends_fabulous_more_num)).getText().toString())));
        // A second tap on the same button takes the like back.
        click(trend(all, "吊顶龙骨怎么找平更快"), R.id.item_trends_fabulous);
        assertTrue(waitFor(() -> count("likes", of("trendId", "5", "1")) == 0));
    }

    @Test
    public void favouriteAndUnfavouriteATrend() {
        final ExampleActivity activity = openCircle("13800000001");
        final RecyclerView all = list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        // The collection button toggles: the first tap adds a row for trend 2 and user 1, and the
        // second tap removes it.
        click(trend(all, "求推荐好用的瓷砖胶"), R.id.item_trends_collection);
        assertTrue(waitFor(() -> count("collections", of("trendId", "2", "1")) == 1));
        click(trend(all, "求推荐好用的瓷砖胶"), R.id.item_trends_collection);
        assertTrue(waitFor(() -> count("collections", of("trendId", "2", "1")) == 0));
    }

    @Test
    public void aReplyThroughTheCommentBarIsSentOnceAndABlankOneIsRefused() {
        final ExampleActivity activity = openCircle("13800000001");
        list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        // Switches the trends page to circle trends through the heading popup, so the reply is
        // made from that feed.
        click(tap(activity, R.id.ll_item_one), R.id.tv__circle_trends);
        final RecyclerView circles = list(activity, CircleTrendsFragment.class, R.id.trends_circle_recycler);
        click(trend(circles, "求推荐好用的瓷砖胶"), R.id.item_trends_msg);
        keyboard(activity, true);
        final EditText bar = shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.editText);
        assertTrue(bar.isShown());
        // Text made only of spaces is treated as empty and refused with a toast.
        bar.setText("  ");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("请输入评论内容");
        final String reply = "用双组份" + System.nanoTime();
        bar.setText(reply);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The new reply must show inside the trend's row without the feed being reopened.
        assertTrue(waitFor(() -> hasText(trend(circles, "求推荐好用的瓷砖胶"), reply)));
        keyboard(activity, false);
        // Closing the keyboard must hide the comment bar again.
        assertFalse(bar.isShown());
        // A count of 1 for the unique reply shows it was sent once, not once per send action.
        assertEquals(1, count("replies", r -> reply.equals(r.getString("content")) && "2".equals(r.getString("trendId"))));
    }

    @Test
    public void theImageGalleryOpensOnTheTappedImageAndClosesOnATap() {
        final ExampleActivity activity = openCircle("13800000001");
        final RecyclerView images = trend(list(activity, AllTrendsFragment.class, R.id.trends_all_recycler), "出一批九成新的木地板")
                .findViewById(R.id.item_trends_img_rv);
        // Tapping the second image (index 1) must open the gallery on page 1 of the trend's 2
        // images.
        click(images.getChildAt(1), R.id.item_recycle_img_poster);
        final View gallery = waitShown(activity, TrendsImgFragment.class).getView();
        final ViewPager pager = gallery.findViewById(R.id.trends_hacky_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem hands back the fragment of page 1, and tapping its image must close the
        // gallery.
        final Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        click(page.getView(), R.id.image_detail_img);
        assertTrue(waitFor(() -> shown(activity, TrendsImgFragment.class) == null));
    }

    @Test
    public void theLikersListFollowsAndUnfollowsAndOpensAProfile() {
        final ExampleActivity activity = openCircle("13800000001");
        click(trend(list(activity, AllTrendsFragment.class, R.id.trends_all_recycler), "今天贴完一个卫生间"), R.id.item_trends_fabulous_more);
        final RecyclerView likers = list(activity, TrendsMyFabulousFragment.class, R.id.trends_fabulous_rv);
        // Done first, so the rows checked below come from a refreshed list.
        refreshHeld(likers);
        // A user this account already follows shows the unfollow button.
        assertTrue(row(likers, "李博").findViewById(R.id.item_circle_uncircle_btn).isShown());
        // Following user 3 from the list adds one follows row with followId "3" for user "1", and
        // the row must switch to its unfollow button.
        click(row(likers, "蔡明"), R.id.item_trends_fabulous_user_trends_fabulous);
        assertTrue(waitFor(() -> count("follows", of("followId", "3", "1")) == 1));
        assertTrue(waitFor(() -> row(likers, "蔡明").findViewById(R.id.item_circle_uncircle_btn).isShown()));
        // Unfollowing must undo both the server row and the button.
        click(row(likers, "蔡明"), R.id.item_circle_uncircle_btn);
        assertTrue(waitFor(() -> count("follows", of("followId", "3", "1")) == 0));
        assertTrue(waitFor(() -> row(likers, "蔡明").findViewById(R.id.item_trends_fabulous_user_trends_fabulous).isShown()));
        click(row(likers, "蔡明"), R.id.item_trends_fabulous_user_poster);
        // The avatar opens the other user's profile, with both id and phone in the address.
        assertTrue(openedUrl(activity).endsWith("personal/personal_details.html?id=3&mobile=13800000003"));
    }

    @Test
    public void trendAuthorsOpenTheirProfilePages() {
        final ExampleActivity activity = openCircle("13800000001");
        final RecyclerView all = list(activity, AllTrendsFragment.class, R.id.trends_all_recycler);
        click(trend(all, "今天贴完一个卫生间"), R.id.item_trends_header);
        // The viewer's own trend opens mydetail with only the id, while another author's opens
        // personal_details with id and phone.
        assertTrue(openedUrl(activity).endsWith("personal/mydetail.html?id=1"));
        // pop() returns to the feed so the second author can be tapped.
        shown(activity, TestDelegate2.class).pop();
        click(trend(all, "周末有人一起接活吗"), R.id.item_trends_header);
        assertTrue(openedUrl(activity).endsWith("personal/personal_details.html?id=2&mobile=13800000002"));
    }

    @Test
    public void unfollowingTheLastCircleLeadsToTheCirclesPageToFollowAgain() {
        final ExampleActivity activity = openCircle("13800000002");
        tap(activity, R.id.ll_item_two);
        final RecyclerView followed = list(activity, ConcernCircleFragment.class, R.id.concern_trends_recycler);
        // User 2 follows exactly one circle, so unfollowing it empties the followed page.
        assertEquals(1, followed.getAdapter().getItemCount());
        click(row(followed, "装修工友圈"), R.id.item_concern_circle_concern);
        toast("取消关注成功");
        assertEquals(0, count("members", of("circleId", "1", "2")));
        final View page = shown(activity, ConcernCircleFragment.class).getView();
        // An empty followed page must show its default panel, whose go button leads to the circles
        // page.
        assertTrue(page.findViewById(R.id.item_concern_default_rl).isShown());
        click(page, R.id.item_concern_go_tv);
        final RecyclerView circles = list(activity, CircleFragment.class, R.id.circle_recycler);
        // Page 2 of the circle screen's pager is the circles page.
        assertEquals(2, ((ViewPager) circleView(activity, R.id.viewpager)).getCurrentItem());
        click(row(circles, "装修工友圈"), R.id.item_circle_circle_btn);
        // Following from the circles page opens the CircleDialog. Closing it with its text button
        // must keep the follow on the server.
        assertTrue(waitFor(() -> circleDialog() != null));
        circleDialog().findViewById(R.id.circle_dismiss_tv).performClick();
        assertNull(circleDialog());
        assertEquals(1, count("members", of("circleId", "1", "2")));
        // followed still points at the list from before the switch, so its adapter must have been
        // reloaded to 1 row.
        assertTrue(waitFor(() -> followed.getAdapter().getItemCount() == 1));
    }

    @Test
    public void followedCirclesKeepTheirRowsOnLoadMore() throws Exception {
        final ExampleActivity activity = openCircle("13800000003");
        tap(activity, R.id.ll_item_three);
        final RecyclerView circles = list(activity, CircleFragment.class, R.id.circle_recycler);
        for (int p = 0; p < 8; p++) {
            // Follows each of the first 8 circles not yet followed. The circle id is taken as
            // position + 1, so this relies on the list being in id order.
            final View follow = row(circles, p).findViewById(R.id.item_circle_circle_btn);
            // A circle that is already followed hides its follow button and is skipped.
            if (follow.isShown()) {
                follow.performClick();
                final String id = String.valueOf(p + 1);
                assertTrue(waitFor(() -> count("members", of("circleId", id, "3")) == 1));
            }
        }
        tap(activity, R.id.ll_item_two);
        final RecyclerView followed = list(activity, ConcernCircleFragment.class, R.id.concern_trends_recycler);
        assertTrue(waitFor(() -> followed.getAdapter().getItemCount() == 8));
        // Log lines written before the load more are skipped, so only lines from the new answer
        // can match.
        final int logs = ShadowLog.getLogs().size();
        final RefreshLayout refresh = shown(activity, ConcernCircleFragment.class).getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // A log line holding totalMember marks that the load-more answer came back. The count must
        // then still be 8, with no followed circle added twice.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().skip(logs).anyMatch(l -> l.msg.contains("totalMember"))));
        assertEquals(8, followed.getAdapter().getItemCount());
        // A refresh reads them again, with one followed meanwhile on another device.
        put("circle/concern/9", "13800000003", "3", "target=1");
        refresh.autoRefresh();
        // The refresh reads the whole list again, so the ninth circle now shows.
        assertTrue(waitFor(() -> followed.getAdapter().getItemCount() == 9));
    }

    @Test
    public void theCirclesPagePagesFollowsWithAOneTimeDialogAndOpensACircle() {
        final ExampleActivity activity = openCircle("13800000001");
        tap(activity, R.id.ll_item_three);
        final RecyclerView circles = list(activity, CircleFragment.class, R.id.circle_recycler);
        // Circle pages hold 8 rows and the server has 9 circles, so the load more below adds
        // exactly one.
        assertEquals(8, circles.getAdapter().getItemCount());
        refreshHeld(circles);
        // A refresh that fails leaves no loading dialog up.
        final RefreshLayout refresh = (RefreshLayout) circles.getParent();
        final Object broken = breakList("circles");
        refresh.autoRefresh();
        assertTrue(waitFor(() -> !loading()));
        TestExampleApp.server.data.getJSONArray("circles").remove(broken);
        // Once the marker is gone, a refresh brings back the first page of 8.
        refresh.autoRefresh();
        assertTrue(waitFor(() -> circles.getAdapter().getItemCount() == 8));
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> circles.getAdapter().getItemCount() == 9));
        click(row(circles, "水电安装圈"), R.id.item_circle_circle_btn);
        // The first follow from this page shows the CircleDialog, and closing it with its image
        // must keep the follow.
        assertTrue(waitFor(() -> circleDialog() != null));
        circleDialog().findViewById(R.id.circle_dismiss_img).performClick();
        assertNull(circleDialog());
        assertEquals(1, count("members", of("circleId", "4", "1")));
        // Unfollowing from the same row confirms with a toast and removes the member row.
        click(row(circles, "水电安装圈"), R.id.item_circle_uncircle_btn);
        toast("取消关注成功");
        assertEquals(0, count("members", of("circleId", "4", "1")));
        click(row(circles, "搬家货运圈"), R.id.item_circle_circle_btn);
        // A later follow, of circle 9, must open no dialog, because the dialog shows once only.
        assertTrue(waitFor(() -> count("members", of("circleId", "9", "1")) == 1));
        assertNull(circleDialog());
        click(row(circles, "搬家货运圈"), R.id.item_circle_uncircle_btn);
        assertTrue(waitFor(() -> count("members", of("circleId", "9", "1")) == 0));
        row(circles, "木工圈").performClick();
        // Tapping the row itself opens the circle's details page, here id 6.
        assertTrue(openedUrl(activity).endsWith("circle/circle_details.html?id=6"));
    }

    @Test
    public void aCircleFollowedMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        final ExampleActivity activity = openCircle("13800000002");
        tap(activity, R.id.ll_item_three);
        // The row is found before the server follow, so it still shows its follow button.
        final View row = row(list(activity, CircleFragment.class, R.id.circle_recycler), "家政服务圈");
        // Followed on the server first, so the app's own follow must be refused with the server's
        // message as a toast.
        put("circle/concern/2", "13800000002", "2", "target=1");
        click(row, R.id.item_circle_circle_btn);
        toast("您已经关注了该圈子");
        // Cancels the server follow made above, through the same path another device would use.
        put("circle/concern/cancel/2", "13800000002", "2", "target=1");
    }

    @Test
    public void unfollowingAFollowedUser() throws Exception {
        // Nine more people Cai follows, so that they run past a page of 8 and Ann is on page 2.
        for (int i = 1; i <= 9; i++) {
            TestExampleApp.server.data.getJSONArray("follows").add(JSON.parseObject("{\"userId\":\"3\",\"followId\":\"9" + i + "\"}"));
        }
        final ExampleActivity activity = openCircle("13800000003");
        // The first tap switches to the concern page; only a second tap, on the page already
        // shown, opens its popup to pick followed people.
        tap(activity, R.id.ll_item_two);
        click(tap(activity, R.id.ll_item_two), R.id.tv_concern_people);
        assertEquals("关注的人", ((TextView) circleView(activity, R.id.tv_smalltitle)).getText().toString());
        final RecyclerView users = list(activity, ConcernUserFragment.class, R.id.concern_user_recycler);
        refreshHeld(users);
        // Eight rows make one full page.
        assertEquals(8, users.getAdapter().getItemCount());
        // One unfollowed on the first page leaves 7 rows; the next page still comes.
        click(row(users, 0), R.id.item_concern_user_concern);
        toast("取消关注成功");
        ((RefreshLayout) shown(activity, ConcernUserFragment.class).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        // The wanted row comes only with the next page, and row() returns null until it has
        // loaded.
        assertTrue(waitFor(() -> row(users, "王安") != null));
        click(row(users, "王安"), R.id.item_concern_user_concern);
        toast("取消关注成功");
        // No follows row with followId "1" for user "3" may remain once the unfollow reached the
        // server.
        assertEquals(0, count("follows", of("followId", "1", "3")));
        assertNull(row(users, "王安"));
        // Restores, through the server, the follow removed above.
        put("circle/concern/1", "13800000003", "3", "target=2");
        // The app opened again in this process starts its circle screen on the trends page: the
        // concern tab switches to its page and opens no popup.
        final ExampleActivity again = AppRunner.startToMain();
        ((ViewGroup) shown(again, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        // Opens the circle screen of the new start before its concern tab is tapped.
        waitShown(again, NewCircleDelegate.class);
        // No popup opens, so tap returns null, and the pager must be on page 1, the concern page.
        assertNull(tap(again, R.id.ll_item_two));
        assertEquals(1, ((ViewPager) circleView(again, R.id.viewpager)).getCurrentItem());
    }
}
