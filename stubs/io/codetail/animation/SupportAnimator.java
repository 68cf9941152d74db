// Stand-in for io.codetail CircularReveal's SupportAnimator: wraps the Animator of Android's own
// ViewAnimationUtils.createCircularReveal.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final View view;
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;
    private final Animator animator;
    private Interpolator interpolator;

    SupportAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        // This uses the platform reveal, so it needs API 21 or later, unlike the library, which
        // also works on older versions.
        animator = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }

    /** The same reveal played backwards, from the end radius to the start radius. */
    public SupportAnimator reverse() {
        SupportAnimator reversed = new SupportAnimator(view, centerX, centerY, endRadius, startRadius);
        reversed.animator.setDuration(animator.getDuration());
        if (interpolator != null) reversed.setInterpolator(interpolator);
        return reversed;
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }
}
