/*
 * Single no-argument callback invoked as networkConnection.
 */
package fm.breakout.app.inter_face;

public interface NetworkError{
    public void networkConnection();
}
