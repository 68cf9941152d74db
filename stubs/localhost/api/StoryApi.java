// Part of the REST API stand-in (see ApiServer): audio stories — publishing one, the story strip of
// the people the caller follows, watching, who watched, removing, and a story opened from its
// shared link (restapi/CallApi: profileStories, followersStory, viewStory, getStory, removeStory,
// getShareStory). A story lasts STORY_LIFETIME_MS.
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class StoryApi {

    /** How long a story is shown after it is published. */
    static final long STORY_LIFETIME_MS = 24L * 60 * 60 * 1000;

    /** Stories by storyId, oldest first: storyId, userId, storyUrl, storyDescription, created. */
    public final Map<String, JsonObject> stories = new LinkedHashMap<>();
    /** Per story, the ids of those who watched it. */
    public final Map<String, Set<String>> views = new LinkedHashMap<>();

    private final ApiServer server;
    private final Store store;

    StoryApi(ApiServer server) {
        this.server = server;
        this.store = server.store;

        // Answers the caller's profile, as the profile updates do.
        server.on("1/updatestories", r -> {
            JsonObject user = r.user();
            if (r.field("userStoriesUrl").isEmpty()) {
                throw ApiError.fieldError("userStoriesUrl", "The story's audio is missing.");
            }
            String id = store.newId();
            stories.put(id, Json.obj("storyId", id, "userId", Json.str(user, "userId"),
                    "storyUrl", r.field("userStoriesUrl"), "storyDescription", r.field("storyDescription"),
                    "created", AccountApi.now()));
            return ApiServer.ok("Story uploaded", AccountApi.me(store, user));
        });

        // The caller first, then each person they follow, with their stories oldest first; only
        // those who have a story. The strip asks for page 1 alone, which holds everyone.
        server.on("v3/followersstoryurl", r -> {
            JsonObject me = r.user();
            String myId = Json.str(me, "userId");
            List<JsonObject> people = new ArrayList<>();
            people.add(me);
            people.addAll(store.followingsOf(myId));
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject user : people) {
                String userId = Json.str(user, "userId");
                JsonArray list = new JsonArray();
                for (JsonObject story : stories.values()) {
                    if (userId.equals(Json.str(story, "userId")) && live(story)) {
                        JsonObject view = story.deepCopy();
                        view.remove("userId");
                        view.addProperty("shareableLink", RoomApi.shareLink(server, "a", Json.str(story, "storyId")));
                        view.addProperty("viewStatus", set(Json.str(story, "storyId")).contains(myId) ? 1 : 0);
                        list.add(view);
                    }
                }
                if (list.size() > 0 && (userId.equals(myId) || !blocked(myId, userId))) {
                    JsonObject entry = person(user);
                    entry.add("userStories", list);
                    data.add(entry);
                }
            }
            return ApiServer.ok("Stories", Json.page(data, r.intField("page", 1), Math.max(1, data.size())));
        });

        server.on("1/viewstory", r -> {
            String me = Json.str(r.user(), "userId");
            set(Json.str(story(r.field("storyId"), me), "storyId")).add(me);
            return ApiServer.ok("Story viewed", null);
        });

        // Who watched the caller's own story, its owner left out.
        server.on("1/getstoryview", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject story = own(r.field("storyId"), me);
            JsonArray data = new JsonArray();
            for (String viewerId : set(Json.str(story, "storyId"))) {
                JsonObject viewer = store.users.get(viewerId);
                if (viewer != null && !viewerId.equals(me)) {
                    data.add(person(viewer));
                }
            }
            return ApiServer.ok("Story viewers", data);
        });

        server.on("v2/removestory", r -> {
            String id = Json.str(own(r.field("storyId"), Json.str(r.user(), "userId")), "storyId");
            stories.remove(id);
            views.remove(id);
            return ApiServer.ok("Story removed", null);
        });

        // A story opened from its link (models/Share_story reads it under share_story_data).
        server.on("1/getstory", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject story = story(r.field("storyId"), me);
            JsonObject data = story.deepCopy();
            JsonObject owner = store.users.get(Json.str(story, "userId"));
            for (String name : new String[]{"firstName", "lastName", "userName", "profilePicture", "badgeImageName", "isverified"}) {
                data.addProperty(name, owner == null ? "" : Json.str(owner, name));
            }
            JsonObject body = ApiServer.ok("Story", null);
            body.add("share_story_data", data);
            return body;
        });
    }

    /** A user as the story strip and the viewer list read them (models/StoryUrl.Data). */
    private static JsonObject person(JsonObject user) {
        return Json.obj("id", 0, "userId", Json.str(user, "userId"), "firstName", Json.str(user, "firstName"),
                "lastName", Json.str(user, "lastName"), "userName", Json.str(user, "userName"),
                "profilePicture", Json.str(user, "profilePicture"), "isverified", Json.str(user, "isverified"),
                "badgeImageName", Json.str(user, "badgeImageName"));
    }

    /** The story of the id while it lasts and its owner hasn't blocked the caller, or a 400. */
    private JsonObject story(String id, String me) throws ApiError {
        JsonObject story = stories.get(id);
        if (story == null || !live(story) || blocked(me, Json.str(story, "userId"))) {
            throw ApiError.fieldError("storyId", "This story is no longer available.");
        }
        return story;
    }

    private JsonObject own(String id, String me) throws ApiError {
        JsonObject story = story(id, me);
        if (!me.equals(Json.str(story, "userId"))) {
            throw ApiError.fieldError("storyId", "This is not your story.");
        }
        return story;
    }

    private boolean blocked(String me, String other) {
        return store.isBlocked(me, other) || store.isBlocked(other, me);
    }

    /** Whether the story was published less than STORY_LIFETIME_MS ago. */
    private static boolean live(JsonObject story) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(Json.str(story, "created")).getTime();
            return System.currentTimeMillis() - created < STORY_LIFETIME_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    private Set<String> set(String storyId) {
        return views.computeIfAbsent(storyId, k -> new LinkedHashSet<>());
    }
}
