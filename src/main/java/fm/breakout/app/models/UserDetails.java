/*
 * Maps the reply for one user's profile: an int status and, under "data", names, bio, picture
 * URLs, cover, audio URL, badge, verified flag, follower and following counts, chat option, block
 * state, social links and categories. Gson fills every field, and there are no setters. The social
 * link and category elements reuse the nested types of Profile and ReCategoryResponse, so the same
 * JSON shapes parse the same way in both replies.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetails {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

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
        @SerializedName("bioData")
        @Expose
        private String bioData;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        /**
         * A second picture URL kept beside profilePicture; both are passed through unchanged.
         */
        @SerializedName("profilePictureOriginal")
        @Expose
        private String profilePictureOriginal;
        @SerializedName("userCover")
        @Expose
        private String userCover;
        @SerializedName("audioUrl")
        @Expose
        private String audioUrl;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        @SerializedName("isverified")
        @Expose
        private String isverified;
        /**
         * Counts are Strings as sent, so they need parsing before any arithmetic.
         */
        @SerializedName("followers")
        @Expose
        private String followers;
        @SerializedName("following")
        @Expose
        private String following;
        /**
         * A String, separate from the outer int status of the reply.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("isChatOption")
        @Expose
        private String isChatOption;
        /**
         * The only boolean here. It is false when the key is missing, and its getter is named
         * isBlock rather than getIsBlock.
         */
        @SerializedName("isBlock")
        @Expose
        private boolean isBlock;
        /**
         * The JSON key is "socialLink" while the field and getter carry an m prefix; renaming the
         * field leaves parsing unchanged as long as the annotation stays.
         */
        @SerializedName("socialLink")
        @Expose
        private List<Profile.Data.SocialLink> mSocialLink;
        /**
         * Null when absent, so a caller listing categories must check before iterating.
         */
        @SerializedName("categories")
        @Expose
        private List<ReCategoryResponse.ReCategory> categories;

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

        public String getBioData() {
            return bioData;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getProfilePictureOriginal() {
            return profilePictureOriginal;
        }

        public String getUserCover() {
            return userCover;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public String getIsverified() {
            return isverified;
        }

        public String getFollowers() {
            return followers;
        }

        public String getFollowing() {
            return following;
        }

        public String getStatus() {
            return status;
        }

        public String getIsChatOption() {
            return isChatOption;
        }

        public boolean isBlock() {
            return isBlock;
        }

        public List<Profile.Data.SocialLink> getmSocialLink() {
            return mSocialLink;
        }

        public List<ReCategoryResponse.ReCategory> getCategories() {
            return categories;
        }
    }
}
