package fm.breakout.app.story;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of progress bars, one per story. The current story's bar fills over the story duration;
 * when it is full the listener hears onNext and the next bar starts, and after the last bar it
 * hears onComplete. skip() fills the current bar at once, reverse() empties it, tells onPrev and
 * starts the previous story (or the first one again).
 */
public class StoriesProgressView extends LinearLayout {

    private static final int MAX = 1000;

    private final List<ProgressBar> progressBars = new ArrayList<>();
    private StoriesListener storiesListener;
    private long storyDuration = 2000;
    private ValueAnimator animator;
    private int current = -1;
    private boolean isComplete;

    public StoriesProgressView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int storiesCount) {
        stopAnimator();
        removeAllViews();
        progressBars.clear();
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < storiesCount; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            bar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
            bar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(i == 0 ? 0 : gap);
            addView(bar, params);
            progressBars.add(bar);
        }
        current = -1;
        isComplete = false;
    }

    /**
     * Applies from the next story that starts, so a listener may set it in onNext or onPrev.
     */
    public void setStoryDuration(int duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    /**
     * Shows the stories before {@code from} as seen and starts that one.
     */
    public void startStories(int from) {
        for (int i = 0; i < progressBars.size(); i++) {
            progressBars.get(i).setProgress(i < from ? MAX : 0);
        }
        isComplete = false;
        current = from;
        startCurrent();
    }

    public void skip() {
        if (isComplete || current < 0 || current >= progressBars.size()) {
            return;
        }
        stopAnimator();
        progressBars.get(current).setProgress(MAX);
        onStoryEnd();
    }

    public void reverse() {
        if (current < 0 || current >= progressBars.size()) {
            return;
        }
        stopAnimator();
        isComplete = false;
        progressBars.get(current).setProgress(0);
        if (storiesListener != null) {
            storiesListener.onPrev();
        }
        if (current > 0) {
            current--;
            progressBars.get(current).setProgress(0);
        }
        startCurrent();
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    /**
     * Stops the running story without telling the listener; call it when the screen goes away.
     */
    public void destroy() {
        stopAnimator();
    }

    private void startCurrent() {
        stopAnimator();
        if (current < 0 || current >= progressBars.size()) {
            return;
        }
        final ProgressBar bar = progressBars.get(current);
        animator = ValueAnimator.ofInt(0, MAX);
        animator.setDuration(storyDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                onStoryEnd();
            }
        });
        animator.start();
    }

    private void onStoryEnd() {
        if (current < progressBars.size() - 1) {
            current++;
            // The listener hears of the next story before it starts, so its duration applies.
            if (storiesListener != null) {
                storiesListener.onNext();
            }
            startCurrent();
        } else {
            isComplete = true;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }
}
