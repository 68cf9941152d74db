/*
 * Maps the reply for a single tribe: an int status and, under "data", the tribe's name, image,
 * description, rules, membership, link, member count and its list of interest categories. Gson
 * fills every private field by reflection and the getters return the values unchanged, so a key
 * missing from the JSON leaves its String or List null. The nested "status" inside Data is a
 * String and is separate from the top-level int status.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecificTribeModel {

    /**
     * Primitive, so it reads 0 when the key is absent.
     */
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

        @SerializedName("tribeId")
        @Expose
        private String tribeId;
        @SerializedName("tribeName")
        @Expose
        private String tribeName;
        @SerializedName("tribeImage")
        @Expose
        private String tribeImage;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("userId")
        @Expose
        private String userId;
        /**
         * Flags such as iscreatedBy, isTribeAdmin and inJoinedbyMe stay as the raw strings the
         * server sends, so callers must compare them as text.
         */
        @SerializedName("iscreatedBy")
        @Expose
        private String iscreatedBy;
        @SerializedName("isTribeAdmin")
        @Expose
        private String isTribeAdmin;
        /**
         * Public, unlike the other fields, so it can be read or assigned directly as well as
         * through getInJoinedbyMe.
         */
        @SerializedName("inJoinedbyMe")
        @Expose
        public String inJoinedbyMe;
        @SerializedName("postRule")
        @Expose
        private String postRule;
        @SerializedName("tribeRules")
        @Expose
        private String tribeRules;
        @SerializedName("feedRules")
        @Expose
        private String feedRules;
        @SerializedName("membership")
        @Expose
        private String membership;
        @SerializedName("shareableLink")
        @Expose
        private String shareableLink;
        /**
         * The member count arrives as a String, so arithmetic or sorting on it needs parsing
         * first, and a non-numeric value would make that parse throw.
         */
        @SerializedName("totalTribeMembers")
        @Expose
        private String totalTribeMembers;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Null when the reply has no "interests" key, so a caller must check before iterating; the
         * order is that of the JSON array.
         */
        @SerializedName("interests")
        @Expose
        private List<Interest> interests;

        public String getTribeId() {
            return tribeId;
        }

        public String getTribeName() {
            return tribeName;
        }

        public String getTribeImage() {
            return tribeImage;
        }

        public String getDescription() {
            return description;
        }

        public String getUserId() {
            return userId;
        }

        public String getIscreatedBy() {
            return iscreatedBy;
        }

        public String getIsTribeAdmin() {
            return isTribeAdmin;
        }

        public String getInJoinedbyMe() {
            return inJoinedbyMe;
        }

        public String getPostRule() {
            return postRule;
        }

        public String getTribeRules() {
            return tribeRules;
        }

        public String getFeedRules() {
            return feedRules;
        }

        public String getMembership() {
            return membership;
        }

        public String getShareableLink() {
            return shareableLink;
        }

        public String getTotalTribeMembers() {
            return totalTribeMembers;
        }

        public String getStatus() {
            return status;
        }

        public List<Interest> getInterests() {
            return interests;
        }

        /**
         * One category attached to the tribe, with separate icon URLs for a dark and a light
         * variant.
         */
        public static class Interest {

            @SerializedName("categoryId")
            @Expose
            private String categoryId;
            @SerializedName("categoryName")
            @Expose
            private String categoryName;
            @SerializedName("darkCategoryIconUrl")
            @Expose
            private String darkCategoryIconUrl;
            @SerializedName("lightCategoryIconUrl")
            @Expose
            private String lightCategoryIconUrl;

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getDarkCategoryIconUrl() {
                return darkCategoryIconUrl;
            }

            public String getLightCategoryIconUrl() {
                return lightCategoryIconUrl;
            }
        }
    }
}
