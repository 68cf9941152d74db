/*
 * Holds the parsed form of a reaction-list response: a status code plus a data object with a total
 * and one entry per reacting user. Gson fills the fields by their @SerializedName keys. There are
 * no setters, so every value stays as parsed.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllNewLikeModels {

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

        /**
         * The total arrives as a String and must be parsed before any arithmetic. Nothing here
         * computes it from the size of likes, so the two can differ.
         */
        @SerializedName("totalReactions")
        @Expose
        private String totalReactions;
        /**
         * Null when the key is missing; an empty JSON array gives an empty list.
         */
        @SerializedName("likes")
        @Expose
        private List<Likes> likes;

        public String getTotalReactions() {
            return totalReactions;
        }

        public List<Likes> getLikes() {
            return likes;
        }

        public static class Likes {

            @SerializedName("likerUserId")
            @Expose
            private String likerUserId;
            @SerializedName("userName")
            @Expose
            private String userName;
            @SerializedName("firstName")
            @Expose
            private String firstName;
            @SerializedName("lastName")
            @Expose
            private String lastName;
            @SerializedName("profilePicture")
            @Expose
            private String profilePicture;
            @SerializedName("isVerified")
            @Expose
            private String isVerified;
            @SerializedName("badgeImageName")
            @Expose
            private String badgeImageName;
            /**
             * Each entry carries its own reaction as a String, so one list can hold different
             * reactions from different users.
             */
            @SerializedName("emoji")
            @Expose
            private String emoji;

            public String getLikerUserId() {
                return likerUserId;
            }

            public String getUserName() {
                return userName;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getProfilePicture() {
                return profilePicture;
            }

            public String getIsVerified() {
                return isVerified;
            }

            public String getBadgeImageName() {
                return badgeImageName;
            }

            public String getEmoji() {
                return emoji;
            }
        }
    }
}
