/*
 * Maps a response body where only the status key is read. Gson skips any other keys, and status
 * reads 0 when absent.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateCommitResponse {

    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
