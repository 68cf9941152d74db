package fm.breakout.app.restapi;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fm.breakout.app.App;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Makes every @username in a TextView's text a coloured link that reports the tapped mention,
 * e.g. "@alice", to a listener.
 */
public class PatternEditableBuilder {

    public interface SpannableClickedListener {
        void onSpanClicked(String text);
    }

    private final List<Integer> colors = new ArrayList<>();
    private final List<SpannableClickedListener> listeners = new ArrayList<>();

    /**
     * Mentions (App.userNamePatten) get the text colour and the listener.
     */
    public PatternEditableBuilder addPattern(int textColor, SpannableClickedListener listener) {
        colors.add(textColor);
        listeners.add(listener);
        return this;
    }

    /**
     * Replaces the text with a Spanned copy holding the links and makes them clickable.
     */
    public void into(TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        for (int i = 0; i < colors.size(); i++) {
            int color = colors.get(i);
            SpannableClickedListener listener = listeners.get(i);
            Matcher matcher = App.userNamePatten.matcher(text);
            while (matcher.find()) {
                String mention = matcher.group();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.onSpanClicked(mention);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
