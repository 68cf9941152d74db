/*
 * Holds the single string Gson reads from the key loggedInUserReaction; it stays null when the
 * reply omits that key.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

public class LikeModel {
    @SerializedName("loggedInUserReaction")
    private String mLoggedInUserReaction;

    public String getLoggedInUserReaction() {
        return mLoggedInUserReaction;
    }

    public void setLoggedInUserReaction(String mLoggedInUserReaction) {
        this.mLoggedInUserReaction = mLoggedInUserReaction;
    }
}
