/*
 * A plain data holder for one group member: eight text fields, each read and written through its
 * own getter and setter. The setters store whatever they are given, null included, and nothing
 * here checks one field against another or fills in defaults.
 */
package fm.breakout.app.chatmodule.group_chat.GroupMember;

/**
 * A member of a group or room chat, built from a user status lookup and kept in the group member
 * list preference.
 */
public class GroupDetails {
    /**
     * Both id and userId are kept separately. Nothing in this class ties one to the other or
     * checks that either is present.
     */
    private String id;
    private String userId;
    private String name;
    private String userName;
    private String profileURL;
    /**
     * Held as text rather than a boolean, so callers compare strings. A null here means the value
     * was never set.
     */
    private String isverified;
    private String badgeImageName;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
