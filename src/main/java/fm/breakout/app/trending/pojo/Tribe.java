/*
 * Holds one tribe's profile as a mutable bean: identifiers, name, image, rules text, membership
 * and posting settings, status, member count, share link and interest categories. Fields are
 * public and each has a getter and setter over the same value. No field has a default or an
 * annotation, so every one is null until a setter, or a mapper using these exact names, fills it.
 */
package fm.breakout.app.trending.pojo;

import fm.breakout.app.models.ReCategoryResponse;

import java.util.List;

public class Tribe {

    /**
     * Kept apart from tribeId; both are plain strings, and no format is checked here.
     */
    public String userId;
    public String tribeId;
    public String tribeName;
    public String tribeImage;
    public String description;
    public String tribeRules;
    public String membership;
    public String postRule;
    /**
     * Stored as text rather than a boolean, as are isAdmin, isTribeAdmin and isTribeMember, so
     * checks on them compare strings.
     */
    public String iscreatedBy;
    public String createdAt;
    public String status;
    public String isAdmin;
    public String isTribeAdmin;
    public String shareableLink;
    /**
     * The member count is kept as a string; parse it before any arithmetic or sorting, since
     * string order puts "10" before "9".
     */
    public String totalTribeMembers;
    public String isTribeMember;
    /**
     * Shares the ReCategory element type with LiveEvent.eventInterest; the getter returns this
     * list itself, not a copy.
     */
    public List<ReCategoryResponse.ReCategory> interests;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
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

    public String getIscreatedBy() {
        return iscreatedBy;
    }

    public void setIscreatedBy(String iscreatedBy) {
        this.iscreatedBy = iscreatedBy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    /**
     * Null when no interests were assigned, so iterate only after a null check.
     */
    public List<ReCategoryResponse.ReCategory> getInterests() {
        return interests;
    }

    public void setInterests(List<ReCategoryResponse.ReCategory> interests) {
        this.interests = interests;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsTribeAdmin() {
        return isTribeAdmin;
    }

    public void setIsTribeAdmin(String isTribeAdmin) {
        this.isTribeAdmin = isTribeAdmin;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

    public String getTotalTribeMembers() {
        return totalTribeMembers;
    }

    public void setTotalTribeMembers(String totalTribeMembers) {
        this.totalTribeMembers = totalTribeMembers;
    }

    /**
     * Returns the stored text unchanged; the class never derives it from other fields.
     */
    public String getIsTribeMember() {
        return isTribeMember;
    }

    public void setIsTribeMember(String isTribeMember) {
        this.isTribeMember = isTribeMember;
    }
}
