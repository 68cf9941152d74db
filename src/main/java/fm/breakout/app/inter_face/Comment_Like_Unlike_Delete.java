/*
 * Callbacks for comment items: one carries comment and post ids, emoji, liker id, position and the
 * comment; the others take a position, a comment id or a comment.
 */
package fm.breakout.app.inter_face;

import fm.breakout.app.models.AllNewCommentModels;

public interface Comment_Like_Unlike_Delete {

    public void onclick(String commentId, String wallpostId, String emoji, String likerUserId, int position, AllNewCommentModels.Data.Comment comment);

    public void onclick_delete(int position);

    public void onclick_llLikes(String commentId);

    public void onclick_userImage(AllNewCommentModels.Data.Comment selected_data);
}
