/*
 * A bottom sheet that fetches interest categories from the server, shows them in a two-column
 * grid, pre-checks those already stored in preferences, and lets the user pick at most three.
 * onCreate reads the access token, binds the host activity as a CallInterest and starts the
 * request, while onCreateView inflates the views that the asynchronous callback later fills. The
 * dialog and its inner adapter share save_CategoryResponses: taps in the grid add or remove
 * entries, and the Done button stores the list and tells the host to refetch.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventInterestDialog extends BottomSheetDialogFragment {


    /**
     * Assigned in onCreateView and used by the network callback, which hides the progress bar and
     * installs the adapter.
     */
    RecyclerView rv_subCategory;
    TextView tv_no_list, txt_head;
    ProgressBar progress_bar;
    ReInterestAdapter userInterestsSubAdapter;


    String token;
    CallApi apiService;

    /**
     * Host activity cast in onCreate; it is notified only after a non-empty selection has been
     * stored.
     */
    CallInterest callInterest;

    //save category
    List<ReCategoryResponse.ReCategory> save_CategoryResponses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The style must be set in onCreate, before the dialog is created, for it to take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(getActivity(), Utils.access_token);


        // Without an attached activity, neither the host callback is bound nor the data requested.
        if (getActivity() != null) {

            try {
                // The host activity must implement CallInterest; otherwise this cast fails and a
                // new ClassCastException is thrown from onCreate, which stops the dialog from
                // being created.
                callInterest = (CallInterest) getActivity();

            } catch (ClassCastException e) {
                throw new ClassCastException("Exceptions");
            }

            getInterestData(token);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tribe_interest_dialog1, container, false);

        rv_subCategory = (RecyclerView) rootView.findViewById(R.id.rv_subCategory);
        tv_no_list = rootView.findViewById(R.id.tv_no_list);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        txt_head = rootView.findViewById(R.id.txt_head);

        txt_head.setText("Select Schedule Room  Interests");

        // Done requires at least one selected interest; with an empty list it only shows a toast
        // and keeps the sheet open.
        TextView btnDone = rootView.findViewById(R.id.tvDone);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (save_CategoryResponses.size() != 0) {
                        // The selection is written to preferences before fetchInterest runs, so
                        // the host is notified only after the store call.
                        Utils.set_InterestList(getActivity(), save_CategoryResponses);
                        callInterest.fetchInterest();
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.select_interest), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // When ThemeCheck is true the button text is plain white; otherwise a gradient whose start
        // and end are the same colour is applied.
        if (App.ThemeCheck(getActivity())) {
            btnDone.setTextColor(getResources().getColor(R.color.white));

        } else {
            // Apply gradient
            Tvg.change(btnDone, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        }

        return rootView;

    }

    /**
     * Issues the category request asynchronously with the API environment and the token; results
     * arrive in the callback below, which needs the views from onCreateView.
     */
    public void getInterestData(String token) {

        apiService.getReCategory(ApiClient.API_ENV, token).enqueue(new Callback<ReCategoryResponse>() {
            @Override
            public void onResponse(Call<ReCategoryResponse> call, Response<ReCategoryResponse> response) {

                // A 500 response shows a server alert and stops the spinner; every other code goes
                // through the branch below.
                if (response.code() == 500) {

                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getResources().getString(R.string.server_response));
                        progress_bar.setVisibility(View.GONE);
                    }

                } else {

                    if (getActivity() != null) {
                        progress_bar.setVisibility(View.GONE);
                        // A non-success code other than 500 falls through to the error-body
                        // parsing at the else branch.
                        if (response.isSuccessful()) {

                            ReCategoryResponse categoryResponse = response.body();

                            // The grid is only set up when the body is present and its status
                            // field is 1; any other status leaves the list empty with the spinner
                            // hidden.
                            if (categoryResponse != null && categoryResponse.getStatus() == 1) {

                                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                                rv_subCategory.setLayoutManager(mLayoutManager);
                                rv_subCategory.setHasFixedSize(true);

                                // This list becomes the adapter's backing data, and its elements
                                // are the same objects later added to or removed from
                                // save_CategoryResponses.
                                List<ReCategoryResponse.ReCategory> getCategoryResponses = response.body().getData();

                                // mark the categories already saved as interests
                                for (int i = 0; i < getCategoryResponses.size(); i++) {

                                    // The stored list is reread on every outer iteration. Each
                                    // stored entry whose category id matches adds the category
                                    // again, so a stored list containing the same id twice adds
                                    // that category twice.
                                    List<ReCategoryResponse.ReCategory> get_interests = Utils.get_InterestList(getActivity());

                                    if (get_interests.size() > 0) {
                                        for (int k = 0; k < get_interests.size(); k++) {

                                            // Category ids are compared with equals, so
                                            // getCategoryId must be non-null on the stored
                                            // entries.
                                            if (get_interests.get(k).getCategoryId().equals(getCategoryResponses.get(i).getCategoryId())) {
                                                getCategoryResponses.get(i).setChecked(true);
                                                save_CategoryResponses.add(getCategoryResponses.get(i));
                                            }
                                        }
                                    }
                                }
                                userInterestsSubAdapter = new ReInterestAdapter(getActivity(), getCategoryResponses);
                                rv_subCategory.setAdapter(userInterestsSubAdapter);

                            }
                        } else {
                            // The error body is parsed as JSON; when error_code is 400 and
                            // token_error has exactly that text, the user is logged out. Any parse
                            // failure is only printed.
                            String error = null;
                            try {
                                error = response.errorBody().string() + "";
                                JSONObject jsonObject1 = new JSONObject(error);
                                if (jsonObject1.getLong("error_code") == 400 && jsonObject1.getString("token_error").equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReCategoryResponse> call, Throwable t) {
                try {

                    // Cancels the failed call and hides the spinner; the try catches any exception
                    // thrown here, such as an unset view.
                    call.cancel();
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Implemented by the host activity to react when Done stores a new selection.
     */
    public interface CallInterest {
        void fetchInterest();
    }

    /**
     * Backs the grid with the fetched list and changes each item's checked flag in place, so the
     * flags and save_CategoryResponses stay in step.
     */
    public class ReInterestAdapter extends RecyclerView.Adapter<ReInterestAdapter.ReInterestHolder> {

        Context context;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;

        public ReInterestAdapter(Context context, List<ReCategoryResponse.ReCategory> reCategoryResponses) {
            this.context = context;
            this.reCategoryResponses = reCategoryResponses;
        }

        class ReInterestHolder extends RecyclerView.ViewHolder {

            public LinearLayout mMain;
            public TextView re_follow_user;
            public TextView sub_cat_text;
            public ImageView selectedInterest;
            public ImageView addInterest;
            public ImageView sub_catImage;

            public ReInterestHolder(View itemView) {
                super(itemView);

                selectedInterest = itemView.findViewById(R.id.selectedInterest);
                addInterest = itemView.findViewById(R.id.addInterest);
                re_follow_user = itemView.findViewById(R.id.re_follow_user);
                sub_cat_text = itemView.findViewById(R.id.interestNameTxt);
                sub_catImage = itemView.findViewById(R.id.reInterestImage);
                mMain = itemView.findViewById(R.id.mMain);
            }
        }

        @Override
        public ReInterestHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_list, parent, false);
            return new ReInterestHolder(v);
        }

        @Override
        public void onBindViewHolder(final ReInterestHolder holder, final int position) {

            final ReCategoryResponse.ReCategory reCategory = reCategoryResponses.get(position);
            holder.sub_cat_text.setText(reCategory.getCategoryName());
            holder.re_follow_user.setText(reCategory.getCategoryFollowers());


            // Chooses the dark or light icon by theme; a checked item then reloads the dark icon,
            // which replaces this one.
            if (App.ThemeCheck((Activity)context)) {
                Glide.with(context).load(reCategory.getDarkCategoryIconUrl()).into(holder.sub_catImage);
            } else {
                Glide.with(context).load(reCategory.getLightCategoryIconUrl()).into(holder.sub_catImage);
            }


            // Each branch sets the background, marker visibility and text colours, because
            // recycled holders keep whatever a previous item left on them.
            if (reCategory.isChecked()) {

                Glide.with(context).load(reCategory.getDarkCategoryIconUrl()).into(holder.sub_catImage);
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_interest_bg_main_selected));
                holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                holder.selectedInterest.setVisibility(View.VISIBLE);
                holder.addInterest.setVisibility(View.GONE);
            } else {

                holder.mMain.setBackground(context.getDrawable(R.drawable.re_deselect_interest));
                holder.selectedInterest.setVisibility(View.GONE);
                holder.addInterest.setVisibility(View.VISIBLE);




                // Unchecked items reuse the selected colours when ThemeCheck is true and use the
                // deselected colours otherwise.
                if (App.ThemeCheck(getActivity())) {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                } else {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_head1));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_sub1));
                }

            }


            holder.mMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rebind requested here runs on a later layout pass, after this handler
                    // has flipped the flag, so the row is redrawn with its new state.
                    notifyDataSetChanged();

                    if (reCategory.isChecked()) {
                        // Deselecting flips the flag to false and immediately saves the shrunken
                        // list, whereas a new selection is saved only when Done is pressed.
                        reCategory.setChecked(!reCategory.isChecked());

                        holder.selectedInterest.setVisibility(View.GONE);
                        holder.addInterest.setVisibility(View.VISIBLE);


                        // The list holds these same object references, so remove finds and drops
                        // this item.
                        save_CategoryResponses.remove(reCategory);
                        Utils.set_InterestList(getActivity(), save_CategoryResponses);
                    } else {

                        // at most three interests can be selected
                        if (save_CategoryResponses.size() <= 2) {
                            save_CategoryResponses.add(reCategory);
                            reCategory.setChecked(!reCategory.isChecked());
                            holder.selectedInterest.setVisibility(View.VISIBLE);
                            holder.addInterest.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(context, "Can't add more than 3 interest", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // The count follows the list handed to the constructor; because the dialog keeps no
            // other copy of that list, the grid only changes when setChecked flips an item's flag.
            return reCategoryResponses.size();

        }
    }
}
