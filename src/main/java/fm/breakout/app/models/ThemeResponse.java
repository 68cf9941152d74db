/*
 * Maps the list of available themes. Status is a boxed Long, so it is null, not 0, when the key is
 * absent.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeResponse {

    @SerializedName("status")
    @Expose
    private Long status;
    @SerializedName("data")
    @Expose
    private List<Themes> data;

    public Long getStatus() {
        return status;
    }

    public List<Themes> getData() {
        return data;
    }
}
