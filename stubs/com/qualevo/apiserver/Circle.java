// Stand-in for the app's own server: the circle calls (see ApiServer). Trends (posts), likes,
// collections, replies, follows of users and circles, fans, circle ranking and the interaction
// messages, kept under the data keys "circles", "members", "follows", "trends", "likes",
// "collections", "replies" and "messages". Every call carries mobile + userNo (the caller).
package com.qualevo.apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Circle {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String NO_CIRCLE = "-1";
    private static final int TARGET_CIRCLE = 1;
    private static final int TARGET_USER = 2;

    /** One call made by a known user. */
    private interface Call {
        Object handle(JSONObject me, ApiServer.Request req);
    }

    static void register(ApiServer server) {
        // Trend lists.
        route(server, "GET", "circle/trends", true, (me, req) ->
                trendList(server, me, req, t -> true));
        route(server, "GET", "circle/trends/user", true, (me, req) ->
                trendList(server, me, req, t -> follows(server, id(me), text(t, "userId"))));
        route(server, "GET", "circle/trends/circle", true, (me, req) ->
                trendList(server, me, req, t -> isMember(server, id(me), text(t, "circleId"))));
        route(server, "GET", "circle/trends/my", true, (me, req) ->
                trendList(server, me, req, t -> id(me).equals(text(t, "userId"))));
        route(server, "GET", "circle/collection", true, (me, req) -> collections(server, me, req));

        // Posting and deleting.
        route(server, "PUT", "circle/trends/post", false, (me, req) -> post(server, me, req));
        route(server, "DELETE", "circle/trends/delete", false, (me, req) -> delete(server, me, req));

        // Likes, collections, replies.
        route(server, "PUT", "circle/like", false, (me, req) -> like(server, me, req));
        route(server, "GET", "circle/like", true, (me, req) -> likers(server, me, req));
        route(server, "PUT", "circle/like/cancel", false, (me, req) -> unlike(server, me, req));
        route(server, "PUT", "circle/collection", false, (me, req) -> collect(server, me, req));
        route(server, "PUT", "circle/collection/cancel", false, (me, req) -> uncollect(server, me, req));
        route(server, "PUT", "circle/reply", false, (me, req) -> reply(server, me, req));

        // Follows of circles and users.
        route(server, "PUT", "circle/concern", false, (me, req) -> follow(server, me, req));
        route(server, "PUT", "circle/concern/cancel", false, (me, req) -> unfollow(server, me, req));
        route(server, "GET", "circle/list", true, (me, req) -> circles(server, me, req));
        route(server, "GET", "circle/users", true, (me, req) -> followedUsers(server, me, req));
        route(server, "GET", "circle/fans", true, (me, req) -> fans(server, me, req));
        route(server, "GET", "circle/rank", false, (me, req) -> ranking(server, me, req));

        // Interaction messages.
        route(server, "GET", "circle/msg/unread", true, (me, req) -> unread(server, me));
        route(server, "PUT", "circle/msg/read", false, (me, req) -> markRead(server, me));
    }

    /**
     * Registers a call that needs a known caller: userNo names the user and mobile must be that
     * user's phone. A refused list call still carries an empty result; other refusals carry the
     * message in result too (some screens read it from there).
     */
    private static void route(ApiServer server, String verb, String path, boolean list, Call call) {
        server.route(verb, path, req -> {
            final JSONObject me = Accounts.userById(server, req.param("userNo"));
            if (me == null || !req.param("mobile").equals(me.getString("phone"))) {
                final String message = "用户不存在，请重新登录";
                return refuse(message, list ? new JSONArray() : message);
            }
            return call.handle(me, req);
        });
    }

    // ---- trends ----

    private interface Filter {
        boolean keep(JSONObject trend);
    }

    private static JSONObject trendList(ApiServer server, JSONObject me, ApiServer.Request req, Filter filter) {
        final List<JSONObject> trends = new ArrayList<>();
        for (JSONObject t : server.rows("trends")) {
            if (filter.keep(t)) {
                trends.add(t);
            }
        }
        trends.sort(NEWEST);
        final JSONArray result = new JSONArray();
        for (JSONObject t : page(trends, req)) {
            result.add(trendRow(server, t, id(me)));
        }
        return list(result);
    }

    /** The caller's collected trends, the latest collected first. */
    private static JSONObject collections(ApiServer server, JSONObject me, ApiServer.Request req) {
        final List<JSONObject> trends = new ArrayList<>();
        final List<JSONObject> collections = server.rows("collections");
        for (int i = collections.size() - 1; i >= 0; i--) {
            final JSONObject c = collections.get(i);
            final JSONObject t = trend(server, text(c, "trendId"));
            if (id(me).equals(text(c, "userId")) && t != null) {
                trends.add(t);
            }
        }
        final JSONArray result = new JSONArray();
        for (JSONObject t : page(trends, req)) {
            result.add(trendRow(server, t, id(me)));
        }
        return list(result);
    }

    /** A trend as the caller sees it. Likes newest first, replies oldest first. */
    private static JSONObject trendRow(ApiServer server, JSONObject t, String me) {
        final String trendId = text(t, "id");
        final JSONObject row = new JSONObject();
        row.put("id", trendId);
        row.put("content", text(t, "content"));
        row.put("time", text(t, "time"));
        row.put("userDTO", userDTO(server, text(t, "userId")));

        final JSONArray images = new JSONArray();
        for (String url : images(t)) {
            final JSONObject image = new JSONObject();
            image.put("url", url);
            image.put("description", "");
            images.add(image);
        }
        row.put("imageDTOS", images);

        final JSONArray likes = new JSONArray();
        boolean liked = false;
        final List<JSONObject> allLikes = server.rows("likes");
        for (int i = allLikes.size() - 1; i >= 0; i--) {
            final JSONObject like = allLikes.get(i);
            if (trendId.equals(text(like, "trendId"))) {
                final JSONObject entry = new JSONObject();
                entry.put("userDTO", userDTO(server, text(like, "userId")));
                likes.add(entry);
                liked |= me.equals(text(like, "userId"));
            }
        }
        row.put("likeDTOS", likes);
        row.put("totalLike", likes.size());
        row.put("liked", liked);

        final JSONArray replies = new JSONArray();
        for (JSONObject reply : server.rows("replies")) {
            if (trendId.equals(text(reply, "trendId"))) {
                final JSONObject user = Accounts.userById(server, text(reply, "userId"));
                final JSONObject replyUser = new JSONObject();
                replyUser.put("id", text(reply, "userId"));
                replyUser.put("nickName", user == null ? "" : text(user, "username"));
                replyUser.put("mobile", user == null ? "" : text(user, "phone"));
                final JSONObject entry = new JSONObject();
                entry.put("content", text(reply, "content"));
                entry.put("userDTO", replyUser);
                replies.add(entry);
            }
        }
        row.put("replyDTOS", replies);
        row.put("totalReply", replies.size());
        row.put("collection", find(server, "collections", trendId, me) != null);
        return row;
    }

    /** PUT circle/trends/post: content, circleId ("-1" = none). */
    private static JSONObject post(ApiServer server, JSONObject me, ApiServer.Request req) {
        final String content = req.param("content").trim();
        if (content.isEmpty()) {
            return refuse("请输入动态内容", null);
        }
        final String circleId = req.param("circleId").isEmpty() ? NO_CIRCLE : req.param("circleId");
        if (!NO_CIRCLE.equals(circleId) && byId(server.rows("circles"), circleId) == null) {
            return refuse("圈子不存在", null);
        }
        final JSONObject trend = new JSONObject();
        trend.put("id", nextId(server.rows("trends")));
        trend.put("userId", id(me));
        trend.put("circleId", circleId);
        trend.put("content", content);
        trend.put("time", now());
        server.array("trends").add(trend);
        ApiServer.log("circle: user " + id(me) + " posted trend " + text(trend, "id")
                + " in circle " + circleId);
        return ok(null);
    }

    /** DELETE circle/trends/delete/{id}: only the author; its likes, collections and replies go too. */
    private static JSONObject delete(ApiServer server, JSONObject me, ApiServer.Request req) {
        final JSONObject t = trend(server, req.id());
        if (t == null) {
            return refuse("动态不存在", null);
        }
        if (!id(me).equals(text(t, "userId"))) {
            return refuse("只能删除自己的动态", null);
        }
        server.array("trends").remove(t);
        for (String key : new String[] {"likes", "collections", "replies"}) {
            server.array(key).removeIf(o -> req.id().equals(text((JSONObject) o, "trendId")));
        }
        ApiServer.log("circle: user " + id(me) + " deleted trend " + req.id());
        return ok(null);
    }

    // ---- likes, collections, replies ----

    private static JSONObject like(ApiServer server, JSONObject me, ApiServer.Request req) {
        final JSONObject t = trend(server, req.id());
        if (t == null) {
            return refuse("动态不存在", null);
        }
        if (find(server, "likes", req.id(), id(me)) != null) {
            return refuse("您已经点过赞了", null);
        }
        final JSONObject like = new JSONObject();
        like.put("trendId", req.id());
        like.put("userId", id(me));
        like.put("time", now());
        server.array("likes").add(like);
        message(server, t, id(me), "LIKE", "");
        return ok(null);
    }

    private static JSONObject unlike(ApiServer server, JSONObject me, ApiServer.Request req) {
        final JSONObject like = find(server, "likes", req.id(), id(me));
        if (like == null) {
            return refuse("您还没有点赞", null);
        }
        server.array("likes").remove(like);
        return ok(null);
    }

    /** GET circle/like: the users who liked trend topicNo, the latest first. */
    private static JSONObject likers(ApiServer server, JSONObject me, ApiServer.Request req) {
        if (trend(server, req.param("topicNo")) == null) {
            return refuse("动态不存在", new JSONArray());
        }
        final List<JSONObject> users = new ArrayList<>();
        final List<JSONObject> likes = server.rows("likes");
        for (int i = likes.size() - 1; i >= 0; i--) {
            if (req.param("topicNo").equals(text(likes.get(i), "trendId"))) {
                users.add(likes.get(i));
            }
        }
        final JSONArray result = new JSONArray();
        for (JSONObject like : page(users, req)) {
            final JSONObject entry = new JSONObject();
            entry.put("userDTO", userCard(server, text(like, "userId"), id(me)));
            result.add(entry);
        }
        return list(result);
    }

    private static JSONObject collect(ApiServer server, JSONObject me, ApiServer.Request req) {
        if (trend(server, req.id()) == null) {
            return refuse("动态不存在", null);
        }
        if (find(server, "collections", req.id(), id(me)) != null) {
            return refuse("您已经收藏过了", null);
        }
        final JSONObject collection = new JSONObject();
        collection.put("trendId", req.id());
        collection.put("userId", id(me));
        collection.put("time", now());
        server.array("collections").add(collection);
        return ok(null);
    }

    private static JSONObject uncollect(ApiServer server, JSONObject me, ApiServer.Request req) {
        final JSONObject collection = find(server, "collections", req.id(), id(me));
        if (collection == null) {
            return refuse("您还没有收藏", null);
        }
        server.array("collections").remove(collection);
        return ok(null);
    }

    /** PUT circle/reply: topicNo, content, lat, lng. The author gets a message. */
    private static JSONObject reply(ApiServer server, JSONObject me, ApiServer.Request req) {
        final JSONObject t = trend(server, req.param("topicNo"));
        if (t == null) {
            return refuse("动态不存在", null);
        }
        final String content = req.param("content").trim();
        if (content.isEmpty()) {
            return refuse("请输入评论内容", null);
        }
        final JSONObject reply = new JSONObject();
        reply.put("id", nextId(server.rows("replies")));
        reply.put("trendId", text(t, "id"));
        reply.put("userId", id(me));
        reply.put("content", content);
        reply.put("lat", req.param("lat"));
        reply.put("lng", req.param("lng"));
        reply.put("time", now());
        server.array("replies").add(reply);
        message(server, t, id(me), "REPLY", content);
        return ok(null);
    }

    // ---- follows ----

    /** PUT circle/concern/{id}: target 1 joins circle {id}, target 2 follows user {id}. */
    private static JSONObject follow(ApiServer server, JSONObject me, ApiServer.Request req) {
        final int target = number(req.param("target"), 0);
        if (target == TARGET_CIRCLE) {
            if (byId(server.rows("circles"), req.id()) == null) {
                return refuse("圈子不存在", "圈子不存在");
            }
            if (isMember(server, id(me), req.id())) {
                return refuse("您已经关注了该圈子", "您已经关注了该圈子");
            }
            final JSONObject member = new JSONObject();
            member.put("userId", id(me));
            member.put("circleId", req.id());
            server.array("members").add(member);
            ApiServer.log("circle: user " + id(me) + " joined circle " + req.id());
            return ok(null);
        }
        if (target == TARGET_USER) {
            if (Accounts.userById(server, req.id()) == null) {
                return refuse("用户不存在", "用户不存在");
            }
            if (id(me).equals(req.id())) {
                return refuse("不能关注自己", "不能关注自己");
            }
            if (follows(server, id(me), req.id())) {
                return refuse("您已经关注了该用户", "您已经关注了该用户");
            }
            final JSONObject follow = new JSONObject();
            follow.put("userId", id(me));
            follow.put("followId", req.id());
            server.array("follows").add(follow);
            ApiServer.log("circle: user " + id(me) + " follows user " + req.id());
            return ok(null);
        }
        return refuse("未知的关注类型", "未知的关注类型");
    }

    private static JSONObject unfollow(ApiServer server, JSONObject me, ApiServer.Request req) {
        final int target = number(req.param("target"), 0);
        final String key = target == TARGET_CIRCLE ? "members" : target == TARGET_USER ? "follows" : null;
        if (key == null) {
            return refuse("未知的关注类型", "未知的关注类型");
        }
        final String field = target == TARGET_CIRCLE ? "circleId" : "followId";
        for (JSONObject row : server.rows(key)) {
            if (id(me).equals(text(row, "userId")) && req.id().equals(text(row, field))) {
                server.array(key).remove(row);
                ApiServer.log("circle: user " + id(me) + " unfollowed " + (target == TARGET_CIRCLE
                        ? "circle " : "user ") + req.id());
                return ok(null);
            }
        }
        return refuse("您还没有关注", "您还没有关注");
    }

    /** GET circle/list: every circle with its member count and whether the caller joined it. */
    private static JSONObject circles(ApiServer server, JSONObject me, ApiServer.Request req) {
        final JSONArray result = new JSONArray();
        for (JSONObject c : page(server.rows("circles"), req)) {
            final String circleId = text(c, "id");
            int members = 0;
            for (JSONObject m : server.rows("members")) {
                if (circleId.equals(text(m, "circleId"))) {
                    members++;
                }
            }
            final JSONObject row = new JSONObject();
            row.put("id", circleId);
            row.put("url", text(c, "url"));
            row.put("name", text(c, "name"));
            row.put("description", text(c, "description"));
            row.put("totalMember", members);
            row.put("followed", isMember(server, id(me), circleId));
            result.add(row);
        }
        return list(result);
    }

    /** GET circle/users: the users the caller follows, the latest followed first. */
    private static JSONObject followedUsers(ApiServer server, JSONObject me, ApiServer.Request req) {
        final List<String> ids = new ArrayList<>();
        final List<JSONObject> follows = server.rows("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (id(me).equals(text(follows.get(i), "userId"))) {
                ids.add(text(follows.get(i), "followId"));
            }
        }
        final JSONArray result = new JSONArray();
        for (String userId : page(ids, req)) {
            final JSONObject entry = new JSONObject();
            entry.put("userDTO", userCard(server, userId, id(me)));
            result.add(entry);
        }
        return list(result);
    }

    /** GET circle/fans: the users who follow the caller, followed = the caller follows them back. */
    private static JSONObject fans(ApiServer server, JSONObject me, ApiServer.Request req) {
        final List<String> ids = new ArrayList<>();
        final List<JSONObject> follows = server.rows("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (id(me).equals(text(follows.get(i), "followId"))) {
                ids.add(text(follows.get(i), "userId"));
            }
        }
        final JSONArray result = new JSONArray();
        for (String userId : page(ids, req)) {
            result.add(userCard(server, userId, id(me)));
        }
        return list(result);
    }

    /**
     * GET circle/rank: the members of circle cliqueNo ranked by their number of posts in it. The
     * caller's ranking is 0 until they have posted there; pass is the share (in %) of the other
     * members with fewer posts.
     */
    private static JSONObject ranking(ApiServer server, JSONObject me, ApiServer.Request req) {
        final String circleId = req.param("cliqueNo");
        if (byId(server.rows("circles"), circleId) == null) {
            return refuse("圈子不存在", null);
        }
        final List<String> members = new ArrayList<>();
        for (JSONObject m : server.rows("members")) {
            if (circleId.equals(text(m, "circleId")) && !members.contains(text(m, "userId"))) {
                members.add(text(m, "userId"));
            }
        }
        members.sort(Comparator.comparingInt((String u) -> -postsIn(server, u, circleId))
                .thenComparingInt(u -> number(u, 0)));

        final int myPosts = postsIn(server, id(me), circleId);
        int ranking = 0;
        int fewer = 0;
        if (myPosts > 0 && members.contains(id(me))) {
            ranking = members.indexOf(id(me)) + 1;
            for (String u : members) {
                if (postsIn(server, u, circleId) < myPosts) {
                    fewer++;
                }
            }
        }
        final int others = members.size() - 1;
        final JSONArray users = new JSONArray();
        for (String userId : page(members, req)) {
            final JSONObject user = Accounts.userById(server, userId);
            final JSONObject row = new JSONObject();
            row.put("id", userId);
            row.put("mobile", user == null ? "" : text(user, "phone"));
            row.put("headImg", user == null ? "" : text(user, "headimg"));
            row.put("nickName", user == null ? "" : text(user, "username"));
            row.put("address", user == null ? "" : text(user, "province") + text(user, "city"));
            row.put("followed", follows(server, id(me), userId));
            users.add(row);
        }
        final JSONObject result = new JSONObject();
        result.put("headImg", text(me, "headimg"));
        result.put("ranking", ranking);
        result.put("pass", String.valueOf(ranking > 0 && others > 0 ? fewer * 100 / others : 0));
        result.put("userDTOList", users);
        final JSONObject answer = ok(null);
        answer.put("result", result);
        return answer;
    }

    // ---- interaction messages ----

    /** Adds a LIKE or REPLY message to the trend's author, unless the author acted. */
    private static void message(ApiServer server, JSONObject t, String from, String type, String content) {
        if (from.equals(text(t, "userId"))) {
            return;
        }
        final List<String> images = images(t);
        final JSONObject message = new JSONObject();
        message.put("id", nextId(server.rows("messages")));
        message.put("userId", text(t, "userId"));
        message.put("fromUserId", from);
        message.put("trendId", text(t, "id"));
        message.put("messageType", type);
        message.put("messageContent", content);
        message.put("topicType", images.isEmpty() ? "TEXT" : "IMAGE");
        message.put("topicContent", images.isEmpty() ? text(t, "content") : images.get(0));
        message.put("time", now());
        message.put("read", false);
        server.array("messages").add(message);
        ApiServer.log("circle: message " + type + " from user " + from + " to user " + text(t, "userId")
                + " on trend " + text(t, "id"));
    }

    /** GET circle/msg/unread: the caller's unread messages, newest first; topicNo is null once deleted. */
    private static JSONObject unread(ApiServer server, JSONObject me) {
        final JSONArray result = new JSONArray();
        final List<JSONObject> messages = server.rows("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            final JSONObject m = messages.get(i);
            if (!id(me).equals(text(m, "userId")) || m.getBooleanValue("read")) {
                continue;
            }
            final JSONObject row = new JSONObject();
            row.put("fromUser", userDTO(server, text(m, "fromUserId")));
            row.put("topicNo", trend(server, text(m, "trendId")) == null ? null : text(m, "trendId"));
            row.put("messageType", text(m, "messageType"));
            row.put("messageContent", text(m, "messageContent"));
            row.put("topicType", text(m, "topicType"));
            row.put("topicContent", text(m, "topicContent"));
            row.put("time", text(m, "time"));
            result.add(row);
        }
        return list(result);
    }

    private static JSONObject markRead(ApiServer server, JSONObject me) {
        int count = 0;
        for (JSONObject m : server.rows("messages")) {
            if (id(me).equals(text(m, "userId")) && !m.getBooleanValue("read")) {
                m.put("read", true);
                count++;
            }
        }
        ApiServer.log("circle: user " + id(me) + " read " + count + " message(s)");
        return ok(null);
    }

    // ---- helpers ----

    /** Newest first: by time, then by id. */
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparing((JSONObject t) -> text(t, "time"))
            .thenComparingInt(t -> number(text(t, "id"), 0))
            .reversed();

    private static JSONObject userDTO(ApiServer server, String userId) {
        final JSONObject user = Accounts.userById(server, userId);
        final JSONObject dto = new JSONObject();
        dto.put("id", userId);
        dto.put("headImg", user == null ? "" : text(user, "headimg"));
        dto.put("nickName", user == null ? "" : text(user, "username"));
        dto.put("mobile", user == null ? "" : text(user, "phone"));
        return dto;
    }

    /** A user with fans and post counts, and whether the caller follows them. */
    private static JSONObject userCard(ApiServer server, String userId, String me) {
        final JSONObject card = userDTO(server, userId);
        int fans = 0;
        for (JSONObject f : server.rows("follows")) {
            if (userId.equals(text(f, "followId"))) {
                fans++;
            }
        }
        int posts = 0;
        for (JSONObject t : server.rows("trends")) {
            if (userId.equals(text(t, "userId"))) {
                posts++;
            }
        }
        card.put("fansNum", fans);
        card.put("totalTopicNum", posts);
        card.put("followed", follows(server, me, userId));
        return card;
    }

    private static boolean follows(ApiServer server, String userId, String followId) {
        for (JSONObject f : server.rows("follows")) {
            if (userId.equals(text(f, "userId")) && followId.equals(text(f, "followId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMember(ApiServer server, String userId, String circleId) {
        for (JSONObject m : server.rows("members")) {
            if (userId.equals(text(m, "userId")) && circleId.equals(text(m, "circleId"))) {
                return true;
            }
        }
        return false;
    }

    private static int postsIn(ApiServer server, String userId, String circleId) {
        int posts = 0;
        for (JSONObject t : server.rows("trends")) {
            if (userId.equals(text(t, "userId")) && circleId.equals(text(t, "circleId"))) {
                posts++;
            }
        }
        return posts;
    }

    private static JSONObject trend(ApiServer server, String trendId) {
        return byId(server.rows("trends"), trendId);
    }

    /** The like or collection row of a user on a trend, or null. */
    private static JSONObject find(ApiServer server, String key, String trendId, String userId) {
        for (JSONObject row : server.rows(key)) {
            if (trendId.equals(text(row, "trendId")) && userId.equals(text(row, "userId"))) {
                return row;
            }
        }
        return null;
    }

    private static List<String> images(JSONObject t) {
        final List<String> images = new ArrayList<>();
        final JSONArray array = t.getJSONArray("images");
        if (array != null) {
            for (Object o : array) {
                images.add(String.valueOf(o));
            }
        }
        return images;
    }

    /** One page (1-based page, size); without a size, everything. */
    private static <T> List<T> page(List<T> all, ApiServer.Request req) {
        final int size = number(req.param("size"), 0);
        if (size <= 0) {
            return all;
        }
        final int from = (Math.max(1, number(req.param("page"), 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JSONObject byId(List<JSONObject> rows, String id) {
        for (JSONObject row : rows) {
            if (id.equals(text(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    private static String nextId(List<JSONObject> rows) {
        int max = 0;
        for (JSONObject row : rows) {
            max = Math.max(max, number(text(row, "id"), 0));
        }
        return String.valueOf(max + 1);
    }

    private static String id(JSONObject user) {
        return text(user, "id");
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

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject ok(Object result) {
        final JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("errorMessage", "");
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    private static JSONObject list(JSONArray result) {
        return ok(result);
    }

    private static JSONObject refuse(String message, Object result) {
        final JSONObject answer = new JSONObject();
        answer.put("success", false);
        answer.put("errorMessage", message);
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }
}
