/*
 * Holds one wallet response that Gson fills by reflection: a list of rooms, a list of user entries
 * and one earnings summary. Every field is marked @Expose, so a Gson built to require that
 * annotation still maps it.
 */
package fm.breakout.app.wallet.pojo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Data {

    /**
     * A key missing from the JSON leaves its field null rather than an empty list, so callers of
     * each getter must check for null.
     */
    @Expose
    private List<AllRoom> allRooms;
    @Expose
    private List<UserDatum> userData;
    @Expose
    private TotalEarnings totalEarnings;

    public List<AllRoom> getAllRooms() {
        return allRooms;
    }

    public void setAllRooms(List<AllRoom> allRooms) {
        this.allRooms = allRooms;
    }

    public TotalEarnings getTotalEarnings() {
        return totalEarnings;
    }

    public void setTotalEarnings(TotalEarnings totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    public List<UserDatum> getUserData() {
        return userData;
    }

    public void setUserData(List<UserDatum> userData) {
        this.userData = userData;
    }

}
