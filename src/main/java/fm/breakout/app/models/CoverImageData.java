/*
 * Wraps one int cover image value, set by the constructor and replaceable through the setter.
 */
package fm.breakout.app.models;

public class CoverImageData {

    private int coverImage;

    public CoverImageData(int coverImage) {
        this.coverImage = coverImage;
    }

    public int getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(int coverImage) {
        this.coverImage = coverImage;
    }
}
