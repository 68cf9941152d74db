/*
 * Holds a list-of-users response where each entry has identity, name, picture and badge fields
 * plus an isActive value. Unlike FollowIO's UserData, it has no per-user status and does not
 * override equals or hashCode. List lookups therefore compare entries by object identity.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowingFollowers {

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
        private String lastName;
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
         * A primitive int here, so a missing key reads as 0, while GetUsers maps the same key to a
         * String.
         */
        @SerializedName("isActive")
        @Expose
        private int isActive;

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getUserName() {
            return userName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public String getIsverified() {
            return isverified;
        }

        public int getIsActive() {
            return isActive;
        }
    }
}
