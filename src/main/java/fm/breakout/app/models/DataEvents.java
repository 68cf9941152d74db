/*
 * Wraps a JSON object whose events key holds a list of Event. The list is null if the key is
 * missing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataEvents {

    @SerializedName("events")
    @Expose
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
