// Part of the REST API stand-in (see ApiServer): the in-app notifications every other part adds
// (rooms, tribes, people, posts) and each user's push level (restapi/CallApi: notificationResponse,
// updateNotificationLevel).
package localhost.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NotificationApi {

    /** The page size the notification list pages by: it stops at a shorter page. */
    static final int PAGE = 10;

    /**
     * Every notification, oldest first: receiverId plus the keys of the notification list
     * (notificationList/NotificationModel.Datum): notificationType, messageContent, createdAt,
     * tribeId, reference and referenceUser.
     */
    public final List<JsonObject> list = new ArrayList<>();
    /** Per user, the push level chosen in the notification settings (1 to 5). */
    public final Map<String, Integer> levels = new LinkedHashMap<>();

    private final ApiServer server;

    NotificationApi(ApiServer server) {
        this.server = server;
        Store store = server.store;

        // The caller's notifications, newest first. A Follow notification tells whether the caller
        // follows that user back now, and a tribe's name, image and rules are read as they are now.
        server.on("v2/getnotifications", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> mine = new ArrayList<>();
            synchronized (this) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (me.equals(Json.str(list.get(i), "receiverId"))) {
                        mine.add(list.get(i));
                    }
                }
            }
            mine.sort((a, b) -> Json.str(b, "createdAt").compareTo(Json.str(a, "createdAt")));
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject notification : mine) {
                JsonObject view = notification.deepCopy();
                view.remove("receiverId");
                JsonObject reference = view.has("reference") ? view.getAsJsonObject("reference") : new JsonObject();
                if ("Follow".equals(Json.str(view, "notificationType"))) {
                    reference.addProperty("status", store.isFollowing(me, Json.str(reference, "userId")) ? "Follow" : "Unfollow");
                }
                JsonObject tribe = server.tribes.tribes.get(Json.str(reference, "tribeId"));
                if (tribe != null) {
                    for (String name : new String[]{"tribeName", "tribeImage", "tribeRules"}) {
                        reference.add(name, tribe.get(name));
                    }
                }
                views.add(view);
            }
            return ApiServer.ok("Notifications", Json.page(views, r.intField("page", 1), PAGE));
        });

        server.on("1/updatenotificationlevel", r -> {
            String me = Json.str(r.user(), "userId");
            levels.put(me, r.intField("notificationLevel", 0));
            return ApiServer.ok("Notification level updated", null);
        });
    }

    /** Adds a notification for the receiver; createdAt is now unless the datum has one. */
    public synchronized void add(String receiverId, JsonObject datum) {
        JsonObject notification = datum.deepCopy();
        notification.addProperty("receiverId", receiverId);
        if (!notification.has("createdAt")) {
            notification.addProperty("createdAt", AccountApi.now());
        }
        list.add(notification);
    }
}
