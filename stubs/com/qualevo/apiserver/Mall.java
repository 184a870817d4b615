// Stand-in for the app's own server: the mall calls (see ApiServer). Goods, categories, brands,
// banners and hot words are read from the data; carts, addresses, orders, voucher accounts and
// their records are kept per user and changed by the calls. A paid order waits "to ship" (status 2)
// until it has been shown in the "to ship" list (status=2); right after that answer it is shipped
// (status 3, with an express company and number). A call that names no user (a visitor's) gets the
// catalogue as anyone does, a cart count of 0 and no vouchers.
package com.qualevo.apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Mall {

    /** Order statuses as the app reads them (OrderAdapter). */
    private static final int TO_PAY = 1;
    private static final int TO_SHIP = 2;
    private static final int SHIPPED = 3;
    private static final int CANCELLED = 9;
    private static final int COMPLETE = 99;

    /** Voucher account types (accountType) and order pay types (payType): 2 = C, 3 = B. */
    private static final int C = 2;
    private static final int B = 3;

    /** The merchant settings a WeChat prepay answer carries (placeholders like the app's own). */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_MERCHANT_ID = "YOUR_WECHAT_MERCHANT_ID";
    private static final String WECHAT_PAY_KEY = "YOUR_WECHAT_PAY_KEY";
    private static final String EXPRESS_COMPANY = "顺丰速运";

    private Mall() {
    }

    static void register(ApiServer server) {
        server.route("GET", "mall/banner", req -> banner(server, req));
        server.route("GET", "mall/cart/num", req -> visitor(req) ? ok(0)
                : user(server, req, u -> ok(carts(server, u).size())));
        server.route("GET", "mall/coupon", req -> visitor(req) ? ok(new JSONArray())
                : user(server, req, u -> coupon(server, u)));
        server.route("GET", "mall/coupon/detail", req -> user(server, req, u -> records(server, req, u)));
        server.route("GET", "mall/rec", req -> anyone(server, req, () -> rec(server, req)));
        server.route("GET", "mall/mainclassify", req -> anyone(server, req, () -> categories(server, req)));
        server.route("GET", "mall/allclassify", req -> anyone(server, req, () -> categories(server, req)));
        server.route("GET", "mall/classify", req -> anyone(server, req, () -> goodsList(server, req, "classify")));
        server.route("GET", "mall/brand", req -> anyone(server, req, () -> goodsList(server, req, "brand")));
        server.route("GET", "mall/search", req -> anyone(server, req, () -> goodsList(server, req, "search")));
        server.route("GET", "mall/classify/screen", req -> anyone(server, req, () -> screen(server, req)));
        server.route("GET", "mall/search/hot", req -> anyone(server, req, () -> hot(server)));
        server.route("GET", "mall/goods", req -> anyone(server, req, () -> goods(server, req)));
        server.route("GET", "mall/cart/list", req -> user(server, req, u -> cartList(server, u)));
        server.route("PUT", "mall/cart", req -> user(server, req, u -> cartPut(server, req, u)));
        server.route("DELETE", "mall/cart/delete", req -> user(server, req, u -> cartDelete(server, req, u)));
        server.route("GET", "mall/address", req -> user(server, req, u -> addressList(server, u)));
        server.route("POST", "mall/address/edit", req -> user(server, req, u -> addressEdit(server, req, u)));
        server.route("DELETE", "mall/address/delete", req -> user(server, req, u -> addressDelete(server, req, u)));
        server.route("PUT", "mall/order", req -> user(server, req,
                u -> req.id().isEmpty() ? orderCreate(server, req, u) : orderDetail(server, req, u)));
        server.route("GET", "mall/order", req -> user(server, req, u -> orderList(server, req, u)));
        server.route("GET", "mall/order/num", req -> user(server, req, u -> orderCounts(server, u)));
        server.route("PUT", "mall/order/pay", req -> user(server, req, u -> orderPay(server, req, u)));
        server.route("POST", "mall/order/cancel", req -> user(server, req, u -> orderCancel(server, req, u)));
        server.route("POST", "mall/order/receive", req -> user(server, req, u -> orderReceive(server, req, u)));
    }

    // ---- envelopes and the calling user

    private interface UserCall {
        Object handle(JSONObject user);
    }

    private static JSONObject ok(Object result) {
        final JSONObject answer = new JSONObject(true);
        answer.put("success", true);
        answer.put("errorMessage", "");
        answer.put("result", result);
        return answer;
    }

    private static JSONObject refuse(String message) {
        final JSONObject answer = new JSONObject(true);
        answer.put("success", false);
        answer.put("errorMessage", message);
        return answer;
    }

    /** Runs a call for the user named by userNo, when the mobile sent is that user's phone. */
    private static Object user(ApiServer server, ApiServer.Request req, UserCall call) {
        final JSONObject user = Accounts.userById(server, req.param("userNo"));
        if (user == null || !req.param("mobile").equals(user.getString("phone"))) {
            return refuse("用户未登录或手机号不符");
        }
        return call.handle(user);
    }

    /** A call that names no user at all (no userNo, no mobile): a visitor's. */
    private static boolean visitor(ApiServer.Request req) {
        return req.param("userNo").isEmpty() && req.param("mobile").isEmpty();
    }

    /** A catalogue call: answered for a visitor as for anyone, and for the user named when the phone matches. */
    private static Object anyone(ApiServer server, ApiServer.Request req, Supplier<Object> call) {
        return visitor(req) ? call.get() : user(server, req, u -> call.get());
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (value.equals(list.getJSONObject(i).getString(field))) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The entries of a data list that belong to a user, in their stored order. */
    private static List<JSONObject> owned(ApiServer server, String key, JSONObject user) {
        final List<JSONObject> mine = new ArrayList<>();
        final JSONArray list = server.array(key);
        for (int i = 0; i < list.size(); i++) {
            if (user.getString("id").equals(list.getJSONObject(i).getString("userId"))) {
                mine.add(list.getJSONObject(i));
            }
        }
        return mine;
    }

    /** The next numeric id of a list: one more than the largest id in it. */
    private static String nextId(JSONArray list, String field) {
        long max = 0;
        for (int i = 0; i < list.size(); i++) {
            max = Math.max(max, number(list.getJSONObject(i).getString(field), 0));
        }
        return String.valueOf(max + 1);
    }

    private static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The page asked for (page from 1, size from 1), or the whole list's first 10. */
    private static <T> List<T> page(List<T> all, ApiServer.Request req) {
        final int page = (int) Math.max(1, number(req.param("page"), 1));
        final int size = (int) Math.max(1, number(req.param("size"), 10));
        final int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String money(long amount) {
        return String.format("%d.00", amount);
    }

    // ---- banner (an ApiHost-style call: userid, token, sign)

    private static Object banner(ApiServer server, ApiServer.Request req) {
        final JSONObject answer = new JSONObject(true);
        if (!Accounts.signOk(server, req)) {
            answer.put("type", 3);
            answer.put("message", "登录已失效，请重新登录");
            return answer;
        }
        final JSONArray banners = new JSONArray();
        for (Object each : server.array("banners")) {
            final JSONObject banner = (JSONObject) each;
            final JSONObject item = new JSONObject(true);
            item.put("image", banner.getString("image"));
            item.put("redirectUrl", banner.getString("redirectUrl"));
            banners.add(item);
        }
        answer.put("type", 1);
        answer.put("message", "");
        answer.put("resultdata", banners);
        return answer;
    }

    // ---- catalogue

    private static JSONObject goodsView(JSONObject goods) {
        final JSONObject item = new JSONObject(true);
        item.put("id", goods.getString("id"));
        item.put("name", goods.getString("name"));
        item.put("brandName", goods.getString("brandName"));
        item.put("thumb", goods.getString("thumb"));
        item.put("integralPrice", goods.getIntValue("integralPrice"));
        item.put("integral", goods.getIntValue("integral"));
        item.put("salePrice", goods.getIntValue("salePrice"));
        item.put("buyNum", String.valueOf(goods.getIntValue("buyNum")));
        return item;
    }

    private static List<JSONObject> allGoods(ApiServer server) {
        final List<JSONObject> all = new ArrayList<>();
        for (Object each : server.array("goods")) {
            all.add((JSONObject) each);
        }
        return all;
    }

    private static Object rec(ApiServer server, ApiServer.Request req) {
        final List<JSONObject> all = allGoods(server);
        all.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("buyNum")).reversed());
        final JSONArray result = new JSONArray();
        for (JSONObject goods : page(all, req)) {
            result.add(goodsView(goods));
        }
        return ok(result);
    }

    private static Object categories(ApiServer server, ApiServer.Request req) {
        final List<JSONObject> all = new ArrayList<>();
        for (Object each : server.array("categories")) {
            all.add((JSONObject) each);
        }
        final JSONArray result = new JSONArray();
        for (JSONObject category : page(all, req)) {
            final JSONObject item = new JSONObject(true);
            item.put("id", category.getString("id"));
            item.put("name", category.getString("name"));
            item.put("icon", category.getString("icon"));
            item.put("banner", category.getString("banner"));
            item.put("brandDTOList", brandsOf(server, category.getString("id")));
            result.add(item);
        }
        return ok(result);
    }

    private static JSONArray brandsOf(ApiServer server, String categoryId) {
        final JSONArray brands = new JSONArray();
        for (Object each : server.array("brands")) {
            final JSONObject brand = (JSONObject) each;
            if (categoryId.equals(brand.getString("categoryId"))) {
                final JSONObject item = new JSONObject(true);
                item.put("id", brand.getString("id"));
                item.put("name", brand.getString("name"));
                brands.add(item);
            }
        }
        return brands;
    }

    private static Object screen(ApiServer server, ApiServer.Request req) {
        final List<Object> brands = new ArrayList<>(brandsOf(server, req.param("categoryNo")));
        return ok(page(brands, req));
    }

    /**
     * The goods of a category (with brandIds), of a brand (brandNo) or matching a keyword, within
     * the price (integralPrice), B voucher (salePrice) and C voucher (integral) ranges, sorted by
     * sorts: updatedAt and buynum newest / most sold first, the prices lowest first.
     */
    private static Object goodsList(ApiServer server, ApiServer.Request req, String mode) {
        final Set<String> brandIds = new HashSet<>();
        for (String id : req.param("brandIds").split(",")) {
            if (!id.trim().isEmpty()) {
                brandIds.add(id.trim());
            }
        }
        final String keyword = req.param("keyword").trim().toLowerCase();
        if (mode.equals("search") && !keyword.isEmpty() && number(req.param("page"), 1) <= 1) {
            countSearch(server, req.param("keyword").trim());
        }
        final List<JSONObject> found = new ArrayList<>();
        for (JSONObject goods : allGoods(server)) {
            final boolean inScope;
            if (mode.equals("classify")) {
                inScope = goods.getString("categoryId").equals(req.param("categoryNo"))
                        && (brandIds.isEmpty() || brandIds.contains(goods.getString("brandId")));
            } else if (mode.equals("brand")) {
                inScope = goods.getString("brandId").equals(req.param("brandNo"));
            } else {
                inScope = goods.getString("name").toLowerCase().contains(keyword)
                        || goods.getString("brandName").toLowerCase().contains(keyword);
            }
            if (inScope
                    && within(goods.getIntValue("integralPrice"), req.param("priceMin"), req.param("priceMax"))
                    && within(goods.getIntValue("salePrice"), req.param("brollMin"), req.param("brollMax"))
                    && within(goods.getIntValue("integral"), req.param("crollMin"), req.param("crollMax"))) {
                found.add(goods);
            }
        }
        final String sorts = req.param("sorts");
        if (sorts.equals("buynum")) {
            found.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("buyNum")).reversed());
        } else if (sorts.equals("salePrice") || sorts.equals("integral") || sorts.equals("integralPrice")) {
            found.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue(sorts)));
        } else {
            found.sort(Comparator.comparing((JSONObject g) -> g.getString("updatedAt")).reversed());
        }
        final JSONArray result = new JSONArray();
        for (JSONObject goods : page(found, req)) {
            result.add(goodsView(goods));
        }
        return ok(result);
    }

    /** A bound left empty (or not a number) does not limit. */
    private static boolean within(int value, String min, String max) {
        return value >= number(min, Long.MIN_VALUE) && value <= number(max, Long.MAX_VALUE);
    }

    private static void countSearch(ApiServer server, String keyword) {
        final JSONArray words = server.array("hotwords");
        JSONObject word = find(words, "name", keyword);
        if (word == null) {
            word = new JSONObject(true);
            word.put("name", keyword);
            word.put("count", 0);
            words.add(word);
        }
        word.put("count", word.getIntValue("count") + 1);
    }

    /** The ten most searched words. */
    private static Object hot(ApiServer server) {
        final List<JSONObject> words = new ArrayList<>();
        for (Object each : server.array("hotwords")) {
            words.add((JSONObject) each);
        }
        words.sort(Comparator.comparingInt((JSONObject w) -> w.getIntValue("count")).reversed());
        final JSONArray result = new JSONArray();
        for (JSONObject word : words.subList(0, Math.min(10, words.size()))) {
            final JSONObject item = new JSONObject(true);
            item.put("name", word.getString("name"));
            result.add(item);
        }
        return ok(result);
    }

    private static JSONObject goodsDto(JSONObject goods) {
        final JSONObject item = new JSONObject(true);
        item.put("id", goods.getString("id"));
        item.put("name", goods.getString("name"));
        item.put("thumb", goods.getString("thumb"));
        item.put("integralPrice", goods.getIntValue("integralPrice"));
        item.put("integral", goods.getIntValue("integral"));
        item.put("salePrice", goods.getIntValue("salePrice"));
        return item;
    }

    private static Object goods(ApiServer server, ApiServer.Request req) {
        final JSONObject goods = find(server.array("goods"), "id", req.id().isEmpty() ? req.param("id") : req.id());
        return goods == null ? refuse("商品不存在") : ok(goodsDto(goods));
    }

    // ---- cart

    private static List<JSONObject> carts(ApiServer server, JSONObject user) {
        return owned(server, "carts", user);
    }

    private static Object cartList(ApiServer server, JSONObject user) {
        final JSONArray result = new JSONArray();
        for (JSONObject row : carts(server, user)) {
            final JSONObject goods = find(server.array("goods"), "id", row.getString("goodsNo"));
            if (goods != null) {
                final JSONObject item = new JSONObject(true);
                item.put("id", row.getString("id"));
                item.put("goodsNo", row.getString("goodsNo"));
                item.put("number", row.getIntValue("number"));
                item.put("goodsDTO", goodsDto(goods));
                result.add(item);
            }
        }
        return ok(result);
    }

    /** Sets the quantity of a goods in the cart (adding the row when it is not there yet). */
    private static Object cartPut(ApiServer server, ApiServer.Request req, JSONObject user) {
        final JSONObject goods = find(server.array("goods"), "id", req.id());
        if (goods == null) {
            return refuse("商品不存在");
        }
        final long number = number(req.param("number"), 0);
        if (number < 1) {
            return refuse("商品数量有误");
        }
        JSONObject row = null;
        for (JSONObject each : carts(server, user)) {
            if (each.getString("goodsNo").equals(req.id())) {
                row = each;
            }
        }
        if (row == null) {
            row = new JSONObject(true);
            row.put("id", nextId(server.array("carts"), "id"));
            row.put("userId", user.getString("id"));
            row.put("goodsNo", req.id());
            server.array("carts").add(row);
        }
        row.put("number", number);
        ApiServer.log("cart of user " + user.getString("id") + ": goods " + req.id() + " x" + number);
        return ok(row.getString("id"));
    }

    private static Object cartDelete(ApiServer server, ApiServer.Request req, JSONObject user) {
        final int removed = removeCartRows(server, user, req.param("ids"));
        if (removed == 0) {
            return refuse("购物车中没有这些商品");
        }
        return ok(removed);
    }

    private static int removeCartRows(ApiServer server, JSONObject user, String ids) {
        final Set<String> wanted = new HashSet<>();
        for (String id : ids.split(",")) {
            wanted.add(id.trim());
        }
        int removed = 0;
        for (JSONObject row : carts(server, user)) {
            if (wanted.contains(row.getString("id"))) {
                server.array("carts").remove(row);
                removed++;
            }
        }
        return removed;
    }

    // ---- addresses

    private static JSONObject addressView(JSONObject address) {
        final JSONObject item = new JSONObject(true);
        for (String field : new String[]{"id", "name", "mobile", "province", "city", "area", "address", "zip"}) {
            item.put(field, address.getString(field) == null ? "" : address.getString(field));
        }
        item.put("defaultShipping", address.getBooleanValue("defaultShipping"));
        return item;
    }

    private static Object addressList(ApiServer server, JSONObject user) {
        final JSONArray result = new JSONArray();
        for (JSONObject address : owned(server, "addresses", user)) {
            result.add(addressView(address));
        }
        return ok(result);
    }

    /** Creates (no id) or edits (mall/address/edit/{id}) an address; a default one clears the rest. */
    private static Object addressEdit(ApiServer server, ApiServer.Request req, JSONObject user) {
        final String id = req.id().isEmpty() ? req.param("shippingNo") : req.id();
        JSONObject address = null;
        if (!id.isEmpty()) {
            address = find(server.array("addresses"), "id", id);
            if (address == null || !user.getString("id").equals(address.getString("userId"))) {
                return refuse("收货地址不存在");
            }
        }
        final String[][] fields = {{"name", "name"}, {"mobile_shipping", "mobile"}, {"province", "province"},
                {"city", "city"}, {"area", "area"}, {"address", "address"}};
        for (String[] field : fields) {
            if (req.param(field[0]).trim().isEmpty()) {
                return refuse("请填写完整的收货地址");
            }
        }
        if (address == null) {
            address = new JSONObject(true);
            address.put("id", nextId(server.array("addresses"), "id"));
            address.put("userId", user.getString("id"));
            server.array("addresses").add(address);
        }
        for (String[] field : fields) {
            address.put(field[1], req.param(field[0]).trim());
        }
        address.put("zip", req.param("zip").trim());
        final boolean isDefault = "true".equals(req.param("defaultShipping"));
        if (isDefault) {
            for (JSONObject other : owned(server, "addresses", user)) {
                other.put("defaultShipping", false);
            }
        }
        address.put("defaultShipping", isDefault);
        ApiServer.log("address " + address.getString("id") + " of user " + user.getString("id") + " saved");
        return ok(address.getString("id"));
    }

    private static Object addressDelete(ApiServer server, ApiServer.Request req, JSONObject user) {
        final String id = req.param("shippingNo").isEmpty() ? req.id() : req.param("shippingNo");
        final JSONObject address = find(server.array("addresses"), "id", id);
        if (address == null || !user.getString("id").equals(address.getString("userId"))) {
            return refuse("收货地址不存在");
        }
        server.array("addresses").remove(address);
        return ok(id);
    }

    // ---- voucher accounts and their records

    /** The user's voucher account of a type, opened with 0 the first time it is needed. */
    private static JSONObject account(ApiServer server, JSONObject user, int type) {
        for (JSONObject account : owned(server, "balances", user)) {
            if (account.getIntValue("accountType") == type) {
                return account;
            }
        }
        final JSONObject account = new JSONObject(true);
        account.put("id", nextId(server.array("balances"), "id"));
        account.put("userId", user.getString("id"));
        account.put("accountType", type);
        account.put("availableAmount", 0);
        server.array("balances").add(account);
        return account;
    }

    private static Object coupon(ApiServer server, JSONObject user) {
        final JSONArray result = new JSONArray();
        for (int type : new int[]{C, B}) {
            final JSONObject account = account(server, user, type);
            final JSONObject item = new JSONObject(true);
            item.put("id", account.getString("id"));
            item.put("accountType", type);
            item.put("availableAmount", account.getIntValue("availableAmount"));
            result.add(item);
        }
        return ok(result);
    }

    /** Takes an amount from a voucher account and writes the expense record; false when short. */
    private static boolean spend(ApiServer server, JSONObject account, long amount, String description) {
        if (account.getLongValue("availableAmount") < amount) {
            return false;
        }
        account.put("availableAmount", account.getLongValue("availableAmount") - amount);
        final JSONObject record = new JSONObject(true);
        record.put("id", nextId(server.array("records"), "id"));
        record.put("userId", account.getString("userId"));
        record.put("accountNo", account.getString("id"));
        record.put("accountType", account.getIntValue("accountType"));
        record.put("way", 2);
        record.put("amount", String.valueOf(amount));
        record.put("description", description);
        record.put("createdAt", now());
        server.array("records").add(record);
        ApiServer.log("account " + account.getString("id") + " -" + amount + ": " + description);
        return true;
    }

    /** The records of one account (accountNo, or the user's account of accountType), newest first. */
    private static Object records(ApiServer server, ApiServer.Request req, JSONObject user) {
        final String accountNo = req.param("accountNo").isEmpty() || "null".equals(req.param("accountNo"))
                ? account(server, user, (int) number(req.param("accountType"), C)).getString("id")
                : req.param("accountNo");
        final long way = number(req.param("accountWay"), 0);
        final List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : owned(server, "records", user)) {
            if (record.getString("accountNo").equals(accountNo) && (way == 0 || record.getIntValue("way") == way)) {
                found.add(0, record);
            }
        }
        final JSONArray result = new JSONArray();
        for (JSONObject record : page(found, req)) {
            final JSONObject item = new JSONObject(true);
            item.put("description", record.getString("description"));
            item.put("way", record.getIntValue("way"));
            item.put("amount", record.getString("amount"));
            item.put("createdAt", record.getString("createdAt"));
            result.add(item);
        }
        return ok(result);
    }

    // ---- orders

    private static JSONObject order(ApiServer server, JSONObject user, String orderNo) {
        final JSONObject order = find(server.array("orders"), "orderNo", orderNo);
        return order == null || !user.getString("id").equals(order.getString("userId")) ? null : order;
    }

    private static JSONObject orderView(JSONObject order) {
        final JSONObject view = new JSONObject(true);
        for (Map.Entry<String, Object> field : order.entrySet()) {
            if (!field.getKey().equals("userId") && !field.getKey().equals("prepayId")) {
                view.put(field.getKey(), field.getValue());
            }
        }
        if (!view.containsKey("goodsExpressDTO")) {
            view.put("goodsExpressDTO", null);
        }
        return view;
    }

    /**
     * Creates an order of the goods in goodsInfo ("goodsId_quantity,...") sent to the user's address
     * shippingNo. payType 2 (C path: cash integralPrice + C vouchers integral) leaves it to pay;
     * payType 3 (B path: salePrice in B vouchers) takes the B vouchers at once and the order is
     * paid. The cart rows in cartNos are removed.
     */
    private static Object orderCreate(ApiServer server, ApiServer.Request req, JSONObject user) {
        final JSONObject address = find(server.array("addresses"), "id", req.param("shippingNo"));
        if (address == null || !user.getString("id").equals(address.getString("userId"))) {
            return refuse("请选择收货地址");
        }
        final int payType = (int) number(req.param("payType"), 0);
        if (payType != C && payType != B) {
            return refuse("请选择支付方式");
        }
        final Map<JSONObject, Long> wanted = new LinkedHashMap<>();
        for (String pair : req.param("goodsInfo").split(",")) {
            final String[] parts = pair.trim().split("_");
            final JSONObject goods = parts.length == 2 ? find(server.array("goods"), "id", parts[0]) : null;
            final long quantity = parts.length == 2 ? number(parts[1], 0) : 0;
            if (goods == null || quantity < 1) {
                return refuse("商品信息有误");
            }
            wanted.merge(goods, quantity, Long::sum);
        }
        long cash = 0;
        long cVouchers = 0;
        long bVouchers = 0;
        final JSONArray items = new JSONArray();
        for (Map.Entry<JSONObject, Long> entry : wanted.entrySet()) {
            final JSONObject goods = entry.getKey();
            final long quantity = entry.getValue();
            cash += goods.getLongValue("integralPrice") * quantity;
            cVouchers += goods.getLongValue("integral") * quantity;
            bVouchers += goods.getLongValue("salePrice") * quantity;
            final JSONObject item = new JSONObject(true);
            item.put("goodsId", goods.getString("id"));
            item.put("goodsNumber", quantity);
            item.put("goodsPrice", goods.getIntValue("salePrice"));
            item.put("goodsIntegralPrice", goods.getIntValue("integralPrice"));
            item.put("goodsIntegral", goods.getIntValue("integral"));
            item.put("goodsThumb", goods.getString("thumb"));
            item.put("goodsName", goods.getString("name"));
            items.add(item);
        }
        final JSONArray orders = server.array("orders");
        final String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%06d", orders.size() + 1);
        if (payType == B && !spend(server, account(server, user, B), bVouchers, "订单" + orderNo + " B券兑换")) {
            return refuse("B券余额不足");
        }
        final JSONObject shipping = new JSONObject(true);
        for (String field : new String[]{"name", "mobile", "province", "city", "area", "address"}) {
            shipping.put(field, address.getString(field));
        }
        final long time = System.currentTimeMillis();
        final JSONObject order = new JSONObject(true);
        order.put("orderNo", orderNo);
        order.put("userId", user.getString("id"));
        order.put("status", payType == B ? TO_SHIP : TO_PAY);
        order.put("payType", payType);
        order.put("totalAmount", money(payType == B ? bVouchers : cash + cVouchers));
        order.put("payAmount", money(payType == B ? 0 : cash));
        order.put("time", time);
        order.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        order.put("remark", req.param("remark"));
        order.put("orderItemDTOS", items);
        order.put("shippingDTO", shipping);
        orders.add(order);
        if (payType == B) {
            sold(server, order);
        }
        removeCartRows(server, user, req.param("cartNos"));
        ApiServer.log("order " + orderNo + " of user " + user.getString("id") + " created, status "
                + order.getIntValue("status"));
        return ok(orderNo);
    }

    /** Counts a paid order's goods as sold. */
    private static void sold(ApiServer server, JSONObject order) {
        for (Object each : order.getJSONArray("orderItemDTOS")) {
            final JSONObject item = (JSONObject) each;
            final JSONObject goods = find(server.array("goods"), "id", item.getString("goodsId"));
            if (goods != null) {
                goods.put("buyNum", goods.getIntValue("buyNum") + item.getIntValue("goodsNumber"));
            }
        }
    }

    /** The user's orders of a status (0 = all), newest first, a page of them. */
    private static Object orderList(ApiServer server, ApiServer.Request req, JSONObject user) {
        final int status = (int) number(req.param("status"), 0);
        final List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : owned(server, "orders", user)) {
            if (status == 0 || order.getIntValue("status") == status) {
                found.add(0, order);
            }
        }
        final List<JSONObject> shown = page(found, req);
        final JSONArray result = new JSONArray();
        for (JSONObject order : shown) {
            result.add(orderView(order));
        }
        if (status == TO_SHIP) {
            for (JSONObject order : shown) {
                ship(order);
            }
        }
        return ok(result);
    }

    private static void ship(JSONObject order) {
        final JSONObject express = new JSONObject(true);
        express.put("expCompany", EXPRESS_COMPANY);
        express.put("expOrderNo", "SF" + order.getString("orderNo"));
        order.put("goodsExpressDTO", express);
        order.put("status", SHIPPED);
        ApiServer.log("order " + order.getString("orderNo") + " shipped");
    }

    private static Object orderDetail(ApiServer server, ApiServer.Request req, JSONObject user) {
        final JSONObject order = order(server, user, req.id());
        return order == null ? refuse("订单不存在") : ok(orderView(order));
    }

    private static Object orderCounts(ApiServer server, JSONObject user) {
        final JSONObject counts = new JSONObject(true);
        for (int status : new int[]{TO_PAY, TO_SHIP, SHIPPED}) {
            int count = 0;
            for (JSONObject order : owned(server, "orders", user)) {
                if (order.getIntValue("status") == status) {
                    count++;
                }
            }
            counts.put(String.valueOf(status), count);
        }
        return ok(counts);
    }

    /**
     * Pays an order to pay. payChannel 2 (balance) takes the whole C-path amount (cash part and
     * C vouchers) from the user's C account and the order goes to "to ship"; payChannel 1 (WeChat)
     * answers the prepay fields for the WeChat app and leaves the order unpaid.
     */
    private static Object orderPay(ApiServer server, ApiServer.Request req, JSONObject user) {
        final JSONObject order = order(server, user, req.param("orderNo"));
        if (order == null) {
            return refuse("订单不存在");
        }
        if (order.getIntValue("status") != TO_PAY) {
            return refuse("订单不是待付款状态");
        }
        final String channel = req.param("payChannel");
        if (channel.equals("2")) {
            final long amount = Math.round(Double.parseDouble(order.getString("totalAmount")));
            if (!spend(server, account(server, user, C), amount, "订单" + order.getString("orderNo") + " 余额支付")) {
                return refuse("余额不足");
            }
            order.put("status", TO_SHIP);
            sold(server, order);
            ApiServer.log("order " + order.getString("orderNo") + " paid from the balance");
            // No result: the app reads result as the WeChat prepay object (PayResultBean).
            return ok(null);
        }
        if (channel.equals("1")) {
            final JSONObject prepay = new JSONObject(true);
            prepay.put("appId", WECHAT_APP_ID);
            // Unlike WeChat Pay, where the prepay id is issued by its unified order API, this stub
            // makes one up locally from "wx", the order number and eight random characters, so
            // WeChat itself never knows this id.
            prepay.put("prepayId", "wx" + order.getString("orderNo") + UUID.randomUUID().toString().substring(0, 8));
            prepay.put("merchantId", WECHAT_MERCHANT_ID);
            prepay.put("packages", "Sign=WXPay");
            prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            prepay.put("sign", sign("appid=" + WECHAT_APP_ID + "&noncestr=" + prepay.getString("nonceStr")
                    + "&package=Sign=WXPay&partnerid=" + WECHAT_MERCHANT_ID + "&prepayid="
                    + prepay.getString("prepayId") + "&timestamp=" + prepay.getString("timestamp")));
            order.put("prepayId", prepay.getString("prepayId"));
            ApiServer.log("order " + order.getString("orderNo") + " prepaid with WeChat, not paid");
            return ok(prepay);
        }
        return refuse("请选择支付方式");
    }

    private static String sign(String text) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(WECHAT_PAY_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((text + "&key=" + WECHAT_PAY_KEY).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object orderCancel(ApiServer server, ApiServer.Request req, JSONObject user) {
        final JSONObject order = order(server, user, req.param("orderId"));
        if (order == null) {
            return refuse("订单不存在");
        }
        if (order.getIntValue("status") != TO_PAY) {
            return refuse("只能取消待付款的订单");
        }
        order.put("status", CANCELLED);
        ApiServer.log("order " + order.getString("orderNo") + " cancelled");
        return ok(order.getString("orderNo"));
    }

    private static Object orderReceive(ApiServer server, ApiServer.Request req, JSONObject user) {
        final JSONObject order = order(server, user, req.param("orderNo"));
        if (order == null) {
            return refuse("订单不存在");
        }
        if (order.getIntValue("status") != SHIPPED) {
            return refuse("订单尚未发货");
        }
        order.put("status", COMPLETE);
        ApiServer.log("order " + order.getString("orderNo") + " received");
        return ok(order.getString("orderNo"));
    }
}
