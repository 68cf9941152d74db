/*
 * Binds a list of tribe rows to a RecyclerView. Each row shows the tribe name, a Glide-loaded
 * image with rounded corners and a theme-dependent fallback icon, an admin marker, and a join
 * control whose look follows the row's join status. Tapping the row opens DetailsTribeActivity.
 * Tapping join either opens Tribe_Rules_Activity, when FetchJson finds a complete rule in the
 * tribe's rules JSON, or calls joinMember. joinMember sends the request through the shared CallApi
 * and LoadingDialog, then writes the returned status back into the row model. onBindViewHolder
 * stores the row model as tv_join's tag, and joinMember reads that tag, so a row must be bound
 * before its join click.
 */
package fm.breakout.app.tribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourtribesprofileAdapter extends RecyclerView.Adapter<YourtribesprofileAdapter.NotificationInAppClass> {
    /**
     * Kept as an Activity rather than a plain Context, because joinMember posts UI work with
     * runOnUiThread and both click handlers call startActivity on it.
     */
    Activity context;
    List<Yourtribesmodel.Datum> yourtribesmodelList;
    /**
     * Built once in the constructor and reused for every join request made from any row.
     */
    CallApi callApi;

    /**
     * A single dialog serves the whole adapter, so overlapping join requests show and dismiss the
     * same instance.
     */
    LoadingDialog loadingDialog;

    public YourtribesprofileAdapter(Activity context, List<Yourtribesmodel.Datum> yourtribesmodelList) {
        this.context = context;
        // The caller's list reference is stored as given, so the adapter reads whatever that list
        // holds at bind time.
        this.yourtribesmodelList = yourtribesmodelList;
        callApi = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    public NotificationInAppClass onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribes_profile_list_raw, parent, false);
        return new NotificationInAppClass(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final NotificationInAppClass holder, int position) {
        final Yourtribesmodel.Datum dataList = yourtribesmodelList.get(position);
        holder.tv_title.setText(dataList.getTribeName());
        // The result only picks the fallback icon set: true uses ic_group_icon_dark and false uses
        // ic_group_icon_light. The two branches are otherwise the same.
        boolean check = App.ThemeCheck(context);
        if (check) {
            // A null or empty image string skips the URL logic and loads the fallback drawable
            // directly.
            if (dataList.getTribeImage() != null && !dataList.getTribeImage().equals("")) {
                String image = dataList.getTribeImage();
                // URLs without the cloud prefix are loaded exactly as stored.
                if (!image.contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(context.getApplicationContext())
                            .load(dataList.getTribeImage())
                            .apply(new RequestOptions()

                                    .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))).error(R.drawable.ic_group_icon_dark)
                            .into(holder.iv_profile);
                } else {
                    // Drops the last path segment and its slash, then appends the profile variant.
                    // For example, "p/id/orig" becomes "p/id" plus
                    // Utils.Cloude_Image_Variant_profile, so the variant constant must supply any
                    // separator it needs.
                    String imageUrl = image.substring(0, dataList.getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile;
                    Glide.with(context.getApplicationContext())
                            .load(imageUrl)
                            .apply(new RequestOptions()

                                    .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))).error(R.drawable.ic_group_icon_dark)
                            .into(holder.iv_profile);
                }
            } else {

                // The placeholder is loaded through Glide rather than set directly, so it gets the
                // same crop and corner transform as a real image.
                Glide.with(context.getApplicationContext())
                        .load((R.drawable.ic_group_icon_dark))
                        .apply(new RequestOptions()

                                .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))).error(R.drawable.ic_group_icon_dark)
                        .into(holder.iv_profile);
            }
        } else {
            if (dataList.getTribeImage() != null && !dataList.getTribeImage().equals("")) {
                String image = dataList.getTribeImage();
                if (!image.contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(context.getApplicationContext())
                            .load(dataList.getTribeImage())
                            .apply(new RequestOptions()

                                    .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))).error(R.drawable.ic_group_icon_light)
                            .into(holder.iv_profile);
                } else {
                    // Same derivation as the dark-theme branch, keeping everything before the last
                    // "/" and appending the profile variant.
                    String imageUrl = image.substring(0, dataList.getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile;

                    Glide.with(context.getApplicationContext())
                            .load(imageUrl)
                            .apply(new RequestOptions()

                                    .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))).error(R.drawable.ic_group_icon_light)
                            .into(holder.iv_profile);
                }
            } else {

                Glide.with(context.getApplicationContext())
                        .load((R.drawable.ic_group_icon_light))
                        .apply(new RequestOptions()

                                .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))).error(R.drawable.ic_group_icon_light)
                        .into(holder.iv_profile);
            }
        }

        // The tag links this view to its current row. joinMember compares it later to detect that
        // the view has been recycled for a different row.
        holder.tv_join.setTag(dataList);
        // Only three exact, case-sensitive strings are handled. A null or unknown status leaves
        // tv_join as it was last bound, which on a recycled view may be another row's state.
        if (dataList.getInJoinedbyMe() != null) {
            switch (dataList.getInJoinedbyMe()) {
                case "joined":
                    holder.tv_join.setVisibility(View.GONE);
                    break;
                case "not joined":
                    holder.tv_join.setVisibility(View.VISIBLE);
                    holder.tv_join.setClickable(true);
                    holder.tv_join.setEnabled(true);
                    holder.tv_join.setAlpha(1);
                    break;
                case "pending":
                    holder.tv_join.setVisibility(View.VISIBLE);
                    holder.tv_join.setClickable(false);
                    holder.tv_join.setEnabled(false);
                    holder.tv_join.setAlpha(.5f);
                    break;
            }
        }

        // The admin marker shows only for the exact value "1", compared case-insensitively.
        if (dataList.getIsAdmin().equalsIgnoreCase("1")) {
            holder.iv_live.setVisibility(View.VISIBLE);
        } else {
            holder.iv_live.setVisibility(View.GONE);
        }
        // Without network, or without a tribe id, the click does nothing and shows no message.
        holder.tv_join.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                if (dataList.getTribeId() != null) {
                    if (dataList.getTribeRules() != null) {
                        // A rules string with at least one titled and described rule sends the
                        // user to the rules screen, with "common" set to "request", instead of
                        // joining immediately.
                        if (FetchJson(dataList.getTribeRules())) {
                            Intent enevtdata = new Intent(context, Tribe_Rules_Activity.class);
                            enevtdata.putExtra("userID", Utils.getStringPref(context, Utils.userId));
                            enevtdata.putExtra("tribeID", dataList.getTribeId());
                            enevtdata.putExtra("tribeRules", dataList.getTribeRules());
                            enevtdata.putExtra("tribeName", dataList.getTribeName());
                            enevtdata.putExtra("common", "request");
                            context.startActivity(enevtdata);
                        } else {
                            // Rules exist but none is complete, so the join is sent directly.
                            joinMember(dataList.getTribeId(), holder.tv_join);
                        }
                    } else {
                        // No rules string at all, so the join is sent directly.
                        joinMember(dataList.getTribeId(), holder.tv_join);
                    }
                }
            }


        });

        holder.itemView.setOnClickListener(v -> {
            if (dataList.getTribeId() != null) {
                Intent intent = new Intent(context, DetailsTribeActivity.class);
                // Adds FLAG_ACTIVITY_NEW_TASK even though an Activity starts it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tribeID", dataList.getTribeId());
                context.startActivity(intent);
            } else {
                // A missing tribe id gives a short toast instead of navigation.
                Toast.makeText(context, "Tribe id not found", Toast.LENGTH_SHORT).show();
            }

        });

    }

    // Returns true if any rule in the JSON array has both a title and a description.
    public boolean FetchJson(String jsonString) {

        // Models parsed before a JSONException stay in the list. For example,
        // [{"RuleId":"1","Title":"a","Description":"b"},{"Title":"x"}] fails on the second
        // object's missing RuleId, but the first rule still counts and the method returns true.
        List<RequestModel> requestModelList = new ArrayList<>();
        try {
            // Invalid or non-array JSON throws here, leaving the list empty, so the method returns
            // false.
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                RequestModel model = new RequestModel();
                model.setRuleId(object.getString("RuleId"));
                model.setTitle(object.getString("Title"));
                model.setDescription(object.getString("Description"));
                requestModelList.add(model);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loop does not stop early. One rule passing both checks is enough to make the result
        // true.
        boolean adminRules = false;
        try {
            for (int i = 0; i < requestModelList.size(); i++) {
                if (Utils.IsNotNull(requestModelList.get(i).getDescription()) && Utils.IsNotNull(requestModelList.get(i).getTitle())) {
                    adminRules = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adminRules;

    }

    @Override
    public int getItemCount() {
        // The count is read from the stored list on each call, so the list owner must notify the
        // adapter after changing it.
        return yourtribesmodelList.size();
    }


    /**
     * Every onResponse path and onFailure dismisses the loading dialog shown here. On success
     * the row's model takes the new status, and tv_join, if it still shows that row, is updated
     * with the same three states used in onBindViewHolder.
     */
    private void joinMember(String tribeId, final TextView tv_join) {
        // The row is captured before the request because the view may be rebound to another row
        // while the call is in flight.
        final Yourtribesmodel.Datum row = (Yourtribesmodel.Datum) tv_join.getTag();
        loadingDialog.showLoadingDialog();
        // The request carries ApiClient.API_ENV, the stored access token preference and the tribe
        // id.
        callApi.joinTribe(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), tribeId)
                .enqueue(new Callback<JoinTribeModel>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<JoinTribeModel> call, final Response<JoinTribeModel> response) {
                        int responseCode = response.code();
                        // A 500 response is checked first and shows the generic server message
                        // instead of parsing an error body.
                        if (responseCode == 500) {
                            loadingDialog.cancelLoading();
                            Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                        } else if (response.isSuccessful()) {

                            loadingDialog.cancelLoading();
                            // A null body or a top-level status other than 1 only dismisses the
                            // dialog: there is no message and no state change.
                            if (response.body() != null) {
                                final JoinTribeModel appContent = response.body();
                                if (appContent.getStatus() == 1) {
                                    // The model and view updates are posted through the Activity
                                    // so they run on its UI thread.
                                    context.runOnUiThread(new Runnable() {
                                        @SuppressLint("ResourceAsColor")
                                        @Override
                                        public void run() {
                                            // The status is shown before its null check, so a null
                                            // status produces a toast reading "null".
                                            Toast.makeText(context, "" + appContent.getData().getStatus(), Toast.LENGTH_SHORT).show();
                                            if (appContent.getData().getStatus() != null) {
                                                // The model is updated even if the view has since
                                                // moved on, so the next bind of this row shows the
                                                // new status.
                                                row.setInJoinedbyMe(appContent.getData().getStatus());
                                                // Identity comparison: if the view now shows another
                                                // row, only the model changes, and onBindViewHolder
                                                // shows the status when this row is bound again.
                                                if (tv_join.getTag() != row) return;
                                                switch (appContent.getData().getStatus()) {
                                                    case "joined":
                                                        tv_join.setVisibility(View.GONE);
                                                        break;
                                                    case "not joined":
                                                        tv_join.setVisibility(View.VISIBLE);
                                                        tv_join.setClickable(true);
                                                        tv_join.setEnabled(true);
                                                        tv_join.setAlpha(1);
                                                        break;
                                                    case "pending":
                                                        tv_join.setVisibility(View.VISIBLE);
                                                        tv_join.setClickable(false);
                                                        tv_join.setEnabled(false);
                                                        tv_join.setAlpha(.5f);
                                                        break;
                                                }
                                            }

                                        }
                                    });


                                }


                            }

                        } else {
                            // The error body is expected as {"errors": {key: message}}, and only
                            // the first key is read. Any parse failure is logged and shows the
                            // generic server message.
                            loadingDialog.cancelLoading();
                            try {
                                // The error body is read into a string once and then parsed as
                                // JSON.
                                String res = "" + response.errorBody().string();
                                JSONObject jObjError = new JSONObject(res);
                                JSONObject jsonErrors = jObjError.getJSONObject("errors");

                                JSONArray j1 = jsonErrors.names();
                                if (j1.length() > 0) {

                                    String eKey = j1.getString(0);
                                    String eValue = jsonErrors.getString(eKey);

                                    // Only a token_error with exactly "Invalid Access token" logs
                                    // the user out. Any other token_error message is ignored
                                    // without feedback.
                                    if (eKey.equals("token_error")) {
                                        if (eValue.equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(context);
                                        }

                                    } else {
                                        // Any other error key shows its message as a toast on the
                                        // application context.
                                        Toast.makeText(context.getApplicationContext(), eValue, Toast.LENGTH_SHORT).show();
                                    }


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                        // A network failure dismisses the dialog and shows the generic server
                        // message; the button keeps its state.
                        loadingDialog.cancelLoading();
                        // The failed call is cancelled before the generic server message is shown.
                        call.cancel();
                        Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));

                    }
                });
    }

    /**
     * Looks up each row view once per holder, so onBindViewHolder reuses the references without
     * repeated findViewById calls.
     */
    public static class NotificationInAppClass extends RecyclerView.ViewHolder {
        LinearLayout lv_add_card1;
        CircleImageView iv_profile;
        ImageView iv_live;
        TextView tv_title, tv_join;

        public NotificationInAppClass(@NonNull View itemView) {
            super(itemView);
            lv_add_card1 = (LinearLayout) itemView.findViewById(R.id.lv_add_card1);
            iv_profile = (CircleImageView) itemView.findViewById(R.id.iv_profile);
            iv_live = (ImageView) itemView.findViewById(R.id.iv_live);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_join = (TextView) itemView.findViewById(R.id.tv_join);


        }
    }
}
