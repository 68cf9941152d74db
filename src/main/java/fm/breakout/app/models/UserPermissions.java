/*
 * Wraps a JSON response read by Gson, holding a status code and an UpData with three permission
 * flags stored as Strings.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPermissions {
    @SerializedName("data")
    @Expose
    private UpData data;
    /**
     * Integer wrapper, so an absent status key reads as null, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public UpData getData() {
        return data;
    }

    public void setData(UpData data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson builds it through its implicit no-argument constructor. The "0"
     * initializers therefore stay in place for any flag key the JSON lacks.
     */
    public static class UpData {

        @SerializedName("isRecording")
        @Expose
        private String isRecording = "0";
        @SerializedName("isBrand")
        @Expose
        private String isBrand = "0";

        public String getIsRecording() {
            return isRecording;
        }

        public void setIsRecording(String isRecording) {
            this.isRecording = isRecording;
        }

        public String getIsBrand() {
            return isBrand;
        }

        public void setIsBrand(String isBrand) {
            this.isBrand = isBrand;
        }
        /**
         * Declared after the accessors above but set up the same way, defaulting to "0".
         */
        @SerializedName("isverified")
        @Expose
        private String isverified = "0";

        public String getIsverified() {
            return isverified;
        }

        public void setIsverified(String mIsverified) {
            this.isverified = mIsverified;
        }

    }
}
