/*
 * Holds a feed response as a status and a list of entries, each with an image, a link and an
 * action String. All values are read-only once Gson fills them by key.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BreakoutFeedList {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("link")
        @Expose
        private String link;
        /**
         * action is passed through as a raw String, and this class puts no limit on its values.
         */
        @SerializedName("action")
        @Expose
        private String action;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getAction() {
            return action;
        }
    }
}
