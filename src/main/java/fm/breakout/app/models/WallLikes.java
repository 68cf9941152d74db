/*
 * Holds like, comment and reaction values mapped by Gson from JSON: comment and like totals, a
 * likeCount string, the logged-in user's reaction and a list of top reactions. Every field is a
 * wrapper or reference type, so any key missing from the JSON leaves its field null.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WallLikes {

    @SerializedName("comments")
    private Long mComments;
    /**
     * likeCount is a String while likes is a Long; the two come from separate keys, and nothing
     * here keeps them in step.
     */
    @SerializedName("likeCount")
    private String mLikeCount;
    @SerializedName("likes")
    private Long mLikes;
    @SerializedName("loggedInUserReaction")
    private String mLoggedInUserReaction;
    /**
     * Null when the key is absent; the getter returns the stored list itself, not a copy.
     */
    @SerializedName("topReactionsData")
    private List<String> mTopReactionsData;

    public Long getComments() {
        return mComments;
    }

    public void setComments(Long comments) {
        this.mComments = comments;
    }

    public String getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(String likeCount) {
        this.mLikeCount = likeCount;
    }

    public Long getLikes() {
        return mLikes;
    }

    public void setLikes(Long likes) {
        this.mLikes = likes;
    }

    public String getLoggedInUserReaction() {
        return mLoggedInUserReaction;
    }

    public void setLoggedInUserReaction(String loggedInUserReaction) {
        this.mLoggedInUserReaction = loggedInUserReaction;
    }

    public List<String> getTopReactionsData() {
        return mTopReactionsData;
    }

    public void setTopReactionsData(List<String> topReactionsData) {
        this.mTopReactionsData = topReactionsData;
    }

}
