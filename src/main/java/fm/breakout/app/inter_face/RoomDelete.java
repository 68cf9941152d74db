/*
 * Single no-argument callback, onClick, with no data passed.
 */
package fm.breakout.app.inter_face;

public interface RoomDelete{

    void onClick();
}
