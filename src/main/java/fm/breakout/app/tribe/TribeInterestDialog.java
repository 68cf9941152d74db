/*
 * Bottom sheet for choosing interest categories for a tribe. onCreate requires the host activity
 * to implement CallInterest and starts loading the category list. The response fills a two-column
 * grid and pre-checks the categories whose ids are saved in the interests_tribe preference. Taps
 * in ReInterestAdapter toggle each category's checked flag and update the outer interestArray and
 * interestArrayName lists. Done writes both lists to preferences as joined strings, calls the
 * host's fetchInterest and dismisses the sheet.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.Categories;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TribeInterestDialog extends BottomSheetDialogFragment {

    RecyclerView rv_subCategory;
    TextView tv_no_list;
    List<Categories> categoriesList = new ArrayList<>();
    ProgressBar progress_bar;
    CallApi apiService;
    String token;
    CallInterest callInterest;
    ReInterestAdapter userInterestsSubAdapter;
    /**
     * These hold the selected category ids and their names. Both start empty, are filled by the
     * pre-selection pass and by taps, and are saved when Done is tapped.
     */
    ArrayList<String> interestArray = new ArrayList<String>();
    ArrayList<String> interestArrayName = new ArrayList<String>();
    /**
     * Kept so that onDestroy can cancel the request if the sheet goes away before the response
     * arrives.
     */
    Call<ReCategoryResponse> interestCall;

    @Override
    public void onDestroy() {
        if (interestCall != null) {
            interestCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME,
                R.style.CoffeeDialog);
        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(getActivity(), Utils.access_token);
        // The cast is done up front, so a host that does not implement CallInterest fails at once
        // with a ClassCastException instead of when Done is tapped. The request starts here,
        // before onCreateView, and its callback writes to the views that onCreateView assigns.
        if (getActivity() != null) {
            try {
                callInterest = ((CallInterest) getActivity());
            } catch (ClassCastException e) {
                throw new ClassCastException("Exceptions");
            }
            getInterestData(token);
        }

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tribe_interest_dialog1, container, false);
        rv_subCategory = view.findViewById(R.id.rv_subCategory);
        tv_no_list = view.findViewById(R.id.tv_no_list);
        progress_bar = view.findViewById(R.id.progress_bar);

        TextView tvDone=view.findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ids are joined with "," and names with ", ". For example, ids 4 and 9 become
                // "4,9", and names Art and Music become "Art, Music". Both preferences are written
                // before fetchInterest is called.
                Utils.setStringPref(getActivity(), Utils.interests_tribe,TextUtils.join(",", interestArray));
                Utils.setStringPref(getActivity(), Utils.interests_tribe_name,TextUtils.join(", ", interestArrayName));
                callInterest.fetchInterest();
                dismiss();


            }
        });


        return view;
    }





    /**
     * Loads every category. interestCall is set before enqueue, so a cancel in onDestroy covers
     * this request.
     */
    public void getInterestData(String token) {
        Call<ReCategoryResponse> userCall = apiService.getReCategory(ApiClient.API_ENV, token);
        interestCall = userCall;
        userCall.enqueue(new Callback<ReCategoryResponse>() {
            @Override
            public void onResponse(@NotNull Call<ReCategoryResponse> call, @NotNull Response<ReCategoryResponse> response) {

                // The progress bar is hidden in both the 500 branch and the other branch, so every
                // response clears it.
                if (response.code() == 500) {
                    Utils.AlertMessage(getActivity(), getResources().getString(R.string.server_response));
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {

                        ReCategoryResponse reCategoryResponse = response.body();
                        if (reCategoryResponse != null) {
                            if (reCategoryResponse.getStatus() == 1) {
                                // Saved ids are a comma-separated list in the same format that
                                // Done writes.
                                String interest_tribe=Utils.getStringPref(getActivity(), Utils.interests_tribe);

                                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                                rv_subCategory.setLayoutManager(mLayoutManager);
                                rv_subCategory.setHasFixedSize(true);
                                List<ReCategoryResponse.ReCategory> reCategoryResponseData=response.body().getData();

                                // Pre-select the interests already saved for the tribe
                                for (int k = 0; k < reCategoryResponseData.size(); k++) {
                                    // Each category id is compared with every saved id. A match
                                    // sets the checked flag and adds the id and the name to the
                                    // selection lists, so a saved "4,9" checks categories 4 and 9.
                                    // This pass does not apply the three-item limit that taps use.
                                    String[] interestId = interest_tribe.split(",");
                                    for (int j = 0; j < interestId.length; j++) {

                                        if (interestId[j].equals(reCategoryResponseData.get(k).getCategoryId())) {

                                            reCategoryResponseData.get(k).setChecked(true);
                                            interestArray.add(reCategoryResponseData.get(k).getCategoryId());
                                            interestArrayName.add(reCategoryResponseData.get(k).getCategoryName());
                                        }

                                    }
                                }


                                userInterestsSubAdapter = new ReInterestAdapter(getActivity(), reCategoryResponseData);
                                rv_subCategory.setAdapter(userInterestsSubAdapter);
                            }
                        }
                    } else {
                        // Only an error_code of 400 is examined. If its token_error text is
                        // "Invalid Access token", the user is logged out. Other errors leave the
                        // sheet with no list.
                        try {
                            String errorString = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorString);
                            long errorCode = jsonObject.getLong("error_code");
                            if (errorCode == 400) {
                                String errorMesaage = jsonObject.getString("token_error");
                                if (errorMesaage.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(@NotNull Call<ReCategoryResponse> call, @NotNull Throwable t) {
                // This branch is also reached when onDestroy cancels the request. It only hides
                // the progress bar, so the grid stays empty.
                try {
                    call.cancel();
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Grid adapter that changes the ReCategory checked flags and the enclosing dialog's selection
     * lists directly, which is why it is an inner class.
     */
    public class ReInterestAdapter extends RecyclerView.Adapter<ReInterestAdapter.ReInterestHolder> {
        Context context;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;

        public ReInterestAdapter(Context context, List<ReCategoryResponse.ReCategory> reCategoryResponses) {
            this.context = context;
            this.reCategoryResponses = reCategoryResponses;
        }

        @Override
        public ReInterestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_list, parent, false);
            return new ReInterestHolder(view);
        }

        @Override
        public void onBindViewHolder(ReInterestHolder holder, int position) {
            ReCategoryResponse.ReCategory reCategoryResponse = reCategoryResponses.get(position);
            holder.sub_cat_text.setText(reCategoryResponse.getCategoryName());
            holder.re_follow_user.setText(reCategoryResponse.getCategoryFollowers());
            // The theme check picks the dark or the light icon URL for each category.
            if (App.ThemeCheck((Activity) context)) {
                Glide.with(context).load(reCategoryResponse.getDarkCategoryIconUrl()).into(holder.sub_catImage);
            } else {
                Glide.with(context).load(reCategoryResponse.getLightCategoryIconUrl()).into(holder.sub_catImage);
            }


            // Checked rows get the selected background and colours and show the tick icon.
            // Unchecked rows take their text colours from the theme, and in one theme these are
            // the same colours used for selected rows.
            if (reCategoryResponse.isChecked()) {
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_interest_bg_main_selected));
                holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                holder.selectedInterest.setVisibility(View.VISIBLE);
                holder.addInterest.setVisibility(View.GONE);



            } else {
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_deselect_interest));
                holder.selectedInterest.setVisibility(View.GONE);
                holder.addInterest.setVisibility(View.VISIBLE);

                if (getActivity() != null) {
                    if (App.ThemeCheck(getActivity())) {
                        holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                        holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                    } else {
                        holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_head1));
                        holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_sub1));
                    }
                }



            }


            // Tapping a checked row removes its id and name by value and unchecks it. An unchecked
            // row is added only while fewer than three ids are selected: with 3 ids, the size 3 is
            // greater than 2, so a toast is shown and nothing changes; with 2 ids, the third is
            // added. notifyDataSetChanged schedules a rebind that reflects the flag set below,
            // while the direct visibility changes update the tapped row at once.
            holder.mMain.setOnClickListener(view -> {
                notifyDataSetChanged();
                if (reCategoryResponse.isChecked()) {
                    interestArray.remove(reCategoryResponse.getCategoryId());
                    interestArrayName.remove(reCategoryResponse.getCategoryName());
                    reCategoryResponse.setChecked(!reCategoryResponse.isChecked());
                    holder.selectedInterest.setVisibility(View.GONE);
                    holder.addInterest.setVisibility(View.VISIBLE);
                } else {
                    if (interestArray.size() > 2) {
                        Toast.makeText(context, "Can't add more than 3 interest", Toast.LENGTH_SHORT).show();

                    } else {
                        interestArray.add(reCategoryResponse.getCategoryId());
                        interestArrayName.add(reCategoryResponse.getCategoryName());
                        reCategoryResponse.setChecked(!reCategoryResponse.isChecked());
                        holder.selectedInterest.setVisibility(View.VISIBLE);
                        holder.addInterest.setVisibility(View.GONE);
                    }


                }

            });


        }


        @Override
        public int getItemCount() {
            return reCategoryResponses.size();
        }

        /**
         * Holds the row views. mMain is both the tap target and the view whose background shows
         * the selection.
         */
        class ReInterestHolder extends RecyclerView.ViewHolder {
            public TextView sub_cat_text, re_follow_user;
            public LinearLayout mMain;
            public ImageView sub_catImage;
            public ImageView selectedInterest;
            public ImageView addInterest;

            public ReInterestHolder(View itemView) {
                super(itemView);
                selectedInterest = itemView.findViewById(R.id.selectedInterest);
                addInterest = itemView.findViewById(R.id.addInterest);
                re_follow_user = (TextView) itemView.findViewById(R.id.re_follow_user);
                sub_cat_text = (TextView) itemView.findViewById(R.id.interestNameTxt);
                sub_catImage = (ImageView) itemView.findViewById(R.id.reInterestImage);
                mMain = itemView.findViewById(R.id.mMain);
            }
        }
    }

    /**
     * Implemented by the host activity. fetchInterest is called once, after Done has saved the
     * selection to preferences and before the sheet is dismissed.
     */
    public interface CallInterest {
        public void fetchInterest();
    }
}
