package fm.breakout.app.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the suggestions of an autocomplete popup in a RecyclerView. A subclass gives the adapter,
 * fills it in onQuery and reports a picked item through dispatchClick.
 */
public abstract class RecyclerViewPresenter<T> {

    private final Context context;
    /**
     * Set by the Autocomplete that shows this presenter.
     */
    Autocomplete<T> autocomplete;

    public RecyclerViewPresenter(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    protected void dispatchClick(T item) {
        if (autocomplete != null) {
            autocomplete.onItemClicked(item);
        }
    }

    /**
     * The popup's size, in pixels or as a ViewGroup.LayoutParams constant.
     */
    protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
        return new AutocompletePresenter.PopupDimensions();
    }

    protected abstract RecyclerView.Adapter instantiateAdapter();

    /**
     * Called with the text typed after the policy's character, each time it changes while the
     * popup is open.
     */
    protected abstract void onQuery(CharSequence query);

    View getView() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(instantiateAdapter());
        return recyclerView;
    }

    public static class AutocompletePresenter {

        public static class PopupDimensions {
            public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
