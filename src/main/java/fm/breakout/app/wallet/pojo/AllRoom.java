package fm.breakout.app.wallet.pojo;

import com.google.gson.annotations.Expose;

/**
 * A room the user hosted, with what it earned. Field names are the JSON keys; the totals are
 * wrapper types, so a missing key leaves them null.
 */
public class AllRoom {

    @Expose
    private String eventId;
    @Expose
    private String eventName;
    /**
     * yyyy-MM-dd.
     */
    @Expose
    private String eventDate;
    @Expose
    private Integer totalAttendees;
    @Expose
    private Double totalInAppTrasaction;
    @Expose
    private Double totalBreakoutTokens;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public Integer getTotalAttendees() {
        return totalAttendees;
    }

    public Double getTotalInAppTrasaction() {
        return totalInAppTrasaction;
    }

    public Double getTotalBreakoutTokens() {
        return totalBreakoutTokens;
    }

}
