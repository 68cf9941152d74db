package fm.breakout.app.dialogs;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link span that hands its URL to the listener instead of opening it (see
 * App.createClickableSpans).
 */
public class ClickSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(String text);
    }

    private final String url;
    private final OnClickListener listener;

    public ClickSpan(String url, OnClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onClick(url);
    }
}
