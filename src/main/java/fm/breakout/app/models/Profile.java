/*
 * Maps a user profile response from JSON via Gson into an integer status plus a Data record. Data
 * holds names, email, bio, picture, cover and audio URLs, and a list of social links. SocialLink
 * is also used by Me.Data, so changing its keys affects both responses. Only SocialLink has
 * setters, and every other value is read-only after parsing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Profile {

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

        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("userName")
        @Expose
        private String userName;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("bioData")
        @Expose
        private String bioData;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("userCover")
        @Expose
        private String userCover;
        @SerializedName("audioUrl")
        @Expose
        private String audioUrl;
        /**
         * Null rather than empty when the JSON omits "socialLink", since Gson leaves absent keys
         * unset.
         */
        @SerializedName("socialLink")
        @Expose
        private List<SocialLink> socialLink;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getUserName() {
            return userName;
        }

        public String getEmail() {
            return email;
        }

        public String getBioData() {
            return bioData;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getUserCover() {
            return userCover;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public List<SocialLink> getSocialLink() {
            return socialLink;
        }

        /**
         * Pairs a link with its description. The two JSON keys differ in style: "sociallink" is
         * all lower case and "Description" is capitalized. Both must match the incoming JSON
         * exactly for Gson to fill the fields.
         */
        public static class SocialLink {

            @SerializedName("sociallink")
            @Expose
            private String socialLink;
            @SerializedName("Description")
            @Expose
            private String description;

            public String getSocialLink() {
                return socialLink;
            }

            /**
             * These setters let callers build or edit a link object themselves instead of only
             * receiving one from parsing.
             */
            public void setSocialLink(String socialLink) {
                this.socialLink = socialLink;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}
