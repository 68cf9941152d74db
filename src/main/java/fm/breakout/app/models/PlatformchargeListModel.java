/*
 * Wraps a response made of a numeric status and a nested Data block holding two amounts, both kept
 * as text; Gson fills both levels by their @SerializedName keys.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlatformchargeListModel implements Serializable {

    @SerializedName("data")
    private Data mData;
    /**
     * Boxed Long, so it is null when the response has no "status".
     */
    @SerializedName("status")
    private Long mStatus;

    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Also Serializable, since Java serialization of the outer object writes mData too and would
     * throw NotSerializableException otherwise.
     */
    public static class Data implements Serializable{

        @SerializedName("stripeAmount")
        private String mstripeAmount;
        @SerializedName("tokenAmount")
        private String mtokenAmount;

        public String getMstripeAmount() {
            return mstripeAmount;
        }

        public void setMstripeAmount(String mstripeAmount) {
            this.mstripeAmount = mstripeAmount;
        }

        public String getMtokenAmount() {
            return mtokenAmount;
        }

        public void setMtokenAmount(String mtokenAmount) {
            this.mtokenAmount = mtokenAmount;
        }

    }

}
