/*
 * Stand-in for the CalmeVia API server, which can't be had here. A small working server on
 * loopback (JDK only) that answers the API calls this build makes from the games in games.tsv,
 * checks each request's sign, records the box and gamepad reports, and serves the placeholder icon
 * and APK files under files/ that the games' URLs name.
 */
package com.calmevia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** The port that the tests, the start command and str_download_url use. */
    public static final int DEFAULT_PORT = 18361;

    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final List<String> SIGNED = Arrays.asList("messageFormat", "method", "appkey", "locale", "version", "timestamp", "source");
    private static final List<String> GAME_ID_SIGNED = Arrays.asList("game.details", "game.relevance.list");
    private static final List<String> COLUMNS = Arrays.asList("gameId", "name", "packageName", "gameType", "iconUrl", "downloadUrl");

    private final HttpServer server;
    private final String baseUrl;
    private final List<Map<String, String>> games = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("games.tsv"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t");
                Map<String, String> game = new LinkedHashMap<>();
                for (int i = 0; i < COLUMNS.size(); i++) {
                    game.put(COLUMNS.get(i), i >= 4 ? baseUrl + "files/" + cells[i] : cells[i]);
                }
                games.add(game);
            }
        }
        server.createContext("/game/direct", exchange -> answer(exchange, false));
        server.createContext("/handledata/direct", exchange -> answer(exchange, true));
        server.createContext("/files/", this::serveFile);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** A copy of the parameters of each report recorded under the method, oldest first. */
    public List<Map<String, String>> getReports(String method) {
        return List.copyOf(reports.getOrDefault(method, Collections.emptyList()));
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in API server on " + server.getBaseUrl());
    }

    private void answer(HttpExchange exchange, boolean reportPath) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        String method = String.valueOf(params.get("method"));
        String json;
        if (!sign(params, method).equals(params.get("sign"))) {
            json = error(1001, "invalid sign");
        } else if (reportPath && (method.equals("handle.box") || method.equals("handle.hand"))) {
            reports.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(params);
            json = "{\"code\":0,\"message\":\"ok\",\"data\":{}}";
        } else if (reportPath) {
            json = error(1002, "unknown method " + method);
        } else {
            json = game(method, params);
        }
        send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private String game(String method, Map<String, String> params) {
        switch (method) {
            case "game.ranklist.list":
            case "game.recommend.search":
                return page(games, params);
            case "game.details":
                for (Map<String, String> game : games) {
                    if (game.get("gameId").equals(params.get("gameId"))) {
                        return ok(object(game));
                    }
                }
                return error(2001, "no game " + params.get("gameId"));
            case "game.relevance.list": {
                List<Map<String, String>> others = new ArrayList<>();
                for (Map<String, String> game : games) {
                    if (!game.get("gameId").equals(params.get("gameId"))) {
                        others.add(game);
                    }
                }
                return page(others, params);
            }
            case "game.search": {
                List<Map<String, String>> found = new ArrayList<>();
                String keywords = params.getOrDefault("keywords", "").toLowerCase();
                for (Map<String, String> game : games) {
                    if (game.get("name").toLowerCase().contains(keywords)) {
                        found.add(game);
                    }
                }
                return page(found, params);
            }
            case "file.serves.url":
                return ok(quote(baseUrl + "files/"));
            default:
                return error(1002, "unknown method " + method);
        }
    }

    /** pageIndex counts from 1; without count the page holds every game. */
    private static String page(List<Map<String, String>> list, Map<String, String> params) {
        int count = Integer.parseInt(params.getOrDefault("count", String.valueOf(Math.max(1, list.size()))));
        int from = Math.min(list.size(), (Integer.parseInt(params.getOrDefault("pageIndex", "1")) - 1) * count);
        StringBuilder items = new StringBuilder();
        for (Map<String, String> game : list.subList(from, Math.min(list.size(), from + count))) {
            items.append(items.length() > 0 ? "," : "").append(object(game));
        }
        return ok("{\"total\":" + list.size() + ",\"list\":[" + items + "]}");
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        InputStream file = name.contains("/") ? null : ApiServer.class.getResourceAsStream("files/" + name);
        if (file == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = file) {
            send(exchange, 200, "application/octet-stream", in.readAllBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The MD5 over the secret, the signed parameters sorted by key, and the secret. */
    private static String sign(Map<String, String> params, String method) {
        Map<String, String> signed = new TreeMap<>();
        for (String key : SIGNED) {
            signed.put(key, params.get(key));
        }
        if (GAME_ID_SIGNED.contains(method)) {
            signed.put("gameId", params.get("gameId"));
        }
        StringBuilder text = new StringBuilder(SECRET);
        signed.forEach((key, value) -> text.append(key).append(value));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(SECRET).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new java.math.BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String ok(String data) {
        return "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + ",\"subMessage\":\"check the request\",\"error\":{\"detail\":"
                + quote(message) + "}}";
    }

    private static String object(Map<String, String> game) {
        StringBuilder json = new StringBuilder();
        game.forEach((key, value) -> json.append(json.length() > 0 ? "," : "").append(quote(key)).append(':').append(quote(value)));
        return "{" + json + "}";
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }
}
