/*
 * Single-method callback that passes a BrandModule.Data item to its implementer.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.BrandModule;

public interface BrandSelect
{
    public void Onclick(BrandModule.Data data);
}
