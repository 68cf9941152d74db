/*
 * Maps a promotional response from JSON via Gson into an integer status and a Data record. Data
 * holds a title, a description and two background URLs, one named for dark and one for light.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionalModel {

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

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("bgDarkUrl")
        @Expose
        private String bgDarkUrl;
        @SerializedName("bgLightUrl")
        @Expose
        private String bgLightUrl;
        /**
         * isShown is a string, not a boolean, so callers compare its text. Gson leaves it null
         * when the key is missing.
         */
        @SerializedName("isShown")
        @Expose
        private String isShown;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBgDarkUrl() {
            return bgDarkUrl;
        }

        public String getBgLightUrl() {
            return bgLightUrl;
        }

        public String getIsShown() {
            return isShown;
        }
    }
}
