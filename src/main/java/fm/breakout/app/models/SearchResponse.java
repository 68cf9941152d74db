/*
 * Maps a search response from JSON via Gson into an integer status and a list of Event items.
 * Event is one flat type whose fields cover events, their hosts and interests, users, tribes and
 * categories, so items of any of those kinds parse into the same class. Keys an item lacks leave
 * their fields null, apart from the two participant counts, which start at "0" and 0. Hosts parse
 * as HostedBy and event interests as ReCategoryResponse.ReCategory, tying this class to both of
 * those types. Most values are strings, including flags, counts, prices and dates, and callers
 * must parse them. A few setters let callers change the name, description, counts, status and
 * blocked state after parsing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Null when the JSON has no "data" key. Gson does not substitute an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<Event> data;

    public int getStatus() {
        return status;
    }

    public List<Event> getData() {
        return data;
    }

    /**
     * Gson builds each item through the implicit no-arg constructor. The field initializers below
     * therefore run before the JSON values are applied.
     */
    public static class Event {

        @SerializedName("eventId")
        @Expose
        private String eventId;
        @SerializedName("eventType")
        @Expose
        private String eventType;
        @SerializedName("roomType")
        @Expose
        private String roomType;
        @SerializedName("roomTag")
        @Expose
        private String roomTag;
        /**
         * The price and token amount arrive as strings. Arithmetic needs a parse that throws on
         * non-numeric text.
         */
        @SerializedName("roomPrice")
        @Expose
        private String roomPrice;
        @SerializedName("breakoutTokens")
        @Expose
        private String breakoutTokens;
        /**
         * A flag held as text, not a boolean, so callers compare the string's value.
         */
        @SerializedName("isRecording")
        @Expose
        private String isRecording;
        @SerializedName("audioDescriptionUrl")
        @Expose
        private String audioDescriptionUrl;
        /**
         * The date and time are separate strings with no parsing here. Combining them into one
         * moment is up to callers.
         */
        @SerializedName("eventDate")
        @Expose
        private String eventDate;
        @SerializedName("eventTime")
        @Expose
        private String eventTime;
        @SerializedName("eventName")
        @Expose
        private String eventName;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("rules")
        @Expose
        private String rules;
        @SerializedName("channelName")
        @Expose
        private String channelName;
        /**
         * The token and its expiry time come straight from the JSON as strings. Nothing here
         * checks whether the token is still valid.
         */
        @SerializedName("channelAccessToken")
        @Expose
        private String channelAccessToken;
        @SerializedName("channelCreated")
        @Expose
        private String channelCreated;
        @SerializedName("channelAccessTokenExpiryTime")
        @Expose
        private String channelAccessTokenExpiryTime;
        /**
         * The score, engagement time and counters below are all strings. A value such as "5" must
         * be parsed before any arithmetic.
         */
        @SerializedName("eventScore")
        @Expose
        private String eventScore;
        @SerializedName("engagedEventTime")
        @Expose
        private String engagedEventTime;
        @SerializedName("seenCounters")
        @Expose
        private String seenCounters;
        @SerializedName("upcomingNotificationFlag")
        @Expose
        private String upcomingNotificationFlag;
        @SerializedName("upcomingNotificationCount")
        @Expose
        private String upcomingNotificationCount;
        @SerializedName("notifiedCount")
        @Expose
        private String notifiedCount;
        @SerializedName("recordingUrl")
        @Expose
        private String recordingUrl;
        @SerializedName("shareableLink")
        @Expose
        private String shareableLink;
        @SerializedName("inAppProductId")
        @Expose
        private String inAppProductId;
        @SerializedName("brandId")
        @Expose
        private String brandId;
        @SerializedName("brandName")
        @Expose
        private String brandName;
        @SerializedName("tagline")
        @Expose
        private String tagline;
        @SerializedName("logo")
        @Expose
        private String logo;
        @SerializedName("themeId")
        @Expose
        private String themeId;
        @SerializedName("themeName")
        @Expose
        private String themeName;
        /**
         * Each host parses as HostedBy through that class's annotations. The list is null if the
         * key is absent.
         */
        @SerializedName("hostedBy")
        @Expose
        private List<HostedBy> hostedBy;
        /**
         * Uses the same ReCategory type as the category response. These entries must therefore
         * carry the keys that ReCategory's annotations name.
         */
        @SerializedName("eventInterest")
        @Expose
        private List<ReCategoryResponse.ReCategory> eventInterest;
        /**
         * Defaults to "0", so an item whose JSON lacks "totalUser" still yields a number-like
         * string. An explicit JSON null replaces the default with null, because Gson sets
         * non-primitive fields even when the value is null.
         */
        @SerializedName("totalUser")
        @Expose
        private String totalUser = "0";
        /**
         * A boxed Integer that defaults to 0. For example, an item without "totalUser_withGuest"
         * returns 0 from the getter, and one with 12 returns 12. As with totalUser, a JSON null
         * leaves it null, so unboxing it to int would throw.
         */
        @SerializedName("totalUser_withGuest")
        @Expose
        private Integer totalUser_withGuest = 0;
        /**
         * From here the fields describe a user. Gson fills them only for items whose JSON carries
         * these keys.
         */
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("userName")
        @Expose
        private String userName;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("isverified")
        @Expose
        private String isverified;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        @SerializedName("bioData")
        @Expose
        private String bioData;
        @SerializedName("isActive")
        @Expose
        private String isActive;
        @SerializedName("isOnline")
        @Expose
        private String isOnline;
        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;
        /**
         * This "status" belongs to each item and is a string. It is separate from the outer
         * response's integer status, which uses the same key name.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Also a string flag. It has a setter, so callers can change it in memory after parsing.
         */
        @SerializedName("isBlocked")
        @Expose
        private String isBlocked;
        /**
         * Tribe fields follow, and the member count is a string like the other counts.
         */
        @SerializedName("tribeId")
        @Expose
        private String tribeId;
        @SerializedName("tribeName")
        @Expose
        private String tribeName;
        @SerializedName("tribeImage")
        @Expose
        private String tribeImage;
        @SerializedName("totalTribeMembers")
        @Expose
        private String totalTribeMembers;
        @SerializedName("isAdmin")
        @Expose
        private String isAdmin;
        @SerializedName("isTribeMember")
        @Expose
        private String isTribeMember;
        /**
         * Uses the nested Interest type, which holds only a name and two icon URLs. eventInterest
         * above uses ReCategory instead, and the two lists come from different keys.
         */
        @SerializedName("interests")
        @Expose
        private List<Interest> interests;
        /**
         * Category fields on an item. The icon key here is colorCategoryIconUrl, not the dark and
         * light URLs that ReCategory and Interest carry.
         */
        @SerializedName("categoryId")
        @Expose
        private String categoryId;
        @SerializedName("categoryName")
        @Expose
        private String categoryName;
        @SerializedName("categoryFollowers")
        @Expose
        private String categoryFollowers;
        @SerializedName("colorCategoryIconUrl")
        @Expose
        private String colorCategoryIconUrl;
        @SerializedName("color")
        @Expose
        private String color;

        public String getEventId() {
            return eventId;
        }

        public String getEventType() {
            return eventType;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getRoomTag() {
            return roomTag;
        }

        public String getRoomPrice() {
            return roomPrice;
        }

        public String getBreakoutTokens() {
            return breakoutTokens;
        }

        public String getIsRecording() {
            return isRecording;
        }

        public String getAudioDescriptionUrl() {
            return audioDescriptionUrl;
        }

        public String getEventDate() {
            return eventDate;
        }

        public String getEventTime() {
            return eventTime;
        }

        public String getEventName() {
            return eventName;
        }

        /**
         * Replaces the parsed name in memory only. Nothing in this class sends the change
         * anywhere.
         */
        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRules() {
            return rules;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelAccessToken() {
            return channelAccessToken;
        }

        public String getChannelCreated() {
            return channelCreated;
        }

        public String getChannelAccessTokenExpiryTime() {
            return channelAccessTokenExpiryTime;
        }

        public String getEventScore() {
            return eventScore;
        }

        public String getEngagedEventTime() {
            return engagedEventTime;
        }

        public String getSeenCounters() {
            return seenCounters;
        }

        public String getUpcomingNotificationFlag() {
            return upcomingNotificationFlag;
        }

        public String getUpcomingNotificationCount() {
            return upcomingNotificationCount;
        }

        public String getNotifiedCount() {
            return notifiedCount;
        }

        public String getRecordingUrl() {
            return recordingUrl;
        }

        public String getShareableLink() {
            return shareableLink;
        }

        public String getInAppProductId() {
            return inAppProductId;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getTagline() {
            return tagline;
        }

        public String getLogo() {
            return logo;
        }

        public String getThemeId() {
            return themeId;
        }

        public String getThemeName() {
            return themeName;
        }

        public List<HostedBy> getHostedBy() {
            return hostedBy;
        }

        public List<ReCategoryResponse.ReCategory> getEventInterest() {
            return eventInterest;
        }

        public String getTotalUser() {
            return totalUser;
        }

        /**
         * Accepts any string, including null, so the "0" default is not preserved once a caller
         * overwrites it.
         */
        public void setTotalUser(String totalUser) {
            this.totalUser = totalUser;
        }

        public Integer getTotalUser_withGuest() {
            return totalUser_withGuest;
        }

        /**
         * Accepts null as well. Callers that unbox the getter's result must be sure a value was
         * set.
         */
        public void setTotalUser_withGuest(Integer totalUser_withGuest) {
            this.totalUser_withGuest = totalUser_withGuest;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getIsverified() {
            return isverified;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public String getBioData() {
            return bioData;
        }

        public String getIsActive() {
            return isActive;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Changes the item's string status, not the outer response's integer status.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsBlocked() {
            return isBlocked;
        }

        public void setIsBlocked(String isBlocked) {
            this.isBlocked = isBlocked;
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

        public String getTotalTribeMembers() {
            return totalTribeMembers;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        public String getIsTribeMember() {
            return isTribeMember;
        }

        public List<Interest> getInterests() {
            return interests;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryFollowers() {
            return categoryFollowers;
        }

        public String getColorCategoryIconUrl() {
            return colorCategoryIconUrl;
        }

        public String getColor() {
            return color;
        }

        /**
         * A lighter category shape with a name and dark and light icon URLs, but no ID or follower
         * count. Each field stays null when its key is missing.
         */
        public static class Interest {

            @SerializedName("categoryName")
            @Expose
            private String categoryName;
            @SerializedName("darkCategoryIconUrl")
            @Expose
            private String darkCategoryIconUrl;
            @SerializedName("lightCategoryIconUrl")
            @Expose
            private String lightCategoryIconUrl;

            public String getCategoryName() {
                return categoryName;
            }

            public String getDarkCategoryIconUrl() {
                return darkCategoryIconUrl;
            }

            public String getLightCategoryIconUrl() {
                return lightCategoryIconUrl;
            }
        }
    }
}
