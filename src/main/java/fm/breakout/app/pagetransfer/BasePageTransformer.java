/*
 * Routes each page's transform to one of three hooks by its offset from the centred page: left for
 * -1 to 0, right for just above 0 up to 1, and one shared invisible hook beyond either side.
 */
package fm.breakout.app.pagetransfer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the centred page, so it goes to handleLeftPage; -1 and 1 are one full page
        // width off centre.
        if (position < -1) { // [-Infinity,-1)
            handleInvisiblePage(page, position);
        } else if (position <= 0) { // [-1,0]
            handleLeftPage(page, position);
        } else if (position <= 1) { // (0,1]
            handleRightPage(page, position);
        } else { // (1,+Infinity]
            handleInvisiblePage(page, position);
        }

    }

    public abstract void handleInvisiblePage(View page, float position);

    public abstract void handleLeftPage(View page, float position);

    public abstract void handleRightPage(View page, float position);

}
