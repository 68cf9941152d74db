package fm.breakout.app.autocomplete;

import android.text.Editable;

/**
 * Hears what happens to an autocomplete popup.
 */
public interface AutocompleteCallback<T> {

    /**
     * A suggestion was clicked. The callback puts it into the text; returning true closes the
     * popup.
     */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
