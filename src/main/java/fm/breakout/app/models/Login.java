/*
 * Maps a login response from JSON via Gson into an integer status and a nested Data record. Data
 * holds the access token and its expiry, both as strings.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {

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

        @SerializedName("accessToken")
        @Expose
        private String accessToken;
        /**
         * The expiry stays as raw JSON text. Callers must parse it before comparing it with a
         * time.
         */
        @SerializedName("expiresAt")
        @Expose
        private String expiresAt;

        public String getAccessToken() {
            return accessToken;
        }

        public String getExpiresAt() {
            return expiresAt;
        }
    }
}
