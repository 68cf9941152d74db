/*
 * Pairs a user id, defaulting to "", with a boxed Boolean that stays null until it is set. Check
 * that Boolean for null before unboxing it.
 */
package fm.breakout.app.models;

import java.io.Serializable;

public class HostListEventDetailsFB implements Serializable {

    Boolean isHostedByme;

    public Boolean getHostedByme() {
        return isHostedByme;
    }

    public void setHostedByme(Boolean hostedByme) {
        isHostedByme = hostedByme;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId = "";


}
