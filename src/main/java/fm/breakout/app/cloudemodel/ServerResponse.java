package fm.breakout.app.cloudemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to an image upload. The uploaded image's id, under "result", names it in the image
 * URL that the screens build.
 */
public class ServerResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("id")
        @Expose
        private String id;

        public String getId() {
            return id;
        }
    }
}
