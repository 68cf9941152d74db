package fm.breakout.app.Invite;

/**
 * One row of the contact invite list: a contact's full name and one of its phone numbers.
 */
public class InviteListData {
    private final String userImage;
    private final String userName;
    private final String userPhoneNumber;

    public InviteListData(String userImage, String userName, String userPhoneNumber) {
        this.userImage = userImage;
        this.userName = userName;
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }
}
