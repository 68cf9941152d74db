package fm.breakout.app.pagetransfer;

import android.view.View;

/**
 * Turns the pages like the faces of a cube: the page leaving to the left swings about its right
 * edge and the one coming from the right about its left edge, up to a quarter turn.
 */
public class CubePageTransformer extends BasePageTransformer {

    private static final float MAX_ROTATION = 90f;

    @Override
    public void handleInvisiblePage(View page, float position) {
        page.setRotationY(0);
    }

    @Override
    public void handleLeftPage(View page, float position) {
        page.setPivotX(page.getMeasuredWidth());
        page.setPivotY(page.getMeasuredHeight() * 0.5f);
        page.setRotationY(MAX_ROTATION * position);
    }

    @Override
    public void handleRightPage(View page, float position) {
        page.setPivotX(0);
        page.setPivotY(page.getMeasuredHeight() * 0.5f);
        page.setRotationY(MAX_ROTATION * position);
    }
}
