// Stand-in for aashit's AutoChangeTextView: a TextView that shows its texts in turn, each for the
// set delay, playing the in-animation on each change when animating.
package com.aashit.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;

public class AutoChangeTextView extends TextView {
    private ArrayList<String> texts = new ArrayList<>();
    private int index;
    private int delay = 3000;
    private int animationDuration;
    private boolean animate;
    private Animation inAnimation;

    private final Runnable change = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % texts.size();
            show();
            postDelayed(this, delay);
        }
    };

    public AutoChangeTextView(Context context) {
        super(context);
    }

    public AutoChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    /** delay: how long each text stays, in ms; animationDuration: the in-animation's length, in ms. */
    public void setDuration(int delay, int animationDuration) {
        this.delay = delay;
        this.animationDuration = animationDuration;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    /** Starts again from the first text. */
    public void restart() {
        stop();
        index = 0;
        if (texts.isEmpty()) return;
        show();
        postDelayed(change, delay);
    }

    public void stop() {
        removeCallbacks(change);
    }

    private void show() {
        setText(texts.get(index));
        if (animate && inAnimation != null) {
            inAnimation.setDuration(animationDuration);
            startAnimation(inAnimation);
        }
    }
}
