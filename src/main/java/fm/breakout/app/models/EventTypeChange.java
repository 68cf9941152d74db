/*
 * Holds a response of a status code and a single Event under data, which is null when the key is
 * missing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventTypeChange {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Event data;

    public int getStatus() {
        return status;
    }

    public Event getData() {
        return data;
    }
}
