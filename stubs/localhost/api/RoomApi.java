// Part of the REST API stand-in (see ApiServer): live and scheduled audio rooms — starting,
// scheduling, editing, joining, leaving and ending them, reminders and invitations, past rooms,
// paying to enter a premium room, and the people pickers of the room forms (restapi/CallApi:
// createnewevent, createevent, updateevent, breakoutEvent, createEevent, getAllEvents,
// getUpcomingEvents, getuserupcomingevents, notifyMe, deleteEvent, joinEventCall, leftEventCall,
// Emoji_liveroom_save, setStartEventRecording, updateeventtype, sendNotifications, otheruserstatus,
// followingfollowerslist, the completed-room calls, checkStripePayment, inAppTransaction,
// breakoutPayment, getUserPermissions). A room that goes live is written to the Firebase stand-in
// under EvDetail/<eventId>, as the real backend does; when it ends, EvDetail/<eventId> and its
// members under EN/<eventId> are removed, which closes the room on every device.
// The backend's cloud recording of a room's audio can't be had here (no audio flows through the
// Agora stand-in): when a room that is being recorded ends, a plain stand-in recording, silent
// audio as long as the recording ran (WAV), is put into the S3 stand-in's folder and becomes the
// room's recordingUrl.
package localhost.api;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class RoomApi {

    /** Page sizes, as the callers page: they stop at a page shorter than these. */
    static final int LIVE_PAGE = 10, UPCOMING_PAGE = 20, USER_UPCOMING_PAGE = 5, PAST_PAGE = 10,
            RECORDED_PAGE = 20, PEOPLE_PAGE = 20;

    /** The room fields the app reads with equals(), and their values while nothing set them. */
    private static final String[][] DEFAULTS = {
            {"eventName", ""}, {"description", ""}, {"rules", ""}, {"eventDate", ""}, {"eventTime", ""},
            {"eventType", "public"}, {"audioDescriptionUrl", ""}, {"roomType", "0"}, {"roomPrice", "0"},
            {"breakoutTokens", "0"}, {"isRecording", "0"}, {"recordingUrl", ""}, {"inAppProductId", ""},
            {"brandId", ""}, {"brandName", ""}, {"tagline", ""}, {"logo", ""}, {"themeId", ""},
            {"themeName", ""}, {"roomTag", ""}, {"eventScore", "0"}, {"channelName", ""},
            {"channelAccessToken", ""}, {"channelCreated", ""}, {"channelAccessTokenExpiryTime", ""},
            {"shareableLink", ""}, {"eventStatus", "upcoming"}};

    /** The fields of a scheduled room that createevent and updateevent send. */
    private static final String[] FORM = {"eventName", "description", "rules", "currentTime", "eventType",
            "audioDescriptionUrl", "roomType", "roomPrice", "breakoutTokens", "isRecording", "brandId",
            "brandName", "tagline", "logo", "themeId", "inAppProductId"};

    /** The keys of a live room's details in the Firebase stand-in (models/EventDetailFb). */
    private static final String[] DETAIL = {"eventId", "eventName", "description", "eventType", "roomType",
            "roomTag", "isRecording", "channelName", "channelAccessToken", "shareableLink", "themeName",
            "brandId", "brandName", "tagline", "logo"};

    /**
     * Rooms by eventId, in the keys of the app's Event model, except that hostedBy holds the host ids
     * comma-separated (the creator first) and interestIds the category ids, as the app sends them;
     * userId is the creator; eventStatus is "upcoming", "live" or "completed"; hide and publish are
     * numbers. Keys left out read as DEFAULTS.
     */
    public final Map<String, JsonObject> events = new LinkedHashMap<>();
    /** Per room, the ids of everyone who ever joined it. */
    public final Map<String, Set<String>> joined = new LinkedHashMap<>();
    /** Per room, the ids of those in it now. */
    public final Map<String, Set<String>> present = new LinkedHashMap<>();
    /** Per room, the ids of those who asked to be told when it starts. */
    public final Map<String, Set<String>> notified = new LinkedHashMap<>();
    /** Per room, the ids of those a host invited. */
    public final Map<String, Set<String>> invited = new LinkedHashMap<>();
    /** Per room being recorded, when its recording began (ms since the epoch). */
    private final Map<String, Long> recordingSince = new LinkedHashMap<>();
    /** Per room, each member's last reaction: userId to emoji. */
    public final Map<String, JsonObject> reactions = new LinkedHashMap<>();
    /**
     * Payments for rooms: userId, eventId, hostId, type ("inapp" for a Play purchase, which can't
     * be confirmed here, "token"), amount, inAppProductId, transactionId, currency, createdDate.
     */
    public final List<JsonObject> payments = new ArrayList<>();

    private final ApiServer server;
    private final Store store;

    RoomApi(ApiServer server) {
        this.server = server;
        this.store = server.store;

        server.on("v3/createnewevent", r -> {
            JsonObject user = r.user();
            JsonObject room = newRoom(user, r, "eventName", "description", "eventType", "audioDescriptionUrl");
            goLive(room);
            return ApiServer.ok("Room started", view(room, Json.str(user, "userId")));
        });

        server.on("v3/createevent", r -> {
            JsonObject user = r.user();
            JsonObject room = newRoom(user, r, FORM);
            room.addProperty("eventDate", r.field("date"));
            room.addProperty("eventTime", time(r.field("time")));
            return ApiServer.ok("Room scheduled", view(room, Json.str(user, "userId")));
        });

        server.on("v3/updateevent", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject room = hosted(r, "eventId", me);
            for (String name : FORM) {
                if (r.has(name)) {
                    room.addProperty(name, r.field(name));
                }
            }
            if (r.has("hostedBy")) {
                room.addProperty("hostedBy", hostIds(Json.str(room, "userId"), r.field("hostedBy")));
            }
            if (r.has("interestIds")) {
                room.addProperty("interestIds", r.field("interestIds"));
            }
            if (r.has("date")) {
                room.addProperty("eventDate", r.field("date"));
            }
            if (r.has("time")) {
                room.addProperty("eventTime", time(r.field("time")));
            }
            brand(room);
            return ApiServer.ok("Room updated", view(room, me));
        });

        // A host starts a scheduled room; starting a live one again answers it as it is.
        server.on("v2/startevent", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject room = hosted(r, "eventId", me);
            if ("completed".equals(Json.str(room, "eventStatus"))) {
                throw ApiError.fieldError("event", "This room has ended.");
            }
            if (!"live".equals(Json.str(room, "eventStatus"))) {
                goLive(room);
            }
            return ApiServer.ok("Room started", view(room, me));
        });

        server.on("v2/geteventsdetails", r -> {
            String me = Json.str(r.user(), "userId");
            return ApiServer.ok("Room details", view(room(r.field("eventId"), "event"), me));
        });

        server.on("v6/getevents", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject room : events.values()) {
                if ("live".equals(Json.str(room, "eventStatus")) && recommended(room, me)) {
                    rooms.add(room);
                }
            }
            rooms.sort((a, b) -> Json.str(b, "channelCreated").compareTo(Json.str(a, "channelCreated")));
            return ApiServer.ok("Live rooms", Json.obj("events", page(rooms, me, r.intField("page", 1), LIVE_PAGE)));
        });

        // Two lists in one answer, each with its own page: every upcoming room the caller may see,
        // and the upcoming rooms the caller hosts.
        server.on("v4/upcomingevents", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject room : upcoming()) {
                if (visible(room, me)) {
                    all.add(room);
                }
                if (hosts(room).contains(me)) {
                    mine.add(room);
                }
            }
            return ApiServer.ok("Upcoming rooms", Json.obj(
                    "upcomingEvents", page(all, me, r.intField("upcomingpage", 1), UPCOMING_PAGE),
                    "myupcomingEvents", page(mine, me, r.intField("myupcomingpage", 1), UPCOMING_PAGE)));
        });

        server.on("v3/userupcomingevents", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject room : upcoming()) {
                if (hosts(room).contains(r.field("userId")) && visible(room, me)) {
                    rooms.add(room);
                }
            }
            return events(page(rooms, me, r.intField("page", 1), USER_UPCOMING_PAGE));
        });

        server.on("1/notifyme", r -> {
            String me = Json.str(r.user(), "userId");
            set(notified, Json.str(room(r.field("eventId"), "event"), "eventId")).add(me);
            return ApiServer.ok("You will be notified when this room starts", null);
        });

        // A host deletes a scheduled room, or ends a live one for everyone.
        server.on("1/deleteevent", r -> {
            JsonObject room = hosted(r, "eventId", Json.str(r.user(), "userId"));
            if ("live".equals(Json.str(room, "eventStatus"))) {
                end(room);
            } else {
                forget(Json.str(room, "eventId"));
            }
            return ApiServer.ok("Room deleted", null);
        });

        // Answers the ids of everyone who has joined the room so far.
        server.on("1/joinevent", r -> {
            String me = Json.str(r.user(), "userId");
            String id = Json.str(room(r.field("eventId"), "eventId"), "eventId");
            set(joined, id).add(me);
            set(present, id).add(me);
            JsonArray data = new JsonArray();
            for (String userId : set(joined, id)) {
                data.add(userId);
            }
            return ApiServer.ok("Joined", data);
        });

        // A room that its last member leaves has ended.
        server.on("1/leftevent", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject room = room(r.field("eventId"), "eventId");
            Set<String> members = set(present, Json.str(room, "eventId"));
            members.remove(me);
            if (members.isEmpty() && "live".equals(Json.str(room, "eventStatus"))) {
                end(room);
            }
            return ApiServer.ok("Left", null);
        });

        server.on("1/seteventreaction", r -> {
            String me = Json.str(r.user(), "userId");
            String id = Json.str(room(r.field("eventId"), "eventId"), "eventId");
            JsonObject last = reactions.computeIfAbsent(id, k -> new JsonObject());
            last.addProperty(me, r.field("emoji"));
            return ApiServer.ok("Reaction saved", null);
        });

        server.on("1/starteventrecording", r -> {
            JsonObject room = hosted(r, "eventId", Json.str(r.user(), "userId"));
            room.addProperty("isRecording", "1");
            recordingSince.put(Json.str(room, "eventId"), System.currentTimeMillis());
            updateLive(room, "isRecording");
            return ApiServer.ok("Recording started", null);
        });

        server.on("1/updateeventdetails", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject room = hosted(r, "eventId", me);
            for (String name : new String[]{"eventType", "eventName", "description"}) {
                if (r.has(name)) {
                    room.addProperty(name, r.field(name));
                }
            }
            updateLive(room, "eventType", "eventName", "description");
            return ApiServer.ok("Room updated", view(room, me));
        });

        // A host's invitation to a room; the invitee may then see it even when it isn't open.
        server.on("1/sendnotification", r -> {
            JsonObject user = r.user();
            JsonObject room = room(r.field("eventId"), "eventId");
            JsonObject invitee = store.users.get(r.field("userId"));
            if (invitee == null) {
                throw ApiError.fieldError("userId", "User not found.");
            }
            set(invited, Json.str(room, "eventId")).add(r.field("userId"));
            addNotification(r.field("userId"), "invite", user, room, Json.str(user, "firstName") + " "
                    + Json.str(user, "lastName") + " invited you to join " + Json.str(room, "eventName"));
            return ApiServer.ok("Invitation sent", null);
        });

        // The profiles of the users whose ids are given, comma-separated.
        server.on("1/otheruserstatus", r -> {
            String me = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            for (String id : r.field("userId").split(",")) {
                JsonObject user = store.users.get(id.trim());
                if (user != null) {
                    data.add(PeopleApi.person(store, me, user));
                }
            }
            return ApiServer.ok("Users", data);
        });

        // The caller's followers and followings, once each, filtered by name when a term is sent.
        server.on("1/followingfollowerslist", r -> {
            String me = Json.str(r.user(), "userId");
            String term = r.field("term").trim().toLowerCase();
            Map<String, JsonObject> people = new LinkedHashMap<>();
            for (JsonObject user : store.followersOf(me)) {
                people.put(Json.str(user, "userId"), user);
            }
            for (JsonObject user : store.followingsOf(me)) {
                people.put(Json.str(user, "userId"), user);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : people.values()) {
                String names = (Json.str(user, "userName") + " " + Json.str(user, "firstName") + " "
                        + Json.str(user, "lastName")).toLowerCase();
                if (names.contains(term)) {
                    found.add(Json.obj("userId", Json.str(user, "userId"), "firstName", Json.str(user, "firstName"),
                            "lastName", Json.str(user, "lastName"), "userName", Json.str(user, "userName"),
                            "profilePicture", Json.str(user, "profilePicture"),
                            "badgeImageName", Json.str(user, "badgeImageName"),
                            "isverified", Json.str(user, "isverified"),
                            "isActive", "0".equals(Json.str(user, "isActive")) ? 0 : 1));
                }
            }
            return ApiServer.ok("People", Json.page(found, r.intField("page", 1), PEOPLE_PAGE));
        });

        // The caller's own past rooms, hidden and private ones included.
        server.on("v3/getcompletedevents", r -> {
            String me = Json.str(r.user(), "userId");
            return events(page(completed(me, false, false), me, r.intField("page", 1), PAST_PAGE));
        });

        // Another user's past rooms that they published.
        server.on("v2/usercompletedevents", r -> {
            String me = Json.str(r.user(), "userId");
            return events(page(completed(r.field("userId"), true, false), me, r.intField("page", 1), PAST_PAGE));
        });

        server.on("1/recordedcompletedevents", r -> {
            String me = Json.str(r.user(), "userId");
            return events(page(completed(me, false, true), me, r.intField("page", 1), RECORDED_PAGE));
        });

        // Hiding a past room also makes it private; publishing shows it to everyone.
        server.on("1/hideevents", r -> {
            JsonObject room = hosted(r, "eventId", Json.str(r.user(), "userId"));
            room.addProperty("hide", 1);
            room.addProperty("publish", 0);
            return ApiServer.ok("Room hidden", null);
        });

        server.on("1/publishedcompletedevents", r -> {
            JsonObject room = hosted(r, "eventId", Json.str(r.user(), "userId"));
            room.addProperty("hide", 0);
            room.addProperty("publish", 1);
            return ApiServer.ok("Room published", null);
        });

        server.on("1/deletecompletedevents", r -> {
            forget(Json.str(hosted(r, "eventId", Json.str(r.user(), "userId")), "eventId"));
            return ApiServer.ok("Room deleted", null);
        });

        // Entry to a premium room: free rooms, hosts and those who paid go in; the others are told
        // how the room is paid for, in the words the app routes on.
        server.on("1/checkstripepayment", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject room = room(r.field("roomId"), "roomId");
            String type = Json.str(room, "roomType");
            if (type.isEmpty() || "0".equals(type) || hosts(room).contains(me) || paid(me, Json.str(room, "eventId"))) {
                return ApiServer.ok("Payment completed.", null);
            }
            if ("1".equals(type) || "4".equals(type)) {
                throw ApiError.fieldError("error", "InApp Payment not completed.");
            }
            throw ApiError.fieldError("error", "2".equals(type) ? "Payment not completed." : "InAppPayment not completed.");
        });

        // Sent by the app after Play has charged and consumed the room's product. The purchase can
        // be confirmed only with Google Play (a billing service), which answers unpaid here: no
        // payment is recorded.
        server.on("1/inapptransaction", r -> {
            r.user();
            room(r.field("eventId"), "eventId");
            return ApiServer.ok("Transaction saved", null);
        });

        // Pays a room's token price from the caller's balance.
        server.on("1/breakouttokenpayment", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            JsonObject room = room(r.field("roomId"), "roomId");
            String id = Json.str(room, "eventId");
            if (hosts(room).contains(me) || paid(me, id)) {
                return ApiServer.ok("Payment completed.", null);
            }
            if (!Arrays.asList("2", "3", "5").contains(Json.str(room, "roomType"))) {
                throw ApiError.fieldError("error", "This room can't be paid with tokens.");
            }
            BigDecimal price = number(Json.str(room, "breakoutTokens"));
            BigDecimal balance = number(Json.str(user, "balance"));
            if (balance.compareTo(price) < 0) {
                JsonObject body = ApiError.json(400, "Insufficient balance.");
                body.addProperty("errors", "Insufficient balance.");
                throw new ApiError(400, body);
            }
            synchronized (store) {
                user.addProperty("balance", balance.subtract(price).stripTrailingZeros().toPlainString());
            }
            payments.add(Json.obj("userId", me, "eventId", id, "hostId", Json.str(room, "userId"),
                    "type", "token", "amount", price.toPlainString(), "createdDate", AccountApi.now()));
            server.money.record(me, "debit", "ROOM_JOINING_FEES", price.toPlainString(),
                    "Joined " + Json.str(room, "eventName"));
            return ApiServer.ok("Payment completed.", null);
        });

        // What the server lets this user do; nothing until it is granted in the user's record.
        server.on("GET 1/userpermissions", r -> {
            JsonObject user = r.user();
            JsonObject data = new JsonObject();
            for (String name : new String[]{"isRecording", "isBrand", "isverified"}) {
                String value = Json.str(user, name);
                data.addProperty(name, value.isEmpty() ? "0" : value);
            }
            return ApiServer.ok("Permissions", data);
        });
    }

    /** A new room of the caller, with the given fields of the request and the server's own. */
    private JsonObject newRoom(JsonObject user, ApiServer.Request r, String... fields) {
        String id = store.newId();
        String me = Json.str(user, "userId");
        JsonObject room = Json.obj("eventId", id, "userId", me, "eventStatus", "upcoming",
                "hostedBy", hostIds(me, r.field("hostedBy")), "interestIds", r.field("interestIds"),
                "channelName", "breakout_" + id, "shareableLink", shareLink(server, "r", id),
                "hide", 0, "publish", 0);
        for (String name : fields) {
            if (r.has(name)) {
                room.addProperty(name, r.field(name));
            }
        }
        brand(room);
        events.put(id, room);
        return room;
    }

    /** A branded room shows its brand as the brand's owner saved it; the app sends only its id. */
    private void brand(JsonObject room) {
        JsonObject brand = server.money.brands.get(Json.str(room, "brandId"));
        if (brand != null) {
            for (String name : new String[]{"brandName", "tagline", "logo", "themeId", "themeName"}) {
                room.addProperty(name, Json.str(brand, name));
            }
        }
    }

    /**
     * Makes a room live: a channel token, the start time, its details in the Firebase stand-in, and
     * a notice to those who asked to be told.
     */
    private void goLive(JsonObject room) {
        String now = AccountApi.now();
        room.addProperty("eventStatus", "live");
        if ("1".equals(Json.str(room, "isRecording"))) {
            recordingSince.put(Json.str(room, "eventId"), System.currentTimeMillis());
        }
        room.addProperty("channelAccessToken", UUID.randomUUID().toString());
        room.addProperty("channelCreated", now);
        room.addProperty("channelAccessTokenExpiryTime",
                String.valueOf(System.currentTimeMillis() + Store.TOKEN_LIFETIME_MS));
        if (Json.str(room, "eventDate").isEmpty()) {
            room.addProperty("eventDate", now.substring(0, 10));
            room.addProperty("eventTime", now.substring(11));
        }
        JsonObject event = view(room, "");
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String name : DETAIL) {
            detail.put(name, Json.str(event, name));
        }
        detail.put("enableSpeakup", "YES");
        Map<String, Object> hostedBy = new LinkedHashMap<>();
        for (String hostId : hosts(room)) {
            JsonObject user = store.users.get(hostId);
            if (user != null) {
                Map<String, Object> host = new LinkedHashMap<>();
                for (String name : new String[]{"userId", "firstName", "lastName", "userName", "profilePicture", "createdDate"}) {
                    host.put(name, Json.str(user, name));
                }
                host.put("isHostedByme", true);
                hostedBy.put(hostId, host);
            }
        }
        detail.put("hostedBy", hostedBy);
        FirebaseDatabase.getInstance().getReference("EvDetail").child(Json.str(room, "eventId")).setValue(detail);
        for (String userId : set(notified, Json.str(room, "eventId"))) {
            JsonObject creator = store.users.get(Json.str(room, "userId"));
            addNotification(userId, "sendupcomingnotification", creator == null ? new JsonObject() : creator, room,
                    Json.str(room, "eventName") + " has started");
        }
    }

    /** Copies the named fields of a live room to its details in the Firebase stand-in. */
    private void updateLive(JsonObject room, String... names) {
        if ("live".equals(Json.str(room, "eventStatus"))) {
            Map<String, Object> update = new LinkedHashMap<>();
            for (String name : names) {
                update.put(name, Json.str(room, name));
            }
            FirebaseDatabase.getInstance().getReference("EvDetail").child(Json.str(room, "eventId")).updateChildren(update);
        }
    }

    /**
     * Ends a live room: it becomes a past room, and its live details and members are removed; a
     * room being recorded gets its recording.
     */
    private void end(JsonObject room) {
        String id = Json.str(room, "eventId");
        room.addProperty("eventStatus", "completed");
        if ("1".equals(Json.str(room, "isRecording"))) {
            long now = System.currentTimeMillis();
            room.addProperty("recordingUrl", recording(id, now - recordingSince.getOrDefault(id, now)));
        }
        set(present, id).clear();
        Map<String, Object> removal = new LinkedHashMap<>();
        removal.put("EvDetail/" + id, null);
        removal.put("EN/" + id, null);
        FirebaseDatabase.getInstance().getReference().updateChildren(removal);
    }

    /**
     * Puts the stand-in recording of the room into the S3 stand-in's folder, 8 kHz 8-bit mono
     * silence of the given length, and answers where the app reads it.
     */
    private static String recording(String id, long millis) {
        int size = (int) (millis * 8000 / 1000);
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        Arrays.fill(wav.array(), 44, 44 + size, (byte) 0x80);
        File file = new File(Store.s3Dir(), "recordings/" + id + ".wav");
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), wav.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return System.getProperty("breakout.assets.url") + id + ".wav";
    }

    private void forget(String id) {
        events.remove(id);
        joined.remove(id);
        present.remove(id);
        notified.remove(id);
        invited.remove(id);
        reactions.remove(id);
    }

    /**
     * A room as the app reads it (models/Event) for the user me: the hosts' profiles, the hosts in
     * it now, its interests, and the caller's own flags and counts.
     */
    JsonObject view(JsonObject room, String me) {
        JsonObject event = room.deepCopy();
        String id = Json.str(room, "eventId");
        for (String[] entry : DEFAULTS) {
            if (!event.has(entry[0]) || event.get(entry[0]).isJsonNull()) {
                event.addProperty(entry[0], entry[1]);
            }
        }
        JsonArray hostedBy = new JsonArray();
        JsonArray hostedByLive = new JsonArray();
        for (String hostId : hosts(room)) {
            JsonObject user = store.users.get(hostId);
            if (user != null) {
                JsonObject host = Json.obj("userId", hostId, "firstName", Json.str(user, "firstName"),
                        "lastName", Json.str(user, "lastName"), "userName", Json.str(user, "userName"),
                        "profilePicture", Json.str(user, "profilePicture"),
                        "createdDate", Json.str(user, "createdDate"), "isverified", Json.str(user, "isverified"),
                        "badgeImageName", Json.str(user, "badgeImageName"));
                hostedBy.add(host);
                if (set(present, id).contains(hostId)) {
                    hostedByLive.add(host.deepCopy());
                }
            }
        }
        event.add("hostedBy", hostedBy);
        event.add("hostedByLive", hostedByLive);
        JsonArray interests = new JsonArray();
        for (String categoryId : Json.str(room, "interestIds").split(",")) {
            if (AccountApi.categoryName(categoryId.trim()) != null) {
                interests.add(AccountApi.category(store, categoryId.trim()));
            }
        }
        event.remove("interestIds");
        event.add("eventInterest", interests);
        event.addProperty("isHostedByme", hosts(room).contains(me));
        int reminders = set(notified, id).size();
        event.addProperty("upcomingNotificationFlag", set(notified, id).contains(me) ? "1" : "0");
        event.addProperty("upcomingNotificationCount", String.valueOf(reminders));
        event.addProperty("notifiedCount", String.valueOf("upcoming".equals(Json.str(event, "eventStatus"))
                ? reminders : set(joined, id).size()));
        event.addProperty("totalUser", String.valueOf(set(present, id).size()));
        if (!event.has("hide")) {
            event.addProperty("hide", 0);
        }
        if (!event.has("publish")) {
            event.addProperty("publish", 0);
        }
        event.addProperty("isPublished", Json.str(event, "publish"));
        return event;
    }

    /** The room with the id, or a 400 naming the field. */
    private JsonObject room(String id, String field) throws ApiError {
        JsonObject room = events.get(id);
        if (room == null) {
            throw ApiError.fieldError(field, "Room not found.");
        }
        return room;
    }

    /** The room of the request's field, which the caller must host. */
    private JsonObject hosted(ApiServer.Request r, String field, String me) throws ApiError {
        JsonObject room = room(r.field(field), field);
        if (!hosts(room).contains(me)) {
            throw ApiError.fieldError(field, "Only a host can do this.");
        }
        return room;
    }

    static List<String> hosts(JsonObject room) {
        List<String> ids = new ArrayList<>();
        for (String id : Json.str(room, "hostedBy").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The creator first, then the other hosts sent, each once. */
    private static String hostIds(String creator, String sent) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(creator);
        for (String id : sent.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return String.join(",", ids);
    }

    /**
     * Who may see a room: its hosts and invitees; everyone for an open ("public") room; for a
     * "social" room, the people a host follows; nobody else for a closed ("private") one.
     */
    private boolean visible(JsonObject room, String me) {
        List<String> hosts = hosts(room);
        if (hosts.contains(me) || set(invited, Json.str(room, "eventId")).contains(me)) {
            return true;
        }
        String type = Json.str(room, "eventType");
        if ("social".equals(type)) {
            for (String host : hosts) {
                if (store.isFollowing(host, me)) {
                    return true;
                }
            }
            return false;
        }
        return !"private".equals(type);
    }

    /**
     * The live rooms listed for a user: those they may see that they host or were invited to, of
     * people they follow, or on one of their interests.
     */
    private boolean recommended(JsonObject room, String me) {
        if (!visible(room, me)) {
            return false;
        }
        if (!"public".equals(Json.str(room, "eventType")) || hosts(room).contains(me)
                || set(invited, Json.str(room, "eventId")).contains(me)) {
            return true;
        }
        for (String host : hosts(room)) {
            if (store.isFollowing(me, host)) {
                return true;
            }
        }
        JsonObject user = store.users.get(me);
        List<String> mine = Arrays.asList(Json.str(user == null ? new JsonObject() : user, "subCategoryIDs").split(","));
        for (String categoryId : Json.str(room, "interestIds").split(",")) {
            if (!categoryId.trim().isEmpty() && mine.contains(categoryId.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Scheduled rooms, soonest first. */
    private List<JsonObject> upcoming() {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : events.values()) {
            if ("upcoming".equals(Json.str(room, "eventStatus")) || !room.has("eventStatus")) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> (Json.str(a, "eventDate") + Json.str(a, "eventTime"))
                .compareTo(Json.str(b, "eventDate") + Json.str(b, "eventTime")));
        return rooms;
    }

    /** A host's past rooms, latest first: only published ones, or only recorded ones, if asked. */
    private List<JsonObject> completed(String hostId, boolean published, boolean recorded) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : events.values()) {
            if ("completed".equals(Json.str(room, "eventStatus")) && hosts(room).contains(hostId)
                    && (!published || "1".equals(Json.str(room, "publish")))
                    && (!recorded || "1".equals(Json.str(room, "isRecording")))) {
                rooms.add(0, room);
            }
        }
        return rooms;
    }

    private JsonArray page(List<JsonObject> rooms, String me, int page, int size) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject room : rooms) {
            views.add(view(room, me));
        }
        return Json.page(views, page, size);
    }

    /** The answer of the calls whose model (UserEvents) reads the list at the top level. */
    private static JsonObject events(JsonArray events) {
        JsonObject body = ApiServer.ok("Rooms", null);
        body.add("events", events);
        return body;
    }

    private boolean paid(String userId, String eventId) {
        for (JsonObject payment : payments) {
            if (userId.equals(Json.str(payment, "userId")) && eventId.equals(Json.str(payment, "eventId"))) {
                return true;
            }
        }
        return false;
    }

    /** Adds a notification about a room for the receiver, from the sender. */
    private void addNotification(String receiverId, String type, JsonObject sender, JsonObject room, String message) {
        JsonObject reference = Json.obj("eventId", Json.str(room, "eventId"), "userId", Json.str(sender, "userId"),
                "profilePicture", Json.str(sender, "profilePicture"),
                "badgeImageName", Json.str(sender, "badgeImageName"));
        server.notifications.add(receiverId, Json.obj("receiverId", receiverId, "notificationType", type, "messageContent", message,
                "createdAt", AccountApi.now(), "reference", reference,
                "referenceUser", Json.obj("userId", Json.str(sender, "userId"),
                        "profilePicture", Json.str(sender, "profilePicture"),
                        "badgeImageName", Json.str(sender, "badgeImageName"))));
    }

    private static Set<String> set(Map<String, Set<String>> sets, String id) {
        return sets.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** The app sends a scheduled time as HH:mm; the server keeps and answers HH:mm:ss. */
    private static String time(String time) {
        return time.length() == 5 ? time + ":00" : time;
    }

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The link the app opens for a shared item: <server>/<kind>/<id in the link form that
     * restapi/Link_Click reads back> (kind "r" for rooms; "w", "a" and "tb" for wall posts, stories
     * and tribes). Each character of the id, plus the matching character of the key's SHA-1 in hex,
     * is written as two base-36 digits, reversed.
     */
    static String shareLink(ApiServer server, String kind, String id) {
        String key;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest("hakunamatata2021".getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            key = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder link = new StringBuilder();
        for (int i = 0; i < id.length(); i++) {
            link.append(new StringBuilder(Integer.toString(id.charAt(i) + key.charAt(i % key.length()), 36)).reverse());
        }
        return server.url() + kind + "/" + link;
    }
}
