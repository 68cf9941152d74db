/*
 * Maps an upcoming-events reply whose data holds two separate Event lists, one under
 * "myupcomingEvents" and one under "upcomingEvents".
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpEvents {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The two lists are parsed independently, so either may be null or empty while the other has
     * entries.
     */
    public static class Data {

        @SerializedName("myupcomingEvents")
        @Expose
        private List<Event> myupcomingEvents;
        @SerializedName("upcomingEvents")
        @Expose
        private List<Event> upcomingEvents;

        public List<Event> getMyupcomingEvents() {
            return myupcomingEvents;
        }

        public List<Event> getUpcomingEvents() {
            return upcomingEvents;
        }
    }
}
