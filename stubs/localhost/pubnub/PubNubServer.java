// Stand-in for the PubNub service that the served client library (pubnub-gson 5.2.1) talks to,
// which can't be had here: a small in-memory server on 127.0.0.1 speaking the library's HTTP
// protocol for the calls the app makes: publish, signal, subscribe (long-poll by timetoken, with
// join/leave presence), fetch and delete history, message actions, here-now, uuid and channel
// metadata, memberships and channel members, FCM push channels, files (upload, serve, delete) and
// time. A published message's FCM part ("pn_gcm") goes to each FCM device registered on its
// channel, through the Firebase Messaging stand-in, as the service does. Tests and the start
// command run it; start() points the app's setting at it.
package localhost.pubnub;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PubNubServer {

    /** How long a subscribe request is held open when nothing arrives for it. */
    private static final long HOLD_MILLIS = 20_000;
    private static final Gson GSON = new Gson();

    /** A published message, signal, file message, action or presence event on a channel. */
    private static final class Item {
        final String channel;
        final long timetoken;
        final int type;
        final JsonElement payload;
        final String publisher;
        final JsonElement meta;

        Item(String channel, long timetoken, int type, JsonElement payload, String publisher, JsonElement meta) {
            this.channel = channel;
            this.timetoken = timetoken;
            this.type = type;
            this.payload = payload;
            this.publisher = publisher;
            this.meta = meta;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "pubnub-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private boolean stopped;
    private long lastTimetoken;
    /** Everything subscribers receive, in timetoken order. */
    private final List<Item> events = new ArrayList<>();
    /** Stored messages (types 0 and 4) of each channel, in timetoken order. */
    private final Map<String, List<Item>> history = new HashMap<>();
    /** History fetches answered so far. */
    private int fetches;
    /** Message actions of each channel: type, value, uuid, messageTimetoken, actionTimetoken. */
    private final Map<String, List<JsonObject>> actions = new HashMap<>();
    private final Map<String, Set<String>> occupants = new HashMap<>();
    private final Map<String, JsonObject> uuidMetadata = new HashMap<>();
    private final Map<String, JsonObject> channelMetadata = new HashMap<>();
    /** Memberships of each uuid by channel: {channel: {id}, custom, updated, eTag}. */
    private final Map<String, Map<String, JsonObject>> memberships = new HashMap<>();
    private final Map<String, Set<String>> pushChannels = new HashMap<>();
    /** The push service of each registered device: "gcm" for FCM, "apns", "apns2" or "mpns". */
    private final Map<String, String> pushTypes = new HashMap<>();
    /** Files by id: [channel, name] and, once uploaded, their bytes. */
    private final Map<String, String[]> fileNames = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();

    private PubNubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on a free port of 127.0.0.1 and sets breakout.pubnub.origin to it. */
    public static PubNubServer start() throws IOException {
        PubNubServer server = new PubNubServer();
        server.http.start();
        System.setProperty("breakout.pubnub.origin", "127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    /** Forgets every message, action, object, membership, push registration and file. */
    public synchronized void reset() {
        events.clear();
        history.clear();
        actions.clear();
        occupants.clear();
        uuidMetadata.clear();
        channelMetadata.clear();
        memberships.clear();
        pushChannels.clear();
        pushTypes.clear();
        fileNames.clear();
        fileBytes.clear();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** The stored messages of a channel, oldest first. */
    public synchronized List<JsonElement> messages(String channel) {
        List<JsonElement> list = new ArrayList<>();
        for (Item item : history.getOrDefault(channel, new ArrayList<>())) {
            list.add(item.payload);
        }
        return list;
    }

    /** How many history fetches it has answered. */
    public synchronized int fetches() {
        return fetches;
    }

    /** The channels a device token gets pushes for. */
    public synchronized Set<String> pushChannels(String deviceId) {
        return new HashSet<>(pushChannels.getOrDefault(deviceId, new HashSet<>()));
    }

    /** The channels a uuid is a member of. */
    public synchronized Set<String> memberships(String uuid) {
        return new HashSet<>(memberships.getOrDefault(uuid, new HashMap<>()).keySet());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = decode(path[i]);
            }
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && match(path, "v1", "files", null, "channels", null, "files", null, null)) {
                byte[] data;
                synchronized (this) {
                    data = fileBytes.get(path[6]);
                }
                send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
                return;
            }
            JsonElement answer = handle(method, path, query, body, exchange);
            if (answer == null) {
                send(exchange, 404, error(404, "Not found"));
            } else if (answer.isJsonObject() && answer.getAsJsonObject().has("status")
                    && answer.getAsJsonObject().get("status").getAsInt() >= 400) {
                send(exchange, answer.getAsJsonObject().get("status").getAsInt(), answer);
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    /** The answer to one request, or null when no endpoint has its path. */
    private JsonElement handle(String method, String[] p, Map<String, String> query, byte[] body, HttpExchange exchange) {
        String uuid = query.get("uuid");
        if (match(p, "time", "0")) {
            JsonArray time = new JsonArray();
            time.add(next());
            return time;
        }
        // Any subscribe key is accepted here, and the channel-group and filter-expression query
        // parameters are ignored, whereas the service checks its keys and applies both.
        if (match(p, "v2", "subscribe", null, null, "0")) {
            return subscribe(uuid, Arrays.asList(p[3].split(",")), Long.parseLong(query.getOrDefault("tt", "0")));
        }
        // The publish and subscribe keys, signature and auth token are not checked, and there is
        // no size limit. The store and ttl query parameters are also ignored, so every publish
        // lands in history. The service rejects unknown keys and oversized messages and honours
        // store=0.
        if (match(p, "publish", null, null, "0", null, "0", null)) {
            return sent(publish(p[4], 0, JsonParser.parseString(p[6]), uuid, query.get("meta"), true));
        }
        if (match(p, "signal", null, null, "0", null, "0", null)) {
            return sent(publish(p[4], 1, JsonParser.parseString(p[6]), uuid, null, false));
        }
        if (match(p, "v1", "files", "publish-file", null, null, "0", null, "0", null)) {
            return sent(publish(p[6], 4, JsonParser.parseString(p[8]), uuid, query.get("meta"), true));
        }
        if (match(p, "v2", "presence", "sub-key", null, "channel", null, "leave")) {
            leave(uuid, p[5].split(","));
            return ok(null);
        }
        if (match(p, "v2", "presence", "sub_key", null, "channel", null)) {
            return hereNow(p[5], query.containsKey("state"));
        }
        if (method.equals("GET") && match(p, "v3", "history", "sub-key", null, "channel", null)) {
            return fetch(p[5].split(","), query, false);
        }
        if (match(p, "v3", "history-with-actions", "sub-key", null, "channel", null)) {
            return fetch(new String[]{p[5]}, query, true);
        }
        if (method.equals("DELETE") && match(p, "v3", "history", "sub-key", null, "channel", null)) {
            deleteMessages(p[5].split(","), query.get("start"), query.get("end"));
            JsonObject answer = ok(null);
            answer.addProperty("error", false);
            return answer;
        }
        if (match(p, "v1", "message-actions", null, "channel", null, "message", null)) {
            return ok(addAction(p[4], p[6], JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), uuid));
        }
        if (match(p, "v1", "message-actions", null, "channel", null, "message", null, "action", null)) {
            removeAction(p[4], p[6], p[8], uuid);
            return ok(new JsonObject());
        }
        if (match(p, "v2", "objects", null, "uuids", null) || match(p, "v2", "objects", null, "channels", null)) {
            Map<String, JsonObject> store = p[3].equals("uuids") ? uuidMetadata : channelMetadata;
            return metadata(store, p[4], method.equals("PATCH") ? body : null, query.getOrDefault("include", ""));
        }
        if (match(p, "v2", "objects", null, "uuids", null, "channels")) {
            if (method.equals("PATCH")) {
                patchMemberships(p[4], JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            }
            return membershipPage(p[4], query);
        }
        if (match(p, "v2", "objects", null, "channels", null, "uuids")) {
            return members(p[4], query.getOrDefault("include", ""));
        }
        if (match(p, "v1", "push", "sub-key", null, "devices", null)) {
            modifyPush(p[5], query.get("type"), query.get("add"), query.get("remove"));
            return arrayOf(1, "Modified Channels");
        }
        if (match(p, "v1", "push", "sub-key", null, "devices", null, "remove")) {
            synchronized (this) {
                pushChannels.remove(p[5]);
                pushTypes.remove(p[5]);
            }
            return arrayOf(1, "Removed Device");
        }
        if (match(p, "v1", "files", null, "channels", null, "generate-upload-url")) {
            String name = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("name").getAsString();
            return generateUploadUrl(p[4], name, exchange);
        }
        if (match(p, "upload", null)) {
            synchronized (this) {
                fileBytes.put(p[1], filePart(body, exchange.getRequestHeaders().getFirst("Content-Type")));
            }
            return new JsonObject();
        }
        if (method.equals("DELETE") && match(p, "v1", "files", null, "channels", null, "files", null, null)) {
            synchronized (this) {
                fileNames.remove(p[6]);
                fileBytes.remove(p[6]);
            }
            return ok(null);
        }
        return null;
    }

    /** A new timetoken: 10^-7 s since the epoch, each one greater than the one before. */
    private synchronized long next() {
        lastTimetoken = Math.max(System.currentTimeMillis() * 10_000L, lastTimetoken + 1);
        return lastTimetoken;
    }

    private synchronized long publish(String channel, int type, JsonElement payload, String publisher, String meta, boolean store) {
        Item item = new Item(channel, next(), type, payload, publisher, meta == null ? null : JsonParser.parseString(meta));
        events.add(item);
        if (store) {
            history.computeIfAbsent(channel, c -> new ArrayList<>()).add(item);
        }
        if (type == 0 && payload.isJsonObject() && payload.getAsJsonObject().has("pn_gcm")) {
            push(channel, payload.getAsJsonObject().getAsJsonObject("pn_gcm"));
        }
        notifyAll();
        return item.timetoken;
    }

    /** Sends the FCM part of a message to each FCM device registered for pushes on the channel. */
    private void push(String channel, JsonObject fcm) {
        Map<String, String> data = new HashMap<>();
        if (fcm.has("data")) {
            for (Map.Entry<String, JsonElement> entry : fcm.getAsJsonObject("data").entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    data.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            }
        }
        JsonObject notification = fcm.has("notification") ? fcm.getAsJsonObject("notification") : new JsonObject();
        String title = notification.has("title") ? notification.get("title").getAsString() : null;
        String body = notification.has("body") ? notification.get("body").getAsString() : null;
        for (Map.Entry<String, Set<String>> device : pushChannels.entrySet()) {
            // Only devices registered with type "gcm" receive anything. APNs and MPNS
            // registrations are stored but never get a push, unlike the service, which forwards to
            // those providers too.
            if (device.getValue().contains(channel) && "gcm".equals(pushTypes.get(device.getKey()))) {
                FirebaseMessaging.getInstance().send(device.getKey(), new RemoteMessage(data, title, body));
            }
        }
    }

    /**
     * The first request (timetoken 0) answers at once with the current timetoken; later ones wait
     * until something newer than their timetoken arrives on their channels, or HOLD_MILLIS pass.
     */
    private synchronized JsonObject subscribe(String uuid, List<String> channels, long timetoken) {
        for (String channel : channels) {
            // An occupant stays until an explicit leave. Unlike the service, nothing here times
            // out a uuid whose heartbeats stop, so no timeout presence event is ever published.
            if (!channel.endsWith("-pnpres") && occupants.computeIfAbsent(channel, c -> new LinkedHashSet<>()).add(uuid)) {
                presence(channel, "join", uuid);
            }
        }
        JsonArray messages = new JsonArray();
        long cursor = timetoken == 0 ? next() : timetoken;
        // Waiting subscribes are released after 20 s, far sooner than the service's hold of a few
        // minutes, so idle clients poll more often here.
        long deadline = System.currentTimeMillis() + HOLD_MILLIS;
        while (timetoken != 0 && !stopped) {
            for (int i = events.size() - 1; i >= 0 && events.get(i).timetoken > timetoken; i--) {
                Item item = events.get(i);
                if (channels.contains(item.channel)) {
                    messages.add(envelope(item));
                }
                cursor = Math.max(cursor, item.timetoken);
            }
            long left = deadline - System.currentTimeMillis();
            if (messages.size() > 0 || left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        JsonArray ordered = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            ordered.add(messages.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("t", obj("t", String.valueOf(cursor), "r", "0"));
        answer.add("m", ordered);
        return answer;
    }

    private static JsonObject envelope(Item item) {
        JsonObject message = obj("a", "0", "b", item.channel, "c", item.channel, "d", item.payload,
                "e", item.type, "i", item.publisher, "p", obj("t", String.valueOf(item.timetoken), "r", 0));
        if (item.meta != null) {
            message.add("u", item.meta);
        }
        return message;
    }

    private void presence(String channel, String action, String uuid) {
        JsonObject payload = obj("action", action, "uuid", uuid, "occupancy", occupants.get(channel).size(),
                "timestamp", System.currentTimeMillis() / 1000);
        publish(channel + "-pnpres", 0, payload, uuid, null, false);
    }

    private synchronized void leave(String uuid, String[] channels) {
        for (String channel : channels) {
            if (occupants.containsKey(channel) && occupants.get(channel).remove(uuid)) {
                presence(channel, "leave", uuid);
            }
        }
    }

    private synchronized JsonObject hereNow(String channel, boolean withState) {
        JsonArray uuids = new JsonArray();
        for (String uuid : occupants.getOrDefault(channel, new HashSet<>())) {
            // With state requested, each entry carries only its uuid. No presence state is ever
            // stored here, so none is returned, unlike the service.
            uuids.add(withState ? obj("uuid", uuid) : GSON.toJsonTree(uuid));
        }
        JsonObject answer = ok(null);
        answer.addProperty("message", "OK");
        answer.addProperty("service", "Presence");
        answer.addProperty("occupancy", uuids.size());
        answer.add("uuids", uuids);
        return answer;
    }

    /**
     * Messages with end <= timetoken < start, ascending; of more than max, the newest, or the
     * oldest when only end is given. Channels with none are left out.
     */
    private synchronized JsonObject fetch(String[] channels, Map<String, String> query, boolean withActions) {
        fetches++;
        long start = Long.parseLong(query.getOrDefault("start", String.valueOf(Long.MAX_VALUE)));
        long end = Long.parseLong(query.getOrDefault("end", "0"));
        int max = Integer.parseInt(query.getOrDefault("max", "25"));
        JsonObject result = new JsonObject();
        for (String channel : channels) {
            List<Item> range = new ArrayList<>();
            for (Item item : history.getOrDefault(channel, new ArrayList<>())) {
                if (item.timetoken >= end && item.timetoken < start) {
                    range.add(item);
                }
            }
            if (range.size() > max) {
                range = query.containsKey("end") && !query.containsKey("start")
                        ? range.subList(0, max) : range.subList(range.size() - max, range.size());
            }
            JsonArray list = new JsonArray();
            for (Item item : range) {
                JsonObject entry = obj("message", item.payload, "timetoken", item.timetoken);
                if ("true".equals(query.get("include_uuid"))) {
                    entry.addProperty("uuid", item.publisher);
                }
                if ("true".equals(query.get("include_message_type"))) {
                    entry.addProperty("message_type", item.type == 4 ? "4" : null);
                }
                if (query.containsKey("include_meta")) {
                    entry.add("meta", item.meta == null ? new JsonObject() : item.meta);
                }
                if (withActions) {
                    entry.add("actions", actionsOf(channel, item.timetoken));
                }
                list.add(entry);
            }
            if (list.size() > 0) {
                result.add(channel, list);
            }
        }
        JsonObject answer = ok(null);
        answer.addProperty("error", false);
        answer.add("channels", result);
        return answer;
    }

    /** The actions on one message as history gives them: {type: {value: [{uuid, actionTimetoken}]}}. */
    private JsonObject actionsOf(String channel, long messageTimetoken) {
        JsonObject byType = new JsonObject();
        for (JsonObject action : actions.getOrDefault(channel, new ArrayList<>())) {
            if (action.get("messageTimetoken").getAsLong() == messageTimetoken) {
                String type = action.get("type").getAsString();
                String value = action.get("value").getAsString();
                if (!byType.has(type)) {
                    byType.add(type, new JsonObject());
                }
                if (!byType.getAsJsonObject(type).has(value)) {
                    byType.getAsJsonObject(type).add(value, new JsonArray());
                }
                byType.getAsJsonObject(type).getAsJsonArray(value).add(obj("uuid", action.get("uuid"),
                        "actionTimetoken", action.get("actionTimetoken")));
            }
        }
        return byType;
    }

    /** Deletes the messages with start < timetoken <= end. */
    private synchronized void deleteMessages(String[] channels, String start, String end) {
        long from = start == null ? Long.MIN_VALUE : Long.parseLong(start);
        long to = end == null ? Long.MAX_VALUE : Long.parseLong(end);
        for (String channel : channels) {
            history.getOrDefault(channel, new ArrayList<>()).removeIf(item -> item.timetoken > from && item.timetoken <= to);
        }
    }

    private synchronized JsonObject addAction(String channel, String messageTimetoken, JsonObject body, String uuid) {
        JsonObject action = obj("type", body.get("type"), "value", body.get("value"), "uuid", uuid,
                "messageTimetoken", messageTimetoken, "actionTimetoken", String.valueOf(next()));
        actions.computeIfAbsent(channel, c -> new ArrayList<>()).add(action);
        publish(channel, 3, obj("source", "actions", "version", "1.0", "event", "added", "data", action), uuid, null, false);
        return action;
    }

    private synchronized void removeAction(String channel, String messageTimetoken, String actionTimetoken, String uuid) {
        for (JsonObject action : new ArrayList<>(actions.getOrDefault(channel, new ArrayList<>()))) {
            if (action.get("messageTimetoken").getAsString().equals(messageTimetoken)
                    && action.get("actionTimetoken").getAsString().equals(actionTimetoken)) {
                actions.get(channel).remove(action);
                publish(channel, 3, obj("source", "actions", "version", "1.0", "event", "removed", "data", action), uuid, null, false);
            }
        }
    }

    /** Gets, or with a body sets, the metadata of a uuid or a channel; absent ones are a 404. */
    private synchronized JsonObject metadata(Map<String, JsonObject> store, String id, byte[] body, String include) {
        if (body != null) {
            JsonObject object = store.computeIfAbsent(id, i -> obj("id", i));
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                object.add(field.getKey(), field.getValue());
            }
            stamp(object);
        }
        if (!store.containsKey(id)) {
            return error(404, "Requested object was not found.");
        }
        JsonObject data = store.get(id).deepCopy();
        if (!include.contains("custom")) {
            data.remove("custom");
        }
        return ok(data);
    }

    private synchronized void patchMemberships(String uuid, JsonObject body) {
        Map<String, JsonObject> channels = memberships.computeIfAbsent(uuid, u -> new LinkedHashMap<>());
        for (JsonElement element : body.has("delete") ? body.getAsJsonArray("delete") : new JsonArray()) {
            channels.remove(element.getAsJsonObject().getAsJsonObject("channel").get("id").getAsString());
        }
        for (JsonElement element : body.has("set") ? body.getAsJsonArray("set") : new JsonArray()) {
            JsonObject membership = element.getAsJsonObject().deepCopy();
            channels.put(membership.getAsJsonObject("channel").get("id").getAsString(), stamp(membership));
        }
    }

    /** One page of a uuid's memberships: limit from the cursor in start; next while any are left. */
    private synchronized JsonObject membershipPage(String uuid, Map<String, String> query) {
        List<JsonObject> all = new ArrayList<>(memberships.getOrDefault(uuid, new HashMap<>()).values());
        // The start cursor is a plain list index, and next is the index where this page ended,
        // whereas the service hands out opaque cursor strings. Next is present on every non-empty
        // page, including the last one.
        int from = Integer.parseInt(query.getOrDefault("start", "0"));
        int to = Math.min(all.size(), from + Integer.parseInt(query.getOrDefault("limit", "100")));
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject membership = all.get(i).deepCopy();
            if (!query.getOrDefault("include", "").contains("custom")) {
                membership.remove("custom");
            }
            data.add(membership);
        }
        JsonObject answer = ok(data);
        if ("true".equals(query.get("count"))) {
            answer.addProperty("totalCount", all.size());
        }
        if (data.size() > 0) {
            answer.addProperty("next", String.valueOf(to));
        }
        return answer;
    }

    /** The uuids that are members of a channel, with their metadata when include names uuid. */
    private synchronized JsonObject members(String channel, String include) {
        // Every member of the channel comes back in one page, with no next cursor or totalCount.
        // The limit, start and count parameters that the service pages by are ignored here.
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> entry : memberships.entrySet()) {
            JsonObject membership = entry.getValue().get(channel);
            if (membership != null) {
                JsonObject user = include.contains("uuid") && uuidMetadata.containsKey(entry.getKey())
                        ? uuidMetadata.get(entry.getKey()).deepCopy() : obj("id", entry.getKey());
                if (!include.contains("uuid.custom")) {
                    user.remove("custom");
                }
                JsonObject member = obj("uuid", user, "updated", membership.get("updated"), "eTag", membership.get("eTag"));
                if (include.contains("custom") && membership.has("custom")) {
                    member.add("custom", membership.get("custom"));
                }
                data.add(member);
            }
        }
        return ok(data);
    }

    private synchronized void modifyPush(String deviceId, String type, String add, String remove) {
        Set<String> channels = pushChannels.computeIfAbsent(deviceId, d -> new LinkedHashSet<>());
        pushTypes.put(deviceId, type);
        if (add != null) {
            channels.addAll(Arrays.asList(add.split(",")));
        }
        if (remove != null) {
            channels.removeAll(Arrays.asList(remove.split(",")));
        }
    }

    /** Gives the file an id and the client an upload form that posts it back to this server. */
    private synchronized JsonObject generateUploadUrl(String channel, String name, HttpExchange exchange) {
        String id = UUID.randomUUID().toString();
        fileNames.put(id, new String[]{channel, name});
        JsonArray fields = new JsonArray();
        fields.add(obj("key", "key", "value", channel + "/" + id + "/" + name));
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/upload/" + id;
        JsonObject answer = ok(obj("id", id, "name", name));
        answer.add("file_upload_request", obj("url", url, "method", "POST",
                "expiration_date", Instant.now().plusSeconds(60).toString(), "form_fields", fields));
        return answer;
    }

    /** The bytes of the "file" part of a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String contentType) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + contentType.substring(contentType.indexOf("boundary=") + 9))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0 && part.substring(0, headerEnd).contains("name=\"file\"")) {
                return part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private JsonObject stamp(JsonObject object) {
        object.addProperty("updated", Instant.now().toString());
        object.addProperty("eTag", Long.toHexString(next()));
        return object;
    }

    private static boolean match(String[] path, String... shape) {
        if (path.length != shape.length) {
            return false;
        }
        for (int i = 0; i < shape.length; i++) {
            if (shape[i] != null && !shape[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    /** Percent-decoding that keeps '+' as it is, as the client encodes spaces as %20. */
    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1]
                    : pairs[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = obj("status", 200);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject error(int status, String message) {
        return obj("status", status, "error", obj("message", message, "source", "stand-in"));
    }

    private static JsonArray arrayOf(Object... values) {
        return GSON.toJsonTree(values).getAsJsonArray();
    }

    private static JsonArray sent(long timetoken) {
        return arrayOf(1, "Sent", String.valueOf(timetoken));
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        // No connection is kept for another request: the JDK server closes kept connections past
        // its idle limit (200), which the app's many clients reach, and the clients, which don't
        // retry, would fail on them.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
