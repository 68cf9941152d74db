/*
 * Single-method callback passing a post id string to its implementer.
 */
package fm.breakout.app.inter_face;

public interface StoryInterface {
    void callStoryData(String postId);
}
