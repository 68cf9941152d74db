/*
 * Watches an EditText and, after each edit, asks a CharPolicy whether the text at the cursor forms
 * a query. A new query goes to the presenter and the popup is shown under the field; when the
 * policy says no, an open popup is dismissed. The Builder collects the parts, and build wires the
 * presenter back to this instance and attaches the text watcher. Dismissing the popup resets the
 * last query and tells the policy and callback.
 */
package fm.breakout.app.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * A suggestion popup under an EditText. Each text change asks the policy whether the word at the
 * cursor is a query; if so the presenter gets the query and the popup shows, otherwise it closes.
 * A picked suggestion goes to the callback, which edits the text.
 */
public class Autocomplete<T> implements TextWatcher {

    private final EditText source;
    private final CharPolicy policy;
    private final RecyclerViewPresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    /**
     * Last query passed to the presenter; null until the first query and again after each dismiss,
     * so the same text is sent again when the popup reopens.
     */
    private String lastQuery;

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    private Autocomplete(Builder<T> builder) {
        source = builder.source;
        policy = builder.policy;
        presenter = builder.presenter;
        callback = builder.callback;
        // Gives the presenter a reference back to this instance, which it needs to reach
        // onItemClicked.
        presenter.autocomplete = this;

        RecyclerViewPresenter.AutocompletePresenter.PopupDimensions dimensions = presenter.getPopupDimensions();
        // The popup's content and size come from the presenter, so the presenter must be ready
        // before build is called.
        popup = new PopupWindow(presenter.getView(), dimensions.width, dimensions.height);
        popup.setBackgroundDrawable(builder.background);
        popup.setElevation(builder.elevation);
        // The popup never takes focus, so typing goes on in the EditText.
        popup.setFocusable(false);
        // Touches outside the popup dismiss it, which also runs the dismiss listener below.
        popup.setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED keeps the popup working alongside the soft keyboard, which stays
        // open for the EditText.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastQuery = null;
                policy.onDismiss(source.getText());
                if (callback != null) {
                    callback.onPopupVisibilityChanged(false);
                }
            }
        });
        // The watcher is attached last, once the popup and its listeners exist.
        source.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The policy decides from the whole text and the cursor end; a selection counts by where
        // it ends.
        if (policy.shouldShowPopup(s, Selection.getSelectionEnd(s))) {
            String query = policy.getQuery(s).toString();
            // The presenter is queried only when the text changes the query: an edit that leaves
            // the same query just keeps the popup showing.
            if (!query.equals(lastQuery)) {
                lastQuery = query;
                presenter.onQuery(query);
            }
            show();
        } else if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void show() {
        // A popup needs the window of a view that is on screen.
        if (popup.isShowing() || source.getWindowToken() == null) {
            return;
        }
        popup.showAsDropDown(source);
        if (callback != null) {
            callback.onPopupVisibilityChanged(true);
        }
    }

    /**
     * The popup closes only when the callback returns true; with no callback it stays open after a
     * click.
     */
    void onItemClicked(T item) {
        if (callback != null && callback.onPopupItemClicked(source.getText(), item)) {
            popup.dismiss();
        }
    }

    /**
     * A policy and a presenter must be set before build, since the constructor uses both;
     * elevation defaults to 0 and the background to null.
     */
    public static class Builder<T> {
        private final EditText source;
        private float elevation;
        private Drawable background;
        private CharPolicy policy;
        private RecyclerViewPresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder<T> with(CharPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<T> with(RecyclerViewPresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            return new Autocomplete<>(this);
        }
    }
}
