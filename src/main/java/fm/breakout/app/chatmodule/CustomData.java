/*
 * Holds one conversation entry for the chat list: channel id, display name, picture URL, chat
 * type, peer user id, verification and badge values, its messages, last-message time, unread count
 * and notification status. Gson reads the JSON keys profileUrl and id into profileUrl and uid.
 * Fields that a constructor does not set keep their initial values. These are empty strings, a
 * time from Utils.getCurrentHourToken taken at construction, an unread count of 0 and a
 * notification status of true.
 */
package fm.breakout.app.chatmodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomData {

    @SerializedName("profileUrl")
    private String profileUrl = "";
    @Expose
    private String name = "";
    private String cType = "";

    @Expose
    private String cid = "";

    @Expose
    @SerializedName("id")
    private String uid = "";

    private String isverified="";

    private String badgeImageName="";

    /**
     * The no-argument and three-argument constructors start it empty; the full constructor stores
     * whatever list it is given, null included.
     */
    List<MessagePojo> messagePojoList = null;

    /**
     * Set when the object is built, so a conversation with no messages still has a time for the
     * chat-list sort.
     */
    public Long Message_Last_Time = Utils.getCurrentHourToken();

    /**
     * Unread count; the chat list shows it only when it is nonzero.
     */
    public int Message_Notification_count = 0;

    /**
     * True by default, which keeps the mute icon hidden in the chat list.
     */
    private Boolean NotificationStatus = true;

    public CustomData() {
        messagePojoList = new ArrayList<>();
    }

    /**
     * Sets every field except the last-message time, unread count and notification status, which
     * keep their initial values.
     */
    public CustomData(String cid, String name, String profileUrl, String cType, String uid, String Isverified,String badgeImageName, List<MessagePojo> messagePojoList) {
        this.profileUrl = profileUrl;
        this.name = name;
        this.cType = cType;
        this.cid = cid;
        this.uid = uid;
        this.isverified = Isverified;
        this.badgeImageName = badgeImageName;
        this.messagePojoList = messagePojoList;
    }

    /**
     * Only cid, name and profileUrl are assigned here; every other field keeps its initial value,
     * and the message list starts empty.
     */
    public CustomData(String cid, String name, String profileUrl) {
        messagePojoList = new ArrayList<>();
        this.cid = cid;
        this.name = name;
        this.profileUrl = profileUrl;
    }

    public List<MessagePojo> getMessagePojoList() {
        return messagePojoList;
    }

    public void setMessagePojoList(List<MessagePojo> messagePojoList) {
        this.messagePojoList = messagePojoList;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Boolean getNotificationStatus() {
        return NotificationStatus;
    }

    public void setNotificationStatus(Boolean notificationStatus) {
        NotificationStatus = notificationStatus;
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

    public Long getMessage_Last_Time() {
        return Message_Last_Time;
    }

    public void setMessage_Last_Time(Long message_Last_Time) {
        Message_Last_Time = message_Last_Time;
    }

    public int getMessage_Notification_count() {
        return Message_Notification_count;
    }

    public void setMessage_Notification_count(int message_Notification_count) {
        Message_Notification_count = message_Notification_count;
    }
}
