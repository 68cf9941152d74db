/*
 * Maps a rewards response from JSON via Gson into an integer status and a list of Data items. Each
 * item pairs an image name with a message.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsResponse {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Null, not empty, when the JSON lacks "data".
     */
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        @SerializedName("imageName")
        @Expose
        private String imageName;
        @SerializedName("message")
        @Expose
        private String message;

        public String getImageName() {
            return imageName;
        }

        public String getMessage() {
            return message;
        }
    }
}
