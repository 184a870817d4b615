/*
 * Drives the mall checkout end to end under Robolectric: the cart, the order screen, the cashier
 * popup's balance and WeChat payments, the B voucher exchange and the address book. Each test
 * signs in, seeds the cart over HTTP with putCart, and then walks the screens through checkout,
 * submitC or exchangeB, always in that order. After each step it checks both the on-screen text
 * and the records that the data and account helpers read back from the server. Screens load
 * asynchronously, so every step that depends on a server answer waits with waitFor or waitShown
 * before it taps or asserts.
 */
package com.melvavio.example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_ec.main.mine.order.OrderDetailDelegate;
import com.qualevo.latte_ec.mall.CreateAddressDelegate;
import com.qualevo.latte_ec.mall.MallMainFragment;
import com.qualevo.latte_ec.mall.MallShoppingCartFragment;
import com.qualevo.latte_ec.mall.OrderPaySuccessDelegate;
import com.qualevo.latte_ec.mall.SelectAddressDelegate;
import com.qualevo.latte_ec.mall.SubmitOrderDelegate;
import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static com.melvavio.example.AppRunner.click;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.toast;
import static com.melvavio.example.AppRunner.type;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static com.melvavio.example.MallBrowseTest.account;
import static com.melvavio.example.MallBrowseTest.activity;
import static com.melvavio.example.MallBrowseTest.data;
import static com.melvavio.example.MallBrowseTest.list;
import static com.melvavio.example.MallBrowseTest.mall;
import static com.melvavio.example.MallBrowseTest.popup;
import static com.melvavio.example.MallBrowseTest.row;
import static com.melvavio.example.MallBrowseTest.rows;
import static com.melvavio.example.AppRunner.settle;
import static com.melvavio.example.MallBrowseTest.text;
import static com.melvavio.example.MallBrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallCheckoutTest {

    /** Sets a goods' quantity in a user's cart, as the goods page does. */
    static void putCart(String user, String goodsId, int number) throws Exception {
        // The goods id goes in the path and the user and quantity go in the form body. The request
        // is only sent when getInputStream is read, and an error status makes that read throw, so
        // a rejected PUT fails the test.
        final HttpURLConnection c = (HttpURLConnection) new URL(APihost.MALL_INS_SHOPPING_CART + "/" + goodsId).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        // The mobile is built the same way as in MineTest.openMine, so the cart row belongs to the
        // same user the UI signs in as.
        c.getOutputStream().write(("mobile=1380000000" + user + "&userNo=" + user + "&number=" + number).getBytes("UTF-8"));
        // A successful reply must contain the success flag, so a refused update fails here rather
        // than later as a missing cart row.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"success\":true"));
    }

    static JSONObject goods(String id) {
        // Throws IndexOutOfBoundsException when no goods has that id, so a wrong id fails at once.
        return data("goods", g -> g.getString("id").equals(id)).get(0);
    }

    static List<JSONObject> orders(String user) {
        return data("orders", o -> o.getString("userId").equals(user));
    }

    static List<JSONObject> cartRows(String user, String goodsId) {
        // Matches on both user and goods number, so the list is empty once that row is deleted or
        // ordered.
        return data("carts", c -> c.getString("userId").equals(user) && c.getString("goodsNo").equals(goodsId));
    }

    /** The cart opened from the mall home, once it lists that goods. */
    static View cart(View home, String goodsId) {
        click(home, R.id.mall_main_shopping_cart);
        final View cart = waitShown(activity(home), MallShoppingCartFragment.class).getView();
        // The list fills in from the server after the fragment shows, so rows can't be tapped
        // until the goods' name appears.
        assertTrue(waitFor(() -> texts(cart.findViewById(R.id.mall_shopping_cart_rv), R.id.item_mall_shopping_intro)
                .contains(goods(goodsId).getString("name"))));
        return cart;
    }

    static void tap(View cart, String goodsId, int id) {
        // Finds the row by the goods' name rather than by position, so the order in which the
        // server lists cart rows doesn't matter.
        row(cart.findViewById(R.id.mall_shopping_cart_rv), R.id.item_mall_shopping_intro, goods(goodsId).getString("name"))
                .findViewById(id).performClick();
    }

    /** Signs in, puts the goods in the cart, selects it and settles: the order screen. */
    static View checkout(String user, String goodsId) throws Exception {
        final View home = mall(user);
        // The quantity is 1 and only this row's checkbox is tapped, so the order screen holds
        // exactly this goods.
        putCart(user, goodsId, 1);
        final View cart = cart(home, goodsId);
        tap(cart, goodsId, R.id.item_mall_shopping_check_box);
        click(cart, R.id.mall_shopping_cart_settlement);
        return waitShown(activity(home), SubmitOrderDelegate.class).getView();
    }

    /** Submits on the C path: the cashier popup. */
    static View submitC(View order) {
        // The C pay section and the filled-in address block both being visible means the order
        // screen has loaded its price data and the default address; submitting earlier would act
        // on an empty form.
        assertTrue(waitFor(() -> order.findViewById(R.id.ll_paytype_c).getVisibility() == View.VISIBLE
                && order.findViewById(R.id.rl_address_haveaddress).getVisibility() == View.VISIBLE));
        click(order, R.id.tv_submit_order);
        assertTrue(waitFor(() -> popup() != null && popup().isShowing()));
        return popup().getContentView();
    }

    /** Takes the B path in the voucher popup and exchanges. */
    static void exchangeB(View order) {
        click(order, R.id.rl_1floor_2);
        final View vouchers = popup().getContentView();
        // The voucher popup shows the B remainder only after the balance arrives, so the test
        // waits for that label to end in digits before choosing B.
        assertTrue(waitFor(() -> text(vouchers, R.id.ticket_b_under).matches("余\\d+")));
        click(vouchers, R.id.rl_select2);
        // After B is chosen, the order screen must show the B exchange button; tapping it submits
        // and pays in one step. No address check happens in this helper, which
        // anOrderWithoutAnAddressIsRefused relies on.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_paytype_b_haveticket).getVisibility());
        click(order, R.id.tv_paytype_b_haveticket);
    }

    @Test
    public void theCartSelectsWithRunningTotalsChangesAQuantityAndDeletes() throws Exception {
        final View home = mall("2");
        // Goods 5 is added with quantity 1 and goods 6 with quantity 2, so the totals below can be
        // told apart.
        putCart("2", "5", 1);
        putCart("2", "6", 2);
        final View cart = cart(home, "6");
        final JSONObject a = goods("5");
        tap(cart, "5", R.id.item_mall_shopping_check_box);
        // With only goods 5 selected, the price line shows one unit as cash plus C vouchers, e.g.
        // integralPrice 15 and integral 65 give "¥15+65".
        assertEquals("¥" + a.getIntValue("integralPrice") + "+" + a.getIntValue("integral"), text(cart, R.id.mall_shopping_cart_price));
        tap(cart, "5", R.id.item_mall_shopping_add);
        // The add button raises goods 5 to 2 units, so the B line doubles its sale price, e.g. 80
        // becomes "160 B劵".
        assertEquals(a.getIntValue("salePrice") * 2 + " B劵", text(cart, R.id.mall_shopping_cart_bvoucher));
        // The new quantity is also written to the server's cart row, which can arrive after the
        // screen updates, hence the wait.
        assertTrue(waitFor(() -> cartRows("2", "5").get(0).getIntValue("number") == 2));

        click(cart, R.id.mall_shopping_cart_check_box);
        // With everything selected, the B total is the sum over all of user 2's cart rows of
        // salePrice times number, e.g. 2×80 + 2×40 = 240.
        assertEquals(data("carts", r -> r.getString("userId").equals("2")).stream().mapToInt(r -> goods(r.getString("goodsNo"))
                .getIntValue("salePrice") * r.getIntValue("number")).sum() + " B劵", text(cart, R.id.mall_shopping_cart_bvoucher));

        click(cart, R.id.mall_shopping_cart_subtitle);
        tap(cart, "6", R.id.item_mall_shopping_check_box);
        click(cart, R.id.mall_shopping_cart_del);
        assertTrue(waitFor(() -> !texts(cart.findViewById(R.id.mall_shopping_cart_rv), R.id.item_mall_shopping_intro)
                .contains(goods("6").getString("name"))));
        // The delete reaches the server as well as the list.
        assertTrue(cartRows("2", "6").isEmpty());

        // The deleted row leaves no selection behind: picking the one row left picks them all.
        settle();
        tap(cart, "5", R.id.item_mall_shopping_check_box);
        assertTrue(((android.widget.CheckBox) cart.findViewById(R.id.mall_shopping_cart_check_box)).isChecked());
        // Goods 5 still has quantity 2, so both the cash and the C part are twice one unit.
        assertEquals("¥" + a.getIntValue("integralPrice") * 2 + "+" + a.getIntValue("integral") * 2, text(cart, R.id.mall_shopping_cart_price));
    }

    @Test
    public void checkoutOnTheCPathThenPayFromTheBalance() throws Exception {
        final View order = checkout("1", "12");
        final JSONObject honey = goods("12");
        // The order screen fills in user 1's default shipping address on its own; the test waits
        // for that address's name.
        assertTrue(waitFor(() -> text(order, R.id.tv_username).equals(data("addresses",
                a -> a.getString("userId").equals("1") && a.getBooleanValue("defaultShipping")).get(0).getString("name"))));
        ((ViewGroup) rows(order.findViewById(R.id.mRecycleView)).get(0).findViewById(R.id.av_num)).getChildAt(4).performClick();
        // The C voucher figure is integral × 2, which confirms the quantity control raised the
        // line to 2 units.
        assertEquals(String.valueOf(honey.getIntValue("integral") * 2), text(order, R.id.tv_ticketprice));
        type(order, R.id.et_remark, "leave at the door");
        // The new order is appended after the user's existing ones, so its index is the current
        // count.
        final int before = orders("1").size();
        // Account type 2 is the C account whose balance pays both the cash and the C part below.
        final int c = account("1", 2).getIntValue("availableAmount");

        final View cashier = submitC(order);
        // The order exists on the server as soon as the cashier popup is shown, before any
        // payment.
        final JSONObject created = orders("1").get(before);
        assertEquals("leave at the door", created.getString("remark"));
        assertEquals(2, created.getJSONArray("orderItemDTOS").getJSONObject(0).getIntValue("goodsNumber"));
        assertTrue(cartRows("1", "12").isEmpty());
        final int cash = honey.getIntValue("integralPrice") * 2;
        assertEquals("¥" + cash, text(cashier, R.id.tv_total_price_pop));
        assertEquals(1, created.getIntValue("status"));

        click(cashier, R.id.rb_1);
        click(cashier, R.id.gopay);
        final View paid = waitShown(activity(order), OrderPaySuccessDelegate.class).getView();
        assertTrue(waitFor(() -> text(paid, R.id.tv_tickettype).equals("余额支付")));
        assertEquals("¥" + cash + ".00", text(paid, R.id.tv_price));
        assertEquals(2, created.getIntValue("status"));
        // The balance drops by both parts, e.g. integralPrice 15 and integral 65 at 2 units take
        // 30 + 130 = 160.
        assertEquals(c - cash - honey.getIntValue("integral") * 2, account("1", 2).getIntValue("availableAmount"));
        click(paid, R.id.go_order_details);
        waitShown(activity(order), OrderDetailDelegate.class);
        settle();
    }

    @Test
    public void theBPathExchangesBVouchersAndTheSuccessScreenLeadsToTheMall() throws Exception {
        final View order = checkout("1", "10");
        // Account type 3 is the B account, read before the exchange so the drop can be checked.
        final int b = account("1", 3).getIntValue("availableAmount");
        final int before = orders("1").size();
        exchangeB(order);
        final View done = waitShown(activity(order), OrderPaySuccessDelegate.class).getView();
        final int price = goods("10").getIntValue("salePrice");
        assertTrue(waitFor(() -> text(done, R.id.tv_tickettype).equals("B券兑换")));
        // The success screen shows the B amount to two decimals, e.g. salePrice 80 gives "80.00
        // B券".
        assertEquals(price + ".00 B券", text(done, R.id.tv_price));
        assertEquals(b - price, account("1", 3).getIntValue("availableAmount"));
        assertEquals(2, orders("1").get(before).getIntValue("status"));
        click(done, R.id.tv_gohome);
        assertTrue(waitFor(() -> shown(activity(order), OrderPaySuccessDelegate.class) == null));
        final View mall = waitShown(activity(order), MallMainFragment.class).getView();
        // Back on the mall home, the B count shown is the new balance, which shows the home
        // reloaded it.
        assertTrue(waitFor(() -> String.valueOf(b - price).equals(text(mall, R.id.mall_main_bnum_tv))));
        settle();
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaidUntilWeChatAnswers() throws Exception {
        final View order = checkout("1", "7");
        final int before = orders("1").size();
        final View cashier = submitC(order);
        final JSONObject created = orders("1").get(before);
        // Without choosing rb_1 first, the cashier takes the WeChat path, which only asks the
        // server for a prepay id.
        click(cashier, R.id.gopay);
        assertTrue(waitFor(() -> created.containsKey("prepayId")));
        // Status stays 1 and the popup stays open until a pay result arrives.
        assertEquals(1, created.getIntValue("status"));
        assertTrue(popup().isShowing());

        // What WeChat would send back once paid (it never does here).
        EventBus.getDefault().post(new WXPayEntryTemplate.payresult(0));
        // Posting result 0 on the EventBus is enough to move the app to the success screen.
        final View done = waitShown(activity(order), OrderPaySuccessDelegate.class).getView();
        assertTrue(waitFor(() -> text(done, R.id.tv_tickettype).equals("微信支付")));
        settle();
    }

    /** The address book opened from the order screen, once it lists the user's addresses. */
    static RecyclerView addressBook(View order, String user) {
        click(order, R.id.rl_address_haveaddress);
        final View book = waitShown(activity(order), SelectAddressDelegate.class).getView();
        // Waits until the book shows as many rows as the server holds addresses for that user.
        return list(book, R.id.recyclerView, data("addresses", a -> a.getString("userId").equals(user)).size());
    }

    @Test
    public void editingAddressesKeepsTheDefaultOnScreenAndOnTheServer() throws Exception {
        final View order = checkout("1", "9");
        final RecyclerView list = addressBook(order, "1");
        final java.util.function.Predicate<JSONObject> isDefault = a -> a.getString("userId").equals("1") && a.getBooleanValue("defaultShipping");
        // Row 1's checkbox makes that address the default; the server's default is captured right
        // after.
        click(rows(list).get(1), R.id.checkbox);
        final List<JSONObject> chosen = data("addresses", isDefault);
        // Opens the editor for row 1 and then row 0 and saves each unchanged, checking that a
        // plain save doesn't move the default.
        for (int row : new int[]{1, 0}) {
            click(rows(list).get(row), R.id.rl_editor);
            click(waitShown(activity(order), CreateAddressDelegate.class).getView(), R.id.create_address_save);
            waitShown(activity(order), SelectAddressDelegate.class);
        }
        // The labels stay with their rows: row 0 keeps the non-default label and row 1 keeps the
        // default one.
        assertEquals(List.of("设为默认", "默认地址"), texts(list, R.id.tv_check));
        assertEquals(chosen, data("addresses", isDefault));
    }

    @Test
    public void theAddressBookCreatesEditsSetsTheDefaultDeletesAndPicks() throws Exception {
        final View order = checkout("2", "9");
        final ExampleActivity activity = activity(order);
        final RecyclerView list = addressBook(order, "2");
        click(waitShown(activity, SelectAddressDelegate.class).getView(), R.id.tv_newaddress);
        View form = waitShown(activity, CreateAddressDelegate.class).getView();
        // The values line up by index with ids, so the two arrays must keep the same length and
        // order.
        final String[] values = {"Dan", "13900000009", "江苏省", "南京市", "玄武区", "中山路9号", "210000"};
        final int[] ids = {R.id.create_address_name, R.id.create_address_mobile, R.id.create_address_province,
                R.id.create_address_city, R.id.create_address_area, R.id.create_address_address, R.id.create_address_zip};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
        click(form, R.id.create_address_save);
        waitShown(activity, SelectAddressDelegate.class);
        final JSONObject dan = data("addresses", a -> "Dan".equals(a.getString("name"))).get(0);
        assertEquals("2", dan.getString("userId"));
        // The new address is listed first.
        assertEquals("Dan", texts(list, R.id.tv_username).get(0));

        click(rows(list).get(0), R.id.rl_editor);
        form = waitShown(activity, CreateAddressDelegate.class).getView();
        type(form, R.id.create_address_name, "Dana");
        click(form, R.id.create_address_save);
        waitShown(activity, SelectAddressDelegate.class);
        // dan is the server record read earlier, so its name changes in place once the edit is
        // saved.
        assertTrue(waitFor(() -> "Dana".equals(dan.getString("name"))));
        assertEquals("Dana", texts(list, R.id.tv_username).get(0));

        rows(list).get(0).findViewById(R.id.checkbox).performClick();
        assertTrue(waitFor(() -> dan.getBooleanValue("defaultShipping")));
        // Setting a default leaves exactly one default address for the user.
        assertEquals(1, data("addresses", a -> a.getString("userId").equals("2") && a.getBooleanValue("defaultShipping")).size());
        rows(list).get(1).findViewById(R.id.checkbox).performClick();
        // Making row 1 the default clears the flag on the first address.
        assertTrue(waitFor(() -> !dan.getBooleanValue("defaultShipping")));

        final int count = list.getAdapter().getItemCount();
        click(rows(list).get(0), R.id.rl_delete);
        toast("删除成功");
        // The check compares by identity, so it passes only when that very record is gone from the
        // server.
        assertTrue(data("addresses", a -> a == dan).isEmpty());
        assertEquals(count - 1, list.getAdapter().getItemCount());

        final String name = texts(list, R.id.tv_username).get(0);
        click(rows(list).get(0), R.id.select_address_parent);
        waitShown(activity, SubmitOrderDelegate.class);
        // Picking a row returns to the order screen with that address's name filled in.
        assertEquals(name, text(order, R.id.tv_username));
    }

    @Test
    public void anOrderWithoutAnAddressIsRefused() throws Exception {
        final View order = checkout("3", "10");
        // User 3 has no address, so the order screen shows the empty address block.
        assertTrue(waitFor(() -> order.findViewById(R.id.rl_address_noaddress).getVisibility() == View.VISIBLE));
        final int before = orders("3").size();
        exchangeB(order);
        toast("请选择收货地址");
        // The refusal happens before any order is created.
        assertEquals(before, orders("3").size());
    }

    @Test
    public void aShortBalanceIsRefusedWithTheServersMessageAndLeavingOpensTheOrder() throws Exception {
        final JSONObject c = account("2", 2);
        final int before = c.getIntValue("availableAmount");
        // Enough for the goods' C vouchers, not for its cash part as well.
        c.put("availableAmount", goods("7").getIntValue("integral"));
        try {
            final View order = checkout("2", "7");
            final int count = orders("2").size();
            final View cashier = submitC(order);
            click(cashier, R.id.rb_1);
            click(cashier, R.id.gopay);
            toast("余额不足");
            // The order was created but stays unpaid, and no part of the balance is taken.
            assertEquals(1, orders("2").get(count).getIntValue("status"));
            assertEquals(goods("7").getIntValue("integral"), c.getIntValue("availableAmount"));

            // Closing the cashier asks for confirmation; its positive button leads to the order's
            // detail.
            click(cashier, R.id.rl_close);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitShown(activity(order), OrderDetailDelegate.class);
            settle();
            // Exactly one detail screen must be stacked, not one per close or confirm.
            assertEquals(1, activity(order).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof OrderDetailDelegate).count());
        } finally {
            // Restores the balance even when an assertion fails, so later tests see the original
            // amount.
            c.put("availableAmount", before);
        }
    }
}
