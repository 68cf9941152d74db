/*
 * Single no-argument callback, connectionLost, with no data passed.
 */
package fm.breakout.app.inter_face;

public interface VideoCallback {
    void connectionLost();
}
