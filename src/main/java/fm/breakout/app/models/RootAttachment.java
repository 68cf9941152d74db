/*
 * Carries one attachment record that Gson parses from JSON: an event or room with its schedule,
 * channel access data, branding, hosts and wall post details. Each @SerializedName maps a JSON key
 * to an m-prefixed field, and the getters and setters read and replace those fields without checks
 * or copying. Most fields have no initializer, so keys missing from the JSON leave them null.
 * Three differ: upcomingNotificationFlag starts as "", hostedByLive as an empty list, and the
 * primitive mIsDeleted as 0.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RootAttachment {

    /**
     * For String fields Gson also accepts a JSON number or boolean and stores its text form, so
     * values such as eventScore or roomPrice arrive as text even when sent numerically.
     */
    @SerializedName("attachedEventType")
    private String mAttachedEventType;
    @SerializedName("audioDescriptionUrl")
    private String mAudioDescriptionUrl;
    @SerializedName("audioUrl")
    private String mAudioUrl;
    @SerializedName("brandId")
    private String mBrandId;
    @SerializedName("brandName")
    private String mBrandName;
    @SerializedName("breakoutTokens")
    private String mBreakoutTokens;
    @SerializedName("channelAccessToken")
    private String mChannelAccessToken;
    @SerializedName("channelAccessTokenExpiryTime")
    private String mChannelAccessTokenExpiryTime;
    @SerializedName("channelCreated")
    private String mChannelCreated;
    @SerializedName("channelName")
    private String mChannelName;
    @SerializedName("description")
    private String mDescription;
    /**
     * eventDate and eventTime are kept as separate, unparsed Strings; no date handling happens
     * here, so any format check is left to the caller.
     */
    @SerializedName("eventDate")
    private String mEventDate;
    @SerializedName("eventId")
    private String mEventId;
    @SerializedName("eventName")
    private String mEventName;
    @SerializedName("eventScore")
    private String mEventScore;
    @SerializedName("eventStatus")
    private String mEventStatus;
    @SerializedName("eventTime")
    private String mEventTime;
    @SerializedName("eventType")
    private String mEventType;
    /**
     * Stays null when the hostedBy key is absent, unlike hostedByLive, which starts as an empty
     * list.
     */
    @SerializedName("hostedBy")
    private List<HostedBy> mHostedBy;
    @SerializedName("inAppProductId")
    private String mInAppProductId;
    /**
     * Boolean wrapper, so an absent isAttachmentByme key reads as null, and unboxing it into a
     * boolean then throws NullPointerException; the same holds for mIsHostedByme.
     */
    @SerializedName("isAttachmentByme")
    private Boolean mIsAttachmentByme;
    /**
     * Primitive long, so an absent key leaves 0.
     */
    @SerializedName("isDeleted")
    private long mIsDeleted;
    @SerializedName("isHostedByme")
    private Boolean mIsHostedByme;
    /**
     * Unlike the Boolean fields above, mIsPublished and mIsRecording are Strings, so callers test
     * their values by comparing text.
     */
    @SerializedName("isPublished")
    private String mIsPublished;
    @SerializedName("isRecording")
    private String mIsRecording;
    @SerializedName("logo")
    private String mLogo;
    @SerializedName("notifiedCount")
    private String mNotifiedCount;
    @SerializedName("recordingUrl")
    private String mRecordingUrl;
    @SerializedName("roomPrice")
    private String mRoomPrice;
    /**
     * Declared as Object, so Gson stores whatever JSON shape arrives in its own general form: a
     * String, Double, Boolean, List or Map. Callers must check the runtime type before casting.
     */
    @SerializedName("roomTag")
    private Object mRoomTag;
    @SerializedName("roomType")
    private String mRoomType;
    /**
     * Gets the same untyped Object handling as mRoomTag.
     */
    @SerializedName("rules")
    private Object mRules;
    @SerializedName("tagline")
    private String mTagline;
    @SerializedName("themeId")
    private String mThemeId;
    @SerializedName("themeName")
    private String mThemeName;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("wallType")
    private String mWallType;
    @SerializedName("wallpostId")
    private String mWallpostId;
    @SerializedName("walltext")
    private String mWalltext;
    @SerializedName("createdAt")
    private String mcreatedAt;


    @Expose
    @SerializedName("upcomingNotificationFlag")
    private String upcomingNotificationFlag = "";

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's hostedByLive.
     */
    public List<HostedBy> getHostedByLive() {
        return hostedByLive;
    }

    /**
     * Starts as an empty list, and Gson keeps that initializer through the class's implicit
     * no-argument constructor, so without a hostedByLive key callers get an empty list instead of
     * null.
     */
    @Expose
    @SerializedName("hostedByLive")
    private List<HostedBy> hostedByLive = new ArrayList<>();

    public String getUpcomingNotificationFlag() {
        return upcomingNotificationFlag;
    }

    public void setUpcomingNotificationFlag(String upcomingNotificationFlag) {
        this.upcomingNotificationFlag = upcomingNotificationFlag;
    }

    /**
     * Boxes the primitive field, so the result is never null; an absent key gives 0.
     */
    public Long getMIsDeleted() {
        return mIsDeleted;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setMIsDeleted(Long isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public String getIsPublished() {
        return mIsPublished;
    }

    public void setIsPublished(String isPublished) {
        this.mIsPublished = isPublished;
    }

    public String getEventStatus() {
        return mEventStatus;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to store the argument;
     * without it the parameter would be assigned to itself.
     */
    public void setEventStatus(String mEventStatus) {
        this.mEventStatus = mEventStatus;
    }

    public String getNotifiedCount() {
        return mNotifiedCount;
    }

    public void setNotifiedCount(String notifiedCount) {
        this.mNotifiedCount = notifiedCount;
    }

    public String getcreatedAt() {
        return mcreatedAt;
    }

    public void setcreatedAt(String createdAt) {
        this.mcreatedAt = createdAt;
    }

    public String getAttachedEventType() {
        return mAttachedEventType;
    }

    public void setAttachedEventType(String attachedEventType) {
        this.mAttachedEventType = attachedEventType;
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

    public List<HostedBy> getHostedBy() {
        return mHostedBy;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getHostedBy.
     */
    public void setHostedBy(List<HostedBy> hostedBy) {
        this.mHostedBy = hostedBy;
    }

    public String getInAppProductId() {
        return mInAppProductId;
    }

    public void setInAppProductId(String inAppProductId) {
        this.mInAppProductId = inAppProductId;
    }

    public Boolean getIsAttachmentByme() {
        return mIsAttachmentByme;
    }

    public void setIsAttachmentByme(Boolean isAttachmentByme) {
        this.mIsAttachmentByme = isAttachmentByme;
    }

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

    public String getRecordingUrl() {
        return mRecordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.mRecordingUrl = recordingUrl;
    }

    public String getRoomPrice() {
        return mRoomPrice;
    }

    public void setRoomPrice(String roomPrice) {
        this.mRoomPrice = roomPrice;
    }

    public Object getRoomTag() {
        return mRoomTag;
    }

    public void setRoomTag(Object roomTag) {
        this.mRoomTag = roomTag;
    }

    public String getRoomType() {
        return mRoomType;
    }

    public void setRoomType(String roomType) {
        this.mRoomType = roomType;
    }

    public Object getRules() {
        return mRules;
    }

    public void setRules(Object rules) {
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

}
