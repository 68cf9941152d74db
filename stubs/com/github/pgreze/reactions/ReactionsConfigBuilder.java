// Stand-in for pgreze android-reactions' ReactionsConfigBuilder: the with* calls the app makes.
package com.github.pgreze.reactions;

import android.content.Context;
import android.widget.ImageView;

public class ReactionsConfigBuilder {
    private final Context context;
    private final ReactionsConfig config = new ReactionsConfig();

    public ReactionsConfigBuilder(Context context) {
        this.context = context;
    }

    /** One reaction per drawable, in this order: the popup reports its index. */
    public ReactionsConfigBuilder withReactions(int[] drawableIds, ImageView.ScaleType scaleType) {
        config.reactions = drawableIds;
        config.scaleType = scaleType;
        return this;
    }

    /** A string array resource naming each reaction, in the order of the drawables. */
    public ReactionsConfigBuilder withReactionTexts(int arrayId) {
        config.reactionTexts = context.getResources().getStringArray(arrayId);
        return this;
    }

    public ReactionsConfigBuilder withPopupGravity(PopupGravity popupGravity) {
        config.popupGravity = popupGravity;
        return this;
    }

    public ReactionsConfigBuilder withReactionSize(int size) {
        config.reactionSize = size;
        return this;
    }

    public ReactionsConfigBuilder withHorizontalMargin(int margin) {
        config.horizontalMargin = margin;
        return this;
    }

    public ReactionsConfigBuilder withVerticalMargin(int margin) {
        config.verticalMargin = margin;
        return this;
    }

    public ReactionsConfigBuilder withPopupMargin(int margin) {
        config.popupMargin = margin;
        return this;
    }

    public ReactionsConfigBuilder withPopupCornerRadius(int radius) {
        config.popupCornerRadius = radius;
        return this;
    }

    public ReactionsConfigBuilder withPopupColor(int color) {
        config.popupColor = color;
        return this;
    }

    public ReactionsConfigBuilder withPopupAlpha(int alpha) {
        config.popupAlpha = alpha;
        return this;
    }

    public ReactionsConfig build() {
        return config;
    }
}
