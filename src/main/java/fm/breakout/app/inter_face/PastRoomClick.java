/*
 * Single-method callback passing an Event object to its implementer.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.Event;

public interface PastRoomClick{

    void Onclick(Event event);
}
