/*
 * Carries a host's details for Firebase Realtime Database mapping. @IgnoreExtraProperties makes
 * Firebase skip stored keys that have no matching field.
 */
package fm.breakout.app.models;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class HostedByFb {

    public String userId;
    public String firstName;
    public String lastName;
    public String userName;
    public String profilePicture;
    public String createdDate;
    public Boolean isHostedByme;

    public HostedByFb() {
    }

    public String getUserId() {
        return userId;
    }
}
