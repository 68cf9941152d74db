/*
 * Holds a response with a status code and a data object carrying three Strings keyed
 * paymentintent, customerid and ephemeralkey. The values are passed through exactly as the server
 * sends them, and there are no setters.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppContent {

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

    /**
     * Null when the response has no data object; each of its three fields is null when its key is
     * absent.
     */
    public static class Data {

        @SerializedName("paymentintent")
        @Expose
        private String paymentintent;
        @SerializedName("customerid")
        @Expose
        private String customerid;
        @SerializedName("ephemeralkey")
        @Expose
        private String ephemeralkey;

        public String getPaymentintent() {
            return paymentintent;
        }

        public String getCustomerid() {
            return customerid;
        }

        public String getEphemeralkey() {
            return ephemeralkey;
        }
    }
}
