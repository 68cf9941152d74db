// Part of the REST API stand-in (see ApiServer): people — suggestions to follow, another user's
// profile, following and unfollowing (which tells the followed user through NotificationApi),
// followers and following lists, blocking, reporting and inviting (restapi/CallApi:
// getInfluencers, getUserDetails, followCall, unFollowCall, userfollowersCall,
// userfollowingsCall, userBlock, userUnBlock, userReport, userInvite). Users blocked either way
// are left out of the lists, and a user who blocked the caller is "not available" to them.
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PeopleApi {

    /** The page size the followers and following lists page by: they stop at a shorter page. */
    static final int PAGE = 20;

    /** Reports of users: userId (who reported), reportedId, email, reportType, note, createdAt. */
    public final List<JsonObject> reports = new ArrayList<>();
    /** Invitations sent: userId (who invited), phoneNumber, userLink, createdAt. */
    public final List<JsonObject> invites = new ArrayList<>();

    PeopleApi(ApiServer server) {
        Store store = server.store;

        // Everyone the caller doesn't follow yet, most followed first.
        server.on("1/getinfluencers", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> people = new ArrayList<>();
            synchronized (store) {
                for (JsonObject user : store.users.values()) {
                    String id = Json.str(user, "userId");
                    if (!id.equals(me) && !store.isFollowing(me, id) && !blocked(store, me, id)) {
                        people.add(user);
                    }
                }
            }
            people.sort((a, b) -> store.followersOf(Json.str(b, "userId")).size()
                    - store.followersOf(Json.str(a, "userId")).size());
            JsonArray data = new JsonArray();
            for (JsonObject user : people) {
                data.add(person(store, me, user));
            }
            return ApiServer.ok("Influencers", data);
        });

        // Another user's profile, by userId or else by userName. isBlock tells whether the caller
        // blocked them; status and isChatOption are the caller's follow and chat state with them.
        server.on("v3/getuserdetails", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject user = r.field("userId").isEmpty() ? store.userByName(r.field("userName"))
                    : store.users.get(r.field("userId"));
            if (user == null || "0".equals(Json.str(user, "isActive")) || store.isBlocked(Json.str(user, "userId"), me)) {
                throw ApiError.fieldError("userId", "This user is not available.");
            }
            String id = Json.str(user, "userId");
            JsonObject data = person(store, me, user);
            for (String name : new String[]{"profilePictureOriginal", "userCover"}) {
                data.addProperty(name, Json.str(user, name));
            }
            // No intro yet reads as null, which hides the player.
            data.addProperty("audioUrl", Json.str(user, "audioUrl").isEmpty() ? null : Json.str(user, "audioUrl"));
            data.addProperty("followers", String.valueOf(store.followersOf(id).size()));
            data.addProperty("following", String.valueOf(store.followingsOf(id).size()));
            data.addProperty("isBlock", store.isBlocked(me, id));
            // People may chat once one of them follows the other, as the new-chat list offers them.
            data.addProperty("isChatOption", String.valueOf(!store.isBlocked(me, id)
                    && (store.isFollowing(me, id) || store.isFollowing(id, me))));
            data.add("socialLink", user.has("socialLink") ? user.get("socialLink").deepCopy() : new JsonArray());
            data.add("categories", AccountApi.me(store, user).get("categories"));
            return ApiServer.ok("User details", data);
        });

        // A new follow tells the followed user, whose notification offers to follow back.
        server.on("1/follow", r -> {
            JsonObject follower = r.user();
            String me = Json.str(follower, "userId");
            String userId = r.field("userId");
            if (!store.users.containsKey(userId) || userId.equals(me) || blocked(store, me, userId)) {
                throw ApiError.badRequest("User not found.");
            }
            boolean added;
            synchronized (store) {
                added = store.follows.add(me + ">" + userId);
            }
            if (added) {
                JsonObject reference = Json.obj("userId", me, "profilePicture", Json.str(follower, "profilePicture"),
                        "badgeImageName", Json.str(follower, "badgeImageName"));
                server.notifications.add(userId, Json.obj("notificationType", "Follow",
                        "messageContent", name(follower) + " started following you.",
                        "reference", reference, "referenceUser", reference.deepCopy()));
            }
            return ApiServer.ok("Followed", null);
        });

        server.on("1/unfollow", r -> {
            String me = Json.str(r.user(), "userId");
            synchronized (store) {
                store.follows.remove(me + ">" + r.field("userId"));
            }
            return ApiServer.ok("Unfollowed", null);
        });

        server.on("1/userfollowers", r -> {
            String me = Json.str(r.user(), "userId");
            return ApiServer.ok("Followers", list(store, me, store.followersOf(r.field("userId")), r.intField("page", 1)));
        });

        server.on("1/userfollowings", r -> {
            String me = Json.str(r.user(), "userId");
            return ApiServer.ok("Followings", list(store, me, store.followingsOf(r.field("userId")), r.intField("page", 1)));
        });

        // Blocking ends the follows both ways.
        server.on("1/block", r -> {
            String me = Json.str(r.user(), "userId");
            String userId = r.field("userId");
            if (!store.users.containsKey(userId) || userId.equals(me)) {
                throw ApiError.fieldError("userId", "User not found.");
            }
            block(store, me, userId);
            return ApiServer.ok("User blocked", null);
        });

        server.on("1/unblock", r -> {
            String me = Json.str(r.user(), "userId");
            synchronized (store) {
                store.blocks.remove(me + ">" + r.field("userId"));
            }
            return ApiServer.ok("User unblocked", null);
        });

        // The report screen is "Report & Block": the reported user is blocked too.
        server.on("1/userreport", r -> {
            String me = Json.str(r.user(), "userId");
            String reportedId = r.field("reportedId");
            if (!store.users.containsKey(reportedId) || reportedId.equals(me)) {
                throw ApiError.fieldError("reportedId", "User not found.");
            }
            reports.add(Json.obj("userId", me, "reportedId", reportedId, "email", r.field("email"),
                    "reportType", r.field("reportType"), "note", r.field("note"), "createdAt", AccountApi.now()));
            block(store, me, reportedId);
            return ApiServer.ok("User reported", null);
        });

        // A number that already has an account needs no invitation. The app reads that error as
        // JSON text under "errors".
        server.on("1/invite", r -> {
            String me = Json.str(r.user(), "userId");
            String phoneNumber = r.field("phoneNumber");
            if (store.userByPhone(phoneNumber) != null) {
                JsonObject body = ApiError.json(400, "This number is already registered.");
                body.addProperty("errors", Json.obj("userId", "This number is already registered.").toString());
                throw new ApiError(400, body);
            }
            invites.add(Json.obj("userId", me, "phoneNumber", phoneNumber, "userLink", r.field("userLink"),
                    "createdAt", AccountApi.now()));
            return ApiServer.ok("User invited", null);
        });
    }

    /**
     * Another user as the people lists show them. status tells the caller's follow state the way
     * the lists read it: "Follow" once the caller follows them, "Unfollow" while not.
     */
    static JsonObject person(Store store, String me, JsonObject user) {
        String id = Json.str(user, "userId");
        return Json.obj("id", id, "userId", id, "userName", Json.str(user, "userName"),
                "firstName", Json.str(user, "firstName"), "lastName", Json.str(user, "lastName"),
                "profilePicture", Json.str(user, "profilePicture"),
                "isverified", Json.str(user, "isverified"),
                "badgeImageName", Json.str(user, "badgeImageName"),
                "bioData", Json.str(user, "bioData"), "isActive", Json.str(user, "isActive"),
                "status", store.isFollowing(me, id) ? "Follow" : "Unfollow");
    }

    /** Whether either user blocked the other. */
    static boolean blocked(Store store, String a, String b) {
        return store.isBlocked(a, b) || store.isBlocked(b, a);
    }

    private static void block(Store store, String me, String userId) {
        synchronized (store) {
            store.blocks.add(me + ">" + userId);
            store.follows.remove(me + ">" + userId);
            store.follows.remove(userId + ">" + me);
        }
    }

    /** One page of a followers or following list, latest first, without those blocked either way. */
    private static JsonArray list(Store store, String me, List<JsonObject> users, int page) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject user : users) {
            if (!blocked(store, me, Json.str(user, "userId"))) {
                JsonObject person = person(store, me, user);
                person.addProperty("isActive", "0".equals(Json.str(user, "isActive")) ? 0 : 1);
                person.addProperty("createdDate", Json.str(user, "createdDate"));
                people.add(person);
            }
        }
        Collections.reverse(people);
        return Json.page(people, page, PAGE);
    }

    /** The user's name as messages show it, with the mark the app turns into a verified badge. */
    private static String name(JsonObject user) {
        return (Json.str(user, "firstName") + " " + Json.str(user, "lastName")).trim()
                + ("1".equals(Json.str(user, "isverified")) ? " [verified]" : "");
    }
}
