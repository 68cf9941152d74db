/*
 * Single-method callback delivering an AllNewCommentModels comment to its implementer.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.AllNewCommentModels;

public interface Comment_Replay_Click {
    void onClick(AllNewCommentModels.Data.Comment changeData);
}
