// Stand-in for pgreze android-reactions' ReactionsConfig: what ReactionsConfigBuilder set.
package com.github.pgreze.reactions;

import android.widget.ImageView;

public class ReactionsConfig {
    int[] reactions = new int[0];
    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    String[] reactionTexts;
    PopupGravity popupGravity = PopupGravity.DEFAULT;
    int reactionSize;
    int horizontalMargin;
    int verticalMargin;
    int popupMargin;
    int popupCornerRadius;
    int popupColor;
    int popupAlpha = 255;
}
