/*
 * Maps a reply that lists one user's events under "events"; the list is null if the key is
 * missing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserEvents {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("events")
    @Expose
    private List<Event> events;

    public int getStatus() {
        return status;
    }

    public List<Event> getEvents() {
        return events;
    }
}
