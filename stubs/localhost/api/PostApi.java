// Part of the REST API stand-in (see ApiServer): wall posts and the home feeds — creating, editing,
// sharing and deleting posts (also into a tribe), reactions, comments and replies and their
// reactions, who reacted, reports, the @mention user search, the "All" and "Activity" feeds with
// their sections, a user's wall, one post by id, the home banners and the promotional dialog
// (restapi/CallApi: setWallPost, setTribeWallPost, updateWallPost, deleteWallPost, getWallPost,
// getPostCommentData, setAllWallLike, getAllNewLikeData, getAllCommentLikeData, getUserComments,
// setWallPostComment, setAllCommentLike, deleteWallPostComment, getWallPostReport,
// forwardusersearch, getAllAttachResponse, getBreakoutfeedList, getpromotional).
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;

public final class PostApi {

    /** Every list the app pages stops at a page shorter than this. */
    static final int PAGE = 20;
    /** How many rooms, people and replays a feed section holds. */
    static final int SECTION = 10;

    /** The colours of the category cards, one per category in AccountApi.CATEGORIES order. */
    private static final String[] COLORS = {"#E53935", "#1E88E5", "#43A047", "#FB8C00",
            "#8E24AA", "#00897B", "#D81B60", "#3949AB"};

    /**
     * Wall posts by wallpostId, as sent: wallpostId, userId, walltext, wallType ("public", "social"
     * or "private"), audioUrl, attachmentType ("" or "event", "post", "image", "video" for the
     * app's codes 1-4), attachmentId (a room's eventId for "event", the shared wallpostId for
     * "post"), mediaUrl, thumbnailUrl, tribeId ("" outside a tribe), createdAt. Oldest first.
     */
    public final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** Comments by commentsId: commentsId, wallpostId, commenterUserId, comment, createdAt. */
    public final Map<String, JsonObject> comments = new LinkedHashMap<>();
    /** Replies by commentReplyId: commentReplyId, commentsId, wallpostId, replyUserId, reply, createdAt. */
    public final Map<String, JsonObject> replies = new LinkedHashMap<>();
    /** Reactions by the id of a post, comment or reply: userId to emoji ("Like", "Love", ...). */
    public final Map<String, Map<String, String>> reactions = new LinkedHashMap<>();
    /** Reports of posts: wallpostId, userId, note, createdAt. A reporter no longer sees the post. */
    public final List<JsonObject> reports = new ArrayList<>();
    /** The home banners (models/BreakoutFeedList): image, link, action. */
    public final List<JsonObject> banners = new ArrayList<>();
    /**
     * The promotion the home screen offers (models/PromotionalModel): title, description, bgDarkUrl,
     * bgLightUrl. None while the title is empty.
     */
    public final JsonObject promotional = Json.obj("title", "", "description", "", "bgDarkUrl", "", "bgLightUrl", "");
    /**
     * The tribes the "All" feed suggests to a user, in the keys of trending/pojo/Tribe. The tribes
     * part sets it (ApiServer builds this part before that one); none until then.
     */
    public Function<String, List<JsonObject>> suggestedTribes = me -> new ArrayList<>();
    /** Whether the user (second) created the tribe (first), who may delete its posts; set by the tribes part. */
    public BiPredicate<String, String> tribeCreator = (tribeId, userId) -> false;

    private final ApiServer server;
    private final Store store;

    PostApi(ApiServer server) {
        this.server = server;
        this.store = server.store;

        server.on("v5/setwallpost", r -> newPost(r, ""));

        server.on("v4/setwallpost", r -> newPost(r, r.field("tribeId")));

        server.on("v2/updatewallpost", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject post = own(r.field("wallpostId"), me);
            for (String name : new String[]{"audioUrl", "mediaUrl", "thumbnailUrl", "wallpostText", "wallType",
                    "attachmentType", "attachmentId"}) {
                if (r.has(name)) {
                    post.addProperty(name.equals("wallpostText") ? "walltext" : name,
                            name.equals("attachmentType") ? kind(r.field(name)) : r.field(name));
                }
            }
            return ApiServer.ok("Post updated", null);
        });

        server.on("1/deletewallpost", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject post = seen(r.field("wallpostId"), me);
            String id = Json.str(post, "wallpostId");
            if (!me.equals(Json.str(post, "userId"))
                    && (Json.str(post, "tribeId").isEmpty() || !tribeCreator.test(Json.str(post, "tribeId"), me))) {
                throw ApiError.fieldError("wallpostId", "Only the author can change this post.");
            }
            posts.remove(id);
            reactions.remove(id);
            for (JsonObject comment : new ArrayList<>(comments.values())) {
                if (id.equals(Json.str(comment, "wallpostId"))) {
                    deleteComment(comment);
                }
            }
            return ApiServer.ok("Post deleted", null);
        });

        // A user's wall: their posts outside tribes that the caller may see, newest first.
        server.on("v2/getwallpost", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> wall = new ArrayList<>();
            for (JsonObject post : newestFirst()) {
                if (r.field("userId").equals(Json.str(post, "userId")) && Json.str(post, "tribeId").isEmpty()
                        && visible(post, me)) {
                    wall.add(view(post, me));
                }
            }
            return ApiServer.ok("Wall posts", Json.page(wall, r.intField("page", 1), PAGE));
        });

        // One post, for a link or a notification; an empty list when it is gone or hidden.
        server.on("v2/getposts", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject post = posts.get(r.field("wallpostId"));
            JsonArray data = new JsonArray();
            if (post != null && visible(post, me)) {
                data.add(view(post, me));
            }
            return ApiServer.ok("Post", data);
        });

        // The home feeds: "activity" holds the posts of the caller and of those they follow; ""
        // (All) every post the caller may see, with the live rooms first and the sections between.
        server.on("v2/activity", r -> {
            String me = Json.str(r.user(), "userId");
            boolean all = !"activity".equals(r.field("feedType"));
            List<JsonObject> sections = new ArrayList<>();
            List<JsonObject> items = new ArrayList<>();
            if (all) {
                JsonObject live = liveSection(me);
                if (live != null) {
                    items.add(live);
                }
                sections = sections(me);
            }
            int count = 0;
            for (JsonObject post : newestFirst()) {
                String author = Json.str(post, "userId");
                if (Json.str(post, "tribeId").isEmpty() && visible(post, me)
                        && (all || author.equals(me) || store.isFollowing(me, author))) {
                    items.add(view(post, me));
                    if (++count % 3 == 0 && !sections.isEmpty()) {
                        items.add(sections.remove(0));
                    }
                }
            }
            items.addAll(sections);
            return ApiServer.ok("Activity", Json.page(items, r.intField("page", 1), PAGE));
        });

        // A reaction; sending the caller's present reaction again takes it back.
        server.on("1/setwalllike", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            JsonObject post = seen(r.field("wallpostId"), me);
            String id = Json.str(post, "wallpostId");
            String emoji = r.field("emoji").isEmpty() ? "Like" : r.field("emoji");
            Map<String, String> mine = reactionsOf(id);
            if (emoji.equals(mine.get(me))) {
                mine.remove(me);
            } else {
                mine.put(me, emoji);
                notify(Json.str(post, "userId"), "wallPostLike", user, post, null, Json.str(post, "tribeId"),
                        "reacted to your post.");
            }
            JsonObject view = view(post, me);
            return ApiServer.ok("Reaction saved", Json.obj("likes", view.get("likes"), "comments", view.get("comments"),
                    "likeCount", String.valueOf(mine.size()), "loggedInUserReaction", view.get("loggedInUserReaction"),
                    "topReactionsData", view.get("topReactions")));
        });

        server.on("1/activitylikes", r -> {
            String me = Json.str(r.user(), "userId");
            return likes(Json.str(seen(r.field("wallpostId"), me), "wallpostId"), r.intField("page", 1));
        });

        // The reactions to a reply when its id is sent, else to the comment.
        server.on("1/activitycommentlikes", r -> {
            r.user();
            String id = r.field("commentReplyId").isEmpty() ? r.field("commentId") : r.field("commentReplyId");
            if (!comments.containsKey(id) && !replies.containsKey(id)) {
                throw ApiError.fieldError("commentId", "Comment not found.");
            }
            return likes(id, r.intField("page", 1));
        });

        // A post's comments, oldest first, each with all its replies.
        server.on("v2/activitycomments", r -> {
            String me = Json.str(r.user(), "userId");
            String postId = Json.str(seen(r.field("wallpostId"), me), "wallpostId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject comment : comments.values()) {
                if (postId.equals(Json.str(comment, "wallpostId"))) {
                    list.add(comment(comment, me));
                }
            }
            return ApiServer.ok("Comments", Json.obj("comments", Json.page(list, r.intField("page", 1), PAGE)));
        });

        // A comment, or with a commentId other than 0 a reply to that comment.
        server.on("v2/setwallcomment", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            JsonObject post = seen(r.field("wallpostId"), me);
            String postId = Json.str(post, "wallpostId");
            String owner = Json.str(post, "userId");
            int commentId = r.intField("commentId", 0);
            String id = store.newId();
            if (commentId != 0) {
                JsonObject comment = comments.get(String.valueOf(commentId));
                if (comment == null) {
                    throw ApiError.fieldError("commentId", "Comment not found.");
                }
                if (r.field("reply").trim().isEmpty()) {
                    throw ApiError.fieldError("reply", "Please write a comment..");
                }
                replies.put(id, Json.obj("commentReplyId", id, "commentsId", String.valueOf(commentId),
                        "wallpostId", postId, "replyUserId", me, "reply", r.field("reply").trim(),
                        "createdAt", AccountApi.now()));
                notify(Json.str(comment, "commenterUserId"), "wallPostComment", user, post, null,
                        Json.str(post, "tribeId"), "replied to your comment.");
            } else {
                if (r.field("comment").trim().isEmpty()) {
                    throw ApiError.fieldError("comment", "Please write a comment..");
                }
                comments.put(id, Json.obj("commentsId", id, "wallpostId", postId, "commenterUserId", me,
                        "comment", r.field("comment").trim(), "createdAt", AccountApi.now()));
                notify(owner, "wallPostComment", user, post, null, Json.str(post, "tribeId"), "commented on your post.");
            }
            return ApiServer.ok("Comment posted", null);
        });

        // Likes or unlikes a comment, or the reply whose id is sent.
        server.on("v2/setwallpostcommentslike", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            boolean reply = !r.field("commentReplyId").isEmpty();
            JsonObject target = reply ? replies.get(r.field("commentReplyId")) : comments.get(r.field("commentsId"));
            if (target == null) {
                throw ApiError.fieldError("commentsId", "Comment not found.");
            }
            String id = Json.str(target, reply ? "commentReplyId" : "commentsId");
            Map<String, String> likes = reactionsOf(id);
            if (likes.remove(me) == null) {
                likes.put(me, r.field("emoji").isEmpty() ? "like" : r.field("emoji"));
                JsonObject post = posts.get(Json.str(target, "wallpostId"));
                notify(Json.str(target, reply ? "replyUserId" : "commenterUserId"), "wallPostCommentLike", user,
                        post, Json.str(target, "commentsId"), Json.str(post, "tribeId"),
                        reply ? "liked your reply." : "liked your comment.");
            }
            return ApiServer.ok("Comment reaction saved", Json.obj("isLikedMe", likes.containsKey(me) ? 1 : 0,
                    "commentslikecount", likes.size()));
        });

        // Its writer or the post's owner deletes a comment (with its replies) or a reply.
        server.on("v2/deletewallpostcomment", r -> {
            String me = Json.str(r.user(), "userId");
            boolean reply = !r.field("commentReplyId").isEmpty();
            JsonObject target = reply ? replies.get(r.field("commentReplyId")) : comments.get(r.field("commentsId"));
            if (target == null) {
                throw ApiError.fieldError("commentsId", "Comment not found.");
            }
            JsonObject post = posts.get(Json.str(target, "wallpostId"));
            if (!me.equals(Json.str(target, reply ? "replyUserId" : "commenterUserId"))
                    && (post == null || !me.equals(Json.str(post, "userId")))) {
                throw ApiError.fieldError("commentsId", "You can't delete this comment.");
            }
            if (reply) {
                replies.remove(Json.str(target, "commentReplyId"));
                reactions.remove(Json.str(target, "commentReplyId"));
            } else {
                deleteComment(target);
            }
            return ApiServer.ok("Comment deleted", null);
        });

        server.on("1/wallpostreport", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject post = seen(r.field("wallpostId"), me);
            reports.add(Json.obj("wallpostId", Json.str(post, "wallpostId"), "userId", me, "note", r.field("note"),
                    "createdAt", AccountApi.now()));
            return ApiServer.ok("Post reported", null);
        });

        // People to @mention: everyone but the caller whose names hold the text, those they follow first.
        server.on("1/forwardusersearch", r -> {
            String me = Json.str(r.user(), "userId");
            String term = r.field("search").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            int followed = 0;  // those the caller follows are put before the others
            for (JsonObject user : new ArrayList<>(store.users.values())) {
                String id = Json.str(user, "userId");
                String names = (Json.str(user, "userName") + " " + Json.str(user, "firstName") + " "
                        + Json.str(user, "lastName")).toLowerCase();
                if (!id.equals(me) && !blocked(me, id) && names.contains(term)) {
                    JsonObject person = PeopleApi.person(store, me, user);
                    person.addProperty("isActive", "0".equals(Json.str(user, "isActive")) ? 0 : 1);
                    person.addProperty("createdDate", Json.str(user, "createdDate"));
                    if (store.isFollowing(me, id)) {
                        found.add(followed++, person);
                    } else {
                        found.add(person);
                    }
                }
            }
            return ApiServer.ok("Users", Json.page(found, r.intField("page", 1), PAGE));
        });

        // The banners; one that shares a profile without a link of its own carries the caller's.
        server.on("GET v2/breakoutfeed", r -> {
            JsonObject user = r.user();
            JsonArray data = new JsonArray();
            for (JsonObject banner : banners) {
                JsonObject copy = banner.deepCopy();
                if ("shareprofile".equals(Json.str(banner, "action")) && Json.str(banner, "link").isEmpty()) {
                    copy.addProperty("link", Json.str(user, "shortLink"));
                }
                data.add(copy);
            }
            return ApiServer.ok("Banners", data);
        });

        server.on("GET 1/getpromotional", r -> {
            r.user();
            JsonObject data = promotional.deepCopy();
            data.addProperty("isShown", Json.str(promotional, "title").isEmpty() ? "0" : "1");
            return ApiServer.ok("Promotional", data);
        });
    }

    /** Stores a new post of the caller (in a tribe when tribeId isn't empty). */
    private JsonObject newPost(ApiServer.Request r, String tribeId) throws ApiError {
        JsonObject user = r.user();
        String me = Json.str(user, "userId");
        if (!tribeId.isEmpty() && !server.tribes.mayPost(tribeId, me)) {
            throw ApiError.fieldError("tribeId", "You can't post in this tribe.");
        }
        String kind = kind(r.field("attachmentType"));
        String attachmentId = r.field("attachmentId");
        JsonObject shared = null;
        if (kind.equals("event") && !server.rooms.events.containsKey(attachmentId)) {
            throw ApiError.fieldError("attachmentId", "Room not found.");
        }
        if (kind.equals("post")) {
            shared = posts.get(attachmentId);
            if (shared != null && "post".equals(Json.str(shared, "attachmentType"))) {
                // A share of a share attaches the post that was shared first.
                shared = posts.get(Json.str(shared, "attachmentId"));
            }
            if (shared == null || !visible(shared, me)) {
                JsonObject body = ApiError.json(400, "Attach post is deleted");
                body.addProperty("token_error", "Attach post is deleted");
                throw new ApiError(400, body);
            }
            attachmentId = Json.str(shared, "wallpostId");
        }
        String id = store.newId();
        JsonObject post = Json.obj("wallpostId", id, "userId", me, "walltext", r.field("wallpostText"),
                "wallType", r.field("type").isEmpty() ? "public" : r.field("type"), "audioUrl", r.field("audioUrl"),
                "attachmentType", kind, "attachmentId", attachmentId, "mediaUrl", r.field("mediaUrl"),
                "thumbnailUrl", r.field("thumbnailUrl"), "tribeId", tribeId, "createdAt", AccountApi.now());
        posts.put(id, post);
        if (shared != null) {
            notify(Json.str(shared, "userId"), "wallPostShare", user, shared, null, tribeId, "shared your post.");
        }
        return ApiServer.ok("Post created", Json.obj("wallpostId", id));
    }

    /** The word the feeds answer for the app's attachment codes; words pass as they are. */
    private static String kind(String code) {
        switch (code) {
            case "1":
                return "event";
            case "2":
                return "post";
            case "3":
                return "image";
            case "4":
                return "video";
            default:
                return code;
        }
    }

    /**
     * A post as the feeds read it (models/MData) for the user me: its author, the caller's own
     * reaction, the counts, its link and its attachment.
     */
    JsonObject view(JsonObject post, String me) {
        JsonObject data = post.deepCopy();
        String id = Json.str(post, "wallpostId");
        data.addProperty("type", "wallpost");
        author(data, Json.str(post, "userId"));
        data.addProperty("isPostByMe", me.equals(Json.str(post, "userId")));
        data.addProperty("isDeleted", 0);
        data.addProperty("shareableLink", RoomApi.shareLink(server, "w", id));
        Map<String, String> mine = reactionsOf(id);
        data.addProperty("likes", mine.size());
        data.addProperty("loggedInUserReaction", mine.containsKey(me) ? mine.get(me) : "");
        data.add("topReactions", top(mine));
        int count = 0;
        for (JsonObject comment : comments.values()) {
            if (id.equals(Json.str(comment, "wallpostId"))) {
                count++;
            }
        }
        data.addProperty("comments", count);
        data.add("attachment", attachment(post, me));
        return data;
    }

    /**
     * What a post carries (models/MAttachment): the room for "event", the shared post for "post"
     * (with its own room as rootAttachment), else nothing. isAttachmentByme tells that the room or
     * the shared post is the post author's own; one that is gone is marked isDeleted.
     */
    private JsonObject attachment(JsonObject post, String me) {
        String kind = Json.str(post, "attachmentType");
        String owner = Json.str(post, "userId");
        if (kind.equals("event")) {
            return room(Json.str(post, "attachmentId"), owner, me);
        }
        if (!kind.equals("post")) {
            return new JsonObject();
        }
        JsonObject shared = posts.get(Json.str(post, "attachmentId"));
        if (shared == null || !visible(shared, me)) {
            return Json.obj("isDeleted", 1, "isAttachmentByme", false);
        }
        JsonObject attachment = Json.obj("wallpostId", Json.str(shared, "wallpostId"),
                "userId", Json.str(shared, "userId"), "walltext", Json.str(shared, "walltext"),
                "wallType", Json.str(shared, "wallType"), "audioUrl", Json.str(shared, "audioUrl"),
                "attachmentType", Json.str(shared, "attachmentType"), "attachmentId", Json.str(shared, "attachmentId"),
                "createdAt", Json.str(shared, "createdAt"), "isDeleted", 0,
                "isAttachmentByme", owner.equals(Json.str(shared, "userId")));
        author(attachment, Json.str(shared, "userId"));
        if (!Json.str(shared, "mediaUrl").isEmpty()) {
            attachment.addProperty("mediaUrl", Json.str(shared, "mediaUrl"));
            attachment.addProperty("thumbnailUrl", Json.str(shared, "thumbnailUrl"));
        }
        if ("event".equals(Json.str(shared, "attachmentType"))) {
            attachment.add("rootAttachment", room(Json.str(shared, "attachmentId"), Json.str(shared, "userId"), me));
        }
        return attachment;
    }

    /** A room attached to a post: "Upcoming", "Live" or "Past", or marked deleted once it is gone. */
    private JsonObject room(String eventId, String owner, String me) {
        JsonObject room = server.rooms.events.get(eventId);
        if (room == null) {
            return Json.obj("eventId", eventId, "attachedEventType", "Past", "isDeleted", 1, "isRecording", "0",
                    "roomType", "0", "eventType", "public", "isAttachmentByme", false);
        }
        JsonObject event = server.rooms.view(room, me);
        String status = Json.str(room, "eventStatus");
        event.addProperty("attachedEventType", "live".equals(status) ? "Live" : "completed".equals(status) ? "Past" : "Upcoming");
        event.addProperty("isDeleted", 0);
        event.addProperty("isAttachmentByme", owner.equals(Json.str(room, "userId")));
        if (Json.str(event, "brandId").isEmpty()) {
            event.remove("brandId");
        }
        return event;
    }

    /** Adds the user's name, picture and badges to a post, comment or reply. */
    private void author(JsonObject data, String userId) {
        JsonObject user = store.users.get(userId);
        for (String name : new String[]{"userName", "firstName", "lastName", "profilePicture", "isverified", "badgeImageName"}) {
            data.addProperty(name, user == null ? "" : Json.str(user, name));
        }
    }

    /** A comment as the comment list reads it (AllNewCommentModels), with its replies. */
    private JsonObject comment(JsonObject comment, String me) {
        JsonObject data = comment.deepCopy();
        String id = Json.str(comment, "commentsId");
        author(data, Json.str(comment, "commenterUserId"));
        data.addProperty("commentslikecount", reactionsOf(id).size());
        data.addProperty("isLikedMe", reactionsOf(id).containsKey(me) ? 1 : 0);
        JsonArray list = new JsonArray();
        for (JsonObject reply : replies.values()) {
            if (id.equals(Json.str(reply, "commentsId"))) {
                JsonObject view = reply.deepCopy();
                String replyId = Json.str(reply, "commentReplyId");
                author(view, Json.str(reply, "replyUserId"));
                view.addProperty("commenterUserId", Json.str(reply, "replyUserId"));
                view.addProperty("reactionCount", reactionsOf(replyId).size());
                view.addProperty("isLikedMe", reactionsOf(replyId).containsKey(me) ? 1 : 0);
                list.add(view);
            }
        }
        data.add("replies", list);
        return data;
    }

    private void deleteComment(JsonObject comment) {
        String id = Json.str(comment, "commentsId");
        comments.remove(id);
        reactions.remove(id);
        for (JsonObject reply : new ArrayList<>(replies.values())) {
            if (id.equals(Json.str(reply, "commentsId"))) {
                replies.remove(Json.str(reply, "commentReplyId"));
                reactions.remove(Json.str(reply, "commentReplyId"));
            }
        }
    }

    /** Who reacted to a post, comment or reply, latest first (models/AllNewLikeModels). */
    private JsonObject likes(String id, int page) {
        List<JsonObject> likes = new ArrayList<>();
        for (Map.Entry<String, String> entry : reactionsOf(id).entrySet()) {
            JsonObject user = store.users.get(entry.getKey());
            if (user != null) {
                likes.add(0, Json.obj("likerUserId", entry.getKey(), "userName", Json.str(user, "userName"),
                        "firstName", Json.str(user, "firstName"), "lastName", Json.str(user, "lastName"),
                        "profilePicture", Json.str(user, "profilePicture"), "isVerified", Json.str(user, "isverified"),
                        "badgeImageName", Json.str(user, "badgeImageName"), "emoji", entry.getValue()));
            }
        }
        return ApiServer.ok("Reactions", Json.obj("totalReactions", String.valueOf(likes.size()),
                "likes", Json.page(likes, page, PAGE)));
    }

    /** The reactions given, most given first. */
    private static JsonArray top(Map<String, String> reactions) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String emoji : reactions.values()) {
            counts.merge(emoji, 1, Integer::sum);
        }
        List<String> emojis = new ArrayList<>(counts.keySet());
        emojis.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray array = new JsonArray();
        emojis.forEach(array::add);
        return array;
    }

    private Map<String, String> reactionsOf(String id) {
        return reactions.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<>(posts.values());
        Collections.reverse(list);
        return list;
    }

    private boolean blocked(String me, String other) {
        return store.isBlocked(me, other) || store.isBlocked(other, me);
    }

    /**
     * Who sees a post: its author; nobody else when it is "private", the author's followers when it
     * is "social", everyone when "public"; never someone who blocked or is blocked by the author,
     * nor who reported it.
     */
    boolean visible(JsonObject post, String me) {
        String author = Json.str(post, "userId");
        if (author.equals(me)) {
            return true;
        }
        if (blocked(me, author)) {
            return false;
        }
        for (JsonObject report : reports) {
            if (me.equals(Json.str(report, "userId")) && Json.str(post, "wallpostId").equals(Json.str(report, "wallpostId"))) {
                return false;
            }
        }
        String type = Json.str(post, "wallType");
        return "social".equals(type) ? store.isFollowing(me, author) : !"private".equals(type);
    }

    /** The post of the id if the caller may see it, or a 400 naming the field. */
    private JsonObject seen(String id, String me) throws ApiError {
        JsonObject post = posts.get(id);
        if (post == null || !visible(post, me)) {
            throw ApiError.fieldError("wallpostId", "This post is no longer available.");
        }
        return post;
    }

    /** The caller's own post of the id. */
    private JsonObject own(String id, String me) throws ApiError {
        JsonObject post = seen(id, me);
        if (!me.equals(Json.str(post, "userId"))) {
            throw ApiError.fieldError("wallpostId", "Only the author can change this post.");
        }
        return post;
    }

    /** The live rooms the caller may see, as the feed's first row, or null when none is live. */
    private JsonObject liveSection(String me) {
        JsonArray rooms = new JsonArray();
        for (JsonObject room : server.rooms.events.values()) {
            if ("live".equals(Json.str(room, "eventStatus")) && roomVisible(room, me) && rooms.size() < SECTION) {
                rooms.add(server.rooms.view(room, me));
            }
        }
        if (rooms.size() == 0) {
            return null;
        }
        return Json.obj("type", "liveEvent", "eventId", Json.str(rooms.get(0).getAsJsonObject(), "eventId"), "liveEvent", rooms);
    }

    /** The All feed's other sections that have something to show. */
    private List<JsonObject> sections(String me) {
        List<JsonObject> sections = new ArrayList<>();
        List<JsonObject> categories = new ArrayList<>();
        for (int i = 0; i < AccountApi.CATEGORIES.length; i++) {
            JsonObject category = AccountApi.category(store, AccountApi.CATEGORIES[i][0]);
            category.addProperty("color", COLORS[i % COLORS.length]);
            for (String name : new String[]{"colorCategoryIconUrl", "iconUrl", "categoryImageUrl"}) {
                category.addProperty(name, "");
            }
            categories.add(category);
        }
        categories.sort((a, b) -> Integer.parseInt(Json.str(b, "categoryFollowers")) - Integer.parseInt(Json.str(a, "categoryFollowers")));
        sections.add(Json.obj("type", "popularCategories", "popularCategories", array(categories)));

        List<JsonObject> people = new ArrayList<>();
        for (JsonObject user : new ArrayList<>(store.users.values())) {
            String id = Json.str(user, "userId");
            if (!id.equals(me) && !store.isFollowing(me, id) && !blocked(me, id)) {
                people.add(PeopleApi.person(store, me, user));
            }
        }
        people.sort((a, b) -> store.followersOf(Json.str(b, "userId")).size() - store.followersOf(Json.str(a, "userId")).size());
        if (!people.isEmpty()) {
            sections.add(Json.obj("type", "followers", "followers", array(people.subList(0, Math.min(SECTION, people.size())))));
        }

        List<JsonObject> replays = new ArrayList<>();
        for (JsonObject room : server.rooms.events.values()) {
            if ("completed".equals(Json.str(room, "eventStatus")) && "1".equals(Json.str(room, "isRecording"))
                    && "1".equals(Json.str(room, "publish")) && !Json.str(room, "eventDate").isEmpty()
                    && roomVisible(room, me)) {
                replays.add(0, server.rooms.view(room, me));
            }
        }
        if (!replays.isEmpty()) {
            sections.add(Json.obj("type", "recordedEvents", "recordedEvents", array(replays.subList(0, Math.min(SECTION, replays.size())))));
        }

        List<JsonObject> tribes = suggestedTribes.apply(me);
        if (!tribes.isEmpty()) {
            sections.add(Json.obj("type", "tribe", "tribe", array(tribes)));
        }
        return sections;
    }

    /**
     * Who may see a room in the feed, as in the rooms part: its hosts and invitees; everyone for
     * "public"; the people a host follows for "social"; nobody else for "private".
     */
    private boolean roomVisible(JsonObject room, String me) {
        List<String> hosts = RoomApi.hosts(room);
        Set<String> invited = server.rooms.invited.get(Json.str(room, "eventId"));
        if (hosts.contains(me) || (invited != null && invited.contains(me))) {
            return true;
        }
        for (String host : hosts) {
            if (blocked(me, host)) {
                return false;
            }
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

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /**
     * A notification of the notification list (notificationList/NotificationModel) about a post,
     * for the receiver unless they are the sender, kept with the rooms' notifications.
     * reference.userId is the post's author, whom the comment screen lets delete any comment.
     */
    private void notify(String receiverId, String type, JsonObject sender, JsonObject post, String commentsId,
                        String tribeId, String action) {
        String senderId = Json.str(sender, "userId");
        if (receiverId.isEmpty() || receiverId.equals(senderId) || post == null || blocked(receiverId, senderId)) {
            return;
        }
        JsonObject reference = Json.obj("userId", Json.str(post, "userId"), "wallpostId", Json.str(post, "wallpostId"),
                "profilePicture", Json.str(sender, "profilePicture"), "badgeImageName", Json.str(sender, "badgeImageName"));
        if (commentsId != null) {
            reference.addProperty("commentsId", commentsId);
        }
        String name = Json.str(sender, "firstName") + " " + Json.str(sender, "lastName")
                + ("1".equals(Json.str(sender, "isverified")) ? " [verified]" : "");
        JsonObject notification = Json.obj("receiverId", receiverId, "notificationType", type,
                "messageContent", name + " " + action, "createdAt", AccountApi.now(), "reference", reference,
                "referenceUser", Json.obj("userId", senderId, "profilePicture", Json.str(sender, "profilePicture"),
                        "badgeImageName", Json.str(sender, "badgeImageName")));
        // A like's row reads tribeId always; a share's row opens a tribe whenever tribeId is there.
        if (!tribeId.isEmpty() || !type.equals("wallPostShare")) {
            notification.addProperty("tribeId", tribeId);
        }
        server.notifications.add(receiverId, notification);
    }
}
