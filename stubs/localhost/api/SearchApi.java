// Part of the REST API stand-in (see ApiServer): search and a category's trending page, over the
// interests, rooms, people and tribes the other parts hold (restapi/CallApi: searchEvent,
// getTrendingDetail).
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchApi {

    /** The page size the search lists page by: they stop at a shorter page. */
    static final int PAGE = 20;

    /** The card colour of each category in the interest list, by its place in AccountApi.CATEGORIES. */
    private static final String[] COLORS = {"#E85D75", "#4877F0", "#2BAE66", "#F2A93B", "#9B59B6", "#17A2B8",
            "#D35400", "#5D6D7E"};

    /** Per categoryId, the image URLs of its exclusive content, shown at the top of its page. */
    public final Map<String, List<String>> exclusiveContents = new LinkedHashMap<>();

    private final ApiServer server;
    private final Store store;

    SearchApi(ApiServer server) {
        this.server = server;
        this.store = server.store;

        // type is category, liveroom, replay, profile or tribe; term filters by name.
        server.on("1/search", r -> {
            String me = Json.str(r.user(), "userId");
            String term = r.field("term").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            switch (r.field("type")) {
                case "category":
                    for (int i = 0; i < AccountApi.CATEGORIES.length; i++) {
                        if (AccountApi.CATEGORIES[i][1].toLowerCase().contains(term)) {
                            JsonObject category = AccountApi.category(store, AccountApi.CATEGORIES[i][0]);
                            category.addProperty("colorCategoryIconUrl", "");
                            category.addProperty("color", COLORS[i % COLORS.length]);
                            found.add(category);
                        }
                    }
                    break;
                case "liveroom":
                case "replay":
                    for (JsonObject room : rooms(r.field("type"), me, null)) {
                        if (roomText(room).contains(term)) {
                            found.add(room);
                        }
                    }
                    break;
                case "profile":
                    for (JsonObject user : new ArrayList<>(store.users.values())) {
                        String userId = Json.str(user, "userId");
                        String names = (Json.str(user, "userName") + " " + Json.str(user, "firstName") + " "
                                + Json.str(user, "lastName")).toLowerCase();
                        if (!userId.equals(me) && !store.isBlocked(userId, me) && names.contains(term)) {
                            JsonObject person = PeopleApi.person(store, me, user);
                            person.addProperty("isBlocked", store.isBlocked(me, userId) ? "block" : "unblock");
                            found.add(person);
                        }
                    }
                    break;
                case "tribe":
                    for (JsonObject tribe : server.tribes.tribes.values()) {
                        String text = (Json.str(tribe, "tribeName") + " " + Json.str(tribe, "description")).toLowerCase();
                        if (text.contains(term)) {
                            found.add(server.tribes.view(tribe, me));
                        }
                    }
                    break;
                default:
                    throw ApiError.fieldError("type", "Unknown search type.");
            }
            return ApiServer.ok("Search results", Json.page(found, r.intField("page", 1), PAGE));
        });

        // A category's page, in the order the app reads it: exclusive content, live rooms,
        // replays, tribes.
        server.on("1/getcategoryexclusivedata", r -> {
            String me = Json.str(r.user(), "userId");
            String categoryId = r.field("categoryId");
            if (AccountApi.categoryName(categoryId) == null) {
                throw ApiError.fieldError("categoryId", "Category not found.");
            }
            JsonArray contents = new JsonArray();
            for (String imageUrl : exclusiveContents.getOrDefault(categoryId, Collections.emptyList())) {
                contents.add(Json.obj("imageUrl", imageUrl));
            }
            JsonArray tribes = new JsonArray();
            for (JsonObject tribe : server.tribes.tribes.values()) {
                if (ids(Json.str(tribe, "categoryIds")).contains(categoryId)) {
                    tribes.add(server.tribes.view(tribe, me));
                }
            }
            JsonArray data = new JsonArray();
            data.add(Json.obj("type", "categoryexclusivecontents", "categoryexclusivecontents", contents));
            data.add(Json.obj("type", "liveEvent", "liveEvent", array(rooms("liveroom", me, categoryId))));
            data.add(Json.obj("type", "recordedEvents", "recordedEvents", array(rooms("replay", me, categoryId))));
            data.add(Json.obj("type", "tribes", "tribes", tribes));
            return ApiServer.ok("Category", data);
        });
    }

    /**
     * Live rooms ("liveroom", latest first) or replays ("replay": past rooms with a recording that
     * their hosts published, latest first) that the user may see, of one category if one is given, as
     * the app reads rooms (models/Event), with how many have heard them.
     */
    private List<JsonObject> rooms(String type, String me, String categoryId) {
        RoomApi rooms = server.rooms;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : rooms.events.values()) {
            boolean wanted = "liveroom".equals(type) ? "live".equals(Json.str(room, "eventStatus"))
                    : "completed".equals(Json.str(room, "eventStatus")) && "1".equals(Json.str(room, "publish"))
                    && !Json.str(room, "recordingUrl").isEmpty();
            if (wanted && seen(room, me) && (categoryId == null || ids(Json.str(room, "interestIds")).contains(categoryId))) {
                JsonObject view = rooms.view(room, me);
                view.addProperty("seenCounters", String.valueOf(
                        rooms.joined.getOrDefault(Json.str(room, "eventId"), Collections.emptySet()).size()));
                found.add(0, view);
            }
        }
        if ("liveroom".equals(type)) {
            found.sort((a, b) -> Json.str(b, "channelCreated").compareTo(Json.str(a, "channelCreated")));
        }
        return found;
    }

    /** Whether the user may see the room: an open room, or one they host or were invited to. */
    private boolean seen(JsonObject room, String me) {
        return "public".equals(Json.str(room, "eventType")) || RoomApi.hosts(room).contains(me)
                || server.rooms.invited.getOrDefault(Json.str(room, "eventId"), Collections.emptySet()).contains(me);
    }

    /** A room's name, description and hosts' names, for matching a search term. */
    private String roomText(JsonObject view) {
        StringBuilder text = new StringBuilder(Json.str(view, "eventName") + " " + Json.str(view, "description"));
        for (int i = 0; i < view.getAsJsonArray("hostedBy").size(); i++) {
            JsonObject host = view.getAsJsonArray("hostedBy").get(i).getAsJsonObject();
            text.append(' ').append(Json.str(host, "userName")).append(' ').append(Json.str(host, "firstName"))
                    .append(' ').append(Json.str(host, "lastName"));
        }
        return text.toString().toLowerCase();
    }

    private static List<String> ids(String commaSeparated) {
        List<String> ids = new ArrayList<>();
        for (String id : commaSeparated.split(",")) {
            ids.add(id.trim());
        }
        return ids;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
