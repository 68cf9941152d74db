/*
 * Wraps a reply whose "data" is a single LikeModel rather than a list, next to a Long status; both
 * stay null if their keys are missing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

public class LikeModelResponse {
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("data")
    private LikeModel mData;

    public LikeModel getData() {
        return mData;
    }

    public void setData(LikeModel mData) {
        this.mData = mData;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }
}
