/*
 * Holds a list-of-users response and gives each user an identity based on userId alone. equals and
 * hashCode look only at that field. As a result, List.contains, HashSet and HashMap treat two
 * parsed entries with the same userId as the same user, even when their other fields differ. Only
 * the per-user status has a setter, so it is the one value callers can change in place.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowIO {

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
         * This per-user status is separate from the response-level int status. It is a String here
         * and, unlike the other fields, settable after parsing.
         */
        @SerializedName("status")
        @Expose
        private String status;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Users are the same entry when their userId is the same, which keeps a repeated page
         * from adding them twice.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof UserData && userId != null && userId.equals(((UserData) o).userId);
        }

        /**
         * Hashes the same single field that equals compares, so hash-based collections find a user
         * by id alone; a null id hashes to 0.
         */
        @Override
        public int hashCode() {
            return userId == null ? 0 : userId.hashCode();
        }
    }
}
