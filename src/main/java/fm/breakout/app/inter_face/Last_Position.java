/*
 * Single no-argument callback, get_last, with no data passed.
 */
package fm.breakout.app.inter_face;

public interface Last_Position {
    public void get_last();
}
