/*
 * Holds one JSON object as Gson reads it: the string under "type" plus up to four lists, under the
 * keys recordedEvents, liveEvent, tribes and categoryexclusivecontents. Every field is marked
 * @Expose, so all five stay included even when Gson is set to skip unmarked fields. A key missing
 * from the object leaves its list null, so callers must check before iterating.
 */
package fm.breakout.app.trending.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.breakout.app.models.Event;

import java.util.List;

public class Datum {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("recordedEvents")
    public List<RecordedEvent> recordedEventList;
    /**
     * Items here are read as the Event class from the models package, not as the LiveEvent class
     * beside this one, so their shape follows Event.
     */
    @Expose
    @SerializedName("liveEvent")
    public List<Event> liveEvent;

    @Expose
    @SerializedName("tribes")
    public List<Tribe> tribeList;

    @Expose
    @SerializedName("categoryexclusivecontents")
    public List<Categoryexclusivecontent> categoryexclusivecontentList;

    public List<Categoryexclusivecontent> getCategoryexclusivecontentList() {
        return categoryexclusivecontentList;
    }

    public void setCategoryexclusivecontentList(List<Categoryexclusivecontent> categoryexclusivecontentList) {
        this.categoryexclusivecontentList = categoryexclusivecontentList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Event> getLiveEvent() {
        return liveEvent;
    }

    public void setLiveEvent(List<Event> liveEvent) {
        this.liveEvent = liveEvent;
    }

    public List<RecordedEvent> getRecordedEventList() {
        return recordedEventList;
    }

    public void setRecordedEventList(List<RecordedEvent> recordedEventList) {
        this.recordedEventList = recordedEventList;
    }

    public List<Tribe> getTribeList() {
        return tribeList;
    }

    public void setTribeList(List<Tribe> tribeList) {
        this.tribeList = tribeList;
    }
}
