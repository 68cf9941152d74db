package fm.breakout.app.Invite;

/**
 * An invited user shown by InviteUserListAdapter. The adapter draws the same default avatar for
 * every item and only counts them, so no caller reads a member of this class.
 */
public class InviteUserDetails {
}
