package fm.breakout.app.tribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to joining a tribe or inviting a user to one. The tribe membership status that
 * results is in data.
 */
public class JoinTribeModel {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * "joined", "pending" or "not joined".
         */
        @SerializedName("status")
        @Expose
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
