/*
 * Binds a list of tribe entries into small profile rows, where the entry with id 2 becomes a link
 * to the full tribes screen and every other entry becomes a tribe card with name, image, admin
 * marker and a join button. setData stores each entry on its join button as the tag and styles the
 * button from the entry's joined status. Tapping the button either opens the rules screen, when
 * FetchJson finds at least one complete rule, or calls joinMember. joinMember sends the request
 * and, on success, writes the new status back into that entry and restyles the button only if its
 * tag still points at the same entry. The API service and the loading dialog are created once per
 * adapter and shared by all rows.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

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

public class YourtribesprofileAdapter_userProfile extends RecyclerView.Adapter<YourtribesprofileAdapter_userProfile.NotificationInAppClass> {
    /**
     * Activity used to start screens, load images, read preferences and post work to the UI
     * thread.
     */
    Activity context;
    /**
     * The passed list is kept by reference, so the adapter reads whatever the caller later changes
     * in it.
     */
    List<Yourtribesmodel.Datum> yourtribesmodelList;
    CallApi callApi;
    /**
     * A single dialog is shared by every join request this adapter sends.
     */
    LoadingDialog loadingDialog;
    /**
     * Passed on only to the full tribes screen, as the "userid" extra.
     */
    String uidValue;

    public YourtribesprofileAdapter_userProfile(Activity context, List<Yourtribesmodel.Datum> yourtribesmodelList,String uidValue) {
        this.context = context;
        this.yourtribesmodelList = yourtribesmodelList;
        // The Retrofit service is built once here rather than on each tap.
        this.callApi = ApiClient.getClient().create(CallApi.class);
        this.loadingDialog = new LoadingDialog(context);
        this.uidValue=uidValue;
    }

    @NonNull
    @Override
    public NotificationInAppClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribes_profile_list_raw_small, parent, false);
        return new NotificationInAppClass(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationInAppClass holder, int position) {

        Yourtribesmodel.Datum mainObj = yourtribesmodelList.get(position);

        // The entry with id 2 is shown as a link to the full tribes view instead of a tribe card
        if(mainObj.getId() ==2){
            // Holders are recycled, so a holder last bound to a tribe card would otherwise keep
            // that card's details listener.
            holder.itemView.setOnClickListener(null);
            holder.lv_add_card1.setVisibility(View.GONE);
            holder.lv_view.setVisibility(View.VISIBLE);
            holder.lv_view.setOnClickListener((v -> {
                Intent intent=new Intent(context,TribesprofileViewActivity.class);
                intent.putExtra("userid",uidValue);
                // The flag is added to each launch intent in this adapter.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent); }));

                // The link row still runs setData, so tv_join's tag and listener belong to this
                // entry rather than to whatever entry a recycled holder showed before.
                setData(mainObj, holder.tv_join);

        }
        else {
            setData(mainObj, holder.tv_join);
            holder.lv_add_card1.setVisibility(View.VISIBLE);
            holder.lv_view.setVisibility(View.GONE);
            holder.tv_title.setText(mainObj.getTribeName());

            // The theme check only chooses between the dark and light placeholder drawables;
            // loading and transforms are the same in both branches.
            if (App.ThemeCheck(context)) {
                // A null or empty image loads the placeholder itself in the else branch.
                if (mainObj.getTribeImage() != null && !mainObj.getTribeImage().equals("")) {

                    // URLs without Utils.Cloude_Image_Prifix are loaded unchanged.
                    if (!mainObj.getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext())
                                .load(mainObj.getTribeImage())
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))
                                        .error(R.drawable.ic_group_icon_dark)).into(holder.iv_profile);
                    } else {
                        // Cloud images: replace the last path segment with the profile variant
                        String imageBaseUrl = mainObj.getTribeImage().substring(0, mainObj.getTribeImage().lastIndexOf("/"));
                        // Everything after the last '/' is dropped and
                        // Utils.Cloude_Image_Variant_profile is appended, so for x/y/z the variant
                        // follows x/y.
                        String modif_url = imageBaseUrl + Utils.Cloude_Image_Variant_profile;
                        Glide.with(context.getApplicationContext())
                                .load(modif_url)
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))
                                        .error(R.drawable.ic_group_icon_dark)).into(holder.iv_profile);
                    }
                } else {
                    // The placeholder goes through Glide so that it gets the same center crop and
                    // rounded corners as a loaded image.
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_group_icon_dark)
                            .apply(new RequestOptions()
                                    .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))
                                    .error(R.drawable.ic_group_icon_dark)).into(holder.iv_profile);
                }
            } else {
                // Light-theme branch: the same three cases as above, with the light placeholder.
                if (mainObj.getTribeImage() != null && !mainObj.getTribeImage().equals("")) {

                    if (!mainObj.getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(context.getApplicationContext())
                                .load(mainObj.getTribeImage())
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))
                                        .error(R.drawable.ic_group_icon_light)).into(holder.iv_profile);
                    } else {
                        // Same trimming as the dark branch: the base is the text before the last
                        // '/'.
                        String imageBaseUrl = mainObj.getTribeImage().substring(0, mainObj.getTribeImage().lastIndexOf("/"));
                        String modif_url = imageBaseUrl + Utils.Cloude_Image_Variant_profile;
                        Glide.with(context.getApplicationContext())
                                .load(modif_url)
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))
                                        .error(R.drawable.ic_group_icon_light)).into(holder.iv_profile);
                    }
                } else {
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_group_icon_light)
                            .apply(new RequestOptions()
                                    .transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context)))
                                    .error(R.drawable.ic_group_icon_light)).into(holder.iv_profile);
                }
            }

            // The marker is shown only when the admin value equals "1", ignoring case; it is
            // hidden explicitly so a recycled holder doesn't keep it.
            if (mainObj.getIsAdmin().equalsIgnoreCase("1")){
                holder.iv_live.setVisibility(View.VISIBLE);
            } else {
                holder.iv_live.setVisibility(View.GONE);
            }

            // This replaces the null listener a link row may have left on this holder. A tap does
            // nothing when the tribe id is null.
            holder.itemView.setOnClickListener(v -> {
                if (mainObj.getTribeId() != null) {
                    Intent intent = new Intent(context, DetailsTribeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tribeID", mainObj.getTribeId());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One row per list entry, the link entry included.
        return yourtribesmodelList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binds reuse them.
     */
    public class NotificationInAppClass extends RecyclerView.ViewHolder {
        LinearLayout lv_add_card1,lv_view;
        ImageView iv_profile,iv_live;
        TextView tv_title,tv_join;
        public NotificationInAppClass(@NonNull View itemView) {
            super(itemView);

            lv_add_card1 = itemView.findViewById(R.id.lv_add_card1);
            lv_view = itemView.findViewById(R.id.lv_view);
            iv_profile = itemView.findViewById(R.id.iv_profile);
            iv_live = itemView.findViewById(R.id.iv_live);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_join = itemView.findViewById(R.id.tv_join);
        }
    }

    /**
     * Restyles the join button for the entry's status and sets its tap action. A null or unlisted
     * status leaves the button's visibility and enabled state as the previous bind left them.
     */
    private void setData(Yourtribesmodel.Datum mainObj, TextView tv_join) {

        // The tag links the button to its entry; joinMember and its callback read it to find the
        // entry and to detect that the view was rebound.
        tv_join.setTag(mainObj);
        if(mainObj.getInJoinedbyMe()!=null) {
            // "joined" hides the button, "not joined" shows it fully enabled, and "pending" shows
            // it disabled at half opacity.
            switch (mainObj.getInJoinedbyMe()) {
                case "joined":
                    tv_join.setVisibility(View.GONE);
                    break;
                case "not joined":
                    tv_join.setVisibility(View.VISIBLE);
                    tv_join.setClickable(true);
                    tv_join.setEnabled(true);
                    tv_join.setAlpha(1.0f);
                    break;
                case "pending":
                    tv_join.setVisibility(View.VISIBLE);
                    tv_join.setClickable(false);
                    tv_join.setEnabled(false);
                    tv_join.setAlpha(0.5f);
                    break;
            }
        }

        // When no connection is available, a tap does nothing and shows no message.
        tv_join.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                if (mainObj.getTribeId() != null) {

                    if (mainObj.getTribeRules() != null) {

                        // With at least one complete rule, the rules screen handles the request
                        // and gets "common" set to "request"; no join call is made here.
                        if (FetchJson(mainObj.getTribeRules())) {
                            Intent intent = new Intent(context, Tribe_Rules_Activity.class);
                            intent.putExtra("userID", Utils.getStringPref(context, Utils.userId));
                            intent.putExtra("tribeID", mainObj.getTribeId());
                            intent.putExtra("tribeRules", mainObj.getTribeRules());
                            intent.putExtra("tribeName", mainObj.getTribeName());
                            intent.putExtra("common", "request");
                            context.startActivity(intent);
                        } else {
                            // Rules text that has no complete rule, or that cannot be parsed,
                            // leads to a direct join.
                            joinMember(mainObj.getTribeId(), tv_join);
                        }
                    } else {
                        joinMember(mainObj.getTribeId(), tv_join);
                    }
                }
            }
        });
    }

    // Returns true when any rule in the JSON has both a title and a description
    public boolean FetchJson(String jsonString) {
        // Each JSON object becomes a RequestModel, and RuleId, Title and Description are all
        // required.
        List<RequestModel> listObj = new ArrayList<>();

        // A malformed array or a missing key throws JSONException and stops parsing, but entries
        // added before the failure stay in listObj.
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RequestModel js = new RequestModel();
                js.setRuleId(jsonObject.getString("RuleId"));
                js.setTitle(jsonObject.getString("Title"));
                js.setDescription(jsonObject.getString("Description"));
                listObj.add(js);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Once any rule passes both Utils.IsNotNull checks the flag stays true, and later rules
        // cannot reset it. An empty or unparsable list returns false.
        boolean isNotNull = false;
        try {
            for (int i = 0; i < listObj.size(); i++) {
                if (Utils.IsNotNull(listObj.get(i).getDescription()) && Utils.IsNotNull(listObj.get(i).getTitle())) {
                    isNotNull = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotNull;
    }

    private void joinMember(String tribeID, TextView tv_join) {

        // The entry is read from the tag when the join starts. The callback compares it with the
        // tag again to see whether the button has been rebound.
        final Yourtribesmodel.Datum row = (Yourtribesmodel.Datum) tv_join.getTag();
        // The dialog is shown before enqueueing, and each response and failure path cancels it.
        loadingDialog.showLoadingDialog();

        // Sends the join request with the stored access token. Only when the body's status is 1,
        // the row's model takes the returned data status, and the button, if it still shows that
        // row, is updated from it using the same three states as setData.
        callApi.joinTribe(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), tribeID).enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(Call<JoinTribeModel> call, Response<JoinTribeModel> response) {

                // A 500 shows the generic server message without reading the error body.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        JoinTribeModel mainObj = response.body();
                        // Any status other than 1 just closes the dialog, with no message and no
                        // button change.
                        if (mainObj.getStatus() == 1) {
                            // The model and button update run on the activity's UI thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // String concatenation turns a null data status into the text
                                    // "null" in the toast.
                                    Toast.makeText(context, "" + mainObj.getData().getStatus(), Toast.LENGTH_SHORT).show();

                                    if (mainObj.getData().getStatus() != null) {
                                        // The entry is updated before the tag check, so a later
                                        // bind of that entry shows the new status even if this
                                        // button now shows another row.
                                        row.setInJoinedbyMe(mainObj.getData().getStatus());
                                        // If the button was recycled for a different entry, its
                                        // look is left as that entry's bind set it.
                                        if (tv_join.getTag() != row) return;
                                        switch (mainObj.getData().getStatus()) {
                                            case "joined":
                                                tv_join.setVisibility(View.GONE);
                                                break;
                                            case "not joined":
                                                tv_join.setVisibility(View.VISIBLE);
                                                tv_join.setClickable(true);
                                                tv_join.setEnabled(true);
                                                tv_join.setAlpha(1.0f);
                                                break;
                                            case "pending":
                                                tv_join.setVisibility(View.VISIBLE);
                                                tv_join.setClickable(false);
                                                tv_join.setEnabled(false);
                                                tv_join.setAlpha(0.5f);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {

                        // The error body is expected as a JSON object with an "errors" object that
                        // maps error names to messages. Only the first name is used.
                        String errorBody = "" + response.errorBody().string();

                        JSONObject jsonObject = new JSONObject(errorBody);
                        JSONObject jsonObject_error = jsonObject.getJSONObject("errors");
                        JSONArray names = jsonObject_error.names();

                        // When "errors" has no keys, names() returns null and the next line
                        // throws, which ends in the generic alert below.
                        if (names.length() > 0) {
                            String error_name = names.getString(0);
                            String error_message = jsonObject_error.getString(error_name);
                            // A token_error logs the user out only when its message is exactly
                            // "Invalid Access token"; any other token_error message is dropped
                            // silently.
                            if (error_name.equals("token_error")) {

                                if (error_message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(context);
                                }
                            } else {
                                // Any other error shows its message as a short toast.
                                Toast.makeText(context.getApplicationContext(), error_message, Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, or that lacks an "errors" object, ends here
                        // with the generic server message.
                        e.printStackTrace();
                        Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                // A network failure closes the dialog and shows the generic server message.
                loadingDialog.cancelLoading();
                // The call is cancelled before the generic server message is shown.
                call.cancel();
                Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
            }
        });
    }
}
