/*
 * Holds a list-of-users response whose entries carry an id, identity, profile and presence fields,
 * all as Strings. Gson fills every field by key. The class exposes an uneven set of accessors. id
 * and badgeImageName can only be read. The name, picture, verification and status fields can be
 * both read and written. isActive, bioData, isOnline and phoneNumber have setters but no getters,
 * so their values leave the object only through reflection, such as Gson writing it back to JSON.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUsers {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * A separate id key is kept alongside userId. They are two distinct values, and only
         * userId has a setter.
         */
        @SerializedName("id")
        @Expose
        private String id;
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
        /**
         * A String per-user status, distinct from the response-level int status above.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        /**
         * A String here, while Followus and FollowingFollowers map the same key to an int. Code
         * that moves values between these models must convert it.
         */
        @SerializedName("isActive")
        @Expose
        private String isActive;
        @SerializedName("bioData")
        @Expose
        private String bioData;
        @SerializedName("isOnline")
        @Expose
        private String isOnline;
        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getIsverified() {
            return isverified;
        }

        public void setIsverified(String isverified) {
            this.isverified = isverified;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        /**
         * No matching getter exists, so a value set here is visible only through reflection or
         * serialization.
         */
        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public void setBioData(String bioData) {
            this.bioData = bioData;
        }

        /**
         * Stored as the raw String given; nothing here checks or converts it.
         */
        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        /**
         * Replaces the stored phone number as given, without checking its format.
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
