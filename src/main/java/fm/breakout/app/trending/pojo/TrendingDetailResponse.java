package fm.breakout.app.trending.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category's trending content: one Datum per section, read by position (exclusive content,
 * live events, recorded events, tribes).
 */
public class TrendingDetailResponse {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }
}
