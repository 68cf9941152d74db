/*
 * Holds one room participant's entry as read from and written to Firebase Realtime Database: user
 * identity, profile, role and status values, all stored as Strings. The database mapper builds it
 * through the empty constructor, then fills the public fields, or badgeName through its setter, by
 * property name. App code can instead build one directly through either argument constructor.
 * Serializable lets the whole object be carried through Java serialization.
 */
package fm.breakout.app.models;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * Keys in the database node that match no field or getter are skipped on read instead of being
 * reported.
 */
@IgnoreExtraProperties
public class RoomEventFb implements Serializable {

    /**
     * Every field starts as the empty string, so a key absent from the database node reads back as
     * "" rather than null.
     */
    public String userID = "";
    public String firstName = "";
    public String lastName = "";
    public String userProfile = "";
    public String userType = "";
    public String audioStatus = "";
    public String ask = "";
    public String device = "";
    public String isverified = "";
    /**
     * Private unlike the rest, so the mapper reaches it only through getBadgeName and
     * setBadgeName, which keep the property name badgeName.
     */
    private String badgeName = "";
    public String onCall = "";

    /**
     * The Firebase mapper needs this no-argument constructor to create an instance before setting
     * properties.
     */
    public RoomEventFb() {
    }


    /**
     * Copies each argument as given; passing null replaces the empty-string default with null for
     * that field.
     */
    public RoomEventFb(String user_id, String first_name, String last_name, String user_prof, String user_type,
                       String audiostatus, String ask, String device, String isverified, String badge_name,
                       String onCall) {
        this.userID = user_id;
        this.firstName = first_name;
        this.lastName = last_name;
        this.userProfile = user_prof;
        this.userType = user_type;
        this.audioStatus = audiostatus;
        this.ask = ask;
        this.device = device;
        this.isverified = isverified;
        this.badgeName = badge_name;
        this.onCall = onCall;
    }

    /**
     * Sets only userType and audioStatus; the other nine fields keep their empty-string defaults.
     */
    public RoomEventFb(String user_type, String audiostatus) {
        this.userType = user_type;
        this.audioStatus = audiostatus;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badge_name) {
        this.badgeName = badge_name;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }


    public String getUserID() {
        return userID;
    }

    public void setUserID(String user_id) {
        this.userID = user_id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String first_name) {
        this.firstName = first_name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String last_name) {
        this.lastName = last_name;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String user_prof) {
        this.userProfile = user_prof;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String user_type) {
        this.userType = user_type;
    }

    public String getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(String audiostatus) {
        this.audioStatus = audiostatus;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String mDevice) {
         this.device = mDevice;
    }
   public String getOnCall() {
         return onCall;
    }

    public void setOnCall(String onCall) {
        this.onCall = onCall;
    }
}
