// Part of the REST API stand-in (see ApiServer): tribes — creating and editing them, joining,
// join requests and invitations and their answers, members and admins, and a tribe's feed
// (restapi/CallApi: createTribe, updateTribe, updateTribeImage, updateTribeRules, specificTribe,
// getAllTribeFeeds, tribesResponse, joinTribe, deleteTribe, deleteUserFromTribe,
// manageInviteRequest, manageJoinRequest, getTribeMemberList, tribeadmin,
// getTribeFollowMemberList, getTribeInvite). Requests, invitations and joins notify the people
// concerned through NotificationApi.
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TribeApi {

    /** Page sizes, as the callers page: they stop at a page shorter than these. */
    static final int TRIBES_PAGE = 4, MEMBERS_PAGE = 20, FEED_PAGE = 20;

    /** The fields of a tribe that createtribe and updatetribe send (feedRule is kept as feedRules). */
    private static final String[] FORM = {"tribeImage", "tribeName", "membership", "postRule", "description",
            "categoryIds", "tribeRules"};

    /**
     * Tribes by tribeId: userId (the creator), tribeName, tribeImage, description, membership
     * ("opentoall" or "needsapproval"), postRule ("tribemembers" or "admins"), feedRules ("1" the
     * feed is for members, "2" for all), categoryIds (comma-separated), tribeRules (the rules'
     * JSON text; absent until set), createdAt, modifiedDate, shareableLink.
     */
    public final Map<String, JsonObject> tribes = new LinkedHashMap<>();
    /**
     * Per tribe, its people by userId: userId, status ("approved" a member, "pending" asked to
     * join, "invited" invited by invitedBy), isAdmin ("1" or "0"), createdAt.
     */
    public final Map<String, Map<String, JsonObject>> members = new LinkedHashMap<>();

    private final ApiServer server;
    private final Store store;

    TribeApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        server.posts.tribeCreator = (tribeId, userId) -> tribes.containsKey(tribeId)
                && userId.equals(Json.str(tribes.get(tribeId), "userId"));
        // The home feed suggests the newest tribes the user hasn't joined.
        server.posts.suggestedTribes = me -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject tribe : tribes.values()) {
                if (!"joined".equals(state(Json.str(tribe, "tribeId"), me))) {
                    found.add(0, view(tribe, me));
                }
            }
            return found.subList(0, Math.min(PostApi.SECTION, found.size()));
        };

        server.on("v2/createtribe", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            if (r.field("tribeName").trim().isEmpty()) {
                throw ApiError.fieldError("tribeName", "Please enter the tribe name.");
            }
            String id = store.newId();
            JsonObject tribe = Json.obj("tribeId", id, "userId", me, "tribeImage", "", "description", "",
                    "membership", "opentoall", "postRule", "tribemembers", "feedRules", "2", "categoryIds", "",
                    "createdAt", AccountApi.now(), "modifiedDate", AccountApi.now(),
                    "shareableLink", RoomApi.shareLink(server, "tb", id));
            update(tribe, r);
            tribes.put(id, tribe);
            people(id).put(me, Json.obj("userId", me, "status", "approved", "isAdmin", "1", "createdAt", AccountApi.now()));
            return ApiServer.ok("Tribe created", Json.obj("tribeId", id, "tribeName", Json.str(tribe, "tribeName")));
        });

        // One endpoint for the whole form, the image alone and the rules alone: each sends only
        // its own fields.
        server.on("v2/updatetribe", r -> {
            JsonObject tribe = administered(r, Json.str(r.user(), "userId"));
            update(tribe, r);
            tribe.addProperty("modifiedDate", AccountApi.now());
            return ApiServer.ok("Tribe updated", null);
        });

        server.on("v2/getspecifictribe", r -> {
            String me = Json.str(r.user(), "userId");
            return ApiServer.ok("Tribe", view(tribe(r.field("tribeId")), me));
        });

        // The tribe's posts the caller may see, newest first; a feed limited to members shows
        // others nothing.
        server.on("1/tribeactivity", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject tribe = tribe(r.field("tribeId"));
            String id = Json.str(tribe, "tribeId");
            List<JsonObject> posts = new ArrayList<>();
            if (!"1".equals(Json.str(tribe, "feedRules")) || "joined".equals(state(id, me))) {
                for (JsonObject post : server.posts.posts.values()) {
                    if (id.equals(Json.str(post, "tribeId")) && server.posts.visible(post, me)) {
                        posts.add(0, server.posts.view(post, me));
                    }
                }
            }
            return ApiServer.ok("Tribe feed", Json.page(posts, r.intField("page", 1), FEED_PAGE));
        });

        // The tribes a user (the caller when no userId is sent) belongs to, newest first.
        server.on("v2/gettribe", r -> {
            String me = Json.str(r.user(), "userId");
            String userId = r.has("userId") ? r.field("userId") : me;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject tribe : tribes.values()) {
                if ("joined".equals(state(Json.str(tribe, "tribeId"), userId))) {
                    found.add(0, view(tribe, me));
                }
            }
            return ApiServer.ok("Tribes", Json.page(found, r.intField("page", 1), TRIBES_PAGE));
        });

        // An open tribe takes the caller at once and tells its admins; one that needs approval
        // records a request for its admins to answer. An invitation is accepted by joining.
        server.on("1/jointribe", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            JsonObject tribe = tribe(r.field("tribeId"));
            String id = Json.str(tribe, "tribeId");
            JsonObject record = people(id).get(me);
            if (record == null || "invited".equals(Json.str(record, "status"))) {
                boolean invited = record != null;
                boolean open = invited || "opentoall".equals(Json.str(tribe, "membership"));
                people(id).put(me, Json.obj("userId", me, "status", open ? "approved" : "pending", "isAdmin", "0",
                        "createdAt", AccountApi.now()));
                if (invited) {
                    accepted(tribe, record, user);
                } else {
                    for (String adminId : admins(id)) {
                        notify(adminId, open ? "directjoinedtribe" : "joinrequest", user, tribe, name(user)
                                + (open ? " joined " : " wants to join ") + Json.str(tribe, "tribeName"));
                    }
                }
            }
            return ApiServer.ok("Tribe joined", Json.obj("status", state(id, me)));
        });

        server.on("1/deletetribe", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject tribe = tribe(r.field("tribeId"));
            if (!me.equals(Json.str(tribe, "userId"))) {
                throw ApiError.fieldError("tribeId", "Only the creator can delete this tribe.");
            }
            String id = Json.str(tribe, "tribeId");
            tribes.remove(id);
            members.remove(id);
            server.posts.posts.values().removeIf(post -> id.equals(Json.str(post, "tribeId")));
            synchronized (server.notifications) {
                server.notifications.list.removeIf(n -> id.equals(Json.str(n, "tribeId")));
            }
            return ApiServer.ok("Tribe deleted", null);
        });

        // A member leaves (userId is the caller), or an admin removes a member; the creator stays.
        server.on("1/removetribemember", r -> {
            String me = Json.str(r.user(), "userId");
            String userId = r.field("userId");
            JsonObject tribe = me.equals(userId) ? tribe(r.field("tribeId")) : administered(r, me);
            if (userId.equals(Json.str(tribe, "userId"))) {
                throw ApiError.fieldError("userId", "The creator can't leave the tribe.");
            }
            if (people(Json.str(tribe, "tribeId")).remove(userId) == null) {
                throw ApiError.fieldError("userId", "This user is not in the tribe.");
            }
            return ApiServer.ok(me.equals(userId) ? "You left the tribe" : "Member removed", null);
        });

        // An admin answers a join request: "approved" makes the user a member, "rejected" drops it.
        server.on("1/managejoinedmember", r -> {
            JsonObject admin = r.user();
            JsonObject tribe = administered(r, Json.str(admin, "userId"));
            String id = Json.str(tribe, "tribeId");
            String userId = r.field("userId");
            JsonObject record = people(id).get(userId);
            if (record == null || !"pending".equals(Json.str(record, "status"))) {
                throw ApiError.fieldError("userId", "There is no join request from this user.");
            }
            answer(record, id, r.field("status"));
            synchronized (server.notifications) {
                server.notifications.list.removeIf(n -> "joinrequest".equals(Json.str(n, "notificationType"))
                        && id.equals(Json.str(n, "tribeId")) && userId.equals(Json.str(n.getAsJsonObject("referenceUser"), "userId")));
            }
            if (people(id).containsKey(userId)) {
                notify(userId, "joinrequestapproved", admin, tribe, name(admin) + " approved your request to join "
                        + Json.str(tribe, "tribeName"));
            }
            return ApiServer.ok("Request " + r.field("status"), null);
        });

        // The invitee (userId, the caller) answers an invitation: "approved" or "rejected".
        server.on("1/manageinvitedmember", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            JsonObject tribe = tribe(r.field("tribeId"));
            String id = Json.str(tribe, "tribeId");
            JsonObject record = people(id).get(r.field("userId"));
            if (!me.equals(r.field("userId")) || record == null || !"invited".equals(Json.str(record, "status"))) {
                throw ApiError.fieldError("userId", "There is no invitation for this user.");
            }
            answer(record, id, r.field("status"));
            if (people(id).containsKey(me)) {
                accepted(tribe, record, user);
            } else {
                removeInvitation(me, id);
            }
            return ApiServer.ok("Invitation " + r.field("status"), null);
        });

        // Members (not those still asking or invited): the creator first, filtered by name.
        server.on("1/gettribemembers", r -> {
            String me = Json.str(r.user(), "userId");
            String id = Json.str(tribe(r.field("tribeId")), "tribeId");
            String term = r.field("term").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : people(id).values()) {
                JsonObject user = store.users.get(Json.str(record, "userId"));
                if (user != null && "approved".equals(Json.str(record, "status")) && names(user).contains(term)) {
                    found.add(member(record, user, me));
                }
            }
            return ApiServer.ok("Tribe members", Json.page(found, r.intField("page", 1), MEMBERS_PAGE));
        });

        // status "makeadmin" or "removeadmin"; answers the member as the list shows them now.
        server.on("1/tribeadmin", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject tribe = administered(r, me);
            JsonObject record = people(Json.str(tribe, "tribeId")).get(r.field("memberId"));
            JsonObject user = store.users.get(r.field("memberId"));
            if (record == null || user == null || !"approved".equals(Json.str(record, "status"))) {
                throw ApiError.fieldError("memberId", "This user is not in the tribe.");
            }
            if ("makeadmin".equals(r.field("status"))) {
                record.addProperty("isAdmin", "1");
            } else if ("removeadmin".equals(r.field("status")) && !r.field("memberId").equals(Json.str(tribe, "userId"))) {
                record.addProperty("isAdmin", "0");
            } else {
                throw ApiError.fieldError("status", "This can't be done to this member.");
            }
            JsonArray data = new JsonArray();
            data.add(member(record, user, me));
            return ApiServer.ok("Admins updated", data);
        });

        // The caller's followers and followings, once each, with their standing in the tribe.
        server.on("1/tribefollowingfollowerslist", r -> {
            String me = Json.str(r.user(), "userId");
            String id = Json.str(tribe(r.field("tribeId")), "tribeId");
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
                if (names(user).contains(term)) {
                    String userId = Json.str(user, "userId");
                    JsonObject record = people(id).get(userId);
                    found.add(Json.obj("userId", userId, "firstName", Json.str(user, "firstName"),
                            "lastName", Json.str(user, "lastName"), "userName", Json.str(user, "userName"),
                            "profilePicture", Json.str(user, "profilePicture"), "isverified", Json.str(user, "isverified"),
                            "badgeImageName", Json.str(user, "badgeImageName"),
                            "isInvited", record != null && "invited".equals(Json.str(record, "status")) ? "1" : "0",
                            "isTribeMember", state(id, userId)));
                }
            }
            return ApiServer.ok("People", Json.page(found, r.intField("page", 1), MEMBERS_PAGE));
        });

        // An admin invites a user, who is told and answers through manageinvitedmember.
        server.on("1/tribeinvite", r -> {
            JsonObject admin = r.user();
            JsonObject tribe = administered(r, Json.str(admin, "userId"));
            String id = Json.str(tribe, "tribeId");
            String userId = r.field("userId");
            if (!store.users.containsKey(userId)) {
                throw ApiError.fieldError("userId", "User not found.");
            }
            if (!"joined".equals(state(id, userId))) {
                people(id).put(userId, Json.obj("userId", userId, "status", "invited", "isAdmin", "0",
                        "invitedBy", Json.str(admin, "userId"), "createdAt", AccountApi.now()));
                removeInvitation(userId, id);
                notify(userId, "inviterequest", admin, tribe, name(admin) + " invited you to join " + Json.str(tribe, "tribeName"));
            }
            return ApiServer.ok("Invitation sent", Json.obj("status", state(id, userId)));
        });
    }

    /** A tribe as the app reads it (tribe lists, search, a tribe's page) for the user me. */
    JsonObject view(JsonObject tribe, String me) {
        String id = Json.str(tribe, "tribeId");
        JsonObject view = tribe.deepCopy();
        JsonArray interests = new JsonArray();
        for (String categoryId : Json.str(tribe, "categoryIds").split(",")) {
            if (AccountApi.categoryName(categoryId.trim()) != null) {
                interests.add(AccountApi.category(store, categoryId.trim()));
            }
        }
        view.remove("categoryIds");
        view.add("interests", interests);
        JsonObject record = people(id).get(me);
        String admin = record != null && "approved".equals(Json.str(record, "status")) ? Json.str(record, "isAdmin") : "0";
        int count = 0;
        for (JsonObject member : people(id).values()) {
            if ("approved".equals(Json.str(member, "status"))) {
                count++;
            }
        }
        view.addProperty("iscreatedBy", String.valueOf(me.equals(Json.str(tribe, "userId"))));
        view.addProperty("isAdmin", admin);
        view.addProperty("isTribeAdmin", admin);
        view.addProperty("inJoinedbyMe", state(id, me));
        view.addProperty("isTribeMember", state(id, me));
        view.addProperty("status", record == null ? "" : Json.str(record, "status"));
        view.addProperty("totalTribeMembers", String.valueOf(count));
        return view;
    }

    /** Whether the user may post in the tribe: a member, and an admin when only admins post. */
    boolean mayPost(String tribeId, String userId) {
        JsonObject tribe = tribes.get(tribeId);
        JsonObject record = people(tribeId).get(userId);
        return tribe != null && record != null && "approved".equals(Json.str(record, "status"))
                && (!"admins".equals(Json.str(tribe, "postRule")) || "1".equals(Json.str(record, "isAdmin")));
    }

    /** "joined", "pending" (asked to join) or "not joined" (invited users too) for the user. */
    private String state(String tribeId, String userId) {
        JsonObject record = people(tribeId).get(userId);
        String status = record == null ? "" : Json.str(record, "status");
        return "approved".equals(status) ? "joined" : "pending".equals(status) ? "pending" : "not joined";
    }

    private Map<String, JsonObject> people(String tribeId) {
        return members.computeIfAbsent(tribeId, k -> new LinkedHashMap<>());
    }

    private List<String> admins(String tribeId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject record : people(tribeId).values()) {
            if ("approved".equals(Json.str(record, "status")) && "1".equals(Json.str(record, "isAdmin"))) {
                ids.add(Json.str(record, "userId"));
            }
        }
        return ids;
    }

    /** The tribe with the id, or a 400 naming tribeId. */
    private JsonObject tribe(String id) throws ApiError {
        JsonObject tribe = tribes.get(id);
        if (tribe == null) {
            throw ApiError.fieldError("tribeId", "Tribe not found.");
        }
        return tribe;
    }

    /** The tribe of the request, of which the caller must be an admin. */
    private JsonObject administered(ApiServer.Request r, String me) throws ApiError {
        JsonObject tribe = tribe(r.field("tribeId"));
        if (!admins(Json.str(tribe, "tribeId")).contains(me)) {
            throw ApiError.fieldError("tribeId", "Only a tribe admin can do this.");
        }
        return tribe;
    }

    /** Copies the tribe fields the request sent. */
    private static void update(JsonObject tribe, ApiServer.Request r) {
        for (String name : FORM) {
            if (r.has(name)) {
                tribe.addProperty(name, r.field(name));
            }
        }
        if (r.has("feedRule")) {
            tribe.addProperty("feedRules", r.field("feedRule"));
        }
    }

    /** Answers a request or an invitation: "approved" makes a member, "rejected" drops the record. */
    private void answer(JsonObject record, String tribeId, String status) throws ApiError {
        if ("approved".equals(status)) {
            record.addProperty("status", "approved");
        } else if ("rejected".equals(status)) {
            people(tribeId).remove(Json.str(record, "userId"));
        } else {
            throw ApiError.fieldError("status", "Send approved or rejected.");
        }
    }

    /** An invitation was accepted: the invitation is done and the one who sent it is told. */
    private void accepted(JsonObject tribe, JsonObject record, JsonObject user) {
        removeInvitation(Json.str(user, "userId"), Json.str(tribe, "tribeId"));
        notify(Json.str(record, "invitedBy"), "inviterequestapproved", user, tribe,
                name(user) + " accepted your invitation to join " + Json.str(tribe, "tribeName"));
    }

    private void removeInvitation(String userId, String tribeId) {
        synchronized (server.notifications) {
            server.notifications.list.removeIf(n -> "inviterequest".equals(Json.str(n, "notificationType"))
                    && userId.equals(Json.str(n, "receiverId")) && tribeId.equals(Json.str(n, "tribeId")));
        }
    }

    /** A notification about the tribe from the sender, in the keys of the notification list. */
    private void notify(String receiverId, String type, JsonObject sender, JsonObject tribe, String message) {
        JsonObject reference = Json.obj("tribeId", Json.str(tribe, "tribeId"), "tribeName", Json.str(tribe, "tribeName"),
                "tribeImage", Json.str(tribe, "tribeImage"), "userId", Json.str(sender, "userId"),
                "profilePicture", Json.str(sender, "profilePicture"), "badgeImageName", Json.str(sender, "badgeImageName"));
        reference.add("tribeRules", tribe.get("tribeRules"));
        server.notifications.add(receiverId, Json.obj("notificationType", type, "messageContent", message,
                "tribeId", Json.str(tribe, "tribeId"), "reference", reference,
                "referenceUser", Json.obj("userId", Json.str(sender, "userId"),
                        "profilePicture", Json.str(sender, "profilePicture"),
                        "badgeImageName", Json.str(sender, "badgeImageName"))));
    }

    /** A member as the member lists show them; status is the caller's follow state, or "self". */
    private JsonObject member(JsonObject record, JsonObject user, String me) {
        String userId = Json.str(user, "userId");
        JsonObject member = PeopleApi.person(store, me, user);
        member.addProperty("isAdmin", Json.str(record, "isAdmin"));
        member.addProperty("isBlocked", store.isBlocked(me, userId) ? "block" : "unblock");
        if (me.equals(userId)) {
            member.addProperty("status", "self");
        }
        return member;
    }

    /** The user's name as messages show it, with the mark the app turns into a verified badge. */
    private static String name(JsonObject user) {
        return (Json.str(user, "firstName") + " " + Json.str(user, "lastName")).trim()
                + ("1".equals(Json.str(user, "isverified")) ? " [verified]" : "");
    }

    private static String names(JsonObject user) {
        return (Json.str(user, "userName") + " " + Json.str(user, "firstName") + " " + Json.str(user, "lastName")).toLowerCase();
    }
}
