/*
 * Describes one wall post as Gson reads or writes it: creator id, author names, text, an optional
 * audio URL, counts, comment and like lists, and a shareable link. Every field carries @Expose, so
 * a Gson instance built to keep only exposed fields still maps all of them. Fields without
 * @SerializedName map by their Java names, such as commentcount and walltext. Counts and the liked
 * value are boxed Long, so an absent key leaves them null rather than zero. Serializable lets a
 * post be handed on as a single object.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreatePost implements Serializable {

    @SerializedName("badgeImageName")
    @Expose
    private String badgeImageName;

    public String getWallpostcreatorId() {
        return wallpostcreatorId;
    }

    public void setWallpostcreatorId(String wallpostcreatorId) {
        this.wallpostcreatorId = wallpostcreatorId;
    }

    @Expose
    private String wallpostcreatorId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Expose
    private String userName;

    public String getBadgeImageName() {
        return badgeImageName;
    }

    public void setBadgeImageName(String badgeImageName) {
        this.badgeImageName = badgeImageName;
    }

    @Expose
    private String audioUrl;
    /**
     * Held apart from the comments list, and nothing here keeps the two in step, so after adding
     * or removing a comment both the list and this count must be updated.
     */
    @Expose
    private Long commentcount;
    @Expose
    private List<Comment> comments;
    /**
     * Timestamp kept as raw text; any formatting or ordering of posts must parse it first.
     */
    @Expose
    private String createdAt;
    @Expose
    private String firstName;
    /**
     * A string, not a boolean, so callers compare its text rather than test a flag.
     */
    @Expose
    private String isverified;
    @Expose
    private String lastName;
    @Expose
    private List<Like> like;
    /**
     * Like commentcount, this is not derived from the like list, so a change to one must be
     * mirrored in the other by the caller.
     */
    @Expose
    private Long likecount;
    @Expose
    private String profilePicture;
    @Expose
    private String wallType;

    public Long getIsLikedMe() {
        return isLikedMe;
    }

    public void setIsLikedMe(Long isLikedMe) {
        this.isLikedMe = isLikedMe;
    }

    /**
     * A Long rather than a boolean; it is null when the key is missing, so check for null before
     * unboxing or comparing it with a number.
     */
    @Expose
    private Long isLikedMe;


    @SerializedName("shareableLink")
    @Expose
    private String shareableLink;

    public String getWallpostId() {
        return wallpostId;
    }

    public void setWallpostId(String wallpostId) {
        this.wallpostId = wallpostId;
    }

    @Expose
    private String wallpostId;
    @Expose
    private String walltext;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Long getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(Long commentcount) {
        this.commentcount = commentcount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<Like> getLike() {
        return like;
    }

    public void setLike(List<Like> like) {
        this.like = like;
    }

    public Long getLikecount() {
        return likecount;
    }

    public void setLikecount(Long likecount) {
        this.likecount = likecount;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getWallType() {
        return wallType;
    }

    public void setWallType(String wallType) {
        this.wallType = wallType;
    }

    public String getWalltext() {
        return walltext;
    }

    public void setWalltext(String walltext) {
        this.walltext = walltext;
    }


    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

}
