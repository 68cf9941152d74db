/*
 * Maps the current user's account response from JSON via Gson into an integer status and a nested
 * Data record. Data reuses Profile.Data.SocialLink for its social links and
 * ReCategoryResponse.ReCategory for its categories. Those items therefore parse by the same
 * annotations as in the profile and category responses. Counts, the balance and flags such as
 * verification and email verification are all strings, so any numeric or boolean use needs a parse
 * first. No setters exist, so values only change by parsing again.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Me {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Stays null when the JSON has no "data" key, because Gson leaves absent keys unset. Callers
     * that check only status can still meet a null Data.
     */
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

        @SerializedName("socialLink")
        @Expose
        private List<Profile.Data.SocialLink> mSocialLink;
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
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;
        @SerializedName("bioData")
        @Expose
        private String bioData;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("profilePictureOriginal")
        @Expose
        private String profilePictureOriginal;
        @SerializedName("userCover")
        @Expose
        private String userCover;
        @SerializedName("audioUrl")
        @Expose
        private String audioUrl;
        /**
         * Held as one string rather than a list, in contrast to the categories field below. No
         * splitting into separate IDs happens here.
         */
        @SerializedName("subCategoryIDs")
        @Expose
        private String subCategoryIDs;
        /**
         * A flag stored as text, so callers compare the string instead of reading a boolean.
         */
        @SerializedName("isverified")
        @Expose
        private String isverified;
        @SerializedName("badgeImageName")
        @Expose
        private String badgeImageName;
        @SerializedName("lastLogoutAt")
        @Expose
        private String lastLogoutAt;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("race")
        @Expose
        private String race;
        @SerializedName("birthDate")
        @Expose
        private String birthDate;
        @SerializedName("emailVerify")
        @Expose
        private String emailVerify;
        @SerializedName("shortLink")
        @Expose
        private String shortLink;
        /**
         * Both follow counts are strings. A value such as "12" must be parsed before any
         * arithmetic, and the parse fails on non-numeric text.
         */
        @SerializedName("followings")
        @Expose
        private String followings;
        @SerializedName("followers")
        @Expose
        private String followers;
        /**
         * The balance is also a string, so the same parsing applies before any sums.
         */
        @SerializedName("balance")
        @Expose
        private String balance;
        /**
         * Each entry is parsed as ReCategoryResponse.ReCategory. Changing that class's annotations
         * changes how these entries are read too.
         */
        @SerializedName("categories")
        @Expose
        private List<ReCategoryResponse.ReCategory> categories;

        /**
         * The getter name keeps the field's m prefix, as getmSocialLink.
         */
        public List<Profile.Data.SocialLink> getmSocialLink() {
            return mSocialLink;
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

        public String getEmail() {
            return email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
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

        public String getSubCategoryIDs() {
            return subCategoryIDs;
        }

        public String getIsverified() {
            return isverified;
        }

        public String getBadgeImageName() {
            return badgeImageName;
        }

        public String getLastLogoutAt() {
            return lastLogoutAt;
        }

        public String getGender() {
            return gender;
        }

        public String getRace() {
            return race;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getEmailVerify() {
            return emailVerify;
        }

        public String getShortLink() {
            return shortLink;
        }

        public String getFollowings() {
            return followings;
        }

        public String getFollowers() {
            return followers;
        }

        public String getBalance() {
            return balance;
        }

        public List<ReCategoryResponse.ReCategory> getCategories() {
            return categories;
        }
    }
}
