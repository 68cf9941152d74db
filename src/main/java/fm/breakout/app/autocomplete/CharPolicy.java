package fm.breakout.app.autocomplete;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Opens the popup while the word at the cursor starts with a given character, such as '@' for
 * mentions. The query is the rest of that word, and its range is marked in the text so that
 * getQueryRange can find it when a suggestion is picked.
 */
public class CharPolicy {

    private final char character;

    public CharPolicy(char character) {
        this.character = character;
    }

    /**
     * Marks the query when the word that ends at the cursor starts with the character.
     */
    boolean shouldShowPopup(Spannable text, int cursor) {
        for (QuerySpan span : text.getSpans(0, text.length(), QuerySpan.class)) {
            text.removeSpan(span);
        }
        if (cursor < 0 || cursor > text.length()) {
            return false;
        }
        int wordStart = cursor;
        while (wordStart > 0 && !Character.isWhitespace(text.charAt(wordStart - 1))) {
            wordStart--;
        }
        if (wordStart == cursor || text.charAt(wordStart) != character) {
            return false;
        }
        text.setSpan(new QuerySpan(), wordStart + 1, cursor, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return true;
    }

    CharSequence getQuery(Spannable text) {
        int[] range = getQueryRange(text);
        return range == null ? "" : text.subSequence(range[0], range[1]);
    }

    void onDismiss(Spannable text) {
        for (QuerySpan span : text.getSpans(0, text.length(), QuerySpan.class)) {
            text.removeSpan(span);
        }
    }

    /**
     * The start and end of the current query, which begins just after the character, or null
     * when no query is open.
     */
    public static int[] getQueryRange(Spannable text) {
        QuerySpan[] spans = text.getSpans(0, text.length(), QuerySpan.class);
        if (spans.length == 0) {
            return null;
        }
        return new int[]{text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])};
    }

    private static class QuerySpan {
    }
}
