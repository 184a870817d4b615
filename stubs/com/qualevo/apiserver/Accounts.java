// Stand-in for the app's own server: the accounts calls (SMS codes, sign-up, sign-in by password,
// code or WeChat, binding a phone, sessions and the request sign, certification) and the discover
// and home calls (workers, job orders, work classes, banners, craft shows). See ApiServer.
package com.qualevo.apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    /** An SMS code stays valid this long. */
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /** The phone the app reads as "this WeChat account has no phone yet: bind one first". */
    private static final String NO_PHONE = "13888888888";
    /** The app's sign secret (SignUtils). */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /** How many rows each home list shows. */
    private static final int HOME_SIZE = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A code sent to a phone, until it is used or expires. */
    private static final class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A list row with the keys it is sorted by. */
    private static final class Row {
        final JSONObject json;
        final double meters;
        final long time;
        final double amount;

        Row(JSONObject json, double meters, long time, double amount) {
            this.json = json;
            this.meters = meters;
            this.time = time;
            this.amount = amount;
        }
    }

    static void register(ApiServer server) {
        final Map<String, SmsCode> codes = new HashMap<>();

        server.route("POST", "user/sendvermessage", req -> sendCode(codes, req.param("mobile")));
        server.route("POST", "user/sendvermessageres", req -> {
            if (userByPhone(server, req.param("mobile")) != null) {
                return refuse("该手机号已注册，请直接登录");
            }
            return sendCode(codes, req.param("mobile"));
        });
        server.route("POST", "user/register", req -> register(server, codes, req));
        server.route("POST", "user/passwordlogin", req -> {
            final JSONObject user = userByPhone(server, req.param("userphone"));
            if (user == null) {
                return refuse("该手机号尚未注册");
            }
            if (!req.param("password").equals(user.getString("password"))) {
                return refuse("密码错误");
            }
            return signIn(user, "登录成功");
        });
        server.route("POST", "user/phonelogin", req -> {
            final JSONObject user = userByPhone(server, req.param("userphone"));
            if (user == null) {
                return refuse("该手机号尚未注册");
            }
            if (!takeCode(codes, req.param("userphone"), req.param("verifycode"))) {
                return refuse("验证码错误或已过期");
            }
            return signIn(user, "登录成功");
        });
        server.route("POST", "user/newwxlogin", req -> weChatLogin(server, req));
        server.route("POST", "user/wxbind", req -> bindPhone(server, codes, req));
        server.route("POST", "user/updatercToken", req -> {
            final JSONObject user = signedUser(server, req);
            if (user == null) {
                return refuse("登录已失效，请重新登录");
            }
            user.put("rctoken", newRcToken(user));
            ApiServer.log("new chat token for user " + user.getString("id"));
            final JSONObject answer = ok("更新成功");
            answer.put("resultdata", user.getString("rctoken"));
            return answer;
        });
        server.route("POST", "user/updateumengdevicetoken", req -> {
            final JSONObject user = signedUser(server, req);
            if (user == null) {
                return refuse("登录已失效，请重新登录");
            }
            user.put("devicetoken", req.param("devicetoken"));
            user.put("devicetype", req.param("type"));
            return ok("更新成功");
        });
        server.route("POST", "user/logout", req -> {
            final JSONObject user = signedUser(server, req);
            if (user == null) {
                return refuse("登录已失效");
            }
            user.remove("token");
            ApiServer.log("user " + user.getString("id") + " signed out");
            return ok("退出成功");
        });
        server.route("GET", "user/checkiscertification", req -> {
            final JSONObject user = signedUser(server, req);
            if (user == null) {
                final JSONObject answer = refuse("登录已失效，请重新登录");
                answer.put("resultdata", false);
                return answer;
            }
            final JSONObject answer = ok("");
            answer.put("resultdata", user.getBooleanValue("iscertification"));
            return answer;
        });

        server.route("GET", "discover/getuserlist", req -> workers(server, req));
        server.route("GET", "discover/getjoborderlist", req -> jobOrders(server, req));
        server.route("GET", "discover/getadlistbydiscoverbanner", req -> {
            final JSONArray list = new JSONArray();
            for (JSONObject banner : server.rows("discoverbanners")) {
                final JSONObject row = new JSONObject();
                row.put("image", webUrl(banner.getString("image")));
                list.add(row);
            }
            return withData(list);
        });
        server.route("GET", "discover/getworkclasschoosepanel", req -> {
            final JSONArray list = new JSONArray();
            for (JSONObject industry : server.rows("workclasses")) {
                final JSONArray classes = new JSONArray();
                for (Object o : industry.getJSONArray("workclasslist")) {
                    final JSONObject workClass = (JSONObject) o;
                    final JSONObject row = new JSONObject();
                    row.put("id", workClass.getString("id"));
                    row.put("name", workClass.getString("name"));
                    row.put("checked", false);
                    classes.add(row);
                }
                final JSONObject row = new JSONObject();
                row.put("industryname", industry.getString("industryname"));
                row.put("workclasslist", classes);
                list.add(row);
            }
            return withData(list);
        });
        server.route("POST", "discover/releasecraftshow", req -> releaseCraftShow(server, req));
        server.route("GET", "home/gethomedata", req -> home(server, req));
    }

    /** Whether the request's sign was made with the current token of the user it names. */
    static boolean signOk(ApiServer server, ApiServer.Request req) {
        return signedUser(server, req) != null;
    }

    /**
     * The user whose current token made the request's sign, or null. The sign carries the user id
     * and ticks; a userid or token param, when sent, must name the same user and token.
     */
    static JSONObject signedUser(ApiServer server, ApiServer.Request req) {
        final String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(req.param("sign")), StandardCharsets.UTF_8).split(":", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (parts.length != 3) {
            return null;
        }
        final String userId = parts[1];
        if (!req.param("userid").isEmpty() && !req.param("userid").equals(userId)) {
            return null;
        }
        final JSONObject user = userById(server, userId);
        if (user == null) {
            return null;
        }
        final String token = user.getString("token");
        if (token == null || token.isEmpty()
                || (!req.param("token").isEmpty() && !req.param("token").equals(token))) {
            return null;
        }
        return sign(token, userId, parts[2]).equals(req.param("sign")) ? user : null;
    }

    static JSONObject userById(ApiServer server, String id) {
        return byId(server.rows("users"), id);
    }

    private static JSONObject userByPhone(ApiServer server, String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        for (JSONObject user : server.rows("users")) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    // ---- SMS codes, sign-up and sign-in

    private static JSONObject sendCode(Map<String, SmsCode> codes, String phone) {
        if (!phone.matches("1[0-9]{10}")) {
            return refuse("手机号码格式不正确");
        }
        final String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        codes.put(phone, new SmsCode(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        // The code is only written to the log and no SMS goes out, so a tester reads it here,
        // while the app's server texts it to the phone.
        ApiServer.log("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    /** Whether the code is the one last sent to the phone and still valid; a right code is used up. */
    private static boolean takeCode(Map<String, SmsCode> codes, String phone, String code) {
        final SmsCode sent = codes.get(phone);
        if (sent == null || sent.expires < System.currentTimeMillis() || !sent.code.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static JSONObject register(ApiServer server, Map<String, SmsCode> codes, ApiServer.Request req) {
        final String phone = req.param("userphone");
        if (userByPhone(server, phone) != null) {
            return refuse("该手机号已注册，请直接登录");
        }
        if (req.param("password").isEmpty()) {
            return refuse("请输入密码");
        }
        if (!takeCode(codes, phone, req.param("verifycode"))) {
            return refuse("验证码错误或已过期");
        }
        final JSONObject user = newUser(server);
        user.put("phone", phone);
        user.put("password", req.param("password"));
        user.put("username", phone.substring(0, 3) + "****" + phone.substring(7));
        ApiServer.log("registered user " + user.getString("id") + " with phone " + phone);
        return signIn(user, "注册成功");
    }

    private static JSONObject weChatLogin(ApiServer server, ApiServer.Request req) {
        final String unionId = req.param("unionid");
        final String openId = req.param("openid");
        if (unionId.isEmpty() && openId.isEmpty()) {
            return refuse("微信授权信息不完整");
        }
        JSONObject user = null;
        for (JSONObject u : server.rows("users")) {
            if ((!unionId.isEmpty() && unionId.equals(u.getString("unionid")))
                    || (!openId.isEmpty() && openId.equals(u.getString("appopenid")))) {
                user = u;
                break;
            }
        }
        if (user == null) {
            user = newUser(server);
            user.put("phone", "");
            user.put("password", "");
            user.put("username", req.param("nickname"));
            user.put("headimg", req.param("headimg"));
            user.put("sex", req.param("sex"));
            user.put("country", req.param("country"));
            user.put("province", req.param("province"));
            user.put("city", req.param("city"));
            ApiServer.log("new WeChat user " + user.getString("id") + " (" + req.param("nickname") + ")");
        }
        if (!unionId.isEmpty()) {
            user.put("unionid", unionId);
        }
        if (!openId.isEmpty()) {
            user.put("appopenid", openId);
        }
        return signIn(user, "登录成功");
    }

    private static Object bindPhone(ApiServer server, Map<String, SmsCode> codes, ApiServer.Request req) {
        final JSONObject user = signedUser(server, req);
        if (user == null) {
            return bindRefusal("登录已失效，请重新登录");
        }
        final String phone = req.param("userphone");
        final JSONObject owner = userByPhone(server, phone);
        if (owner != null && owner != user) {
            return bindRefusal("该手机号已绑定其他账号");
        }
        if (!takeCode(codes, phone, req.param("verifycode"))) {
            return bindRefusal("验证码错误或已过期");
        }
        user.put("phone", phone);
        if (!req.param("password").isEmpty()) {
            user.put("password", req.param("password"));
        }
        ApiServer.log("user " + user.getString("id") + " bound phone " + phone);
        final JSONObject answer = new JSONObject();
        answer.put("type", "1");
        answer.put("message", "绑定成功");
        return answer;
    }

    private static JSONObject bindRefusal(String message) {
        final JSONObject answer = new JSONObject();
        answer.put("type", "3");
        answer.put("message", message);
        return answer;
    }

    private static JSONObject newUser(ApiServer server) {
        final JSONObject user = new JSONObject();
        user.put("id", nextId(server.rows("users")));
        user.put("headimg", "");
        user.put("usertype", "1");
        user.put("iscertification", false);
        user.put("certificationresult", "0");
        server.data.getJSONArray("users").add(user);
        return user;
    }

    /** Starts a new session of the user: a fresh token and chat token, answered in the sign-in shape. */
    private static JSONObject signIn(JSONObject user, String message) {
        user.put("token", randomText());
        user.put("rctoken", newRcToken(user));
        final String phone = user.getString("phone");
        final JSONObject profile = new JSONObject();
        profile.put("id", user.getString("id"));
        profile.put("appopenid", text(user, "appopenid"));
        profile.put("openid", text(user, "openid"));
        profile.put("username", text(user, "username"));
        profile.put("phone", phone == null || phone.isEmpty() ? NO_PHONE : phone);
        profile.put("rctoken", user.getString("rctoken"));
        profile.put("token", user.getString("token"));
        profile.put("usertype", text(user, "usertype"));
        profile.put("headimg", text(user, "headimg"));
        profile.put("certificationresult", text(user, "certificationresult"));
        profile.put("iscertification", user.getBooleanValue("iscertification"));
        final JSONObject answer = ok(message);
        answer.put("resultdata", profile);
        ApiServer.log("user " + user.getString("id") + " signed in");
        return answer;
    }

    /** The chat token: the user id, then ':' and a random part. */
    private static String newRcToken(JSONObject user) {
        return user.getString("id") + ":" + randomText();
    }

    private static String sign(String token, String userId, String ticks) {
        final String key = hmac(token + ":" + SIGN_SECRET, SIGN_SECRET);
        final String signature = hmac(token + ":" + userId + ":" + ticks, key);
        return Base64.getEncoder().encodeToString((signature + ":" + userId + ":" + ticks)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String hmac(String text, String secret) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomText() {
        final byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        final StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ---- discover and home

    /** The workers: users with craft shows, one row each, their work classes taken from the shows. */
    private static JSONObject workers(ApiServer server, ApiServer.Request req) {
        final String workClassId = req.param("workclassid");
        final String name = req.param("name");
        final List<Row> rows = new ArrayList<>();
        for (JSONObject user : server.rows("users")) {
            JSONObject latest = null;
            boolean inClass = workClassId.isEmpty();
            final List<String> classIds = new ArrayList<>();
            for (JSONObject show : server.rows("craftshows")) {
                if (!user.getString("id").equals(show.getString("userId"))) {
                    continue;
                }
                if (latest == null || show.getLongValue("time") > latest.getLongValue("time")) {
                    latest = show;
                }
                if (!classIds.contains(show.getString("workclassid"))) {
                    classIds.add(show.getString("workclassid"));
                }
                inClass |= workClassId.equals(show.getString("workclassid"));
            }
            if (latest == null || !inClass || !text(user, "username").contains(name)) {
                continue;
            }
            final JSONArray workClass = new JSONArray();
            for (String id : classIds) {
                final JSONObject row = new JSONObject();
                row.put("workName", workClassName(server, id));
                workClass.add(row);
            }
            final double meters = meters(req, latest);
            final JSONObject row = new JSONObject();
            row.put("userName", text(user, "username"));
            row.put("workClass", workClass);
            row.put("headImg", webUrl(text(user, "headimg")));
            row.put("distance", distanceText(meters));
            row.put("isCertification", user.getBooleanValue("iscertification"));
            row.put("province", text(user, "province"));
            row.put("url", userPage(user));
            rows.add(new Row(row, meters, latest.getLongValue("time"), 0));
        }
        // 0 as stored, 1 nearest first, 2 newest first (the popup's "按距离" and "按时间").
        final String sort = req.param("sorttype");
        if ("1".equals(sort)) {
            rows.sort(NEAREST);
        } else if ("2".equals(sort)) {
            rows.sort(NEWEST);
        }
        return withData(page(rows, req));
    }

    private static JSONObject jobOrders(ApiServer server, ApiServer.Request req) {
        final String workClassId = req.param("workclassid");
        final String name = req.param("name");
        final List<Row> rows = new ArrayList<>();
        for (JSONObject order : server.rows("joborders")) {
            final String workName = workClassName(server, order.getString("workclassid"));
            if ((!workClassId.isEmpty() && !workClassId.equals(order.getString("workclassid")))
                    || !workName.contains(name)) {
                continue;
            }
            final JSONObject user = userById(server, order.getString("userId"));
            final double meters = meters(req, order);
            final JSONObject row = new JSONObject();
            row.put("wordClassID", workName);
            row.put("isCertification", user != null && user.getBooleanValue("iscertification"));
            row.put("rewardAmount", text(order, "rewardAmount"));
            row.put("shortAddr", text(order, "shortAddr"));
            row.put("paymentType", order.getIntValue("paymentType"));
            row.put("publishDate", "/Date(" + order.getLongValue("publishDate") + ")/");
            row.put("distance", distanceText(meters));
            row.put("url", webUrl("discover/demand_details.html?id=" + order.getString("id")));
            rows.add(new Row(row, meters, order.getLongValue("publishDate"), amount(order, "rewardAmount")));
        }
        // The job popup: 1 "距离最近", 2 "最新发布", 3 "价格最低", 4 "价格最高"; 0 as stored.
        switch (req.param("sorttype")) {
            case "1":
                rows.sort(NEAREST);
                break;
            case "2":
                rows.sort(NEWEST);
                break;
            case "3":
                rows.sort(Comparator.comparingDouble(r -> r.amount));
                break;
            case "4":
                rows.sort(Comparator.comparingDouble((Row r) -> r.amount).reversed());
                break;
            default:
                break;
        }
        return withData(page(rows, req));
    }

    private static JSONObject releaseCraftShow(ApiServer server, ApiServer.Request req) {
        final JSONObject user = signedUser(server, req);
        if (user == null) {
            return refuse("登录已失效，请重新登录");
        }
        if (workClassName(server, req.param("workclassid")).isEmpty()) {
            return refuse("请选择工种");
        }
        if (req.param("content").trim().isEmpty()) {
            return refuse("请输入展示内容");
        }
        final JSONObject show = new JSONObject();
        show.put("id", nextId(server.rows("craftshows")));
        show.put("userId", user.getString("id"));
        show.put("workclassid", req.param("workclassid"));
        show.put("content", req.param("content").trim());
        show.put("lng", req.param("lng"));
        show.put("lat", req.param("lat"));
        show.put("address", text(user, "city"));
        show.put("time", System.currentTimeMillis());
        server.array("craftshows").add(show);
        ApiServer.log("user " + user.getString("id") + " published craft show " + show.getString("id"));
        return ok("发布成功");
    }

    /** The home lists: nearest first when a place is given, else newest first; a few rows each. */
    private static JSONObject home(ApiServer server, ApiServer.Request req) {
        final boolean near = placeGiven(req);
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

        final List<Row> shows = new ArrayList<>();
        for (JSONObject show : server.rows("craftshows")) {
            final JSONObject user = userById(server, show.getString("userId"));
            if (user == null) {
                continue;
            }
            final double meters = meters(req, show);
            final JSONObject row = new JSONObject();
            row.put("userName", text(user, "username"));
            row.put("workName", workClassName(server, show.getString("workclassid")));
            row.put("headImg", webUrl(text(user, "headimg")));
            row.put("distance", distanceText(meters));
            row.put("isCertification", user.getBooleanValue("iscertification"));
            row.put("address", text(show, "address"));
            row.put("url", userPage(user));
            shows.add(new Row(row, meters, show.getLongValue("time"), 0));
        }

        final List<Row> orders = new ArrayList<>();
        for (JSONObject order : server.rows("joborders")) {
            final JSONObject user = userById(server, order.getString("userId"));
            final double meters = meters(req, order);
            final JSONObject row = new JSONObject();
            row.put("workName", workClassName(server, order.getString("workclassid")));
            row.put("isCertification", user != null && user.getBooleanValue("iscertification"));
            row.put("rewardAmount", text(order, "rewardAmount"));
            row.put("address", text(order, "address"));
            row.put("paymentType", order.getIntValue("paymentType") == 1 ? "全额支付" : "定金支付");
            row.put("publishDate", day.format(new Date(order.getLongValue("publishDate"))));
            row.put("distance", distanceText(meters));
            row.put("url", webUrl("discover/demand_details.html?id=" + order.getString("id")));
            orders.add(new Row(row, meters, order.getLongValue("publishDate"), 0));
        }

        final List<Row> materials = new ArrayList<>();
        for (JSONObject material : server.rows("materials")) {
            final JSONObject user = userById(server, material.getString("userId"));
            if (user == null) {
                continue;
            }
            final JSONObject row = new JSONObject();
            row.put("userName", text(user, "username"));
            row.put("headImg", webUrl(text(user, "headimg")));
            row.put("isCertification", user.getBooleanValue("iscertification"));
            row.put("createDate", day.format(new Date(material.getLongValue("createDate"))));
            row.put("price", text(material, "price"));
            row.put("address", text(material, "address"));
            row.put("title", text(material, "title"));
            row.put("images", images(material));
            row.put("url", webUrl("discover/material_details.html?id=" + material.getString("id")));
            materials.add(new Row(row, meters(req, material), material.getLongValue("createDate"), 0));
        }

        final JSONObject lists = new JSONObject();
        lists.put("craftShowList", first(shows, near));
        lists.put("jobOrderlist", first(orders, near));
        lists.put("buildingMaterialList", first(materials, near));
        return withData(lists);
    }

    private static JSONArray first(List<Row> rows, boolean near) {
        rows.sort(near ? NEAREST : NEWEST);
        final JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size() && i < HOME_SIZE; i++) {
            list.add(rows.get(i).json);
        }
        return list;
    }

    /** Rows with a distance first, nearest first. */
    private static final Comparator<Row> NEAREST = Comparator.comparingDouble(
            (Row r) -> r.meters < 0 ? Double.MAX_VALUE : r.meters);
    private static final Comparator<Row> NEWEST = Comparator.comparingLong((Row r) -> r.time).reversed();

    private static JSONArray page(List<Row> rows, ApiServer.Request req) {
        final int page = Math.max(1, number(req.param("page"), 1));
        final int size = Math.max(1, number(req.param("size"), 10));
        final JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i).json);
        }
        return list;
    }

    private static String workClassName(ApiServer server, String id) {
        for (JSONObject industry : server.rows("workclasses")) {
            for (Object o : industry.getJSONArray("workclasslist")) {
                if (((JSONObject) o).getString("id").equals(id)) {
                    return ((JSONObject) o).getString("name");
                }
            }
        }
        return "";
    }

    private static String userPage(JSONObject user) {
        return webUrl("personal/personal_details.html?id=" + user.getString("id") + "&mobile=" + text(user, "phone"));
    }

    /** The row's images as full addresses. */
    private static List<String> images(JSONObject row) {
        final List<String> images = new ArrayList<>();
        final JSONArray stored = row.getJSONArray("images");
        if (stored != null) {
            for (Object image : stored) {
                images.add(webUrl(String.valueOf(image)));
            }
        }
        return images;
    }

    /** A page or file under the server's web pages as a full address; full addresses stay as they are. */
    private static String webUrl(String path) {
        if (path.isEmpty() || path.contains("://")) {
            return path;
        }
        return "http://127.0.0.1/page/" + path;
    }

    /** Metres from the request's lng/lat to the row's, or -1 when either place is unknown. */
    private static double meters(ApiServer.Request req, JSONObject row) {
        return meters(req.param("lng"), req.param("lat"), text(row, "lng"), text(row, "lat"));
    }

    private static boolean placeGiven(ApiServer.Request req) {
        try {
            Double.parseDouble(req.param("lng"));
            Double.parseDouble(req.param("lat"));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double meters(String lng1, String lat1, String lng2, String lat2) {
        final double x1;
        final double y1;
        final double x2;
        final double y2;
        try {
            x1 = Math.toRadians(Double.parseDouble(lng1));
            y1 = Math.toRadians(Double.parseDouble(lat1));
            x2 = Math.toRadians(Double.parseDouble(lng2));
            y2 = Math.toRadians(Double.parseDouble(lat2));
        } catch (NumberFormatException e) {
            return -1;
        }
        final double h = Math.pow(Math.sin((y2 - y1) / 2), 2)
                + Math.cos(y1) * Math.cos(y2) * Math.pow(Math.sin((x2 - x1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String distanceText(double meters) {
        if (meters < 0) {
            return "";
        }
        return meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
    }

    // ---- state and envelopes

    private static JSONObject byId(List<JSONObject> rows, String id) {
        for (JSONObject row : rows) {
            if (row.getString("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static String nextId(List<JSONObject> rows) {
        int max = 0;
        for (JSONObject row : rows) {
            max = Math.max(max, number(row.getString("id"), 0));
        }
        return String.valueOf(max + 1);
    }

    private static String text(JSONObject row, String key) {
        final String value = row.getString(key);
        return value == null ? "" : value;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double amount(JSONObject row, String key) {
        try {
            return Double.parseDouble(text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok(String message) {
        final JSONObject answer = new JSONObject();
        answer.put("type", 1);
        answer.put("message", message);
        return answer;
    }

    private static JSONObject refuse(String message) {
        final JSONObject answer = new JSONObject();
        answer.put("type", 3);
        answer.put("message", message);
        return answer;
    }

    private static JSONObject withData(Object data) {
        final JSONObject answer = ok("");
        answer.put("resultdata", data);
        return answer;
    }
}
