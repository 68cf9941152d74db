/*
 * Holds one host's user details read from JSON by Gson, each field filled from the key named in
 * its @SerializedName annotation. Every value is kept as a string, the verified flag included.
 * Implementing Serializable lets a HostedBy be written with Java serialization. Gson fills all
 * eight fields from JSON, while the six-argument constructor fills only some of them.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HostedBy implements Serializable {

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
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    /**
     * The key is all lower case, "isverified", unlike the camel-case keys around it. Renaming the
     * annotation value to match the Java field would stop Gson from filling this field.
     */
    @SerializedName("isverified")
    @Expose
    private String isverified;
    @SerializedName("badgeImageName")
    @Expose
    private String badgeImageName;

    /**
     * Gives Gson an empty instance to create before it sets the fields from JSON.
     */
    public HostedBy() {
    }

    /**
     * Sets six of the eight fields. isverified and badgeImageName stay null, and the class has no
     * setter for either of them.
     */
    public HostedBy(String userId, String firstName, String lastName, String userName, String profilePicture, String createdDate) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.profilePicture = profilePicture;
        this.createdDate = createdDate;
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

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getIsverified() {
        return isverified;
    }

    public String getBadgeImageName() {
        return badgeImageName;
    }
}
