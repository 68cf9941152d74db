/*
 * Gson fills this reply from the keys "status" and "data": a boxed Long status, which stays null
 * if the key is missing, and a list of MData entries.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityModelResponse {
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("data")
    private List<MData> mData;

    public List<MData> getData() {
        return mData;
    }

    public void setData(List<MData> mData) {
        this.mData = mData;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }
}
