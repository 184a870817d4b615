// Stand-in for the app's own server (APihost): one small HTTP server on 127.0.0.1 with its data in
// memory, seeded from stubs/apiserver-data.json. Each answer is computed from that state and the
// request. Run alone: see README ("The app's server stand-in").
package com.qualevo.apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** One call: its verb, the path after /api/, the part after the route ("/{id}" or ""), params. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String rest;
        public final Map<String, String> params;

        Request(String method, String path, String rest, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.rest = rest;
            this.params = params;
        }

        public String param(String name) {
            final String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The {id} appended to the route path, or "" when there is none. */
        public String id() {
            return rest.startsWith("/") ? rest.substring(1) : rest;
        }
    }

    public interface Handler {
        /** Returns the answer, turned into JSON. */
        Object handle(Request request);
    }

    private final Map<String, Handler> routes = new HashMap<>();
    public final JSONObject data;
    private HttpServer http;

    public ApiServer(JSONObject data) {
        this.data = data;
        Accounts.register(this);
        Mall.register(this);
        Circle.register(this);
    }

    public static JSONObject seed() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File("stubs/apiserver-data.json").toPath()),
                StandardCharsets.UTF_8));
    }

    /** The list kept under that key of the state, made empty when there is none yet. */
    public JSONArray array(String key) {
        JSONArray array = data.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            data.put(key, array);
        }
        return array;
    }

    /** The rows of that list, as objects. */
    public List<JSONObject> rows(String key) {
        final List<JSONObject> rows = new ArrayList<>();
        for (Object o : array(key)) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    /** Registers a handler for a verb and a path under /api/, e.g. ("GET", "mall/banner"). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public static void log(String line) {
        System.out.println("[api-server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String uri = exchange.getRequestURI().getRawPath();
        final Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        int status = 404;
        String body = "{\"success\":false,\"errorMessage\":\"没有该接口\"}";
        if (uri.startsWith("/api/")) {
            final String path = uri.substring("/api/".length());
            String best = null;
            for (String key : routes.keySet()) {
                final String route = key.substring(key.indexOf(' ') + 1);
                if (key.startsWith(method + " ") && (path.equals(route) || path.startsWith(route + "/"))
                        && (best == null || route.length() > best.length())) {
                    best = route;
                }
            }
            if (best != null) {
                final Object answer;
                synchronized (this) {
                    answer = routes.get(method + " " + best)
                            .handle(new Request(method, path, path.substring(best.length()), params));
                }
                status = 200;
                body = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            }
        }
        // The data names the server's pages and images at 127.0.0.1 with no port, like the app's
        // own host: they are answered at the port that this server listens on.
        body = body.replace("http://127.0.0.1/", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        log(method + " " + uri + " " + params + " -> " + body);
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            final int eq = pair.indexOf('=');
            final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        final int port = new ApiServer(seed()).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on http://127.0.0.1:" + port + "/api/");
    }
}
