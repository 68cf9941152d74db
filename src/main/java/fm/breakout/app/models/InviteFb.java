/*
 * Holds an event id and an InviteBy value for both Firebase and Gson. @IgnoreExtraProperties lets
 * Firebase skip stored keys that have no matching property, and Gson reads the keys "eventid" and
 * "InviteBy".
 */
package fm.breakout.app.models;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties
public class InviteFb {
    @SerializedName("eventid")
    private String EventId;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getInviteBy() {
        return InviteBy;
    }

    public void setInviteBy(String inviteBy) {
        InviteBy = inviteBy;
    }

    @SerializedName("InviteBy")
    private String InviteBy;

    /**
     * Empty constructor so that Firebase can create an instance before filling it through the
     * setters.
     */
    public InviteFb(){

    }

    public InviteFb(String eventId, String inviteBy){
        this.EventId = eventId;
        this.InviteBy = inviteBy;
    }


}
