/*
 * Gson maps the notifications reply into a status, a list of Datum rows, and for each row a
 * Reference and a ReferenceUser. Only two values can change after parsing: the date label on each
 * Datum, which has no JSON key of its own, and the status of a Reference. Every other field is
 * read-only.
 */
package fm.breakout.app.notificationList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of in-app notifications.
 */
public class NotificationModel {

    /**
     * Primitive int, 0 when the key is absent.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Null if "data" is missing. Rows keep the order of the JSON array, and the date labels depend
     * on that order because each row is compared with the one before it.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * A notification: its type, text and time, the tribe it concerns if any, what it refers to
     * (a user, tribe, event, wall post or comment) and the user who caused it.
     */
    public static class Datum {
        @SerializedName("notificationType")
        @Expose
        private String notificationType;
        @SerializedName("messageContent")
        @Expose
        private String messageContent;
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        /**
         * The notification's own tribe id. Reference has a tribeId field too, and the two are read
         * separately.
         */
        @SerializedName("tribeId")
        @Expose
        private String tribeId;
        /**
         * Null when the notification has no "reference" object, so check before calling its
         * getters.
         */
        @SerializedName("reference")
        @Expose
        private Reference reference;
        @SerializedName("referenceUser")
        @Expose
        private ReferenceUser referenceUser;
        /**
         * The date header label ("Today", "Yesterday" or a date) that the adapter gave this row,
         * so that the next row can tell whether it starts a new day.
         */
        private String notification_datetime_status;

        public String getNotificationType() {
            return notificationType;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getTribeId() {
            return tribeId;
        }

        public Reference getReference() {
            return reference;
        }

        public ReferenceUser getReferenceUser() {
            return referenceUser;
        }

        public String getNotification_datetime_status() {
            return notification_datetime_status;
        }

        public void setNotification_datetime_status(String notification_datetime_status) {
            this.notification_datetime_status = notification_datetime_status;
        }
    }

    /**
     * Holds ids for every kind of target at once. A key missing from the JSON leaves its field
     * null, so callers check the id they need.
     */
    public static class Reference {
        /**
         * For a Follow notification, "Unfollow" while the current user doesn't follow that user.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        @SerializedName("tribeId")
        @Expose
        private String tribeId;
        @SerializedName("tribeName")
        @Expose
        private String tribeName;
        @SerializedName("tribeImage")
        @Expose
        private String tribeImage;
        /**
         * The tribe's rules as JSON text.
         */
        @SerializedName("tribeRules")
        @Expose
        private String tribeRules;
        @SerializedName("eventId")
        @Expose
        private String eventId;
        @SerializedName("wallpostId")
        @Expose
        private String wallpostId;
        @SerializedName("commentsId")
        @Expose
        private String commentsId;
        /**
         * For a reward, the suffix of its z_bitcoin_ drawable.
         */
        @SerializedName("imageName")
        @Expose
        private String imageName;

        public String getStatus() {
            return status;
        }

        /**
         * The only setter in Reference, so a shown notification's follow status can be changed in
         * place without parsing the reply again.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public String getTribeId() {
            return tribeId;
        }

        public String getTribeName() {
            return tribeName;
        }

        public String getTribeImage() {
            return tribeImage;
        }

        public String getTribeRules() {
            return tribeRules;
        }

        public String getEventId() {
            return eventId;
        }

        public String getWallpostId() {
            return wallpostId;
        }

        public String getCommentsId() {
            return commentsId;
        }

        public String getImageName() {
            return imageName;
        }
    }

    /**
     * Uses the same three key names as the matching fields of Reference, but is read from the
     * separate "referenceUser" object.
     */
    public static class ReferenceUser {
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;

        public String getUserId() {
            return userId;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }
    }
}
