/*
 * Maps a TransitionEffect to a page transformer: Cube gets a cube transformer, and every other
 * value falls back to the default one.
 */
package fm.breakout.app.pagetransfer;

import androidx.viewpager.widget.ViewPager;

public class MagicTransformer {


    public static ViewPager.PageTransformer getPageTransformer(TransitionEffect effect) {
        switch (effect) {




            case Cube:
                return new CubePageTransformer();

            case Default:
            default:
                return new DefaultPageTransformer();
        }
    }

}
