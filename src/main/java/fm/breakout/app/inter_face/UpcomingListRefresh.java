/*
 * Single-method callback passing an integer position to its implementer.
 */
package fm.breakout.app.inter_face;

public interface UpcomingListRefresh
{
    void Change(int Position);
}
