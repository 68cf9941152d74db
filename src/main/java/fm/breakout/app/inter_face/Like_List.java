/*
 * Callback passing an AllNewLikeModels like entry to its implementer.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.AllNewLikeModels;

public interface Like_List {


    public void onclick_user_image(AllNewLikeModels.Data.Likes like);
}
