/*
 * Maps a stories reply: an int status and a list of Data, one per user, each holding that user's
 * name, picture, badge, verified flag and list of UserStory items. Unlike the other reply classes,
 * Data also has setters and two constructors, so a list of it can be built or edited locally as
 * well as parsed by Gson. UserStory has getters only and is filled only by Gson.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryUrl {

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
         * The eight-argument constructor does not set this field, so a Data built that way keeps
         * id at 0 until setId is called.
         */
        @SerializedName("id")
        @Expose
        private int id;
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
        @SerializedName("isverified")
        @Expose
        private String isverified;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        @SerializedName("userStories")
        @Expose
        private List<UserStory> userStories;

        /**
         * Gson can use this no-argument constructor to create a Data before filling its fields by
         * reflection; every field starts at null or 0.
         */
        public Data() {
        }

        /**
         * Parameter order differs from field order: userStories comes sixth, before isverified and
         * badgeImageName, so positional arguments must follow this signature.
         */
        public Data(String userId, String firstName, String lastName, String userName, String profilePicture, List<UserStory> userStories, String isverified, String badgeImageName) {
            this.userId = userId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.userName = userName;
            this.profilePicture = profilePicture;
            // Stores the caller's list itself, not a copy, so later changes to that list show up
            // in this Data.
            this.userStories = userStories;
            this.isverified = isverified;
            this.badgeImageName = badgeImageName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public List<UserStory> getUserStories() {
            return userStories;
        }

        /**
         * Replaces the whole story list reference and does not merge it with the previous list.
         */
        public void setUserStories(List<UserStory> userStories) {
            this.userStories = userStories;
        }
    }

    /**
     * A single story belonging to the enclosing user's Data.
     */
    public static class UserStory {

        @SerializedName("storyId")
        @Expose
        private String storyId;
        /**
         * The story's media location as the server sent it; nothing here checks or rewrites it.
         */
        @SerializedName("storyUrl")
        @Expose
        private String storyUrl;
        @SerializedName("storyDescription")
        @Expose
        private String storyDescription;
        @SerializedName("shareableLink")
        @Expose
        private String shareableLink;
        @SerializedName("created")
        @Expose
        private String created;
        /**
         * Primitive int, so a story whose JSON lacks "viewStatus" reads as 0.
         */
        @SerializedName("viewStatus")
        @Expose
        private int viewStatus;

        public String getStoryId() {
            return storyId;
        }

        public String getStoryUrl() {
            return storyUrl;
        }

        public String getStoryDescription() {
            return storyDescription;
        }

        public String getShareableLink() {
            return shareableLink;
        }

        public String getCreated() {
            return created;
        }

        public int getViewStatus() {
            return viewStatus;
        }
    }
}
