/*
 * Receives tap and long-press callbacks for a list row, given by its adapter position.
 */
package fm.breakout.app.chatmodule;

public interface ChatClick {
     void onClick(int position);
     void onLongClick (int position);
}
