/*
 * Holds one record decoded from JSON with Gson. Its fields cover a wall post (text, author names,
 * attachment, likes, comments, reactions), an event or room (name, date, time, hosts, price,
 * channel access token) and lists of followers, popular categories, tribes, live events and
 * recorded events. Gson writes each field by reflection under its @SerializedName key, so the
 * getter and setter pairs serve app code and play no part in parsing. A key missing from the JSON
 * leaves its field at the initial value, which is null unless an initializer is given. Four inner
 * classes model list elements; they carry no annotations, so their JSON keys must match their Java
 * field names exactly.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.breakout.app.trending.pojo.Tribe;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one that Gson can call. That
 * lets the field initializers below (empty lists, "0", "", 0, false) run before any parsed values
 * are written over them.
 */
public class MData {

    /**
     * Nested JSON object under "attachment", decoded into MAttachment; it stays null when the
     * record has no such key.
     */
    @SerializedName("attachment")
    private MAttachment mAttachment;
    @SerializedName("userName")
    private String mUserName;
    @SerializedName("attachmentId")
    private String mAttachmentId;
    @SerializedName("attachmentType")
    private String mAttachmentType;
    @SerializedName("audioUrl")
    private String mAudioUrl;
    @SerializedName("audioDescriptionUrl")
    private String mAudioDescriptionUrl;
    @SerializedName("badgeId")
    private String mBadgeId;
    @SerializedName("badgeImageName")
    private String mBadgeImageName;
    /**
     * Boxed, so an absent "comments" key shows up as null rather than 0. Unboxing it into a long
     * without a null check throws NullPointerException, and the same holds for mLikes.
     */
    @SerializedName("comments")
    private Long mComments;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("firstName")
    private String mFirstName;
    /**
     * Has three states: true, false, or null when the key is missing, so unboxing it directly in a
     * condition can throw.
     */
    @SerializedName("isPostByMe")
    private Boolean mIsPostByMe;
    /**
     * Gson matches keys case-sensitively, so the JSON must spell it "isverified" in lowercase. It
     * is kept as text, so a JSON true arrives here as the string "true".
     */
    @SerializedName("isverified")
    private String mIsverified;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("likes")
    private Long mLikes;
    @SerializedName("loggedInUserReaction")
    private String mLoggedInUserReaction;
    @SerializedName("profilePicture")
    private String mProfilePicture;
    @SerializedName("shareableLink")
    private String mShareableLink;
    /**
     * Gson fills a List-typed field with an ArrayList; the field is null when the key is absent.
     */
    @SerializedName("topReactions")
    private List<String> mTopReactions;
    @SerializedName("recordedEvents")
    @Expose
    public ArrayList<RecordedEvent> recordedEvents;


    /**
     * Decoded from the "tribe" array into Tribe objects; with no initializer it is null, not
     * empty, when the key is missing.
     */
    @SerializedName("tribe")
    @Expose
    public ArrayList<Tribe> tribe;


    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this record.
     */
    public ArrayList<Tribe> getTribe() {
        return tribe;
    }

    public void setTribe(ArrayList<Tribe> tribe) {
        this.tribe = tribe;
    }



    /**
     * The explicit null matches Java's default. Unlike followers or hostedByLive, a missing
     * "liveEvent" key gives callers null, not an empty list.
     */
    @SerializedName("liveEvent")
    @Expose
    public ArrayList<Event> liveEvent = null;

    public ArrayList<Event> getLiveEvent() {
        return liveEvent;
    }

    public void setLiveEvent(ArrayList<Event> liveEvent) {
        this.liveEvent = liveEvent;
    }

    /**
     * Returns the live list reference read from "recordedEvents", or null when that key was
     * absent.
     */
    public ArrayList<RecordedEvent> getRecordedEvents() {
        return recordedEvents;
    }

    public void setRecordedEvents(ArrayList<RecordedEvent> recordedEvents) {
        this.recordedEvents = recordedEvents;
    }

    public class RecordedEvent {
        public String eventId;
        public String audioDescriptionUrl;
        /**
         * Text here, while the outer class holds the same key "isHostedByme" as a Boolean; a JSON
         * true becomes the string "true" in this class.
         */
        public String isHostedByme;


        public String getIsHostedByme() {
            return isHostedByme;
        }

        public void setIsHostedByme(String isHostedByme) {
            this.isHostedByme = isHostedByme;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getAudioDescriptionUrl() {
            return audioDescriptionUrl;
        }

        public void setAudioDescriptionUrl(String audioDescriptionUrl) {
            this.audioDescriptionUrl = audioDescriptionUrl;
        }

        /**
         * Returns the hostedBy field declared further down; Java allows members in any order, so
         * the getter compiles before the field appears.
         */
        public ArrayList<HostedBy> getHostedBy() {
            return hostedBy;
        }

        public void setHostedBy(ArrayList<HostedBy> hostedBy) {
            this.hostedBy = hostedBy;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getEventDate() {
            return eventDate;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }

        public String getEventTime() {
            return eventTime;
        }

        public void setEventTime(String eventTime) {
            this.eventTime = eventTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getRoomPrice() {
            return roomPrice;
        }

        public void setRoomPrice(String roomPrice) {
            this.roomPrice = roomPrice;
        }

        public String getBreakoutTokens() {
            return breakoutTokens;
        }

        public void setBreakoutTokens(String breakoutTokens) {
            this.breakoutTokens = breakoutTokens;
        }

        /**
         * Typed as Object, so Gson picks the Java type from the JSON value: a string stays a
         * String, a number becomes a Double, an object becomes a map and an array becomes a list.
         * Callers must test the type before casting; the outer class keeps "roomTag" as a String
         * instead.
         */
        public Object getRoomTag() {
            return roomTag;
        }

        public void setRoomTag(Object roomTag) {
            this.roomTag = roomTag;
        }

        public String getSeenCounters() {
            return seenCounters;
        }

        public void setSeenCounters(String seenCounters) {
            this.seenCounters = seenCounters;
        }

        public String getIsRecording() {
            return isRecording;
        }

        public void setIsRecording(String isRecording) {
            this.isRecording = isRecording;
        }

        public String getRemovedOn() {
            return removedOn;
        }

        public void setRemovedOn(String removedOn) {
            this.removedOn = removedOn;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getTagline() {
            return tagline;
        }

        public void setTagline(String tagline) {
            this.tagline = tagline;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getThemeId() {
            return themeId;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public String getEngagedEventTime() {
            return engagedEventTime;
        }

        public void setEngagedEventTime(String engagedEventTime) {
            this.engagedEventTime = engagedEventTime;
        }

        public ArrayList<HostedBy> hostedBy;
        public ArrayList<Joiner> joiners;
        public String eventType;
        public String eventName;
        public String eventDate;
        public String eventTime;
        public String description;
        public String roomType;
        public String roomPrice;
        public String breakoutTokens;
        public Object roomTag;
        public String seenCounters;
        public String isRecording;
        public String removedOn;
        public String brandId;
        public String brandName;
        public String tagline;
        public String logo;
        public String themeId;
        public String engagedEventTime;

        public ArrayList<Joiner> getJoiners() {
            return joiners;
        }

        public void setJoiners(ArrayList<Joiner> joiners) {
            this.joiners = joiners;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String themeName;

        /**
         * Returns a primitive int, so an absent key reads as 0. The outer MData holds the same
         * "upcomingNotificationFlag" key as a String that defaults to empty text, so the two
         * values differ in both type and default.
         */
        public int getUpcomingNotificationFlag() {
            return upcomingNotificationFlag;
        }

        public void setUpcomingNotificationFlag(int upcomingNotificationFlag) {
            this.upcomingNotificationFlag = upcomingNotificationFlag;
        }

        /**
         * A JSON null under this key is skipped for a primitive field, leaving 0 in place.
         */
        public int upcomingNotificationFlag;

        public String getUpcomingNotificationCount() {
            return upcomingNotificationCount;
        }

        public void setUpcomingNotificationCount(String upcomingNotificationCount) {
            this.upcomingNotificationCount = upcomingNotificationCount;
        }

        public String upcomingNotificationCount;

        public String getShareableLink() {
            return shareableLink;
        }

        public void setShareableLink(String shareableLink) {
            this.shareableLink = shareableLink;
        }

        public String shareableLink;

        public String getRecordingUrl() {
            return recordingUrl;
        }

        public void setRecordingUrl(String recordingUrl) {
            this.recordingUrl = recordingUrl;
        }

        public String recordingUrl;

        /**
         * Reaction count as an int. Unlike the outer likes and comments counters it cannot be
         * null, and it reads as 0 when the key is absent.
         */
        public int getTotalReactions() {
            return totalReactions;
        }

        public void setTotalReactions(int totalReactions) {
            this.totalReactions = totalReactions;
        }

        public int totalReactions;

        public String getLoggedInUserReaction() {
            return loggedInUserReaction;
        }

        public void setLoggedInUserReaction(String loggedInUserReaction) {
            this.loggedInUserReaction = loggedInUserReaction;
        }

        public String loggedInUserReaction;

        /**
         * Exposes the list as ArrayList, while the outer getTopReactions returns the same key as
         * List.
         */
        public ArrayList<String> getTopReactions() {
            return topReactions;
        }

        public void setTopReactions(ArrayList<String> topReactions) {
            this.topReactions = topReactions;
        }

        public ArrayList<String> topReactions;




    }


    /**
     * Element type of RecordedEvent.joiners, holding one joining user's id, names, picture,
     * verification text and badge image. Like the other inner classes, it depends on field names
     * matching the JSON keys.
     */
    public class Joiner {
        public String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIsverified() {
            return isverified;
        }

        public void setIsverified(String isverified) {
            this.isverified = isverified;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public void setBadgeImageName(String badgeImageName) {
            this.badgeImageName = badgeImageName;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        /**
         * Declared after the accessors that use them. All are text, including isverified and
         * createdDate, so no date or boolean parsing happens when the JSON is decoded.
         */
        public String isverified;
        public String badgeImageName;
        public String  firstName;
        public String lastName;
        public String userName;
        public String profilePicture;
        public String createdDate;


    }

    /**
     * The Long argument is unboxed into the primitive field, so passing null throws
     * NullPointerException instead of clearing the value.
     */
    public void setMIsDeleted(Long MIsDeleted) {
        this.mIsDeleted = MIsDeleted;
    }

    /**
     * Boxes the primitive field, so the result is never null; a record without "isDeleted" reads
     * as 0.
     */
    public Long getMIsDeleted() {
        return mIsDeleted;
    }

    /**
     * Primitive, so a missing key and a JSON null both leave 0, and 0 cannot be told apart from an
     * absent value.
     */
    @SerializedName("isDeleted")
    private long mIsDeleted;

    /**
     * Boolean object that is null when "isHostedByme" is absent, so unboxing the result of
     * getIsHostedByme needs a null check.
     */
    @SerializedName("isHostedByme")
    private Boolean mIsHostedByme;

    /**
     * Reads mThumbnailUrl, which is filled from "thumbnailUrl"; the accessor pair uses a lowercase
     * t as written.
     */
    public String getMthumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setMthumbnailUrl(String mthumbnailUrl) {
        this.mThumbnailUrl = mthumbnailUrl;
    }

    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;



    /**
     * No initializer, so getHostedBy returns null when "hostedBy" is missing, whereas
     * getHostedByLive returns an empty list in the same case.
     */
    @SerializedName("hostedBy")
    private List<HostedBy> mHostedBy;
    /**
     * Starts as an empty ArrayList, so callers can iterate without a null check when the key is
     * missing. An explicit JSON null still replaces it with null, because Gson writes null into
     * object-typed fields.
     */
    @SerializedName("hostedByLive")
    @Expose
    private List<HostedBy> hostedByLive = new ArrayList<>();



    public String getMediaUrl() {
        return mMediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mMediaUrl = mediaUrl;
    }

    @SerializedName("mediaUrl")
    private String mMediaUrl;

    public String getEventStatus() {
        return mEventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.mEventStatus = eventStatus;
    }

    @SerializedName("eventStatus")
    private String mEventStatus;

    public String getRecordingUrl() {
        return mRecordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.mRecordingUrl = recordingUrl;
    }

    @SerializedName("recordingUrl")
    private String mRecordingUrl;





    /**
     * Returns the Integer field, which is 0 until set. It can become null through the setter or a
     * JSON null, so unboxing needs care.
     */
    public Integer getTotalUser_withGuest() {
        return totalUser_withGuest;
    }

    public void setTotalUser_withGuest(Integer totalUser_withGuest) {
        this.totalUser_withGuest = totalUser_withGuest;
    }

    public Integer totalUser_withGuest = 0;
    /**
     * Plain boolean that starts false. Having no annotation, it is filled from a "flagDelete" key
     * if the JSON has one; otherwise it keeps whatever setFlagDelete stored.
     */
    public boolean isFlagDelete() {
        return flagDelete;
    }

    public void setFlagDelete(boolean flagDelete) {
        this.flagDelete = flagDelete;
    }

    private boolean flagDelete = false;

    /**
     * Getter named isLastItem, backed by the capitalized IsLastItem field. Under default naming
     * Gson would read that field from "IsLastItem", so a lowercase "isLastItem" key would not
     * reach it.
     */
    public boolean isLastItem() {
        return IsLastItem;
    }

    public void setLastItem(boolean lastItem) {
        IsLastItem = lastItem;
    }

    private boolean IsLastItem = false;





    public String getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(String totalUser) {
        this.totalUser = totalUser;
    }

    /**
     * Count kept as text with initial value "0", so arithmetic needs a parse first:
     * Integer.parseInt("12") gives 12, and a non-numeric string makes that parse throw
     * NumberFormatException.
     */
    public String totalUser = "0";
    public String getBadgeImageName() {
        return mBadgeImageName;
    }

    public void setBadgeImageName(String badgeImageName) {
        this.mBadgeImageName = badgeImageName;
    }

    public String getAudioDescriptionUrl() {
        return mAudioDescriptionUrl;
    }

    public void setAudioDescriptionUrl(String audioDescriptionUrl) {
        this.mAudioDescriptionUrl = audioDescriptionUrl;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public void setBrandId(String brandId) {
        this.mBrandId = brandId;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public void setBrandName(String brandName) {
        this.mBrandName = brandName;
    }

    public String getBreakoutTokens() {
        return mBreakoutTokens;
    }

    public void setBreakoutTokens(String breakoutTokens) {
        this.mBreakoutTokens = breakoutTokens;
    }

    /**
     * Reads the value decoded from "channelAccessToken". The token and its expiry time are both
     * plain strings, so nothing in this class checks expiry.
     */
    public String getChannelAccessToken() {
        return mChannelAccessToken;
    }

    public void setChannelAccessToken(String channelAccessToken) {
        this.mChannelAccessToken = channelAccessToken;
    }

    public String getChannelAccessTokenExpiryTime() {
        return mChannelAccessTokenExpiryTime;
    }

    public void setChannelAccessTokenExpiryTime(String channelAccessTokenExpiryTime) {
        this.mChannelAccessTokenExpiryTime = channelAccessTokenExpiryTime;
    }

    public String getChannelCreated() {
        return mChannelCreated;
    }

    public void setChannelCreated(String channelCreated) {
        this.mChannelCreated = channelCreated;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        this.mChannelName = channelName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getEventDate() {
        return mEventDate;
    }

    public void setEventDate(String eventDate) {
        this.mEventDate = eventDate;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
    }

    public String getEventScore() {
        return mEventScore;
    }

    public void setEventScore(String eventScore) {
        this.mEventScore = eventScore;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public void setEventTime(String eventTime) {
        this.mEventTime = eventTime;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    /**
     * Returns the host list decoded from "hostedBy" as a List; the inner RecordedEvent exposes the
     * same key as an ArrayList.
     */
    public List<HostedBy> getHostedBy() {
        return mHostedBy;
    }

    public void setHostedBy(List<HostedBy> hostedBy) {
        this.mHostedBy = hostedBy;
    }

    public String getInAppProductId() {
        return mInAppProductId;
    }

    public void setInAppProductId(String inAppProductId) {
        this.mInAppProductId = inAppProductId;
    }

    /**
     * May return null when "isHostedByme" was absent, so use Boolean.TRUE.equals on the result or
     * check for null before unboxing.
     */
    public Boolean getIsHostedByme() {
        return mIsHostedByme;
    }

    public void setIsHostedByme(Boolean isHostedByme) {
        this.mIsHostedByme = isHostedByme;
    }

    public String getIsRecording() {
        return mIsRecording;
    }

    public void setIsRecording(String isRecording) {
        this.mIsRecording = isRecording;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    public String getNotifiedCount() {
        return mNotifiedCount;
    }

    public void setNotifiedCount(String notifiedCount) {
        this.mNotifiedCount = notifiedCount;
    }

    public String getRoomPrice() {
        return mRoomPrice;
    }

    public void setRoomPrice(String roomPrice) {
        this.mRoomPrice = roomPrice;
    }

    /**
     * String-typed here, so Gson reads "roomTag" with its string adapter, which accepts JSON
     * strings, numbers and booleans as text but fails on an object or array. RecordedEvent stores
     * the same key as Object so it can take any shape.
     */
    public String getRoomTag() {
        return mRoomTag;
    }

    public void setRoomTag(String roomTag) {
        this.mRoomTag = roomTag;
    }

    public String getRoomType() {
        return mRoomType;
    }

    public void setRoomType(String roomType) {
        this.mRoomType = roomType;
    }

    public String getRules() {
        return mRules;
    }

    public void setRules(String rules) {
        this.mRules = rules;
    }

    public String getTagline() {
        return mTagline;
    }

    public void setTagline(String tagline) {
        this.mTagline = tagline;
    }

    public String getThemeId() {
        return mThemeId;
    }

    public void setThemeId(String themeId) {
        this.mThemeId = themeId;
    }

    public String getThemeName() {
        return mThemeName;
    }

    public void setThemeName(String themeName) {
        this.mThemeName = themeName;
    }

    @SerializedName("channelName")
    private String mChannelName;
    @SerializedName("eventDate")
    private String mEventDate;
    /**
     * Starts as empty text rather than null, so getEventId returns "" when the JSON lacks
     * "eventId"; an explicit JSON null still sets it to null.
     */
    @SerializedName("eventId")
    private String mEventId = "";
    @SerializedName("eventName")
    private String mEventName;
    @SerializedName("eventScore")
    private String mEventScore;
    @SerializedName("eventTime")
    private String mEventTime;
    @SerializedName("eventType")
    private String mEventType;
    @SerializedName("inAppProductId")
    private String mInAppProductId;
    @SerializedName("isRecording")
    private String mIsRecording;
    @SerializedName("logo")
    private String mLogo;
    @SerializedName("notifiedCount")
    private String mNotifiedCount;
    @SerializedName("roomPrice")
    private String mRoomPrice;
    @SerializedName("roomTag")
    private String mRoomTag;
    @SerializedName("roomType")
    private String mRoomType;
    @SerializedName("rules")
    private String mRules;
    @SerializedName("tagline")
    private String mTagline;
    @SerializedName("themeId")
    private String mThemeId;
    @SerializedName("themeName")
    private String mThemeName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("channelCreated")
    private String mChannelCreated;
    @SerializedName("channelAccessTokenExpiryTime")
    private String mChannelAccessTokenExpiryTime;
    @SerializedName("breakoutTokens")
    private String mBreakoutTokens;
    @SerializedName("brandName")
    private String mBrandName;
    @SerializedName("brandId")
    private String mBrandId;
    @SerializedName("channelAccessToken")
    private String mChannelAccessToken;



    public MAttachment getAttachment() {
        return mAttachment;
    }

    public void setAttachment(MAttachment attachment) {
        this.mAttachment = attachment;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getAttachmentId() {
        return mAttachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.mAttachmentId = attachmentId;
    }

    public String getAttachmentType() {
        return mAttachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.mAttachmentType = attachmentType;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public String getBadgeId() {
        return mBadgeId;
    }

    public void setBadgeId(String badgeId) {
        this.mBadgeId = badgeId;
    }

    public Long getComments() {
        return mComments;
    }

    public void setComments(Long comments) {
        this.mComments = comments;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public Boolean getIsPostByMe() {
        return mIsPostByMe;
    }

    public void setIsPostByMe(Boolean isPostByMe) {
        this.mIsPostByMe = isPostByMe;
    }

    public String getIsverified() {
        return mIsverified;
    }

    public void setIsverified(String isverified) {
        this.mIsverified = isverified;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public Long getLikes() {
        return mLikes;
    }

    public void setLikes(Long likes) {
        this.mLikes = likes;
    }

    public String getLoggedInUserReaction() {
        return mLoggedInUserReaction;
    }

    public void setLoggedInUserReaction(String loggedInUserReaction) {
        this.mLoggedInUserReaction = loggedInUserReaction;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.mProfilePicture = profilePicture;
    }

    public String getShareableLink() {
        return mShareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.mShareableLink = shareableLink;
    }

    public List<String> getTopReactions() {
        return mTopReactions;
    }

    public void setTopReactions(List<String> topReactions) {
        this.mTopReactions = topReactions;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getWallType() {
        return mWallType;
    }

    public void setWallType(String wallType) {
        this.mWallType = wallType;
    }

    public String getWallpostId() {
        return mWallpostId;
    }

    public void setWallpostId(String wallpostId) {
        this.mWallpostId = wallpostId;
    }

    public String getWalltext() {
        return mWalltext;
    }

    public void setWalltext(String walltext) {
        this.mWalltext = walltext;
    }

    /**
     * Raw "type" value of the record. It stays a string, so nothing here checks it against a set
     * of allowed values.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("wallType")
    private String mWallType;
    @SerializedName("wallpostId")
    private String mWallpostId;
    @SerializedName("walltext")
    private String mWalltext;


    /**
     * Starts as empty text, so a missing key reads as "" rather than null. It is a String even
     * though the inner RecordedEvent reads the same key as an int.
     */
    @Expose
    @SerializedName("upcomingNotificationFlag")
    private String upcomingNotificationFlag = "";

    public String getUpcomingNotificationFlag() {
        return upcomingNotificationFlag;
    }

    public void setUpcomingNotificationFlag(String upcomingNotificationFlag) {
        this.upcomingNotificationFlag = upcomingNotificationFlag;
    }

    /**
     * Starts empty, so an absent "followers" key yields an empty list. The field is public, so
     * code can also replace it without calling the setter.
     */
    @Expose
    @SerializedName("followers")
    public List<Follower> followers = new ArrayList<>();

    public List<Follower> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Follower> followers) {
        this.followers = followers;
    }

    /**
     * Backed by the popularCategory field, which Gson fills from the plural key
     * "popularCategories". The Java name and the JSON key differ, so a rename must keep the
     * annotation's key unchanged.
     */
    public List<PopularCategory> getPopularCategory() {
        return popularCategory;
    }

    public void setPopularCategory(List<PopularCategory> popularCategory) {
        this.popularCategory = popularCategory;
    }

    /**
     * Returns the list filled from "hostedByLive", or the initial empty list when that key was
     * missing.
     */
    public List<HostedBy> getHostedByLive() {
        return hostedByLive;
    }

    public void setHostedByLive(List<HostedBy> hostedByLive) {
        this.hostedByLive = hostedByLive;
    }

    @Expose
    @SerializedName("popularCategories")
    public List<PopularCategory> popularCategory = new ArrayList<>();


    /**
     * Element type of followers, one per user, holding id, picture, status, names, verification
     * text, badge image and an active flag, all as strings; the JSON keys match the field names.
     */
    public class Follower {
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String profilePicture;
        public String status;
        public String userId;


        public String getIsverified() {
            return isverified;
        }

        public void setIsverified(String isverified) {
            this.isverified = isverified;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public void setBadgeImageName(String badgeImageName) {
            this.badgeImageName = badgeImageName;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }



        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public String isverified;
        public String badgeImageName;
        public String  firstName;
        public String lastName;
        public String userName;

        /**
         * Kept as text, so no boolean conversion happens here; a JSON true is stored as "true".
         */
        public String isActive;


    }


    /**
     * Element type of popularCategory: a category's id, name, image, color and follower count,
     * plus three icon URLs for color, dark and light variants. All values are strings read from
     * keys equal to the field names.
     */
    public class PopularCategory {
        public String getColorCategoryIconUrl() {
            return colorCategoryIconUrl;
        }

        public void setColorCategoryIconUrl(String colorCategoryIconUrl) {
            this.colorCategoryIconUrl = colorCategoryIconUrl;
        }

        public String getDarkCategoryIconUrl() {
            return darkCategoryIconUrl;
        }

        public void setDarkCategoryIconUrl(String darkCategoryIconUrl) {
            this.darkCategoryIconUrl = darkCategoryIconUrl;
        }

        public String getLightCategoryIconUrl() {
            return lightCategoryIconUrl;
        }

        public void setLightCategoryIconUrl(String lightCategoryIconUrl) {
            this.lightCategoryIconUrl = lightCategoryIconUrl;
        }

        /**
         * Three separate icon URLs; nothing in this class picks between them, so the variant is
         * chosen by whoever reads them.
         */
        public String colorCategoryIconUrl;
        public String darkCategoryIconUrl;
        public String lightCategoryIconUrl;
        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryImageUrl() {
            return categoryImageUrl;
        }

        public void setCategoryImageUrl(String categoryImageUrl) {
            this.categoryImageUrl = categoryImageUrl;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getCategoryFollowers() {
            return categoryFollowers;
        }

        public void setCategoryFollowers(String categoryFollowers) {
            this.categoryFollowers = categoryFollowers;
        }

        public String categoryId;
        public String categoryName;
        public String categoryImageUrl;
        public String color;
        public String iconUrl;
        /**
         * Follower count stored as text; it must be parsed before any arithmetic, and a
         * non-numeric value makes that parse throw.
         */
        public String categoryFollowers;


    }
}
