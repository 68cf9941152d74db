/*
 * Holds a list-of-users response whose entries carry profile, contact, presence and date fields.
 * Gson fills each field by its key. Unlike the other user lists, every field has a setter, so
 * callers can change any value after parsing or build entries by hand. The class does not override
 * equals or hashCode, so two entries with the same userId still count as different objects in
 * collections.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Followus {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<UserData> data;

    public int getStatus() {
        return status;
    }

    public List<UserData> getData() {
        return data;
    }

    public static class UserData {

        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName = "";
        @SerializedName("userName")
        @Expose
        private String userName;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        @SerializedName("isverified")
        @Expose
        private String isverified;
        /**
         * A per-user String status, separate from the response-level int status with the same key
         * name one level up.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * A primitive int, so a missing key reads as 0; GetUsers maps the same key to a String.
         */
        @SerializedName("isActive")
        @Expose
        private int isActive;
        @SerializedName("bioData")
        @Expose
        private String bioData;
        @SerializedName("isOnline")
        @Expose
        private String isOnline;
        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;
        /**
         * Both dates stay raw Strings; nothing here parses or orders them.
         */
        @SerializedName("modifiedDate")
        @Expose
        private String modifiedDate;
        /**
         * A settable String that callers can overwrite freely; this class does not check its
         * values.
         */
        @SerializedName("selected")
        @Expose
        private String selected;
        @SerializedName("createdDate")
        @Expose
        private String createdDate;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public void setBadgeImageName(String badgeImageName) {
            this.badgeImageName = badgeImageName;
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

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public String getBioData() {
            return bioData;
        }

        public void setBioData(String bioData) {
            this.bioData = bioData;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getModifiedDate() {
            return modifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            this.modifiedDate = modifiedDate;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }
    }
}
