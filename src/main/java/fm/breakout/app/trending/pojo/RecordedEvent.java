/*
 * Describes one recorded event as Gson reads it: name, schedule, room, hosts and branding, plus a
 * recording URL, removal time, notification and view counters, and a reaction summary. Each field
 * is pinned to a JSON key by @SerializedName, so renaming a Java field leaves the key it is read
 * from unchanged. The class implements Serializable, so whole instances, hosts list included, can
 * be written with Java object serialization. Fields are public and mirrored by getters and
 * setters, and several are declared after the accessors, which changes nothing for Gson or for
 * serialization.
 */
package fm.breakout.app.trending.pojo;

import com.google.gson.annotations.SerializedName;

import fm.breakout.app.models.HostedBy;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it, and copies written earlier then fail to read back with
 * InvalidClassException.
 */
public class RecordedEvent implements Serializable {
    @SerializedName("eventId")
    public String eventId;
    @SerializedName("eventName")
    public String eventName;
    @SerializedName("eventDate")
    public String eventDate;
    @SerializedName("eventTime")
    public String eventTime;
    @SerializedName("eventType")
    public String eventType;
    @SerializedName("description")
    public String description;
    @SerializedName("audioDescriptionUrl")
    public String audioDescriptionUrl;
    @SerializedName("recordingUrl")
    public String recordingUrl;
    @SerializedName("roomTag")
    public String roomTag;
    @SerializedName("roomType")
    public String roomType;
    @SerializedName("roomPrice")
    public String roomPrice;
    /**
     * Unlike the boolean of the same name in LiveEvent, this flag is a string, so code moving data
     * between the two classes must convert it.
     */
    @SerializedName("isHostedByme")
    public String isHostedByme;
    /**
     * Each HostedBy in this list, and the list's own class, must be serializable for writeObject
     * on a RecordedEvent to succeed.
     */
    @SerializedName("hostedBy")
    public List<HostedBy> hostedBy;
    /**
     * Kept as the raw string from the JSON; null when the key is absent.
     */
    @SerializedName("removedOn")
    public String removedOn;

    @SerializedName("breakoutTokens")
    public String breakoutTokens;

    @SerializedName("isRecording")
    public String isRecording;

    @SerializedName("brandId")
    public String brandId;
    @SerializedName("brandName")
    public String brandName;
    @SerializedName("tagline")
    public String tagline;
    @SerializedName("logo")
    public String logo;
    @SerializedName("themeId")
    public String themeId;
    @SerializedName("engagedEventTime")
    public String engagedEventTime;
    /**
     * Stored as text, so numeric use needs parsing, and null means the key was absent.
     */
    @SerializedName("seenCounters")
    public String seenCounters;

    public String getSeenCounters() {
        return seenCounters;
    }

    public void setSeenCounters(String seenCounters) {
        this.seenCounters = seenCounters;
    }
    /**
     * Returns the raw string; no conversion to a boolean happens here.
     */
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

    public List<HostedBy> getHostedBy() {
        return hostedBy;
    }

    public void setHostedBy(List<HostedBy> hostedBy) {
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

    @SerializedName("themeName")
    public String themeName;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Primitive int, so a missing key leaves 0, which cannot be told apart from an explicit 0 in
     * the JSON.
     */
    @SerializedName("upcomingNotificationFlag")
    public int upcomingNotificationFlag;

    public int getUpcomingNotificationFlag() {
        return upcomingNotificationFlag;
    }

    public void setUpcomingNotificationFlag(int upcomingNotificationFlag) {
        this.upcomingNotificationFlag = upcomingNotificationFlag;
    }

    /**
     * Held as a string while the flag beside it is an int, so the two need different handling when
     * read.
     */
    @SerializedName("upcomingNotificationCount")
    public String upcomingNotificationCount;

    public String getUpcomingNotificationCount() {
        return upcomingNotificationCount;
    }

    public void setUpcomingNotificationCount(String upcomingNotificationCount) {
        this.upcomingNotificationCount = upcomingNotificationCount;
    }
    @SerializedName("shareableLink")
    public String shareableLink;

    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

    /**
     * Returns the value read from the recordingUrl key, or null if none was given.
     */
    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }


    /**
     * Primitive int like the flag above, so it is 0 when the key is absent, while topReactions
     * stays null in that case.
     */
    @SerializedName("totalReactions")
    public int totalReactions;

    /**
     * Gson builds this as a list of strings; the getter returns that same list, so edits made to
     * the result change this object.
     */
    @SerializedName("topReactions")
    public List<String> topReactions;

    /**
     * Null when the JSON lacks the key.
     */
    @SerializedName("loggedInUserReaction")
    public String loggedInUserReaction;

    public int getTotalReactions() {
        return totalReactions;
    }

    public void setTotalReactions(int totalReactions) {
        this.totalReactions = totalReactions;
    }

    public String getLoggedInUserReaction() {
        return loggedInUserReaction;
    }

    public void setLoggedInUserReaction(String loggedInUserReaction) {
        this.loggedInUserReaction = loggedInUserReaction;
    }

    public List<String> getTopReactions() {
        return topReactions;
    }

    public void setTopReactions(List<String> topReactions) {
        this.topReactions = topReactions;
    }
}
