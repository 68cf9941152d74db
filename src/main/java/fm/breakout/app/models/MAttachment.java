/*
 * Holds one attachment record decoded by Gson: each @SerializedName maps a JSON key to a private
 * field, and most fields have a getter and setter that store or return the reference unchanged.
 * Most values stay as String, including timestamps, prices, counts and yes/no flags, so callers
 * parse and compare the text themselves. A few fields differ. mIsDeleted is a primitive long, the
 * two "by me" flags are Boolean, and mRootAttachment and the two host lists are nested objects.
 * upcomingNotificationFlag and hostedByLive start non-null. No accessor depends on another, so
 * calls may come in any order.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson builds instances through the implicit no-argument constructor, so the field initializers
 * below run before any JSON value is applied.
 */
public class MAttachment {

    /**
     * The annotation value is the JSON key and must match the server's spelling exactly; renaming
     * the Java field leaves the mapping intact, but changing the string breaks it in both
     * directions.
     */
    @SerializedName("attachedEventType")
    private String mAttachedEventType;
    @SerializedName("attachmentId")
    private String mAttachmentId;
    @SerializedName("attachmentType")
    private String mAttachmentType;
    @SerializedName("audioDescriptionUrl")
    private String mAudioDescriptionUrl;
    @SerializedName("audioUrl")
    private String mAudioUrl;
    @SerializedName("badgeImageName")
    private String mBadgeImageName;
    @SerializedName("brandId")
    private String mBrandId;
    @SerializedName("brandName")
    private String mBrandName;
    @SerializedName("breakoutTokens")
    private String mBreakoutTokens;
    @SerializedName("channelAccessToken")
    private String mChannelAccessToken;
    /**
     * Kept as raw text; nothing here parses it or compares it with the clock.
     */
    @SerializedName("channelAccessTokenExpiryTime")
    private String mChannelAccessTokenExpiryTime;
    @SerializedName("channelCreated")
    private String mChannelCreated;
    @SerializedName("channelName")
    private String mChannelName;
    @SerializedName("description")
    private String mDescription;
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
     * Unlike hostedByLive, this list has no initializer, so it stays null when the response omits
     * "hostedBy".
     */
    @SerializedName("hostedBy")
    private List<HostedBy> mHostedBy;
    @SerializedName("inAppProductId")
    private String mInAppProductId;
    /**
     * Primitive, so a missing key or a JSON null leaves it at 0 rather than null.
     */
    @SerializedName("isDeleted")
    private long mIsDeleted;
    /**
     * Being boxed, it stays null when the key is absent; getIsHostedByme turns that into false.
     */
    @SerializedName("isHostedByme")
    private Boolean mIsHostedByme;
    /**
     * Flag-like values such as this one are Strings; Gson's String handling also accepts a JSON
     * boolean or number here and stores its text, so true becomes "true" and checks must compare
     * text.
     */
    @SerializedName("isPublished")
    private String mIsPublished;
    @SerializedName("isRecording")
    private String mIsRecording;
    @SerializedName("isverified")
    private String mIsverified;
    @SerializedName("logo")
    private String mLogo;
    @SerializedName("mediaUrl")
    private String mMediaUrl;
    @SerializedName("notifiedCount")
    private String mNotifiedCount;
    @SerializedName("profilePicture")
    private String mProfilePicture;
    @SerializedName("recordingUrl")
    private String mRecordingUrl;
    /**
     * Price held as text; any arithmetic needs an explicit parse first.
     */
    @SerializedName("roomPrice")
    private String mRoomPrice;
    @SerializedName("roomTag")
    private String mRoomTag;
    @SerializedName("roomType")
    private String mRoomType;
    /**
     * Nested JSON object decoded into RootAttachment; null when the key is missing.
     */
    @SerializedName("rootAttachment")
    private RootAttachment mRootAttachment;
    @SerializedName("rules")
    private String mRules;
    @SerializedName("tagline")
    private String mTagline;
    @SerializedName("themeId")
    private String mThemeId;
    @SerializedName("themeName")
    private String mThemeName;
    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("userName")
    private String mUserName;
    @SerializedName("wallType")
    private String mWallType;
    @SerializedName("wallpostId")
    private String mWallpostId;
    @SerializedName("walltext")
    private String mWalltext;
    @SerializedName("createdAt")
    private String mcreatedAt;
    @SerializedName("firstName")
    private String mfirstName;
    @SerializedName("lastName")
    private String mlastName;
    /**
     * Starts as false, so an omitted key reads as false; an explicit JSON null still overwrites it
     * with null.
     */
    @SerializedName("isAttachmentByme")
    private Boolean mIsAttachmentByme = false;

    @Expose
    @SerializedName("upcomingNotificationFlag")
    private String upcomingNotificationFlag = "";

    @Expose
    @SerializedName("hostedByLive")
    private List<HostedBy> hostedByLive = new ArrayList<>();

    /**
     * Returns the field itself, not a copy, so adding to the returned list changes this object;
     * with no setter, that list is the only way besides Gson to change it.
     */
    public List<HostedBy> getHostedByLive() {
        return hostedByLive;
    }

    public RootAttachment getRootAttachment() {
        return mRootAttachment;
    }

    public void setRootAttachment(RootAttachment mRootAttachment) {
        this.mRootAttachment = mRootAttachment;
    }

    /**
     * Autoboxes the primitive, so the result is never null.
     */
    public Long getMIsDeleted() {
        return mIsDeleted;
    }

    /**
     * Unboxes its argument into the long field, so passing null throws NullPointerException.
     */
    public void setMIsDeleted(Long mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public String getIsPublished() {
        return mIsPublished;
    }

    public void setIsPublished(String mIsPublished) {
        this.mIsPublished = mIsPublished;
    }

    public String getUpcomingNotificationFlag() {
        return upcomingNotificationFlag;
    }

    public void setUpcomingNotificationFlag(String upcomingNotificationFlag) {
        this.upcomingNotificationFlag = upcomingNotificationFlag;
    }

    /**
     * Named "Mthumbnail" in both getter and setter, unlike the other accessors; callers must use
     * this exact spelling.
     */
    public String getMthumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setMthumbnailUrl(String mThumbnailUrl) {
        this.mThumbnailUrl = mThumbnailUrl;
    }

    public String getEventStatus() {
        return mEventStatus;
    }

    public void setEventStatus(String mEventStatus) {
        this.mEventStatus = mEventStatus;
    }

    public String getRecordingUrl() {
        return mRecordingUrl;
    }

    public void setRecordingUrl(String mRecordingUrl) {
        this.mRecordingUrl = mRecordingUrl;
    }


    public String getWallpostId() {
        return mWallpostId;
    }

    public void setWallpostId(String mWallpostId) {
        this.mWallpostId = mWallpostId;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String mAudioUrl) {
        this.mAudioUrl = mAudioUrl;
    }

    public String getWalltext() {
        return mWalltext;
    }

    public void setWalltext(String mWalltext) {
        this.mWalltext = mWalltext;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getWallType() {
        return mWallType;
    }

    public void setWallType(String mWallType) {
        this.mWallType = mWallType;
    }


    /**
     * Lower-case "getattachmentId" pairs with the capitalized setAttachmentId; both reach the same
     * field.
     */
    public String getattachmentId() {
        return mAttachmentId;
    }

    public void setAttachmentId(String mAttachmentId) {
        this.mAttachmentId = mAttachmentId;
    }

    public String getAttachmentType() {
        return mAttachmentType;
    }

    public void setAttachmentType(String mAttachmentType) {
        this.mAttachmentType = mAttachmentType;
    }

    public String getBadgeImageName() {
        return mBadgeImageName;
    }

    public void setBadgeImageName(String mBadgeImageName) {
        this.mBadgeImageName = mBadgeImageName;
    }

    public String getIsverified() {
        return mIsverified;
    }

    public void setIsverified(String mIsverified) {
        this.mIsverified = mIsverified;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getFirstName() {
        return mfirstName;
    }

    public void setFirstName(String mfirstName) {
        this.mfirstName = mfirstName;
    }

    public String getLastName() {
        return mlastName;
    }

    public void setLastName(String mlastName) {
        this.mlastName = mlastName;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public void setProfilePicture(String mProfilePicture) {
        this.mProfilePicture = mProfilePicture;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public void setMediaUrl(String mMediaUrl) {
        this.mMediaUrl = mMediaUrl;
    }

    /**
     * Returns the raw "createdAt" text without parsing; the getter and setter both keep the
     * lower-case "created" spelling.
     */
    public String getcreatedAt() {
        return mcreatedAt;
    }

    public void setcreatedAt(String mcreatedAt) {
        this.mcreatedAt = mcreatedAt;
    }

    public String getAttachedEventType() {
        return mAttachedEventType;
    }

    public void setAttachedEventType(String mAttachedEventType) {
        this.mAttachedEventType = mAttachedEventType;
    }

    public String getAudioDescriptionUrl() {
        return mAudioDescriptionUrl;
    }

    public void setAudioDescriptionUrl(String mAudioDescriptionUrl) {
        this.mAudioDescriptionUrl = mAudioDescriptionUrl;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public void setBrandId(String mBrandId) {
        this.mBrandId = mBrandId;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public void setBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    /**
     * Token count arrives as text like the other numeric values, so comparing amounts needs a
     * parse.
     */
    public String getBreakoutTokens() {
        return mBreakoutTokens;
    }

    public void setBreakoutTokens(String mBreakoutTokens) {
        this.mBreakoutTokens = mBreakoutTokens;
    }

    public String getChannelAccessToken() {
        return mChannelAccessToken;
    }

    public void setChannelAccessToken(String mChannelAccessToken) {
        this.mChannelAccessToken = mChannelAccessToken;
    }

    public String getChannelAccessTokenExpiryTime() {
        return mChannelAccessTokenExpiryTime;
    }

    public void setChannelAccessTokenExpiryTime(String mChannelAccessTokenExpiryTime) {
        this.mChannelAccessTokenExpiryTime = mChannelAccessTokenExpiryTime;
    }

    public String getChannelCreated() {
        return mChannelCreated;
    }

    public void setChannelCreated(String mChannelCreated) {
        this.mChannelCreated = mChannelCreated;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getEventDate() {
        return mEventDate;
    }

    public void setEventDate(String mEventDate) {
        this.mEventDate = mEventDate;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String mEventName) {
        this.mEventName = mEventName;
    }

    public String getEventScore() {
        return mEventScore;
    }

    public void setEventScore(String mEventScore) {
        this.mEventScore = mEventScore;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public void setEventTime(String mEventTime) {
        this.mEventTime = mEventTime;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String mEventType) {
        this.mEventType = mEventType;
    }

    /**
     * Returns the stored reference, which may be null. setHostedBy keeps whatever list it is
     * given, so later changes to that list show through here.
     */
    public List<HostedBy> getHostedBy() {
        return mHostedBy;
    }

    public void setHostedBy(List<HostedBy> mHostedBy) {
        this.mHostedBy = mHostedBy;
    }

    public String getInAppProductId() {
        return mInAppProductId;
    }

    public void setInAppProductId(String mInAppProductId) {
        this.mInAppProductId = mInAppProductId;
    }

    /**
     * Returns null only if a setter or a JSON null replaced the default false.
     */
    public Boolean getIsAttachmentByme() {
        return mIsAttachmentByme;
    }

    public void setIsAttachmentByme(Boolean mIsAttachmentByme) {
        this.mIsAttachmentByme = mIsAttachmentByme;
    }

    public String getNotifiedCount() {
        return mNotifiedCount;
    }

    public void setNotifiedCount(String mNotifiedCount) {
        this.mNotifiedCount = mNotifiedCount;
    }

    /**
     * Returns a primitive, so null and false both come back as false and callers cannot tell them
     * apart.
     */
    public boolean getIsHostedByme() {
        // the field stays null when the response has no "isHostedByme"
        return mIsHostedByme != null && mIsHostedByme;
    }

    /**
     * Accepts null, which the getter then reports as false.
     */
    public void setIsHostedByme(Boolean mIsHostedByme) {
        this.mIsHostedByme = mIsHostedByme;
    }

    public String getIsRecording() {
        return mIsRecording;
    }

    public void setIsRecording(String mIsRecording) {
        this.mIsRecording = mIsRecording;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public String getRoomPrice() {
        return mRoomPrice;
    }

    public void setRoomPrice(String mRoomPrice) {
        this.mRoomPrice = mRoomPrice;
    }

    public String getRoomTag() {
        return mRoomTag;
    }

    public void setRoomTag(String mRoomTag) {
        this.mRoomTag = mRoomTag;
    }

    public String getRoomType() {
        return mRoomType;
    }

    public void setRoomType(String mRoomType) {
        this.mRoomType = mRoomType;
    }

    public String getRules() {
        return mRules;
    }

    public void setRules(String mRules) {
        this.mRules = mRules;
    }

    public String getTagline() {
        return mTagline;
    }

    public void setTagline(String mTagline) {
        this.mTagline = mTagline;
    }

    public String getThemeId() {
        return mThemeId;
    }

    public void setThemeId(String mThemeId) {
        this.mThemeId = mThemeId;
    }

    public String getThemeName() {
        return mThemeName;
    }

    public void setThemeName(String mThemeName) {
        this.mThemeName = mThemeName;
    }

}
