/*
 * Carries one page of the current user's follow connections, as Gson maps it from a reply with a
 * status and a data list. Each TribeFFDatum holds a user's id, names, picture and badge details,
 * plus that user's standing toward a tribe, all as strings. setIsInvited is the only setter, so a
 * shown item can be marked invited without fetching the page again.
 */
package fm.breakout.app.tribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the users the current user follows or is followed by, with their standing
 * towards a tribe, for inviting them to it.
 */
public class TribeFollowFollowerModel {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<TribeFFDatum> data;

    public int getStatus() {
        return status;
    }

    public List<TribeFFDatum> getData() {
        return data;
    }

    /**
     * Holds one user of the page; every field stays null when its key is missing from the reply.
     */
    public static class TribeFFDatum {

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
         * Kept as the reply's string, not turned into a boolean.
         */
        @SerializedName("isverified")
        @Expose
        private String isverified;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        /**
         * "0" while the user has not been invited to the tribe.
         */
        @SerializedName("isInvited")
        @Expose
        private String isInvited;
        /**
         * "joined" when the user is already a member.
         */
        @SerializedName("isTribeMember")
        @Expose
        private String isTribeMember;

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

        public String getIsInvited() {
            return isInvited;
        }

        /**
         * The only way to change an item after parsing; each other field keeps the value from the
         * reply.
         */
        public void setIsInvited(String isInvited) {
            this.isInvited = isInvited;
        }

        public String getIsTribeMember() {
            return isTribeMember;
        }
    }
}
