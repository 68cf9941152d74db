/*
 * Carries one event record as Gson reads it from JSON: identity, name, date and time text,
 * description and rules, a channel name with its access token and expiry, host lists, pricing and
 * product id, recording and audio description links, counters, brand and theme details, and
 * interest categories. Most fields map through @SerializedName keys and carry @Expose, while a few
 * are local state with no annotations. Gson builds instances through the no-argument constructor,
 * so the field initializers run first: lists start empty and many strings start as "" rather than
 * null. Fields with no initializer stay null, or 0 for primitives, when their key is absent. The
 * eleven-argument constructor fills only the core fields and leaves the rest at those same
 * defaults.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event implements Serializable {

    @SerializedName("audioDescriptionUrl")
    @Expose
    private String audioDescriptionUrl;

    /**
     * Public and initialised to "0", so an event whose reply lacks a totalUser key still shows a
     * count; it is text, so it must be parsed before any arithmetic.
     */
    @Expose
    public  String totalUser="0";
    public Integer totalUser_withGuest=0;

    /**
     * Local flag starting false, with no annotations, so the same exposure rule as
     * totalUser_withGuest applies; only setFlagDelete or direct code in this class changes it.
     */
    private boolean flagDelete=false;
    @SerializedName("breakoutTokens")
    @Expose
    private String breakoutTokens;



    /**
     * The expiry is plain text; nothing in this class checks it against the current time before
     * channelAccessToken is used.
     */
    @SerializedName("channelAccessTokenExpiryTime")
    @Expose
    private String channelAccessTokenExpiryTime;

    @SerializedName("eventScore")
    @Expose
    private String eventScore;
    @SerializedName("eventStatus")
    @Expose
    private String eventStatus;
    @SerializedName("eventType")
    @Expose
    private String eventType;
    /**
     * A primitive long, so a missing key reads as 0 rather than null; publish below behaves the
     * same way.
     */
    @SerializedName("hide")
    @Expose
    private long hide;
    @SerializedName("inAppProductId")
    @Expose
    private String inAppProductId;
    @SerializedName("isPublished")
    private String isPublished;
    @SerializedName("isRecording")
    @Expose
    private String isRecording;
    @SerializedName("notifiedCount")
    @Expose
    private String notifiedCount;
    
    @SerializedName("publish")
    @Expose
    private long publish;
    @SerializedName("recordingUrl")
    @Expose
    private String recordingUrl;
    /**
     * Price is held as a string; parse it before comparing or charging, and expect null when the
     * key is absent because it has no initializer.
     */
    @SerializedName("roomPrice")
    @Expose
    private String roomPrice;
    @SerializedName("roomTag")
    @Expose
    private String roomTag;
    @SerializedName("roomType")
    @Expose
    private String roomType;
    @SerializedName("upcomingNotificationCount")
    @Expose
    private String upcomingNotificationCount;

    /**
     * Both host lists start empty, but the full constructor and the setters store whatever list
     * they are given, including null, so code iterating them after those calls should not assume a
     * non-null list.
     */
    @Expose
    @SerializedName("hostedBy")
    private List<HostedBy> hostedBy = new ArrayList<>();
    @Expose
    @SerializedName("hostedByLive")
    private List<HostedBy> hostedByLive = new ArrayList<>();
    /**
     * A primitive boolean read from the key isHostedByme; its accessors are isHostedByme() and
     * setHostedByme(), following the bean style that drops the "is" prefix in the setter.
     */
    @Expose
    @SerializedName("isHostedByme")
    private boolean isHostedByme = false;

    @SerializedName("shareableLink")
    @Expose
    private String shareableLink = "";
    @SerializedName("upcomingNotificationFlag")
    @Expose
    private String upcomingNotificationFlag = "";

    @SerializedName("brandId")
    @Expose
    private String brandId = "";
    @SerializedName("brandName")
    @Expose
    private String brandName = "";
    @SerializedName("tagline")
    @Expose
    private String tagline = "";
    /**
     * The field name differs from the JSON key: Gson reads "logo" into brandlogo, and getBrandlogo
     * returns it.
     */
    @SerializedName("logo")
    @Expose
    private String brandlogo = "";
    @SerializedName("themeId")
    @Expose
    private String themeId = "";
    @SerializedName("themeName")
    @Expose
    private String themeName = "";


    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public String getChannelAccessTokenExpiryTime() {
        return channelAccessTokenExpiryTime;
    }

    public void setChannelAccessTokenExpiryTime(String channelAccessTokenExpiryTime) {
        this.channelAccessTokenExpiryTime = channelAccessTokenExpiryTime;
    }



    public long getPublish() {
        return publish;
    }

    public void setPublish(long publish) {
        this.publish = publish;
    }

    public long getHide() {
        return hide;
    }

    public void setHide(long hide) {
        this.hide = hide;
    }

    public String getEventScore() {
        return eventScore;
    }

    public void setEventScore(String eventScore) {
        this.eventScore = eventScore;
    }

    public String getBreakoutTokens() {
        return breakoutTokens;
    }

    public void setBreakoutTokens(String breakoutTokens) {
        this.breakoutTokens = breakoutTokens;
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

    public String getNotifiedCount() {
        return notifiedCount;
    }

    public void setNotifiedCount(String notifiedCount) {
        this.notifiedCount = notifiedCount;
    }

    public String getUpcomingNotificationCount() {
        return upcomingNotificationCount;
    }

    public void setUpcomingNotificationCount(String upcomingNotificationCount) {
        this.upcomingNotificationCount = upcomingNotificationCount;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the same field as isUpcomingNotificationFlag below; both give the raw string, which
     * is "" when the key is absent.
     */
    public String getUpcomingNotificationFlag() {
        return upcomingNotificationFlag;
    }


    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

    public boolean isHostedByme() {
        return isHostedByme;
    }

    public void setHostedByme(boolean hostedByme) {
        isHostedByme = hostedByme;
    }
    /**
     * Elements are the nested ReCategory type of ReCategoryResponse. Like the host lists, it
     * defaults to an empty list until the reply or setEventInterest replaces it.
     */
    @Expose
    @SerializedName("eventInterest")
    private List<ReCategoryResponse.ReCategory> eventInterest = new ArrayList<>();

    public String getFlag_data() {
        return flag_data;
    }

    public void setFlag_data(String flag_data) {
        this.flag_data = flag_data;
    }

    /**
     * Package-private, unannotated and initialised to "", so classes in the same package can read
     * or change it without going through the accessors.
     */
    String flag_data = "";

    public List<ReCategoryResponse.ReCategory> getEventInterest() {
        return eventInterest;
    }

    public void setEventInterest(List<ReCategoryResponse.ReCategory> eventInterest) {
        this.eventInterest = eventInterest;
    }

    public String getIsRecording() {
        return isRecording;
    }

    public void setIsRecording(String isRecording) {
        this.isRecording = isRecording;
    }

    /**
     * Gson uses this constructor, so every field initializer in the class runs before JSON values
     * are written over them.
     */
    public Event() {
    }

    public boolean isFlagDelete() {
        return flagDelete;
    }

    public void setFlagDelete(boolean flagDelete) {
        this.flagDelete = flagDelete;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public String getInAppProductId() {
        return inAppProductId;
    }

    public void setInAppProductId(String inAppProductId) {
        this.inAppProductId = inAppProductId;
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

    public String getBrandlogo() {
        return brandlogo;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    @SerializedName("eventId")
    @Expose
    private String eventId;
    @SerializedName("eventName")
    @Expose
    private String eventName;
    @SerializedName("eventDate")
    @Expose
    private String eventDate;
    @SerializedName("eventTime")
    @Expose
    private String eventTime;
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
     * Kept as plain text beside channelName and channelCreated; the class neither checks nor
     * refreshes it.
     */
    @SerializedName("channelAccessToken")
    @Expose
    private String channelAccessToken;
    @SerializedName("channelCreated")
    @Expose
    private String channelCreated;

    /**
     * Sets identity, host lists, schedule text, description, rules and channel fields. Every other
     * field keeps its initializer value, for example totalUser "0", empty brand and theme strings
     * and an empty eventInterest list, while fields without initializers stay null or 0.
     */
    public Event(String eventId, List<HostedBy> hostedBy, List<HostedBy> hostedByLive, String eventName, String eventDate, String eventTime, String description, String rules, String channelName, String channelAccessToken, String channelCreated) {
        this.eventId = eventId;
        this.hostedBy = hostedBy;
        this.hostedByLive = hostedByLive;
        this.eventName = eventName;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
        this.description = description;
        this.rules = rules;
        this.channelName = channelName;
        this.channelAccessToken = channelAccessToken;
        this.channelCreated = channelCreated;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public List<HostedBy> getHostedBy() {
        return hostedBy;
    }

    public void setHostedBy(List<HostedBy> hostedBy) {
        this.hostedBy = hostedBy;
    }

    public List<HostedBy> getHostedByLive() {
        return hostedByLive;
    }

    public void setHostedByLive(List<HostedBy> hostedByLive) {
        this.hostedByLive = hostedByLive;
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

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelAccessToken() {
        return channelAccessToken;
    }

    public void setChannelAccessToken(String channelAccessToken) {
        this.channelAccessToken = channelAccessToken;
    }

    public String getChannelCreated() {
        return channelCreated;
    }

    public void setChannelCreated(String channelCreated) {
        this.channelCreated = channelCreated;
    }

    public String getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(String totalUser) {
        this.totalUser = totalUser;
    }

    public String getAudioDescriptionUrl() {
        return audioDescriptionUrl;
    }

    public void setAudioDescriptionUrl(String audioDescriptionUrl) {
        this.audioDescriptionUrl = audioDescriptionUrl;
    }

    /**
     * Returns the String field, not a boolean, giving exactly what getUpcomingNotificationFlag
     * gives.
     */
    public String isUpcomingNotificationFlag() {
        return upcomingNotificationFlag;
    }

    public void setUpcomingNotificationFlag(String upcomingNotificationFlag) {
        this.upcomingNotificationFlag = upcomingNotificationFlag;
    }

    /**
     * Returns a boxed Integer that starts at 0. After setTotalUser_withGuest(null), code that
     * unboxes the result throws NullPointerException.
     */
    public Integer getTotalUser_withGuest() {
        return totalUser_withGuest;
    }

    public void setTotalUser_withGuest(Integer totalUser_withGuest) {
        this.totalUser_withGuest = totalUser_withGuest;
    }
}
