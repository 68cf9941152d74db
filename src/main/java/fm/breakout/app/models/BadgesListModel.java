/*
 * Maps a reply with a status and a list of badges, each an instance of the nested Data class, so
 * Gson can fill it from the keys "status" and "data". Both classes are Serializable, so a whole
 * list or a single badge can be passed on as one object. Every badge value arrives as a string,
 * including price and dollar value, so any arithmetic needs parsing first. Each badge also carries
 * a local selection flag that the JSON normally leaves alone.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BadgesListModel implements Serializable {
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("data")
    private List<Data> mData;

    public List<Data> getData() {
        return mData;
    }

    public void setData(List<Data> mData) {
        this.mData = mData;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * One badge entry; its seven annotated fields are read from the JSON keys named in their
     * annotations, and isSelect sits beside them as local state.
     */
    public static class Data implements Serializable {

        @SerializedName("badgeId")
        private String mBadgeId;
        @SerializedName("badgeName")
        private String mBadgeName;
        /**
         * Price is kept as text, not a number, so a value such as "10" must be parsed before it is
         * compared or summed; dollarValue below is the same.
         */
        @SerializedName("badgePrice")
        private String mBadgePrice;
        @SerializedName("badgeDescription")
        private String mBadgeDescription;
        @SerializedName("badgeImageName")
        private String mBadgeImageName;
        @SerializedName("purchaseBadge")
        private String purchaseBadge;
        @SerializedName("dollarValue")
        private String dollarValue;
        /**
         * Starts false and has no SerializedName, so Gson changes it only if the reply has a key
         * literally named isSelect; setSelect and isSelect() let callers flip and read it after
         * parsing.
         */
        boolean isSelect = false;

        public String getDollarValue() {
            return dollarValue;
        }

        public void setDollarValue(String dollarValue) {
            this.dollarValue = dollarValue;
        }

        public String getPurchaseBadge() {
            return purchaseBadge;
        }

        public void setPurchaseBadge(String purchaseBadge) {
            this.purchaseBadge = purchaseBadge;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getBadgeDescription() {
            return mBadgeDescription;
        }

        public void setBadgeDescription(String mBadgeDescription) {
            this.mBadgeDescription = mBadgeDescription;
        }

        public String getBadgeId() {
            return mBadgeId;
        }

        public void setBadgeId(String mBadgeId) {
            this.mBadgeId = mBadgeId;
        }

        public String getBadgeImageName() {
            return mBadgeImageName;
        }

        public void setBadgeImageName(String mBadgeImageName) {
            this.mBadgeImageName = mBadgeImageName;
        }

        public String getBadgeName() {
            return mBadgeName;
        }

        public void setBadgeName(String mBadgeName) {
            this.mBadgeName = mBadgeName;
        }

        public String getBadgePrice() {
            return mBadgePrice;
        }

        public void setBadgePrice(String mBadgePrice) {
            this.mBadgePrice = mBadgePrice;
        }

    }
}
