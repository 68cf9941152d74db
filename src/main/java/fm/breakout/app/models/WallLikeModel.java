/*
 * Wraps a JSON response, mapped by Gson, that pairs a status code with a WallLikes payload; both
 * stay null when their keys are absent.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

public class WallLikeModel {

    @SerializedName("data")
    private WallLikes mData;
    @SerializedName("status")
    private Long mStatus;

    public WallLikes getData() {
        return mData;
    }

    public void setData(WallLikes data) {
        this.mData = data;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        this.mStatus = status;
    }

}
