/*
 * Exercises the mine tab and the screens it opens: orders and their detail, vouchers and their
 * records, fans, posts, messages and favourites. Each test sets up data by sending form calls to
 * the server with call or by editing TestExampleApp.server.data directly while holding its lock.
 * It then signs in with openMine, drives the screens through the AppRunner helpers and checks both
 * the screen text and the server records through find, count and status. Lists are reached with
 * row, which scrolls a position into view first. Dialogs and popups are reached with top, which
 * takes the last window.
 */
package com.melvavio.example;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsImgFragment;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsMyFabulousFragment;
import com.qualevo.latte_ec.main.mine.CouponRule;
import com.qualevo.latte_ec.main.mine.MineCouponFragment;
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.qualevo.latte_ec.main.mine.MineFansFragment;
import com.qualevo.latte_ec.main.mine.MinePostFragment;
import com.qualevo.latte_ec.main.mine.MinePostMsgFragment;
import com.qualevo.latte_ec.main.mine.MineRecordFragment;
import com.qualevo.latte_ec.main.mine.collection.MineCollectionFragment;
import com.qualevo.latte_ec.main.mine.order.AllorderFragment;
import com.qualevo.latte_ec.main.mine.order.MineOrderListDelegate;
import com.qualevo.latte_ec.main.mine.order.NoPayOrderFragment;
import com.qualevo.latte_ec.main.mine.order.NoReceieveOrderFragment;
import com.qualevo.latte_ec.main.mine.order.OrderDetailDelegate;
import com.qualevo.latte_ec.mall.OrderPaySuccessDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import static com.melvavio.example.AppRunner.click;
import static com.melvavio.example.AppRunner.settle;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.toast;
import static com.melvavio.example.AppRunner.type;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and its screens, signed in (user 1 unless said), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Signs the user in and opens the mine tab (the bottom bar's fifth item). */
    static ExampleActivity openMine(String user) {
        // Sign-in goes through AccountTest.signIn with the mobile built from the user number and a
        // shared password.
        final ExampleActivity activity = AccountTest.signIn("1380000000" + user, "123456");
        ((ViewGroup) shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom)).getChildAt(4).performClick();
        // The tab's content loads after the tap, so callers receive the activity only once the
        // mine screen is shown.
        waitShown(activity, MineDelegate.class);
        return activity;
    }

    /** Taps a row of the mine tab and waits for the screen it opens. */
    static <T extends Fragment> View open(ExampleActivity activity, int row, Class<T> screen) {
        // The row id is looked up in the mine screen's view, so only rows of the mine tab can be
        // passed.
        click(shown(activity, MineDelegate.class).getView(), row);
        return waitShown(activity, screen).getView();
    }

    /** The row at that position of a list, scrolled into view. */
    static View row(View root, int list, int position) {
        final RecyclerView rv = root.findViewById(list);
        // A RecyclerView binds only rows near the visible area, so the position is scrolled to
        // first and its holder awaited; a position past the end fails with "no row".
        rv.scrollToPosition(position);
        assertTrue("no row " + position, waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int size(View root, int list) {
        // Counts adapter items, not bound child views, so rows that are off screen are included.
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The window shown last: a dialog or a popup. */
    static View top() {
        final List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Dialogs and popups are added to the window list last, so the final entry is the newest
        // one; this throws if no window exists.
        return windows.get(windows.size() - 1);
    }

    /** Answers the confirmation dialog with its positive button. */
    static void confirm() {
        // button1 is the positive button of a platform AlertDialog.
        click(top(), android.R.id.button1);
    }

    /** A load-more fails once (the server can't read that list for a moment); the next one asks again. */
    private static void loadMoreFailsOnceThenAsksAgain(SmartRefreshLayout refresh, String serverList) {
        final Object rows;
        synchronized (TestExampleApp.server) {
            // The lock stops the app's server thread from reading mid-swap. An object in place of
            // the array makes the next page request fail. put returns the old rows, which are kept
            // to restore.
            rows = TestExampleApp.server.data.put(serverList, new JSONObject());
        }
        refresh.autoLoadMore();
        // The failed load must finish before the list is put back; otherwise it could succeed.
        settle();
        synchronized (TestExampleApp.server) {
            TestExampleApp.server.data.put(serverList, rows);
        }
        // The second load must ask for the same page again. For example, with 20 of 22 shown, the
        // retry brings the count to 22 rather than skipping ahead.
        refresh.autoLoadMore();
    }

    /** Without the call permission: asked for it, the user grants it, and the call is placed. */
    private static void callsAfterTheUserGrants(ExampleActivity activity, View root, int button) {
        // The permission is denied first, so the tap must go through the runtime request.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(root, button);
        confirm();
        final ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric records the request but never answers it, so the result is delivered by hand
        // with the request's own code.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call is placed with the service number from APihost.
        assertEquals("tel:" + APihost.CALLPHONT, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    static String url(ExampleActivity activity) {
        final WebView web = waitShown(activity, TestDelegate2.class).getView().findViewById(R.id.webview);
        // The web screen loads its page after it shows, so the URL is read once one has been
        // loaded.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A call to the server as that user (params in the form, or in the path for DELETE). */
    static String call(String method, String path, String user, String form) throws Exception {
        // For DELETE the user goes in the query string; the form body is still written for every
        // method.
        final HttpURLConnection c = (HttpURLConnection) new URL(APihost.ApiHost + path
                + (method.equals("DELETE") ? "?mobile=1380000000" + user + "&userNo=" + user : "")).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=1380000000" + user + "&userNo=" + user + "&" + form).getBytes("UTF-8"));
        // Returns the raw reply without checking it; callers parse it or ignore it.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A new order of Ann's for a thermos cup (15 cash + 65 C, or 80 B): payType 2 waits to be paid, 3 is paid. */
    static String order(int payType) throws Exception {
        // The order number comes back in the reply's result field.
        return JSON.parseObject(call("PUT", "mall/order", "1", "shippingNo=1&goodsInfo=7_1&payType=" + payType)).getString("result");
    }

    /** Posts a trend as that user and returns its id. */
    static String post(String user, String content) throws Exception {
        call("PUT", "circle/trends/post", user, "circleId=-1&images=&content=" + content);
        // The trend is found by its content, so each test must post text no other trend has.
        return find("trends", t -> content.equals(t.getString("content"))).getString("id");
    }

    static JSONObject find(String key, Predicate<JSONObject> which) {
        // Returns null when nothing matches; count returns zero.
        return TestExampleApp.server.data.getJSONArray(key).stream().map(o -> (JSONObject) o).filter(which).findFirst().orElse(null);
    }

    static long count(String key, Predicate<JSONObject> which) {
        return TestExampleApp.server.data.getJSONArray(key).stream().map(o -> (JSONObject) o).filter(which).count();
    }

    static int status(String orderNo) {
        // Throws NullPointerException when no order has that number.
        return find("orders", o -> orderNo.equals(o.getString("orderNo"))).getIntValue("status");
    }

    static long ordersOfAnn(int status) {
        return count("orders", o -> "1".equals(o.getString("userId")) && o.getIntValue("status") == status);
    }

    static long cBalanceOfAnn() {
        // Balance record 1 is user 1's C account; record 2 is read as the B account in
        // vouchersShowTheBalancesAndTheirRecords.
        return find("balances", b -> "1".equals(b.getString("id"))).getLongValue("availableAmount");
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachMineScreen() {
        final ExampleActivity activity = openMine("1");
        assertEquals("王安", text(shown(activity, MineDelegate.class).getView(), R.id.mine_username));
        final int[] rows = {R.id.mine_order_rl, R.id.mine_coupon_rl, R.id.mine_post_rl, R.id.mine_collection_rl, R.id.mine_fans_rl};
        final List<Class<? extends Fragment>> screens = List.of(MineOrderListDelegate.class, MineCouponFragment.class,
                MinePostFragment.class, MineCollectionFragment.class, MineFansFragment.class);
        // rows and screens are paired by index, so the two must stay in the same order.
        for (int i = 0; i < rows.length; i++) {
            final Class<? extends Fragment> screen = screens.get(i);
            open(activity, rows[i], screen);
            activity.onBackPressed();
            // Back must both close the opened screen and show the mine screen again, or the next
            // row tap would hit a hidden view.
            assertTrue(waitFor(() -> shown(activity, screen) == null && shown(activity, MineDelegate.class) != null));
        }
    }

    @Test
    public void myOrdersCountReceiveCallServiceCancelAndPayFromTheBalance() throws Exception {
        // One paid order and two unpaid ones, so the to-pay list has a second row left after the
        // cancel.
        final String toShip = order(3);
        final String toPay = order(2);
        final String toCancel = order(2);
        final ExampleActivity activity = openMine("1");
        final TabLayout tabs = open(activity, R.id.mine_order_rl, MineOrderListDelegate.class).findViewById(R.id.tabLayout);
        // The to-pay badge counts the user's status 1 orders on the server.
        final String pending = String.valueOf(ordersOfAnn(1));
        assertTrue(waitFor(() -> pending.equals(text(tabs.getTabAt(1).getCustomView(), R.id.iv_tab_red))));

        // Listed under "to ship", the B order is shipped; its receipt is confirmed under "to receive".
        tabs.getTabAt(2).select();
        // Status 3 means shipped.
        assertTrue(waitFor(() -> status(toShip) == 3));
        tabs.getTabAt(3).select();
        final View toReceive = waitShown(activity, NoReceieveOrderFragment.class).getView();
        ((SmartRefreshLayout) toReceive.findViewById(R.id.swiperefreash)).autoRefresh();
        // The to-receive list shows every status 3 order of user 1.
        assertTrue(waitFor(() -> size(toReceive, R.id.recyclerView) == ordersOfAnn(3)));
        click(row(toReceive, R.id.recyclerView, 0), R.id.recevieorder);
        confirm();
        toast("确认成功");
        // Confirming receipt sets status 99; the badge then drops to the new status 3 count.
        assertEquals(99, status(toShip));
        final String receiving = String.valueOf(ordersOfAnn(3));
        assertTrue(waitFor(() -> receiving.equals(text(tabs.getTabAt(3).getCustomView(), R.id.iv_tab_red))));
        assertEquals("交易成功", text(row(toReceive, R.id.recyclerView, 0), R.id.order_type));

        // With the permission already granted, the call starts straight after the confirm.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(row(toReceive, R.id.recyclerView, 0), R.id.tv_custom_service);
        confirm();
        final Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + APihost.CALLPHONT, dial.getDataString());

        // Under "to pay": cancel the newest order, then pay the other from the balance, whose C
        // account pays both the 15 cash and the 65 C vouchers.
        tabs.getTabAt(1).select();
        final View noPay = waitShown(activity, NoPayOrderFragment.class).getView();
        // Pulled to refresh, the list keeps no row to tap until the server (held here) answers.
        synchronized (TestExampleApp.server) {
            ((SmartRefreshLayout) noPay.findViewById(R.id.swiperefreash)).autoRefresh();
            assertTrue(waitFor(() -> ((RecyclerView) noPay.findViewById(R.id.recyclerView)).getChildCount() == 0));
        }
        // Once the lock is released, the refresh completes with every unpaid order of user 1.
        assertTrue(waitFor(() -> size(noPay, R.id.recyclerView) == ordersOfAnn(1)));
        callsAfterTheUserGrants(activity, row(noPay, R.id.recyclerView, 0), R.id.tv_custom_service);
        click(row(noPay, R.id.recyclerView, 0), R.id.cancelorder);
        confirm();
        toast("取消成功");
        // Cancelling sets status 9. The cancelled order was row 0, so row 0 is now the other
        // unpaid order.
        assertEquals(9, status(toCancel));
        final long c = cBalanceOfAnn();
        click(row(noPay, R.id.recyclerView, 0), R.id.gopay);
        // The cashier charges only the cash part in money; the C vouchers come from the same
        // account on payment.
        assertEquals("¥15.00", text(top(), R.id.tv_total_price_pop));
        click(top(), R.id.rb_1);
        click(top(), R.id.gopay);
        final View done = waitShown(activity, OrderPaySuccessDelegate.class).getView();
        assertTrue(waitFor(() -> "余额支付".equals(text(done, R.id.tv_tickettype))));
        assertEquals(2, status(toPay));
        // The C account loses 80, the 15 cash plus the 65 C vouchers.
        assertEquals(c - 80, cBalanceOfAnn());
    }

    @Test
    public void balancePayIsRefusedWithTheServersMessageWhenShort() throws Exception {
        // Bob's C account (300) can't pay a coffee machine (99 cash + 300 C).
        final String machine = JSON.parseObject(call("PUT", "mall/order", "2", "shippingNo=3&goodsInfo=4_1&payType=2")).getString("result");
        final ExampleActivity activity = openMine("2");
        open(activity, R.id.mine_order_rl, MineOrderListDelegate.class);
        click(row(waitShown(activity, AllorderFragment.class).getView(), R.id.recyclerView, 0), R.id.gopay);
        click(top(), R.id.rb_1);
        click(top(), R.id.gopay);
        toast("余额不足");
        // The refused order stays at status 1.
        assertEquals(1, status(machine));
    }

    /** Opens the detail of the order in that row of the "all" tab by tapping its goods. */
    static View detail(ExampleActivity activity, int position) {
        final View all = waitShown(activity, AllorderFragment.class).getView();
        ((RecyclerView) row(all, R.id.recyclerView, position).findViewById(R.id.goods_lists_recycle)).getChildAt(0).performClick();
        return waitShown(activity, OrderDetailDelegate.class).getView();
    }

    @Test
    public void orderDetailShowsTheOrderCountsDownAndCancels() throws Exception {
        final String toPay = order(2);
        order(3);
        final ExampleActivity activity = openMine("1");
        open(activity, R.id.mine_order_rl, MineOrderListDelegate.class);
        // The all tab lists newest first, so the paid order created second is row 0 and the unpaid
        // one is row 1.
        final View page = detail(activity, 1);
        assertEquals("待付款", text(page, R.id.tv_ordertype));
        assertTrue(page.findViewById(R.id.rl_nopay).isShown());
        assertTrue(waitFor(() -> toPay.equals(text(page, R.id.tv_orderid))));
        assertEquals("¥80.00", text(page, R.id.tv_total_price));
        assertEquals("¥15.00", text(page, R.id.tv_order_total_price));
        // The C part is shown with one decimal, unlike the two-decimal money totals.
        assertEquals("¥65.0", text(page, R.id.ticket_c_price));
        assertEquals("收货地址：广东省深圳市南山区科技园路1号", text(page, R.id.tv_addressname));
        // The pay button holds a countdown that starts just under 24 hours.
        assertTrue(waitFor(() -> text(page, R.id.order_detail_gopay).startsWith("去付款23:59:")));
        // Hidden and shown again twice, the page fetches the order anew; it still counts one second a second.
        final Fragment shownPage = shown(activity, OrderDetailDelegate.class);
        // Alternates hide and show, so four passes end with the page shown again after being shown
        // twice.
        for (int i = 0; i < 4; i++) {
            final FragmentTransaction hideOrShow = shownPage.getFragmentManager().beginTransaction();
            (i % 2 == 0 ? hideOrShow.hide(shownPage) : hideOrShow.show(shownPage)).commitNow();
        }
        settle();
        final ToIntFunction<View> left = v -> {
            // substring(3) drops the button's three-character prefix. For example, 23:59:41 gives
            // 23×3600 + 59×60 + 41 = 86381 seconds.
            final String[] hms = text(v, R.id.order_detail_gopay).substring(3).split(":");
            return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        };
        final long since = System.currentTimeMillis();
        final int before = left.applyAsInt(page);
        Thread.sleep(3000);
        waitFor(() -> true);
        // Over about 3 seconds the count may fall by at most 4; a second timer started by each
        // re-show would make it fall faster.
        assertTrue(before - left.applyAsInt(page) <= (System.currentTimeMillis() - since) / 1000 + 1);
        callsAfterTheUserGrants(activity, page, R.id.tv_custom_service1);
        click(page, R.id.cancel_order);
        confirm();
        toast("取消成功");
        // The page shows the cancelled state itself; status 9 is checked on the server.
        assertEquals("已取消", text(page, R.id.tv_ordertype));
        assertEquals(9, status(toPay));

        // The B order, paid and not shipped yet.
        activity.onBackPressed();
        final View paid = detail(activity, 0);
        assertEquals("买家已付款", text(paid, R.id.tv_ordertype));
        // A B order's total is shown in B vouchers instead of money.
        assertTrue(waitFor(() -> "80B券".equals(text(paid, R.id.tv_order_total_price))));
        assertEquals("等待发货", text(paid, R.id.wuliutype));
    }

    @Test
    public void weChatPayFromTheDetailLeavesTheOrderUnpaid() throws Exception {
        final String toPay = order(2);
        final ExampleActivity activity = openMine("1");
        open(activity, R.id.mine_order_rl, MineOrderListDelegate.class);
        click(detail(activity, 0), R.id.order_detail_gopay);
        click(top(), R.id.gopay);
        // WeChat pay only stores a prepay id on the order.
        assertTrue(waitFor(() -> find("orders", o -> toPay.equals(o.getString("orderNo"))).containsKey("prepayId")));
        Thread.sleep(300);
        waitFor(() -> true);
        // After a short wait the order is still unpaid and the detail stays open, since no pay
        // result arrives.
        assertEquals(1, status(toPay));
        assertNotNull(shown(activity, OrderDetailDelegate.class));
    }

    @Test
    public void vouchersShowTheBalancesAndTheirRecords() throws Exception {
        final String paid = order(2);
        // Pays through channel 2 on the server directly, so the C account holds a payment record
        // before the screen opens.
        call("PUT", "mall/order/pay", "1", "payChannel=2&orderNo=" + paid);
        final ExampleActivity activity = openMine("1");
        final View vouchers = open(activity, R.id.mine_coupon_rl, MineCouponFragment.class);
        final String b = find("balances", a -> "2".equals(a.getString("id"))).getString("availableAmount");
        assertTrue(waitFor(() -> b.equals(text(vouchers, R.id.mine_coupon_bprice))));
        assertEquals(String.valueOf(cBalanceOfAnn()), text(vouchers, R.id.mine_coupon_cprice));
        click(vouchers, R.id.mine_coupon_rules);
        waitShown(activity, CouponRule.class);
        activity.onBackPressed();
        click(waitShown(activity, MineCouponFragment.class).getView(), R.id.mine_coupon_crecord);

        // The C account's records, newest first: all, income (the sign-up gift), expense (the payment).
        final View records = waitShown(activity, MineRecordFragment.class).getView();
        final int list = R.id.mine_record_rv;
        // Newest first: the payment record for this order is at the top of the all tab.
        assertTrue(waitFor(() -> ("订单" + paid + " 余额支付").equals(text(row(records, list, 0), R.id.item_mine_record_title))));
        assertEquals("-80", text(row(records, list, 0), R.id.item_mine_record_price));
        final TabLayout tabs = records.findViewById(R.id.mine_record_tablayout);
        tabs.getTabAt(1).select();
        assertTrue(waitFor(() -> "+800".equals(text(row(records, list, 0), R.id.item_mine_record_price))));
        // The income tab lists every way 1 record of account 1.
        assertEquals(count("records", r -> "1".equals(r.getString("accountNo")) && r.getIntValue("way") == 1), size(records, list));
        tabs.getTabAt(2).select();
        assertTrue(waitFor(() -> text(row(records, list, 0), R.id.item_mine_record_price).startsWith("-")));

        // Twenty more incomes: "all" pages through them, asks again for a page that failed (the
        // server can't read its records for a moment), and after a tab switch pages from page 2.
        final List<Object> more = new ArrayList<>();
        // Each added record is a small income to account 1.
        for (int i = 1; i <= 20; i++) {
            more.add(JSON.parseObject("{\"userId\":\"1\",\"accountNo\":\"1\",\"accountType\":2,\"way\":1,\"amount\":\"1\","
                    + "\"description\":\"Gift " + i + "\",\"createdAt\":\"2024-04-01 09:00:00\"}"));
        }
        synchronized (TestExampleApp.server) {
            TestExampleApp.server.data.getJSONArray("records").addAll(more);
        }
        tabs.getTabAt(0).select();
        // Pages hold 10 rows: 10 first, 20 after one load more.
        assertTrue(waitFor(() -> size(records, list) == 10));
        final SmartRefreshLayout refresh = records.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> size(records, list) == 20));
        loadMoreFailsOnceThenAsksAgain(refresh, "records");
        // 22 is the 20 added records plus the earlier gift and payment records.
        assertTrue(waitFor(() -> size(records, list) == 22));
        tabs.getTabAt(1).select();
        settle();
        tabs.getTabAt(0).select();
        // Switching tabs resets all to its first page, so the next load more gives page 2 and a
        // count of 20.
        assertTrue(waitFor(() -> size(records, list) == 10));
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> size(records, list) == 20));
    }

    @Test
    public void fansListPagesFollowsBackAndUnfollows() {
        // Nine more fans of Ann's, so that her fans run past the first page of 10.
        final List<Object> more = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            // Each added follow makes a new user a follower of user 1.
            more.add(JSON.parseObject("{\"userId\":\"fan" + i + "\",\"followId\":\"1\"}"));
        }
        TestExampleApp.server.data.getJSONArray("follows").addAll(more);
        try {
            final ExampleActivity activity = openMine("1");
            final View fans = open(activity, R.id.mine_fans_rl, MineFansFragment.class);
            final int list = R.id.mine_fans_recycler;
            final long all = count("follows", f -> "1".equals(f.getString("followId")));
            // The first page holds 10 fans.
            assertTrue(waitFor(() -> size(fans, list) == 10));

            // A pull to refresh and a scroll before its answer; then the next page fails once (the
            // server can't read its follows for a moment) and the next pull asks for it again.
            final SmartRefreshLayout refresh = fans.findViewById(R.id.swipeRefreshLayout);
            refresh.autoRefresh();
            ((RecyclerView) fans.findViewById(list)).scrollBy(0, 2000);
            // The scroll during the refresh must not add a page on top of the refreshed one.
            assertTrue(waitFor(() -> size(fans, list) == 10));
            loadMoreFailsOnceThenAsksAgain(refresh, "follows");
            assertTrue(waitFor(() -> size(fans, list) == all));

            // Cai follows Ann: she follows back, then unfollows.
            int at = 0;
            // Walks down the list until the title matches, failing with "no row" if it never does.
            while (!"蔡明".equals(text(row(fans, list, at), R.id.item_mine_fans_title))) {
                at++;
            }
            // The follow back is a follow record from user 1 to user 3.
            final Predicate<JSONObject> annFollowsCai = f -> "1".equals(f.getString("userId")) && "3".equals(f.getString("followId"));
            click(row(fans, list, at), R.id.item_mine_fans_concern);
            assertTrue(waitFor(() -> count("follows", annFollowsCai) == 1));
            click(row(fans, list, at), R.id.item_mine_fans_unconcern);
            toast("取消关注成功");
            assertEquals(0, count("follows", annFollowsCai));
        } finally {
            // Removes the added follows even on failure, so later tests see the original fans.
            TestExampleApp.server.data.getJSONArray("follows").removeAll(more);
        }
    }

    @Test
    public void myPostsLikeReplyDeleteAndOpenPicturesLikersAndProfiles() throws Exception {
        final String id = post("1", "Spare tiles for free");
        final ExampleActivity activity = openMine("1");
        final View posts = open(activity, R.id.mine_post_rl, MinePostFragment.class);
        final int list = R.id.mine_post_recycler;
        final Predicate<JSONObject> liked = l -> id.equals(l.getString("trendId"));
        // The new post is listed first.
        assertTrue(waitFor(() -> text(row(posts, list, 0), R.id.item_mine_post_tv_content).startsWith("Spare tiles for free")));
        click(row(posts, list, 0), R.id.item_mine_post_fabulous);
        // A second tap on the like button removes the like, both on screen and on the server.
        assertTrue(waitFor(() -> "1".equals(text(row(posts, list, 0), R.id.item_mine_post_fabulous_num))));
        assertEquals(1, count("likes", liked));
        click(row(posts, list, 0), R.id.item_mine_post_fabulous);
        assertTrue(waitFor(() -> "0".equals(text(row(posts, list, 0), R.id.item_mine_post_fabulous_num))));
        assertEquals(0, count("likes", liked));

        click(row(posts, list, 0), R.id.item_mine_post_msg);
        // The reply box belongs to the posts screen, not to the row; the send action submits it.
        type(posts, R.id.trends_all_edit3, "Still here");
        ((TextView) posts.findViewById(R.id.trends_all_edit3)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> count("replies", r -> id.equals(r.getString("trendId")) && "Still here".equals(r.getString("content"))) == 1));
        click(row(posts, list, 0), R.id.item_mine_post_mune);
        // Share is tapped from the menu first; the menu is then reopened to delete the post.
        click(top(), R.id.mine_post_ppwindow_share);
        click(row(posts, list, 0), R.id.item_mine_post_mune);
        click(top(), R.id.mine_post_ppwindow_del);
        toast("删除成功");
        // After the delete, row 0 is user 1's older post, which has a picture and likers.
        assertNull(find("trends", t -> id.equals(t.getString("id"))));

        // Ann's post with a picture, liked by Bob then Cai: the picture, the likers, the latest liker's profile.
        final View pictured = row(posts, list, 0);
        click(((RecyclerView) pictured.findViewById(R.id.item_mine_post_img_rv)).getChildAt(0), R.id.item_recycle_img_poster);
        waitShown(activity, TrendsImgFragment.class);
        activity.onBackPressed();
        click(pictured, R.id.item_mine_post_fabulous_more);
        waitShown(activity, TrendsMyFabulousFragment.class);
        activity.onBackPressed();
        click(((RecyclerView) pictured.findViewById(R.id.item_mine_post_fabulous_rv)).getChildAt(0), R.id.item_recycle_img_fabulous);
        // The first liker shown is the latest one, user 3, whose profile page opens.
        assertTrue(url(activity).endsWith("personal/personal_details.html?id=3&mobile=13800000003"));
    }

    @Test
    public void unreadMessagesAreMarkedReadAndOpenThePostOrTheProfile() throws Exception {
        // Bob replies to two posts of Ann's; she deletes one.
        final String kept = post("1", "Kept");
        final String gone = post("1", "Gone");
        call("PUT", "circle/reply", "2", "content=Nice&topicNo=" + kept);
        call("PUT", "circle/reply", "2", "content=Nice&topicNo=" + gone);
        // The deleted post still leaves its reply message behind, unread.
        call("DELETE", "circle/trends/delete/" + gone, "1", "");
        final Predicate<JSONObject> unread = m -> "1".equals(m.getString("userId")) && !m.getBooleanValue("read");
        // The badge text holds the unread count taken before the screen opens.
        final long count = count("messages", unread);
        final ExampleActivity activity = openMine("1");
        final View posts = open(activity, R.id.mine_post_rl, MinePostFragment.class);
        assertTrue(waitFor(() -> ("您有" + count + "条消息").equals(text(posts, R.id.mine_post_unmsg))));
        click(posts, R.id.mine_post_unmsg_rl);
        final View messages = waitShown(activity, MinePostMsgFragment.class).getView();
        // Opening the message list marks every message of user 1 as read on the server.
        assertTrue(waitFor(() -> count("messages", unread) == 0));
        assertEquals(count, size(messages, R.id.mine_post_msg_rv));

        // The newest message points to the deleted post, so opening it only shows a toast.
        click(row(messages, R.id.mine_post_msg_rv, 0), R.id.item_mine_post_msg_rl);
        toast("帖子已删除");
        click(row(messages, R.id.mine_post_msg_rv, 1), R.id.item_mine_post_msg_rl);
        // The other message opens the kept post's page.
        assertTrue(url(activity).endsWith("circle/artical_details.html?id=" + kept));
        activity.onBackPressed();
        // The header opens the replier's profile, user 2.
        click(row(waitShown(activity, MinePostMsgFragment.class).getView(), R.id.mine_post_msg_rv, 1), R.id.item_mine_post_msg_header);
        assertTrue(url(activity).endsWith("personal/personal_details.html?id=2&mobile=13800000002"));
        // Deletes the kept post so later tests don't list it.
        call("DELETE", "circle/trends/delete/" + kept, "1", "");
    }

    @Test
    public void favouritesLikeReplyShareOpenPicturesAndRemove() throws Exception {
        // Ann also collects Cai's question (trend 5); her older favourite is Cai's post with pictures.
        call("PUT", "circle/collection/5", "1", "");
        final ExampleActivity activity = openMine("1");
        final View favourites = open(activity, R.id.mine_collection_rl, MineCollectionFragment.class);
        final int list = R.id.mine_collcation_rv;
        final Predicate<JSONObject> liked = l -> "5".equals(l.getString("trendId")) && "1".equals(l.getString("userId"));
        assertTrue(waitFor(() -> text(row(favourites, list, 0), R.id.item_mine_collcation_tv_content).startsWith("吊顶龙骨")));
        click(row(favourites, list, 0), R.id.item_mine_collcation_fabulous);
        assertTrue(waitFor(() -> count("likes", liked) == 1));
        click(row(favourites, list, 0), R.id.item_mine_collcation_fabulous);
        // A second tap takes the like back off the server.
        assertTrue(waitFor(() -> count("likes", liked) == 0));
        // Liked meanwhile from elsewhere, her like here is refused: the row counts no more likes.
        final String likes = text(row(favourites, list, 0), R.id.item_mine_collcation_fabulous_more_num);
        // Liked from elsewhere first, the row's own like tap is refused and its count doesn't
        // move.
        call("PUT", "circle/like/5", "1", "target=1");
        click(row(favourites, list, 0), R.id.item_mine_collcation_fabulous);
        assertEquals(likes, text(row(favourites, list, 0), R.id.item_mine_collcation_fabulous_more_num));

        click(row(favourites, list, 0), R.id.item_mine_collcation_msg);
        type(favourites, R.id.trends_all_edit5, "Use a laser level");
        ((TextView) favourites.findViewById(R.id.trends_all_edit5)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The reply is matched by its text only, so that text must be unique among the replies.
        assertTrue(waitFor(() -> count("replies", r -> "Use a laser level".equals(r.getString("content"))) == 1));
        click(row(favourites, list, 0), R.id.item_mine_collcation_share);

        // The second picture of the older favourite opens the picture viewer.
        click(((RecyclerView) row(favourites, list, 1).findViewById(R.id.item_mine_collcation_img_rv)).getChildAt(1), R.id.item_recycle_img_poster);
        waitShown(activity, TrendsImgFragment.class);
        activity.onBackPressed();
        final int before = size(favourites, list);
        // The list is read again after going back, since the favourites screen is shown anew.
        click(row(waitShown(activity, MineCollectionFragment.class).getView(), list, 0), R.id.item_mine_collcation_del);
        assertTrue(waitFor(() -> size(favourites, list) == before - 1));
        // Removing the row also deletes user 1's collection of trend 5 on the server.
        assertEquals(0, count("collections", f -> "5".equals(f.getString("trendId")) && "1".equals(f.getString("userId"))));
    }
}
