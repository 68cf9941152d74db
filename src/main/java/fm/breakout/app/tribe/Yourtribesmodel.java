/*
 * Holds one Gson-parsed list of tribes: an int status and a list of Datum rows. Each row gives a
 * tribe's id, owner id, name, image, description, membership and posting settings, rules,
 * timestamps, and the current user's admin and join state. Every row field has a setter, so a row
 * can also be built or changed by hand after parsing. The id field is the only one with no
 * @SerializedName or @Expose, so the response never supplies it and callers set it.
 */
package fm.breakout.app.tribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tribes of a user.
 */
public class Yourtribesmodel {

    /**
     * If the "status" key is absent the int stays 0; if "data" is absent, getData returns null
     * rather than an empty list.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One tribe. Every server value is a String, including isAdmin and the createdAt and
     * modifiedDate timestamps, so Gson does no date or number parsing and a malformed timestamp
     * cannot fail deserialization.
     */
    public static class Datum {

        /**
         * Set by the profile screens, not the server: the row's slot in their tribe strip (0 the
         * leading item, 1 and 2 the first two tribes, 3 the trailing item).
         */
        private int id;
        @SerializedName("tribeId")
        @Expose
        private String tribeId;
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("tribeName")
        @Expose
        private String tribeName;
        @SerializedName("tribeImage")
        @Expose
        private String tribeImage;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("membership")
        @Expose
        private String membership;
        @SerializedName("postRule")
        @Expose
        private String postRule;
        /**
         * The tribe's rules as JSON text.
         */
        @SerializedName("tribeRules")
        @Expose
        private String tribeRules;
        /**
         * Kept as the raw server string; no format is checked or converted here.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        @SerializedName("modifiedDate")
        @Expose
        private String modifiedDate;
        @SerializedName("isAdmin")
        @Expose
        private String isAdmin;
        /**
         * "joined", "pending" or "not joined" for the current user.
         */
        @SerializedName("inJoinedbyMe")
        @Expose
        private String inJoinedbyMe;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The setters from here down let a caller build or patch a row by hand, for example after
         * a join, without a new response.
         */
        public String getTribeId() {
            return tribeId;
        }

        public void setTribeId(String tribeId) {
            this.tribeId = tribeId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTribeName() {
            return tribeName;
        }

        public void setTribeName(String tribeName) {
            this.tribeName = tribeName;
        }

        public String getTribeImage() {
            return tribeImage;
        }

        public void setTribeImage(String tribeImage) {
            this.tribeImage = tribeImage;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMembership() {
            return membership;
        }

        public void setMembership(String membership) {
            this.membership = membership;
        }

        public String getPostRule() {
            return postRule;
        }

        public void setPostRule(String postRule) {
            this.postRule = postRule;
        }

        /**
         * Returns the rules exactly as the JSON text arrived; a caller must parse it before
         * reading individual rules.
         */
        public String getTribeRules() {
            return tribeRules;
        }

        public void setTribeRules(String tribeRules) {
            this.tribeRules = tribeRules;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getModifiedDate() {
            return modifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            this.modifiedDate = modifiedDate;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }

        /**
         * Returns the server's string unchanged. A row built by hand keeps null here until
         * setInJoinedbyMe is called.
         */
        public String getInJoinedbyMe() {
            return inJoinedbyMe;
        }

        public void setInJoinedbyMe(String inJoinedbyMe) {
            this.inJoinedbyMe = inJoinedbyMe;
        }
    }
}
