/*
 * Single-method callback that hands a BadgesListModel.Data item to its implementer.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.BadgesListModel;

public interface BadgesClick {
    void onClick(BadgesListModel.Data data);
}
