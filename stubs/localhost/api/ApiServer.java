// Stand-in for the app's own REST API server (restapi/CallApi on ApiClient.BASE_URL) and for the
// image/video upload host (Utils.Cloude_BASE_URL), which can't be had here: a small in-memory
// server on 127.0.0.1 that stores what it is sent and answers from what it holds. Tests and the
// start command run it; start() points the app's settings (system properties) at it.
package localhost.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiServer {

    /** One endpoint: answers a request with the JSON body of a 200, or throws ApiError. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    public Store store;
    /** The parts of the API, each with the endpoints and the data of its jobs. */
    public AccountApi account;
    public PeopleApi people;
    public RoomApi rooms;
    public PostApi posts;
    public StoryApi stories;
    public TribeApi tribes;
    public NotificationApi notifications;
    public SearchApi search;
    public MoneyApi money;
    public CloudApi cloud;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        reset();
    }

    /** Forgets everything the server holds, as a new server would start. */
    public synchronized void reset() {
        routes.clear();
        store = new Store();
        account = new AccountApi(this);
        people = new PeopleApi(this);
        rooms = new RoomApi(this);
        posts = new PostApi(this);
        stories = new StoryApi(this);
        tribes = new TribeApi(this);
        notifications = new NotificationApi(this);
        search = new SearchApi(this);
        money = new MoneyApi(this);
        cloud = new CloudApi(this);
    }

    /**
     * Starts a server on a free port of 127.0.0.1 and sets the app's settings to it:
     * breakout.api.url (ApiClient.BASE_URL), breakout.cloud.url (Utils.Cloude_BASE_URL),
     * breakout.cloud.images.url (Utils.Cloude_Image_Prifix, where uploaded images are read back)
     * and breakout.assets.url (where files put into the S3 stand-in are read back).
     */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        System.setProperty("breakout.api.url", server.url() + "api/");
        System.setProperty("breakout.cloud.url", server.url() + "cloud/");
        System.setProperty("breakout.cloud.images.url", server.url() + "images/");
        System.setProperty("breakout.assets.url", server.url() + "assets/");
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint; path is CallApi's path, e.g. "v3/authorize", with "GET " for @GET. A test may put its own in place of one, e.g. to fail it. */
    public void on(String path, Handler handler) {
        routes.put(path.startsWith("GET ") ? path : "POST " + path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/assets/")) {
                sendFile(exchange, store.asset(path.substring("/assets/".length())));
                return;
            }
            if (path.startsWith("/images/") || path.startsWith("/stream/")) {
                // An image is asked for with a variant after its id: /images/<id>/<variant>.
                String[] parts = path.substring(1).split("/");
                sendFile(exchange, store.files.get(parts[0] + "/" + parts[1]));
                return;
            }
            String route = path.replaceFirst("^/(api|cloud)/", "");
            Request request;
            Handler handler;
            synchronized (this) {
                request = new Request(exchange, readAll(exchange.getRequestBody()), store);
                handler = routes.get(exchange.getRequestMethod() + " " + route);
            }
            if (handler == null) {
                send(exchange, 404, ApiError.json(404, "Not found: " + route));
                return;
            }
            Object body = handler.handle(request);
            send(exchange, 200, body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        } catch (ApiError e) {
            send(exchange, e.httpCode, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, ApiError.json(500, String.valueOf(e)));
        }
    }

    private static void sendFile(HttpExchange exchange, byte[] data) throws IOException {
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The envelope of a successful answer: status 1, a message and the data. */
    static JsonObject ok(String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return body;
    }

    /** A request as the handlers see it: form fields, multipart parts and the caller's user. */
    public static final class Request {
        final HttpExchange exchange;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        private final Store store;

        Request(HttpExchange exchange, byte[] body, Store store) {
            this.exchange = exchange;
            this.store = store;
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            parseQuery(exchange.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            }
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, bytes);
                    fileNames.put(name, fileName);
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field, or "" when it wasn't sent. */
        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }

        public int intField(String name, int fallback) {
            try {
                return Integer.parseInt(field(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user of x-access-token; an unknown or expired token is refused. */
        public JsonObject user() throws ApiError {
            JsonObject user = store.userOfToken(header("x-access-token"));
            if (user == null) {
                throw ApiError.invalidToken();
            }
            return user;
        }
    }
}
