/*
 * Single-method callback passing a Themes object to its implementer.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.Themes;

public interface themeSelect
{
    public void Onclick(Themes themes);
}
