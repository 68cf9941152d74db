/*
 * Holds one Gson-parsed page of tribe members: an int status and a list of TribeData rows, each
 * giving a member's ids, names, picture, badge and flags, all as strings. Only isAdmin, status and
 * isBlocked in a row have setters, so those three can be changed on a parsed row while the rest
 * stay as the server sent them.
 */
package fm.breakout.app.tribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a tribe's members.
 */
public class TribeMemberListModel {

    /**
     * Gson fills this from the "status" key; if the key is absent the int stays 0. If "data" is
     * absent, getData returns null rather than an empty list.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<TribeData> data;

    public int getStatus() {
        return status;
    }

    public List<TribeData> getData() {
        return data;
    }

    /**
     * One member as the server describes them. Each flag is kept as the server's string and is
     * never parsed to a boolean here, so callers compare text.
     */
    public static class TribeData {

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
        /**
         * The JSON key is all lower case, unlike isAdmin and isBlocked. The annotation must keep
         * that spelling or the value is never read.
         */
        @SerializedName("isverified")
        @Expose
        private String isverified;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        /**
         * "1" for a tribe admin.
         */
        @SerializedName("isAdmin")
        @Expose
        private String isAdmin;
        /**
         * The current user's follow state towards the member ("Follow", "Unfollow"), or "self".
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("isBlocked")
        @Expose
        private String isBlocked;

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

        public String getIsverified() {
            return isverified;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        /**
         * The setter lets a row's admin flag be changed after parsing without reloading the whole
         * page.
         */
        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsBlocked() {
            return isBlocked;
        }

        public void setIsBlocked(String isBlocked) {
            this.isBlocked = isBlocked;
        }
    }
}
