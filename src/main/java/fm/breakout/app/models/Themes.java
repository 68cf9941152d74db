/*
 * One entry of ThemeResponse's list: an id and a display name, both Strings that Gson leaves null
 * when missing.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Themes {

    @SerializedName("themeId")
    @Expose
    private String themeId;
    @SerializedName("themeName")
    @Expose
    private String themeName;

    public String getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }
}
