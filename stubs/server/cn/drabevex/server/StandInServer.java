package cn.drabevex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server (the "server_url" setting): a loopback HTTP server that keeps
 * its data in memory and answers in the envelope the app parses, {code, message, data, extra}.
 * Each area registers its paths with on(); a path ending in "/" takes everything below it.
 */
public class StandInServer {
    static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new HashMap<>();
    final Users users = new Users(this);
    final Oss oss = new Oss(this);
    public final Preloads preloads = new Preloads(this);
    public final Screens screens = new Screens(this);
    private HttpServer http;
    String baseUrl;

    public interface Route {
        void handle(Call call) throws IOException;
    }

    /** A non-zero answer code; thrown by a route, sent by the core. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public StandInServer() {
        new Addresses(this);
        new Areas(this);
        new Feedbacks(this);
        new Catalog(this);
        new Shares(this);
        new Circles(this);
    }

    /** Starts on a free loopback port and returns the base url to put in "server_url". */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (route == null && entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                route = entry.getValue();
            }
        }
        try (Call call = new Call(exchange)) {
            if (route == null) {
                call.send(404, "text/plain", new byte[0]);
                return;
            }
            try {
                route.handle(call);
            } catch (Fail fail) {
                call.answer(fail.code, fail.getMessage(), null, null);
            }
        }
    }

    /** A data file shipped beside these sources. */
    static Path dataFile(String name) {
        return Paths.get(System.getProperty("basedir", "."), "stubs/server/cn/drabevex/server", name);
    }

    public static class Call implements AutoCloseable {
        final HttpExchange exchange;
        final byte[] body;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> cookies = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    cookies.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        public String cookie(String name) {
            return cookies.getOrDefault(name, "");
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        public void ok(String message, Object data) throws IOException {
            answer(0, message, data, null);
        }

        public void answer(int code, String message, Object data, Object extra) throws IOException {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("message", message);
            json.add("data", GSON.toJsonTree(data));
            json.add("extra", GSON.toJsonTree(extra));
            send(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        @Override
        public void close() {
            exchange.close();
        }
    }

    /** The start command: serves until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println(new StandInServer().start());
    }
}
