/*
 * An immutable set of switches and suffixes, created only through Builder or rebuilt from a
 * Parcel. writeToParcel writes seven booleans as single bytes and then the suffix array, and the
 * Parcel constructor reads them back in the same order. The two must change together, or each
 * field would be read from the wrong slot. FilePickerActivity and DirSelectActivity read these
 * values through the getters.
 */
package fm.breakout.app.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.regex.Matcher;

/**
 * What the file picker lists. It travels to the picker as the "CONFIGS" extra.
 */
public class Configurations implements Parcelable {

    private final boolean checkPermission;
    private final boolean showFiles;
    private final boolean showImages;
    private final boolean showAudios;
    private final boolean showVideos;
    private final boolean ignoreNoMedia;
    private final boolean ignoreHiddenFile;
    /**
     * File name endings that are listed, without the dot; null lists every file.
     */
    private final String[] suffixes;

    /**
     * Builder fields start as false and null, so a bare build() turns every show switch off. The
     * picker would then list no file at all.
     */
    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        showFiles = builder.showFiles;
        showImages = builder.showImages;
        showAudios = builder.showAudios;
        showVideos = builder.showVideos;
        ignoreNoMedia = builder.ignoreNoMedia;
        ignoreHiddenFile = builder.ignoreHiddenFile;
        suffixes = builder.suffixes;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field in one place means
     * doing the same in the other.
     */
    protected Configurations(Parcel in) {
        checkPermission = in.readByte() != 0;
        showFiles = in.readByte() != 0;
        showImages = in.readByte() != 0;
        showAudios = in.readByte() != 0;
        showVideos = in.readByte() != 0;
        ignoreNoMedia = in.readByte() != 0;
        ignoreHiddenFile = in.readByte() != 0;
        // A null array written by writeStringArray comes back as null, so "no suffix filter"
        // survives the trip.
        suffixes = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or 0. The reader takes any nonzero byte as true.
        dest.writeByte((byte) (checkPermission ? 1 : 0));
        dest.writeByte((byte) (showFiles ? 1 : 0));
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeByte((byte) (showAudios ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
        dest.writeByte((byte) (ignoreNoMedia ? 1 : 0));
        dest.writeByte((byte) (ignoreHiddenFile ? 1 : 0));
        dest.writeStringArray(suffixes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    /**
     * Parcelable needs this so that getParcelableExtra can rebuild the object on the picker's
     * side.
     */
    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    /**
     * The getter's name differs from the field and builder setter it reads.
     */
    public boolean isIgnoreNoMediaDir() {
        return ignoreNoMedia;
    }

    public boolean isIgnoreHiddenFile() {
        return ignoreHiddenFile;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    /**
     * The builder takes no ignore paths, so there are no matchers; FileUtils skips a null list.
     */
    public List<Matcher> getIgnorePathMatchers() {
        return null;
    }

    /**
     * Each setter returns the builder so calls can be chained. Every build() returns a new
     * Configurations that holds the values current at that moment.
     */
    public static class Builder {
        private boolean checkPermission;
        private boolean showFiles;
        private boolean showImages;
        private boolean showAudios;
        private boolean showVideos;
        private boolean ignoreNoMedia;
        private boolean ignoreHiddenFile;
        private String[] suffixes;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setIgnoreNoMedia(boolean ignoreNoMedia) {
            this.ignoreNoMedia = ignoreNoMedia;
            return this;
        }

        /**
         * This, enableImageCapture, setSingleChoiceMode and setMaxSelection keep nothing: the
         * picker has no camera and returns the one file tapped, as the callers ask.
         */
        public Builder enableVideoCapture(boolean videoCapture) {
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            return this;
        }

        public Builder setIgnoreHiddenFile(boolean ignoreHiddenFile) {
            this.ignoreHiddenFile = ignoreHiddenFile;
            return this;
        }

        public Builder setSingleChoiceMode(boolean singleChoiceMode) {
            return this;
        }

        /**
         * Calling this with no arguments stores an empty array, which lists nothing, unlike null,
         * which lists every file.
         */
        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
