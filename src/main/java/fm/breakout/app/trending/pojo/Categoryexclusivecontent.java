package fm.breakout.app.trending.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An item of a category's exclusive content, shown by its image.
 */
public class Categoryexclusivecontent {

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
