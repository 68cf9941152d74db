/*
 * Gson fills these classes by reflection from the reply JSON, matching each field to its
 * @SerializedName key. The classes nest as Root, then Result, then Playback, and callers can only
 * read them through the getters.
 */
package fm.breakout.app.cloudepojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to a video upload: under "result", the video's uid, its thumbnail URL and its HLS
 * playback URL.
 */
public class Root {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("uid")
        @Expose
        private String uid;
        @SerializedName("thumbnail")
        @Expose
        private String thumbnail;
        @SerializedName("playback")
        @Expose
        private Playback playback;

        public String getUid() {
            return uid;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * Stays null when the reply has no "playback" object, so check it before calling getHls.
         */
        public Playback getPlayback() {
            return playback;
        }
    }

    public static class Playback {
        @SerializedName("hls")
        @Expose
        private String hls;

        public String getHls() {
            return hls;
        }
    }
}
