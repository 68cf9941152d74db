/*
 * Single-method callback passing an integer position to its implementer.
 */
package fm.breakout.app.inter_face;

public interface IAPCallInterfece
{
    public void iapPosition(int position);
}
