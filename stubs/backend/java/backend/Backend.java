/*
 * Stand-in for the app's own streaming backend (the REST API of axis.android.sdk.service.api and the
 * other hosts the app calls), which cannot be had here. A small HTTP server on 127.0.0.1 at a free
 * port, serving the paths each part registers in its *Routes class from the JSON files under
 * stubs/backend/data/<part>/ (on the test classpath under backend/<part>/). A request that no route
 * answers, or that a route refuses, gets the API's error shape: {"code": int, "message": string}.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Backend {

    /** Answers one request; returns a Reply, or any other object, which is sent as JSON with 200. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One incoming request: method, path, the {name} parts of the route, query, headers and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String rawQuery, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers.putAll(headers);
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        /** The body parsed as JSON; a missing or unreadable body is a bad request. */
        public JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused(400, 400, "The request body is not a JSON object");
            }
        }
    }

    /** A status with a body (JSON text, or raw bytes with their content type). */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            String text = body instanceof String ? (String) body : body instanceof JsonElement
                    ? body.toString() : new com.google.gson.Gson().toJson(body);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** A redirect (302) to the location, e.g. a sign-in service handing the browser back to the app. */
        public static Reply redirect(String location) {
            return empty(302).header("Location", location);
        }

        public static Reply empty(int status) {
            return new Reply(status, "application/json; charset=utf-8", new byte[0]);
        }

        /** The API's error shape. */
        public static Reply error(int status, int code, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            return json(status, error);
        }
    }

    /** Thrown by a handler to answer with the API's error shape. */
    public static final class Refused extends RuntimeException {
        final int status;
        final int code;

        public Refused(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.replaceAll("^/+|/+$", "").split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> params) {
            if (!this.method.equals(method) || path.length != parts.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), decode(path[i]));
                } else if (!parts[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /** The pages that GET /api/page?path=... serves, by path; each part adds its own. */
    public final Map<String, Handler> pages = new ConcurrentHashMap<>();
    /** The lists that the list paths serve, by list id; each part adds its own. */
    public final Map<String, Handler> lists = new ConcurrentHashMap<>();
    /**
     * The app config that GET /api/config serves (stubs/backend/data/shell/config.json): each part
     * merges its sections in (merge(config, data("part/config.json"))); each hook may adjust a
     * request's copy (e.g. to name this server's address).
     */
    public final JsonObject config = data("shell/config.json").getAsJsonObject();
    public final List<BiConsumer<JsonObject, Request>> configHooks = new CopyOnWriteArrayList<>();
    /** Every request received, in order ("GET /api/config?..."), for tests that check what was sent. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;
    private HttpServer server;
    private int port;

    private Backend() {
    }

    /** Starts the stand-in on 127.0.0.1 at a free port, with every part's routes. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        for (Routes routes : new Routes[]{new CoreRoutes(), new ShellRoutes(), new PagesRoutes(),
                new AccountRoutes(), new PlayerRoutes(), new DownloadsRoutes(), new EpgBillingRoutes(),
                new AnalyticsRoutes()}) {
            routes.register(backend);
        }
        backend.listen(0);
        return backend;
    }

    /** The server's root, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The API base that the app's endpoint setting points at. */
    public String apiUrl() {
        return url() + "api/";
    }

    /** True when no request is being answered and none was answered in the last half second. */
    public boolean isQuiet() {
        return answering.get() == 0 && System.nanoTime() - lastAnswered > 500_000_000L;
    }

    /** Stops answering: the address refuses connections until restart(). */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Listens again on the same port, with the same routes and state. */
    public void restart() throws IOException {
        if (server == null) {
            listen(port);
        }
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        route("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        route("DELETE", pattern, handler);
    }

    /** A route registered later takes precedence over an earlier one for the same request. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(0, new Route(method, pattern, handler));
    }

    /** Deep-merges the addition into the target: objects by key, arrays appended, other values replaced. */
    public static void merge(JsonObject target, JsonObject addition) {
        for (Map.Entry<String, JsonElement> entry : addition.entrySet()) {
            JsonElement old = target.get(entry.getKey());
            JsonElement add = entry.getValue();
            if (old != null && old.isJsonObject() && add.isJsonObject()) {
                merge(old.getAsJsonObject(), add.getAsJsonObject());
            } else if (old != null && old.isJsonArray() && add.isJsonArray()) {
                old.getAsJsonArray().addAll(add.getAsJsonArray());
            } else {
                target.add(entry.getKey(), add.deepCopy());
            }
        }
    }

    /** A data file, e.g. data("shell/config.json"), parsed afresh on each call. */
    public static JsonElement data(String file) {
        return JsonParser.parseString(text(file));
    }

    /** A data file's text. */
    public static String text(String file) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + file)) {
            if (in == null) {
                throw new IllegalArgumentException("No data file backend/" + file);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen(int onPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), onPort), 0);
        server.createContext("/", this::serve);
        server.start();
        port = server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answerExchange(exchange);
        } finally {
            lastAnswered = System.nanoTime();
            answering.decrementAndGet();
        }
    }

    private void answerExchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            log.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(new Request(method, path, rawQuery, headers, body), path.replaceAll("^/+|/+$", "").split("/"));
        } catch (Refused refused) {
            reply = Reply.error(refused.status, refused.code, refused.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, 500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(Request request, String[] path) throws Exception {
        for (Route route : routes) {
            Map<String, String> params = new LinkedHashMap<>();
            if (route.matches(request.method, path, params)) {
                request.params.putAll(params);
                Object result = route.handler.handle(request);
                return result instanceof Reply ? (Reply) result : Reply.json(200, result);
            }
        }
        return Reply.error(404, 404, "No such resource: " + request.method + " " + request.path);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
