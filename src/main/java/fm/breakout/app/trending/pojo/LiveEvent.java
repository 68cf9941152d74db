/*
 * Carries the details of one live event as a mutable bean: identity, schedule, channel access
 * data, room pricing, branding, hosts and counts. Every field is public and also has a getter and
 * setter, so both routes read and write the same state. Most values, including counts and prices,
 * are kept as strings and must be parsed by whoever uses them as numbers. The fields carry no
 * serialization annotations, so any reflective JSON mapper matches keys to the field names exactly
 * as written.
 */
package fm.breakout.app.trending.pojo;

import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.ReCategoryResponse;

import java.util.List;

public class LiveEvent {

    public String eventId;
    public String eventName;
    public String eventDate;
    public String eventTime;
    public String eventType;
    public String description;
    public String audioDescriptionUrl;
    public String rules;
    public String channelName;
    /**
     * The token and its expiry are both plain strings and nothing in this class checks the expiry,
     * so callers must compare channelAccessTokenExpiryTime themselves before using the token.
     */
    public String channelAccessToken;
    public String channelCreated;
    public String channelAccessTokenExpiryTime;
    /**
     * Starts as the string "0" rather than null, so a reader gets "0" until a setter or mapper
     * assigns a value.
     */
    public String totalUser="0";
    public String eventScore;
    public String createdAt;
    public String roomTag;
    public String roomType;
    /**
     * roomPrice and breakoutTokens are strings that are null when never set, so compare or add
     * them only after a null check and parsing.
     */
    public String roomPrice;
    public String breakoutTokens;
    /**
     * The recording flag is a string, not a boolean, so checks on it compare its text.
     */
    public String isRecording;
    /**
     * Uses the same element type as Tribe.interests, so interest entries from both classes share
     * one type.
     */
    public List<ReCategoryResponse.ReCategory> eventInterest;
    public String notifiedCount;
    public String brandId;
    public String brandName;
    public String tagline;
    public String logo;
    public String themeId;
    public String themeName;
    public List<HostedBy> hostedBy;
    public String shareableLink;
    /**
     * Primitive boolean, so it is false until set; its accessors are isHostedByme() and
     * setHostedByme(), which by bean naming give the property name hostedByme.
     */
    public boolean isHostedByme;
    /**
     * Boxed Integer starting at 0; because it is boxed, setTotalUser_withGuest(null) is accepted,
     * and a caller that then unboxes the result would throw NullPointerException.
     */
    public Integer totalUser_withGuest=0;
    /**
     * Primitive int, so an unset product id reads as 0 rather than null.
     */
    public int inAppProductId;

    public String getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(String totalUser) {
        this.totalUser = totalUser;
    }

    public Integer getTotalUser_withGuest() {
        return totalUser_withGuest;
    }

    public void setTotalUser_withGuest(Integer totalUser_withGuest) {
        this.totalUser_withGuest = totalUser_withGuest;
    }

    public String getEventId() {
        return eventId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }
    /**
     * Returns the list itself, not a copy, so changes made through the result alter this event's
     * hosts.
     */
    public List<HostedBy> getHostedBy() {
        return hostedBy;
    }

    public void setHostedBy(List<HostedBy> hostedBy) {
        this.hostedBy = hostedBy;
    }
    public String getEventName() {
        return eventName;
    }
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
    public boolean isHostedByme() {
        return isHostedByme;
    }
    /**
     * Writes the isHostedByme field; the parameter drops the is prefix, following bean naming for
     * boolean properties.
     */
    public void setHostedByme(boolean hostedByme) {
        isHostedByme = hostedByme;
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
    public String getEventType() {
        return eventType;
    }
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getAudioDescriptionUrl() {
        return audioDescriptionUrl;
    }
    public void setAudioDescriptionUrl(String audioDescriptionUrl) {
        this.audioDescriptionUrl = audioDescriptionUrl;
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
    public String getChannelAccessTokenExpiryTime() {
        return channelAccessTokenExpiryTime;
    }
    public void setChannelAccessTokenExpiryTime(String channelAccessTokenExpiryTime) {
        this.channelAccessTokenExpiryTime = channelAccessTokenExpiryTime;
    }
    public String getEventScore() {
        return eventScore;
    }
    public void setEventScore(String eventScore) {
        this.eventScore = eventScore;
    }
    public String getRoomTag() {
        return roomTag;
    }
    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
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
    public int getInAppProductId() {
        return inAppProductId;
    }
    public void setInAppProductId(int inAppProductId) {
        this.inAppProductId = inAppProductId;
    }
    public String getBreakoutTokens() {
        return breakoutTokens;
    }
    public void setBreakoutTokens(String breakoutTokens) {
        this.breakoutTokens = breakoutTokens;
    }
    public String getIsRecording() {
        return isRecording;
    }
    public void setIsRecording(String isRecording) {
        this.isRecording = isRecording;
    }
    /**
     * Hands back the stored list directly, and null when no interests were assigned.
     */
    public List<ReCategoryResponse.ReCategory> getEventInterest() {
        return eventInterest;
    }

    public void setEventInterest(List<ReCategoryResponse.ReCategory> eventInterest) {
        this.eventInterest = eventInterest;
    }

    public String getNotifiedCount() {
        return notifiedCount;
    }

    public void setNotifiedCount(String notifiedCount) {
        this.notifiedCount = notifiedCount;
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

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
