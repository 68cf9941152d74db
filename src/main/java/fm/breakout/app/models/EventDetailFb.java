/*
 * Carries one event's details as a mutable bean for Firebase Realtime Database. Every field has a
 * getter and setter, and there is a public no-argument constructor. The database mapper creates an
 * instance through that constructor and fills each field through its bean property, so renaming a
 * getter or setter changes the stored key name. All values are Strings, including flag-like ones
 * such as isRecording and enableSpeakup, and the class stores them without checking.
 */
package fm.breakout.app.models;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Makes the Firebase mapper skip stored keys that match no property instead of logging a warning
 * for each one, so extra keys on the node do not disturb reading.
 */
@IgnoreExtraProperties
public class EventDetailFb {

    private String eventId;
    private String eventName;
    private String description;
    private String eventType;
    private String roomType;
    /**
     * The only field with an initializer: it reads "" instead of null when the stored node has no
     * enableSpeakup key. Every other field reads null in that case.
     */
    private String enableSpeakup = "";
    private String roomTag;
    private String isRecording;
    private String channelName;
    private String channelAccessToken;
    private String shareableLink;
    private String themeName;
    private String brandId;
    private String brandName;
    private String tagline;
    private String logo;

    /**
     * Firebase mapping needs a no-argument constructor. Keep this one if other constructors are
     * added, since Java then stops supplying a default one.
     */
    public EventDetailFb() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getEnableSpeakup() {
        return enableSpeakup;
    }

    public void setEnableSpeakup(String enableSpeakup) {
        this.enableSpeakup = enableSpeakup;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public String getIsRecording() {
        return isRecording;
    }

    public void setIsRecording(String isRecording) {
        this.isRecording = isRecording;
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

    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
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
}
