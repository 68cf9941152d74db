package fm.breakout.app.pagetransfer;

import android.view.View;

/**
 * Leaves the pages untouched, so they slide as ViewPager moves them by itself.
 */
public class DefaultPageTransformer extends BasePageTransformer {

    @Override
    public void handleInvisiblePage(View page, float position) {
    }

    @Override
    public void handleLeftPage(View page, float position) {
    }

    @Override
    public void handleRightPage(View page, float position) {
    }
}
