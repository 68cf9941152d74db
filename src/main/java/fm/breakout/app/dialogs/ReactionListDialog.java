/*
 * Bottom sheet that lists reactions in a vertical RecyclerView through ReactionListAdapter.
 * SetReactionList must be called before the view is created, since onCreateView hands the list to
 * the adapter only once.
 */
package fm.breakout.app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.R;
import fm.breakout.app.adapters.ReactionListAdapter;
import fm.breakout.app.models.ReactionsEmojiModels;

import java.util.List;

public class ReactionListDialog extends BottomSheetDialogFragment {

    public List<ReactionsEmojiModels> reactionList;
    LinearLayoutManager linearLayoutManager;
    ReactionListAdapter ReactionListAdapter;
    RecyclerView rv_reaction_list;

    /**
     * Stores the reference as given; calling this after the view exists does not refresh the
     * adapter.
     */
    public void SetReactionList(List<ReactionsEmojiModels> reactionList){

        this.reactionList = reactionList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.reactionlist_layout, container, false);

        rv_reaction_list = view.findViewById(R.id.rv_reaction_list);

        linearLayoutManager = new LinearLayoutManager(view.getContext());
        rv_reaction_list.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that changes to its items will not change its own size, so it can
        // skip relayout of itself.
        rv_reaction_list.setHasFixedSize(true);

        // The adapter is attached only while an activity is present; otherwise the list stays
        // empty.
        if (getActivity() != null) {
            ReactionListAdapter = new ReactionListAdapter(getActivity(),reactionList);
            rv_reaction_list.setAdapter(ReactionListAdapter);
            ReactionListAdapter.notifyDataSetChanged();
        }

        return view;
    }

}
