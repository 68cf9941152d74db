/*
 * Maps a category list response from JSON via Gson into an integer status and a list of ReCategory
 * items. ReCategory is reused by Me.Data and SearchResponse.Event. It is Serializable, so
 * instances can pass through Java serialization.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReCategoryResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<ReCategory> data;

    public int getStatus() {
        return status;
    }

    public List<ReCategory> getData() {
        return data;
    }

    public static class ReCategory implements Serializable {

        @SerializedName("categoryId")
        @Expose
        private String categoryId;
        @SerializedName("categoryName")
        @Expose
        private String categoryName;
        @SerializedName("darkCategoryIconUrl")
        @Expose
        private String darkCategoryIconUrl;
        @SerializedName("lightCategoryIconUrl")
        @Expose
        private String lightCategoryIconUrl;
        /**
         * The follower count is a string, so callers must parse it before comparing or adding.
         */
        @SerializedName("categoryFollowers")
        @Expose
        private String categoryFollowers;
        private boolean checked;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getDarkCategoryIconUrl() {
            return darkCategoryIconUrl;
        }

        public String getLightCategoryIconUrl() {
            return lightCategoryIconUrl;
        }

        public String getCategoryFollowers() {
            return categoryFollowers;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
