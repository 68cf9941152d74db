/*
 * Holds the name and path of a chosen file, and moves across a Parcel as two strings: the name,
 * then the path.
 */
package fm.breakout.app.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file chosen in the file picker, handed back to the caller in the result intent.
 */
public class MediaFile implements Parcelable {
    private final String name;
    private final String path;

    public MediaFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Must read in the same order writeToParcel writes, or the name and path would swap.
     */
    protected MediaFile(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    /**
     * Parcelable needs this so the caller can read the "MEDIA_FILES" list back from the result
     * intent.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }
}
