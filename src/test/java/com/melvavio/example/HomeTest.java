/*
 * Exercises the main screen under Robolectric: bottom tabs and their highlight colour, the comment
 * bar that replaces the bottom bar while the keyboard is up, home lists and area selection, the
 * publish menu and form, and the discover screen's sorting, filtering and paging. Tests start the
 * app signed out through AppRunner.startToMain or signed in through AccountTest.signIn. They then
 * drive views and popup windows with the static helpers and check the test server's data through
 * rows. Those arrays are live, so tests that change them do it under the server's monitor, and
 * discoverLoadsMorePagesUntilAShortOne removes its added rows again in finally.
 */
package com.melvavio.example;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ec.main.circle.DongTai.AllTrendsFragment;
import com.qualevo.latte_ec.main.compass.CompassDelegate;
import com.qualevo.latte_ec.main.index.AreaSelectDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.main.index.MoreclassisDeledate;
import com.qualevo.latte_ec.main.index.area.arealist.VerticalListDelegate;
import com.qualevo.latte_ec.main.index.area.content.ContentDelegate;
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.qualevo.latte_ec.main.release.ClassicDelegate;
import com.qualevo.latte_ec.main.release.ReleaseServiceDelegate;
import com.qualevo.latte_ec.mall.MallMainFragment;
import com.qualevo.latte_ec.signup.SignInDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.melvavio.example.AppRunner.click;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.toast;
import static com.melvavio.example.AppRunner.type;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, home, the publish menu and discover. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Colour of the selected tab's label; every other tab must be Color.GRAY.
     */
    static final int HIGHLIGHT = Color.parseColor("#FF7A00");

    /** Signs in, then starts the app again with the kept session, as a person reopening it. */
    static ExampleActivity signedInStart(String phone) {
        AccountTest.signIn(phone, "123456");
        // The sign-in leaves a kept session, and startToMain starts the app again from it.
        return AppRunner.startToMain();
    }

    static ViewGroup bar(ExampleActivity activity) {
        return shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom);
    }

    static void tab(ExampleActivity activity, int index) {
        // Tabs are children of the bottom bar by index: 0 home, 1 circle, 2 the publish menu, 3
        // mall, 4 mine.
        bar(activity).getChildAt(index).performClick();
        waitFor(() -> true);
    }

    /** The view with that id in the newest popup window that has one, or null. */
    static View popup(ExampleActivity activity, int id) {
        // Popup windows are added to the window manager as their own views, so their content is
        // outside the activity's tree. Searching from the end finds the newest window holding that
        // id first.
        final List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).findViewById(id) != null) {
                return windows.get(i).findViewById(id);
            }
        }
        return null;
    }

    static void tapPopup(ExampleActivity activity, int id) {
        // The popup may appear only after pending work runs, so this waits for the view to exist
        // and be shown. It fails the test rather than clicking a missing view.
        assertTrue(waitFor(() -> popup(activity, id) != null && popup(activity, id).isShown()));
        popup(activity, id).performClick();
        waitFor(() -> true);
    }

    static String url(TestDelegate2 page) {
        // The page's WebView reports the address it loaded.
        return ((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getUrl();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold that many rows and returns the first one shown. */
    static View firstRow(RecyclerView list, int count) {
        // On failure the message gives the row count seen, or 0 when no adapter was set. An exact
        // count and at least one laid-out child are both needed, because the count can change
        // before layout catches up.
        assertTrue("rows: " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()), waitFor(() ->
                list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    static int tabColor(ExampleActivity activity, int index) {
        // The label is the first child of each tab's layout, and its current colour shows whether
        // the tab is selected.
        return ((TextView) ((ViewGroup) bar(activity).getChildAt(index)).getChildAt(0)).getCurrentTextColor();
    }

    /** The soft keyboard takes that many pixels of the window's height (0 closes it). */
    static void keyboard(View view, int height) {
        // 470 is the display height with no keyboard. For example, height 300 leaves 170, and 0
        // restores 470.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        waitFor(() -> true);
    }

    static JSONArray rows(String key) {
        // Returns the server's live array, so anything added to it changes what the server
        // answers.
        return TestExampleApp.server.data.getJSONArray(key);
    }

    @Test
    public void signedInTabsOpenTheirScreensWithTheHighlight() {
        final ExampleActivity activity = AccountTest.signIn("13800000003", "123456");
        final List<Class<? extends Fragment>> screens = java.util.Arrays.asList(
                IndexDelegate.class, NewCircleDelegate.class, null, MallMainFragment.class, MineDelegate.class);
        // The order 1, 3, 4, 0 ends on home, so every tab is checked both while selected and after
        // being left.
        for (int tab : new int[]{1, 3, 4, 0}) {
            tab(activity, tab);
            waitShown(activity, screens.get(tab));
            for (int i : new int[]{0, 1, 3, 4}) {
                assertEquals(i == tab ? HIGHLIGHT : Color.GRAY, tabColor(activity, i));
            }
        }
    }

    @Test
    public void theCommentBarReplacesTheBottomBarWhileTheKeyboardIsUp() {
        final ExampleActivity activity = signedInStart("13800000001");
        // The main fragment's view holds both the bottom bar and the comment bar.
        final View main = shown(activity, EcBottomDelegate.class).getView();
        tab(activity, 1);
        final RecyclerView trends = waitShown(activity, AllTrendsFragment.class).getView().findViewById(R.id.trends_all_recycler);
        assertTrue(waitFor(() -> trends.getChildCount() > 0));
        trends.getChildAt(0).findViewById(R.id.item_trends_msg).performClick();
        // A 300 pixel keyboard must hide fl_bottom and show the comment bar in its place.
        keyboard(main, 300);
        assertEquals(View.GONE, main.findViewById(R.id.fl_bottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.trends_all_edit_rl3).getVisibility());
        final EditText editor = main.findViewById(R.id.editText);
        editor.setText("Neat tiling");
        editor.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // toJSONString searches the whole replies array, so any reply holding the text passes.
        assertTrue(waitFor(() -> rows("replies").toJSONString().contains("Neat tiling")));
        keyboard(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_bottom).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.trends_all_edit_rl3).getVisibility());
    }

    @Test
    public void homeListsFillFromTheServerAndARowOpensItsPage() {
        final ExampleActivity activity = AppRunner.startToMain();
        final View home = shown(activity, IndexDelegate.class).getView();
        // Home shows at most 5 craft shows, so the expected count is the smaller of 5 and the
        // server's rows, e.g. 5 of 7 or 3 of 3.
        assertEquals("王安", text(firstRow(home.findViewById(R.id.rv_fuwu), Math.min(5, rows("craftshows").size())), R.id.tv_name1));
        // The other two home lists must reach 2 and 3 rows from the test data.
        firstRow(home.findViewById(R.id.rv_xianzhi), 2);
        final View demand = firstRow(home.findViewById(R.id.rv_xuqiu), 3);
        demand.findViewById(R.id.ll_all).performClick();
        // A demand row opens its details page by id.
        assertTrue(url(waitShown(activity, TestDelegate2.class)).endsWith("/page/discover/demand_details.html?id=3"));
    }

    @Test
    public void areaSelectionStoresThePlaceAndReloadsHomeNearestFirst() {
        final ExampleActivity activity = AppRunner.startToMain();
        click(shown(activity, IndexDelegate.class).getView(), R.id.tv_city);
        waitShown(activity, AreaSelectDelegate.class);
        final RecyclerView provinces = waitShown(activity, VerticalListDelegate.class).getView().findViewById(R.id.rv_area);
        // The province list has 4 entries, and the fourth opens its cities.
        assertTrue(waitFor(() -> provinces.getChildCount() == 4));
        provinces.getChildAt(3).performClick();
        final View city = waitShown(activity, ContentDelegate.class).getView().findViewById(R.id.rv_area);
        assertTrue(waitFor(() -> "上海".equals(text(((RecyclerView) city).getChildAt(0), R.id.tv_cityname))));
        ((RecyclerView) city).getChildAt(0).findViewById(R.id.tv_cityname).performClick();
        final View home = waitShown(activity, IndexDelegate.class).getView();
        assertEquals("上海", text(home, R.id.tv_city));
        // Choosing the city stores its longitude in SPUtils under "lon".
        assertEquals("121.473701", SPUtils.get(activity, "lon", ""));
        // With a place set, the first craft show's distance must read as whole metres, such as
        // "850m".
        assertTrue(waitFor(() -> text(firstRow(home.findViewById(R.id.rv_fuwu), Math.min(5, rows("craftshows").size())), R.id.tv_location1).matches("\\d+m")));
    }

    @Test
    public void publishingAsksSignedOutUsersToSignIn() {
        final ExampleActivity activity = AppRunner.startToMain();
        tab(activity, 2);
        // Tab 2 opens the publish menu. Its rl_rl3 entry needs a session, so a signed-out user
        // must land on sign-in.
        tapPopup(activity, R.id.rl_rl3);
        waitShown(activity, SignInDelegate.class);
    }

    @Test
    public void uncertifiedPublishOffersTheCertificationPages() {
        final ExampleActivity activity = AccountTest.signIn("13800000002", "123456");
        tab(activity, 2);
        // User 2 is not certified, so each publish entry offers a certification page: person for
        // rl_rl1, company for rl_rl2.
        tapPopup(activity, R.id.rl_rl1);
        tapPopup(activity, R.id.person);
        assertTrue(url(waitShown(activity, TestDelegate2.class)).endsWith("/page/personal/ac_user.html"));
        // Back leaves the web page for home before the menu is opened again.
        activity.onBackPressed();
        waitShown(activity, IndexDelegate.class);
        tab(activity, 2);
        tapPopup(activity, R.id.rl_rl2);
        tapPopup(activity, R.id.company);
        assertTrue(url(waitShown(activity, TestDelegate2.class)).endsWith("/page/personal/ac_company.html"));
    }

    /** Opens the publish form from the menu and picks the work class at that place of the picker. */
    static View releaseForm(ExampleActivity activity, int industry, int workClass) {
        tab(activity, 2);
        tapPopup(activity, R.id.rl_rl1);
        return pickWorkClass(activity, waitShown(activity, ReleaseServiceDelegate.class).getView(), industry, workClass, false);
    }

    /** Picks the work class at that place of the form's picker, clearing the pick again if asked, and confirms. */
    static View pickWorkClass(ExampleActivity activity, View form, int industry, int workClass, boolean clear) {
        click(form, R.id.rl_classic);
        final View picker = waitShown(activity, ClassicDelegate.class).getView();
        final RecyclerView industries = picker.findViewById(R.id.recycleView);
        // The picker lists 2 industries. industry picks the row, and workClass picks the tag
        // inside that row's flow layout.
        assertTrue(waitFor(() -> industries.getChildCount() == 2));
        ((ViewGroup) industries.getChildAt(industry).findViewById(R.id.id_flowlayout)).getChildAt(workClass).performClick();
        if (clear) {
            // Clearing before confirming leaves no pick to hand back to the form.
            click(picker, R.id.rl_clear);
        }
        click(picker, R.id.rl_sure);
        // Confirming closes the picker, and the form is taken again from the shown
        // ReleaseServiceDelegate.
        return waitShown(activity, ReleaseServiceDelegate.class).getView();
    }

    @Test
    public void certifiedUserPublishesACraftShow() {
        final ExampleActivity activity = AccountTest.signIn("13800000001", "123456");
        final View form = releaseForm(activity, 0, 1);
        // Industry 0, tag 1 must show as this class in the form and reach the server as
        // workclassid "2".
        assertEquals("木工", text(form, R.id.tv_classic));
        // A pick cleared in the picker hands nothing back: the form keeps its work class.
        assertEquals("木工", text(pickWorkClass(activity, form, 1, 0, true), R.id.tv_classic));
        click(form, R.id.tv_release);
        // Empty content must be refused with a toast before any row is written.
        toast("请输入展示内容");
        type(form, R.id.et_content, "Fitted a walk-in wardrobe");
        click(form, R.id.tv_release);
        toast("发布成功");
        assertTrue(waitFor(() -> shown(activity, ReleaseServiceDelegate.class) == null));
        // The new show must be the last row of craftshows.
        final JSONObject show = rows("craftshows").getJSONObject(rows("craftshows").size() - 1);
        assertEquals("Fitted a walk-in wardrobe", show.getString("content"));
        assertEquals("1", show.getString("userId"));
        assertEquals("2", show.getString("workclassid"));
    }

    @Test
    public void publishingWithAnExpiredSessionShowsTheServersMessage() throws Exception {
        final ExampleActivity activity = AccountTest.signIn("13800000003", "123456");
        final View form = releaseForm(activity, 1, 0);
        // The same account signs in elsewhere: the server gives it a new token.
        AccountTest.post("user/passwordlogin", "userphone=13800000003&password=123456");
        // Counted before sending, so the refused publish can be shown to add no row.
        final int shows = rows("craftshows").size();
        type(form, R.id.et_content, "Deep cleaning");
        click(form, R.id.tv_release);
        // The server's message for the old token must show as a toast.
        toast("登录已失效，请重新登录");
        assertEquals(shows, rows("craftshows").size());
    }

    @Test
    public void discoverListsWorkersAndJobsWithTheBannerAndARowOpensItsPage() {
        final ExampleActivity activity = AppRunner.startToMain();
        click(shown(activity, IndexDelegate.class).getView(), R.id.tv_zhaoren);
        final View compass = waitShown(activity, CompassDelegate.class).getView();
        final BGABanner banner = compass.findViewById(R.id.banner_guide_content);
        // The banner must get 2 images from the server.
        assertTrue(waitFor(() -> banner.getItemCount() == 2));
        final RecyclerView list = compass.findViewById(R.id.recyclerView);
        // The first tab lists 2 workers; selecting tab 1 switches the same list to 3 jobs.
        assertEquals("王安", text(firstRow(list, 2), R.id.tv_name1));
        ((TabLayout) compass.findViewById(R.id.tabLayout)).getTabAt(1).select();
        final View job = firstRow(list, 3);
        assertEquals("水电工", text(job, R.id.tv_job));
        job.findViewById(R.id.ll_all).performClick();
        assertTrue(url(waitShown(activity, TestDelegate2.class)).endsWith("/page/discover/demand_details.html?id=1"));
    }

    @Test
    public void discoverSortsJobsByPriceAndFiltersThemByWorkClass() {
        final ExampleActivity activity = AppRunner.startToMain();
        // The user is in Suzhou, where job 2 (150) is; job 3 (800) is the newest.
        SPUtils.put(activity, "lon", "120.5853");
        SPUtils.put(activity, "lat", "31.2989");
        click(shown(activity, IndexDelegate.class).getView(), R.id.tv_jiehuo);
        final View compass = waitShown(activity, CompassDelegate.class).getView();
        final RecyclerView list = compass.findViewById(R.id.recyclerView);
        firstRow(list, 3);
        click(compass, R.id.rl_paixu2);
        // Each order is chosen from the popup of rl_paixu2. Lowest price first puts job 2 (150) on
        // top, and highest first puts job 3 (800).
        tapPopup(activity, R.id.tv_priceless);
        assertTrue(waitFor(() -> "150".equals(text(list.getChildAt(0), R.id.tv_price1))));
        click(compass, R.id.rl_paixu2);
        tapPopup(activity, R.id.tv_pricetop);
        assertTrue(waitFor(() -> "800".equals(text(list.getChildAt(0), R.id.tv_price1))));
        click(compass, R.id.rl_paixu2);
        // Nearest first gives job 2 and newest first job 3, and the heading shows the chosen order
        // each time.
        tapPopup(activity, R.id.tv_distance);
        assertEquals("距离最近", text(compass, R.id.tv_paixu2));
        assertTrue(waitFor(() -> "150".equals(text(list.getChildAt(0), R.id.tv_price1))));
        click(compass, R.id.rl_paixu2);
        tapPopup(activity, R.id.tv_time);
        assertEquals("最新发布", text(compass, R.id.tv_paixu2));
        assertTrue(waitFor(() -> "800".equals(text(list.getChildAt(0), R.id.tv_price1))));

        click(compass, R.id.rl_type2);
        final RecyclerView classes = (RecyclerView) popup(activity, R.id.recycleView);
        assertTrue(waitFor(() -> classes.getChildCount() == 2));
        ((ViewGroup) classes.getChildAt(0).findViewById(R.id.id_flowlayout)).getChildAt(2).performClick();
        tapPopup(activity, R.id.rl_sure);
        assertEquals("300", text(firstRow(list, 1), R.id.tv_price1));
        assertEquals("水电工", text(compass, R.id.tv_type2));

        // A reload that the server fails takes its loader down.
        synchronized (TestExampleApp.server) {
            // Added under the server's monitor, so the array does not change while the server may
            // be reading it.
            rows("joborders").add("broken");
        }
        ((SmartRefreshLayout) compass.findViewById(R.id.refreshLayout)).autoRefresh();
        // After the failed reload, no dialog may still be showing.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing)));
    }

    @Test
    public void discoverLoadsMorePagesUntilAShortOne() {
        final JSONArray orders = rows("joborders");
        final List<Object> added = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten clones of the first job, ids 100 to 109, take the list from 3 to 13 jobs.
            final JSONObject order = (JSONObject) orders.getJSONObject(0).clone();
            order.put("id", String.valueOf(100 + i));
            added.add(order);
        }
        synchronized (TestExampleApp.server) {
            orders.addAll(added);
        }
        try {
            final ExampleActivity activity = AppRunner.startToMain();
            click(shown(activity, IndexDelegate.class).getView(), R.id.tv_jiehuo);
            final View compass = waitShown(activity, CompassDelegate.class).getView();
            final RecyclerView list = compass.findViewById(R.id.recyclerView);
            // Pages hold 8 jobs: the first page shows 8, and one load more brings all 13.
            firstRow(list, 8);
            final SmartRefreshLayout refresh = compass.findViewById(R.id.refreshLayout);
            assertTrue(refresh.autoLoadMore());
            firstRow(list, 13);
            // After the short page of 5, autoLoadMore must still start once and then be refused.
            assertTrue(refresh.autoLoadMore());
            assertFalse(refresh.autoLoadMore());
            // A class filter confirmed after paging to the end starts its pages again: 11 jobs of that class.
            click(compass, R.id.rl_type2);
            final RecyclerView classes = (RecyclerView) popup(activity, R.id.recycleView);
            assertTrue(waitFor(() -> classes.getChildCount() == 2));
            ((ViewGroup) classes.getChildAt(0).findViewById(R.id.id_flowlayout)).getChildAt(2).performClick();
            tapPopup(activity, R.id.rl_sure);
            // The filtered list starts over at 8 rows, then reaches its 11 jobs after one load
            // more.
            firstRow(list, 8);
            assertTrue(refresh.autoLoadMore());
            firstRow(list, 11);
            assertTrue(refresh.autoLoadMore());
            assertFalse(refresh.autoLoadMore());
        } finally {
            synchronized (TestExampleApp.server) {
                // Taken out under the lock, so joborders is as it was for later tests.
                orders.removeAll(added);
            }
        }
    }

    /** Opens the work class browser from home, picks the class at that place of the first industry: discover. */
    static View pickClass(ExampleActivity activity, int workClass) {
        click(waitShown(activity, IndexDelegate.class).getView(), R.id.ll_allclassic);
        final RecyclerView industries = waitShown(activity, MoreclassisDeledate.class).getView().findViewById(R.id.recycleView);
        // The all-classes browser must show 2 industries, and the first must show 3 classes.
        assertTrue(waitFor(() -> industries.getChildCount() == 2));
        final RecyclerView classes = industries.getChildAt(0).findViewById(R.id.item_recycle);
        assertTrue(waitFor(() -> classes.getChildCount() == 3));
        // Tapping a class opens discover filtered by that class.
        click(classes.getChildAt(workClass), R.id.tv_item);
        return waitShown(activity, CompassDelegate.class).getView();
    }

    @Test
    public void aSecondClassPickOpensOneDiscoverScreen() {
        final ExampleActivity activity = AppRunner.startToMain();
        pickClass(activity, 0);
        activity.onBackPressed();
        assertEquals("水电工", text(pickClass(activity, 2), R.id.tv_type));
        // A second pick after going back must show the new class in tv_type and leave only one
        // CompassDelegate in the fragment manager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CompassDelegate).count());
    }

    @Test
    public void aClassFilteredWorkersListRefreshesWorkersAfterTheJobsList() {
        final ExampleActivity activity = AppRunner.startToMain();
        click(shown(activity, IndexDelegate.class).getView(), R.id.tv_jiehuo);
        firstRow(waitShown(activity, CompassDelegate.class).getView().findViewById(R.id.recyclerView), 3);
        // The jobs list is opened first and then left, before the class-filtered workers screen is
        // opened.
        activity.onBackPressed();
        final View compass = pickClass(activity, 0);
        assertEquals("瓦工", text(compass, R.id.tv_type));
        final RecyclerView list = compass.findViewById(R.id.recyclerView);
        // Class 0 must match exactly one worker.
        firstRow(list, 1);
        ((SmartRefreshLayout) compass.findViewById(R.id.refreshLayout)).autoRefresh();
        AppRunner.settle();
        // After AppRunner.settle, the refreshed list must still show that one worker and not a
        // job.
        assertEquals("王安", text(firstRow(list, 1), R.id.tv_name1));
    }
}
