/*
 * Holds a response listing brands: a status plus a list under data. Each entry gives a brand id,
 * name, tagline, logo and theme id and name, all as Strings. Gson fills the fields by key, and
 * there are no setters.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandModule {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * A JSON array here rather than a single object, so several brands come back in one response;
     * it is null when the key is missing.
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

        @SerializedName("brandId")
        @Expose
        private String brandId;
        @SerializedName("brandName")
        @Expose
        private String brandName;
        @SerializedName("tagline")
        @Expose
        private String tagline;
        /**
         * The JSON key "logo" maps to the field brandlogo. Renaming the field keeps parsing
         * working, but changing the annotation string leaves the field null.
         */
        @SerializedName("logo")
        @Expose
        private String brandlogo;
        @SerializedName("themeId")
        @Expose
        private String themeId;
        @SerializedName("themeName")
        @Expose
        private String themeName;

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getTagline() {
            return tagline;
        }

        public String getBrandlogo() {
            return brandlogo;
        }

        public String getThemeId() {
            return themeId;
        }

        public String getThemeName() {
            return themeName;
        }
    }
}
