/*
 * Callback that passes a number string to its implementer via callReceived.
 */
package fm.breakout.app.inter_face;

public interface CallReceiverCheck {
    public void callReceived(String number);

}
