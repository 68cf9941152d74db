package fm.breakout.app.wallet.pojo;

import com.google.gson.annotations.Expose;

/**
 * One payment to a room: who paid, how much, and whether in-app ("inApp") or in tokens. Field
 * names are the JSON keys.
 */
public class UserDatum {

    @Expose
    private String firstName;
    @Expose
    private Double amount;
    @Expose
    private String type;

    public String getFirstName() {
        return firstName;
    }

    public Double getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

}
