/*
 * Plain mutable holder for one intro entry with three int fields and two String fields, set one at
 * a time through setters because no constructor takes them.
 */
package fm.breakout.app.models;

public class App_intro_model {

    /**
     * Each int field reads 0 until its setter runs, and both strings read null.
     */
    private int back_shape;
    private int dark_gif;
    private int light_gif;
    private String title;
    private String sub_title;

    public int getBack_shape() {
        return back_shape;
    }

    public void setBack_shape(int back_shape) {
        this.back_shape = back_shape;
    }

    public int getDark_gif() {
        return dark_gif;
    }

    public void setDark_gif(int dark_gif) {
        this.dark_gif = dark_gif;
    }

    public int getLight_gif() {
        return light_gif;
    }

    public void setLight_gif(int light_gif) {
        this.light_gif = light_gif;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }
}
