/*
 * Maps a JSON object whose "data" key holds a list of strings, read through Gson.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Only_event_user_list {

    @SerializedName("data")
    @Expose
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
