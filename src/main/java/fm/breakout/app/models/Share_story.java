/*
 * Holds the reply that describes one shared story: an int status and, under "share_story_data",
 * the story with its author's name, picture, badge and verified flag. Gson fills the private
 * fields by reflection. There are no setters or constructors, so the getters only return what the
 * JSON held.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Share_story {

    /**
     * Defaults to 0 when the reply has no "status" key, since it is a primitive int.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("share_story_data")
    @Expose
    private Share_story_Data share_story_data;

    public int getStatus() {
        return status;
    }

    public Share_story_Data getShare_story_data() {
        return share_story_data;
    }

    /**
     * Implements Serializable, unlike the outer class, so the story on its own can go into an
     * Intent or Bundle extra; all its fields are Strings, which are themselves Serializable.
     */
    public static class Share_story_Data implements Serializable {

        @SerializedName("storyId")
        @Expose
        private String storyId;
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
        /**
         * Kept as the text the server sent, so compare it as a string, not as a boolean.
         */
        @SerializedName("isverified")
        @Expose
        private String isverified;
        @SerializedName("storyUrl")
        @Expose
        private String storyUrl;
        @SerializedName("storyDescription")
        @Expose
        private String storyDescription;
        @SerializedName("created")
        @Expose
        private String created;

        public String getStoryId() {
            return storyId;
        }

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

        public String getStoryUrl() {
            return storyUrl;
        }

        public String getStoryDescription() {
            return storyDescription;
        }

        public String getCreated() {
            return created;
        }
    }
}
