/*
 * Robolectric tests of the mall screens that compare what the app shows with the test server's
 * data in TestExampleApp.server.data. Each test signs a user in and opens the mall tab through
 * mall, then drives taps, typing and refreshes with the AppRunner helpers, waiting for screens and
 * adapters to reach a given state. Expected lists are rebuilt from the server's JSON arrays with
 * data, goods and comparators, then compared with row texts read from RecyclerViews laid out by
 * rows. Some tests change server data mid-run, such as adding a cart row or changing a user's
 * phone, and then check how the screen reacts.
 */
package com.melvavio.example;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.mall.MallAllClassifyFragment;
import com.qualevo.latte_ec.mall.MallClassifyFragment;
import com.qualevo.latte_ec.mall.MallMainFragment;
import com.qualevo.latte_ec.mall.MallSearchFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.melvavio.example.AppRunner.click;
import static com.melvavio.example.AppRunner.shown;
import static com.melvavio.example.AppRunner.settle;
import static com.melvavio.example.AppRunner.type;
import static com.melvavio.example.AppRunner.waitFor;
import static com.melvavio.example.AppRunner.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {

    /**
     * The comparison is on the updatedAt strings, so it is lexicographic and descending. It
     * matches time order only when every string has the same fixed-width format.
     */
    static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject g) -> g.getString("updatedAt")).reversed();

    /** Signs in as user 1..3 and opens the mall tab. */
    static View mall(String user) {
        // The user argument is appended to a fixed phone prefix. Child 3 of the bottom bar is the
        // tab that leads to MallMainFragment.
        final ExampleActivity activity = AccountTest.signIn("1380000000" + user, "123456");
        ((ViewGroup) shown(activity, EcBottomDelegate.class).getView().findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        return waitShown(activity, MallMainFragment.class).getView();
    }

    static ExampleActivity activity(View view) {
        // The cast holds only for views inflated with the activity itself as their context.
        return (ExampleActivity) view.getContext();
    }
    /** Every row of a list, laid out at once (as scrolling through it would show them). */
    static List<View> rows(RecyclerView list) {
        // An exact 480-pixel width with an unspecified height lets the list grow as tall as its
        // content. It then binds every adapter item as a child instead of only one screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(RecyclerView list, int id) {
        // Gives one text per row, in layout order. A row without the given id makes text throw.
        return rows(list).stream().map(r -> text(r, id)).collect(Collectors.toList());
    }

    static View row(RecyclerView list, int id, String text) {
        // When no row carries that text, get throws NoSuchElementException and fails the test
        // instead of returning null.
        return rows(list).stream().filter(r -> text.equals(text(r, id))).findFirst().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The server's live data. */
    static List<JSONObject> data(String key, Predicate<JSONObject> which) {
        // The data is read at call time, so each call reflects any server changes a test has made
        // before it.
        return TestExampleApp.server.data.getJSONArray(key).stream().map(o -> (JSONObject) o)
                .filter(which).collect(Collectors.toList());
    }

    static List<JSONObject> all(String key) {
        return data(key, o -> true);
    }

    static android.widget.PopupWindow popup() {
        // This is the last popup Robolectric saw in the application. Right after the price button
        // is tapped, that is the price sort popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static List<String> goods(Predicate<JSONObject> which, Comparator<JSONObject> order) {
        // Builds the expected name order: filter by which, sort by order, then keep only the
        // names.
        return data("goods", which).stream().sorted(order).map(g -> g.getString("name")).collect(Collectors.toList());
    }

    static JSONObject account(String user, int type) {
        // Takes the first balance row matching both the user and the accountType. It throws if the
        // user has no row of that type.
        return data("balances", b -> b.getString("userId").equals(user) && b.getIntValue("accountType") == type).get(0);
    }

    static RecyclerView list(View root, int id, int count) {
        final RecyclerView list = root.findViewById(id);
        // The wait ends only when the adapter holds exactly count items. Rows still need rows to
        // lay them out as children before they can be read.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        return list;
    }

    /** The goods list screen opened from a category shortcut of the mall home. */
    static View category(View home, int position) {
        // The shortcut list has one row per category plus a trailing one. With 5 categories it has
        // 6 rows, and position 5 is that extra row.
        final RecyclerView shortcuts = list(home, R.id.mall_main_classify_rv, all("categories").size() + 1);
        rows(shortcuts).get(position).findViewById(R.id.item_mall_main_classify_ll).performClick();
        // Positions 0 to size-1 open a single category's goods list. Position size opens the
        // all-categories screen.
        final Class<? extends android.support.v4.app.Fragment> screen = position < all("categories").size()
                ? MallClassifyFragment.class : MallAllClassifyFragment.class;
        return waitShown(activity(home), screen).getView();
    }

    @Test
    public void mallHomeShowsBannerVouchersCartBadgeCategoriesAndRecommendations() throws Exception {
        final View home = mall("1");
        final RecyclerView rec = list(home, R.id.mall_main_rec_rv, all("goods").size());
        // Negating buyNum makes the ascending comparator put the best sellers first.
        assertEquals(goods(g -> true, Comparator.comparing((JSONObject g) -> -g.getIntValue("buyNum"))),
                texts(rec, R.id.item_mall_main_rec_title));
        // Account type 3 must match the bnum text and type 2 the cnum text, each as the server's
        // availableAmount string.
        assertTrue(waitFor(() -> account("1", 3).getString("availableAmount").equals(text(home, R.id.mall_main_bnum_tv))
                && account("1", 2).getString("availableAmount").equals(text(home, R.id.mall_main_cnum_tv))));
        final RecyclerView shortcuts = list(home, R.id.mall_main_classify_rv, all("categories").size() + 1);
        // The trailing shortcut, at index categories.size(), carries the fixed all-categories
        // label.
        assertEquals("全部分类", texts(shortcuts, R.id.item_mall_main_classify_tv).get(all("categories").size()));
        assertTrue(waitFor(() -> all("banners").size()
                == ((cn.bingoogolapple.bgabanner.BGABanner) home.findViewById(R.id.mall_main_banner_content)).getItemCount()));

        // The goods page adds to the cart on the server; a pull to refresh shows the new count.
        settle();
        MallCheckoutTest.putCart("1", "3", 1);
        // The expected badge is the number of user 1's cart rows after the put. It is turned into
        // a string to compare with the badge text.
        final String rows = String.valueOf(data("carts", c -> c.getString("userId").equals("1")).size());
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(waitFor(() -> text(home, R.id.mall_main_shopping_cart_num).equals(rows)));
    }

    @Test
    public void aGoodsOpensItsPageInTheWebScreen() {
        final View home = mall("1");
        final RecyclerView rec = list(home, R.id.mall_main_rec_rv, all("goods").size());
        // Takes the second recommendation's name and finds its row again by that text, so the
        // click lands on the row with that title.
        final String name = texts(rec, R.id.item_mall_main_rec_title).get(1);
        row(rec, R.id.item_mall_main_rec_title, name).findViewById(R.id.item_mall_main_rec_rlmain).performClick();
        final WebView page = waitShown(activity(home), TestDelegate2.class).getView().findViewById(R.id.webview);
        // The expected URL joins the goods-detail address with the id of the goods matched by
        // name. get(0) picks the right goods only if names are unique.
        assertEquals(APihost.MALL_GOODS_DETAILS + "?id=" + data("goods", g -> g.getString("name").equals(name)).get(0).getString("id"),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void allCategoriesShowTheirBrandsAndABrandListsItsGoods() {
        final View home = mall("1");
        final View all = category(home, all("categories").size());
        final RecyclerView rows = list(all, R.id.mall_allclassify_rv, all("categories").size());
        final JSONObject first = all("categories").get(0);
        assertEquals(first.getString("name"), texts(rows, R.id.item_allclassify_label).get(0));
        // The first row's flow layout must hold one tag for each brand whose categoryId is the
        // first category's id.
        final ViewGroup tags = rows(rows).get(0).findViewById(R.id.item_allclassify_flow);
        final List<JSONObject> brands = data("brands", b -> b.getString("categoryId").equals(first.getString("id")));
        assertEquals(brands.size(), tags.getChildCount());

        tags.getChildAt(0).performClick();
        final View list = waitShown(activity(home), MallClassifyFragment.class).getView();
        assertEquals(brands.get(0).getString("name"), text(list, R.id.mall_classify_title));
        // That brand's goods, newest first, must fill the brand's list in that order.
        final List<String> its = goods(g -> g.getString("brandId").equals(brands.get(0).getString("id")), NEWEST);
        assertEquals(its, texts(list(list, R.id.mall_classify_rv, its.size()), R.id.item_mall_classify_title));

        // Back on all categories, a pull to refresh empties the list until its answer: a tap in
        // between finds no row (a frame lays the list out again only when asked to).
        shown(activity(home), MallClassifyFragment.class).pop();
        waitShown(activity(home), MallAllClassifyFragment.class);
        final SmartRefreshLayout refresh = all.findViewById(R.id.mall_allclassify_refresh);
        // Lays the list out first so that it has child rows to tap.
        rows(rows);
        refresh.autoRefresh();
        // If the refresh has asked for a new layout, laying out again shows the emptied list. The
        // loop below may then find no children, so its taps do nothing.
        if (rows.isLayoutRequested()) {
            rows(rows);
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.item_mall_allclassify_rl).performClick();
        }
        // Once the refresh ends, the list must again hold one row per category.
        assertTrue(waitFor(() -> !refresh.isRefreshing() && rows.getAdapter().getItemCount() == all("categories").size()));
        refused("1", refresh);
    }

    /** The server turns the user's calls down (the phone changed): a pull to refresh still ends. */
    static void refused(String user, SmartRefreshLayout refresh) {
        // Changing the stored phone makes the server turn down this user's later calls. The new
        // value only has to differ from the signed-in number.
        data("users", u -> u.getString("id").equals(user)).get(0).put("phone", "13900000000");
        refresh.autoRefresh();
        // After the refusal message passes through AppRunner.toast, the layout must have stopped
        // refreshing, which shows that the failure path ends it.
        AppRunner.toast("用户未登录或手机号不符");
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aCategorysGoodsSortAndFilterByPriceRangeAndBrand() {
        final View screen = category(mall("1"), 0);
        final String category = all("categories").get(0).getString("id");
        final Predicate<JSONObject> in = g -> g.getString("categoryId").equals(category);
        final RecyclerView list = list(screen, R.id.mall_classify_rv, data("goods", in).size());
        assertEquals(goods(in, NEWEST), texts(list, R.id.item_mall_classify_title));

        // The sales button orders goods by buyNum, highest first.
        click(screen, R.id.mall_classify_sales_volume_btn);
        final List<String> bySales = goods(in, Comparator.comparing((JSONObject g) -> -g.getIntValue("buyNum")));
        assertTrue(waitFor(() -> bySales.equals(texts(list, R.id.item_mall_classify_title))));
        click(screen, R.id.mall_classify_price_btn);
        // The price popup's bsort choice orders goods by salePrice, lowest first.
        click(popup().getContentView(), R.id.mall_classify_price_bsort);
        final List<String> byB = goods(in, Comparator.comparing((JSONObject g) -> g.getIntValue("salePrice")));
        assertTrue(waitFor(() -> byB.equals(texts(list, R.id.item_mall_classify_title))));

        click(screen, R.id.mall_classify_screen_btn);
        final ViewGroup chips = screen.findViewById(R.id.pop_mall_classify_rv);
        final List<JSONObject> brands = data("brands", b -> b.getString("categoryId").equals(category));
        // The filter panel shows one chip per brand of this category.
        assertTrue(waitFor(() -> brands.size() == chips.getChildCount()));
        chips.getChildAt(0).performClick();
        type(screen, R.id.pop_mall_classify_edit_start, "40");
        type(screen, R.id.pop_mall_classify_edit_end, "100");
        click(screen, R.id.pop_mall_classify_ok);
        // The typed 40 to 100 range is inclusive and applies to integralPrice, not salePrice,
        // together with the first brand.
        final List<String> filtered = goods(in.and(g -> g.getString("brandId").equals(brands.get(0).getString("id"))
                && g.getIntValue("integralPrice") >= 40 && g.getIntValue("integralPrice") <= 100), NEWEST);
        assertTrue(waitFor(() -> texts(list, R.id.item_mall_classify_title).equals(filtered)));
        // Confirming the filter hides its panel.
        assertEquals(View.GONE, screen.findViewById(R.id.pop_mall_classify_ll).getVisibility());
    }

    @Test
    public void searchByHotWordAndByTextListsTheirGoods() {
        final View home = mall("1");
        click(home, R.id.mall_main_search_et);
        final View search = waitShown(activity(home), MallSearchFragment.class).getView();
        final ViewGroup hot = search.findViewById(R.id.search_flow);
        assertTrue(waitFor(() -> hot.getChildCount() > 0));
        final String top = all("hotwords").stream()
                .max(Comparator.comparing((JSONObject w) -> w.getIntValue("count"))).get().getString("name");
        // Each hot tag is a ViewGroup whose first child is the TextView with the word.
        assertEquals(top, ((TextView) ((ViewGroup) hot.getChildAt(0)).getChildAt(0)).getText().toString());
        hot.getChildAt(0).performClick();
        final MallClassifyFragment byWord = waitShown(activity(home), MallClassifyFragment.class);
        assertEquals(top, text(byWord.getView(), R.id.mall_classify_title));
        byWord.pop();

        waitShown(activity(home), MallSearchFragment.class);
        type(search, R.id.mall_search_edit, "茶");
        click(search, R.id.mall_search_btn);
        final View found = waitShown(activity(home), MallClassifyFragment.class).getView();
        // A typed search matches goods whose name followed by brandName contains the text.
        final List<String> tea = goods(g -> (g.getString("name") + g.getString("brandName")).contains("茶"), NEWEST);
        assertEquals(tea, texts(list(found, R.id.mall_classify_rv, tea.size()), R.id.item_mall_classify_title));
        // The typed search leaves the word in hotwords with a count of 1.
        assertEquals(1, data("hotwords", w -> w.getString("name").equals("茶")).get(0).getIntValue("count"));
    }

    @Test
    public void theSearchPageListsEarlierSearchesButNoEmptyOne() {
        final View home = mall("3");
        click(home, R.id.mall_main_search_et);
        final View search = waitShown(activity(home), MallSearchFragment.class).getView();
        // The empty search still opens and closes the results screen, but history must end up
        // holding only the two non-empty words, in the order typed.
        for (String text : new String[]{"", "茶", "杯"}) {
            type(search, R.id.mall_search_edit, text);
            ((EditText) search.findViewById(R.id.mall_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitShown(activity(home), MallClassifyFragment.class).pop();
            waitShown(activity(home), MallSearchFragment.class);
        }
        final ListView history = search.findViewById(R.id.item_mall_search_lv);
        assertEquals(List.of("茶", "杯"), List.of(history.getItemAtPosition(0), history.getItemAtPosition(1)));
        assertEquals(2, history.getCount());
    }

    @Test
    public void aKeyboardSearchPagesThroughTheGoodsEightAtATime() {
        final View home = mall("2");
        click(home, R.id.mall_main_search_et);
        final View search = waitShown(activity(home), MallSearchFragment.class).getView();
        ((EditText) search.findViewById(R.id.mall_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View found = waitShown(activity(home), MallClassifyFragment.class).getView();
        final int all = all("goods").size();
        // With 12 goods, the first page shows min(8, 12) = 8 rows, and one load-more brings
        // min(16, 12) = 12.
        final RecyclerView list = list(found, R.id.mall_classify_rv, Math.min(8, all));
        final SmartRefreshLayout refresh = found.findViewById(R.id.mall_classify_refresh);
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == Math.min(16, all)));
        refresh.autoLoadMore();
        // A second load-more must end and leave the count at min(16, all).
        assertTrue(waitFor(() -> !refresh.isLoading()));
        assertEquals(Math.min(16, all), list.getAdapter().getItemCount());

        // Filtered to whole pages (the eight goods up to 45), a load-more that finds no more
        // keeps them.
        click(found, R.id.mall_classify_screen_btn);
        type(found, R.id.pop_mall_classify_edit_end, "45");
        click(found, R.id.pop_mall_classify_ok);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 8));
        refresh.autoLoadMore();
        // settle lets the load-more finish. The count must then still be 8, neither cleared nor
        // grown.
        settle();
        assertEquals(8, list.getAdapter().getItemCount());
        refused("2", refresh);
    }
}
