/*
 * Maps a token history reply: an int status and a list of Tokens entries, each an amount, type,
 * transaction type, message and creation time, all kept as Strings.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenHistoryResponse {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Order follows the JSON array, and the list is null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private List<Tokens> data;

    public int getStatus() {
        return status;
    }

    public List<Tokens> getData() {
        return data;
    }

    public static class Tokens {

        /**
         * Kept as text, so summing or formatting amounts needs parsing first.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("transactionType")
        @Expose
        private String transactionType;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * A timestamp string in whatever format the server sends; no parsing happens here.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getTransactionType() {
            return transactionType;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
