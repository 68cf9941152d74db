/*
 * Holds one host's profile decoded by Gson: each @SerializedName maps a JSON key to a private
 * String field, and each field has a getter and setter that store or return the value unchanged.
 * Every field is a String, so the date and the verification flag arrive as text.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

public class MHostedBy {

    @SerializedName("badgeImageName")
    private String mBadgeImageName;
    /**
     * Kept as text; nothing here parses or validates the date.
     */
    @SerializedName("createdDate")
    private String mCreatedDate;
    @SerializedName("firstName")
    private String mFirstName;
    /**
     * A JSON true or 1 is stored as the text "true" or "1", so checks compare strings.
     */
    @SerializedName("isverified")
    private String mIsverified;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("profilePicture")
    private String mProfilePicture;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("userName")
    private String mUserName;

    public String getBadgeImageName() {
        return mBadgeImageName;
    }

    public void setBadgeImageName(String mBadgeImageName) {
        this.mBadgeImageName = mBadgeImageName;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getIsverified() {
        return mIsverified;
    }

    public void setIsverified(String mIsverified) {
        this.mIsverified = mIsverified;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public void setProfilePicture(String mProfilePicture) {
        this.mProfilePicture = mProfilePicture;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

}
