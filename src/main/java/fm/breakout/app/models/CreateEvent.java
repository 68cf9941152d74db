/*
 * Holds a response pairing a status with one Event under data, plus an error_code and an errors
 * object. errors stays a raw Gson JsonObject, so callers read its keys directly, and error_code
 * reads 0 when absent.
 */
package fm.breakout.app.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateEvent {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Event data;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * Null when the response carries no errors key.
     */
    @SerializedName("errors")
    @Expose
    private JsonObject errors;

    public int getStatus() {
        return status;
    }

    public Event getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public JsonObject getErrors() {
        return errors;
    }
}
