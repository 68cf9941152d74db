/*
 * Maps a reply with an int status, an int error_code and a DataEvents object under "data". Status
 * and error code are primitives, so a reply that omits either reads as 0, which cannot be told
 * apart from an explicit 0.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetEvents {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private DataEvents dataEvents;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEvents getDataEvents() {
        return dataEvents;
    }

    public void setDataEvents(DataEvents dataEvents) {
        this.dataEvents = dataEvents;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
