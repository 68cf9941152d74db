/*
 * Lists tribes from search results. Each row shows name, member count, description, a
 * theme-dependent image placeholder, an admin badge and a nested horizontal list of interests. One
 * of three buttons is chosen by membership status. The join button calls the joinTribe API through
 * Retrofit; on a status-1 reply the returned status is stored in joinStatusByTribe under the tribe
 * id, the whole list is redrawn, and at the next bind that value overrides the search result's own
 * status. Tapping the row or the view button opens DetailsTribeActivity with the tribe id; error
 * replies become alerts, toasts or a logout.
 */
package fm.breakout.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.SearchResponse;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.DetailsTribeActivity;
import fm.breakout.app.tribe.JoinTribeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTribeAdapter extends RecyclerView.Adapter<SearchTribeAdapter.ReTribeHolder> {
    CallApi callApi;
    Activity context;
    List<SearchResponse.Event> searchResponseList;
    LoadingDialog loadingDialog;
    /**
     * Join statuses returned by the server during this adapter's life, keyed by tribe id; they
     * take precedence over getIsTribeMember and are dropped by clear().
     */
    private final Map<String, String> joinStatusByTribe = new HashMap<>();

    public SearchTribeAdapter() {

    }

    public SearchTribeAdapter(Activity context, List<SearchResponse.Event> searchResponseList) {
        this.context = context;
        this.searchResponseList = searchResponseList;
        // The API client and loading dialog are created only by this constructor, so joinMember
        // needs an adapter built this way.
        callApi = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(context);
    }

    public void clear() {
        searchResponseList.clear();
        joinStatusByTribe.clear();
        notifyDataSetChanged();
    }

    @Override
    public ReTribeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem = inflater.inflate(R.layout.re_search_tribe_row, parent, false);
        return new ReTribeHolder(listItem);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ReTribeHolder holder, int position) {
        SearchResponse.Event searchResponse = searchResponseList.get(position);
        holder.tv_TribeTitle.setText(searchResponse.getTribeName());
        // The count is concatenated with a fixed English word, so 12 shows as "12 Members"; the
        // lint suppression covers this unlocalized text.
        holder.tv_TribeMember.setText(searchResponse.getTotalTribeMembers() + " Members");
        holder.tv_tribe_description.setText(searchResponse.getDescription());
        // ThemeCheck selects the night or light placeholder, used both while loading and on error.
        // Loading through the application context ties the request to the application's lifecycle
        // instead of the activity's.
        if (App.ThemeCheck(context)) {
            Glide.with(context.getApplicationContext())
                    .load(searchResponse.getTribeImage())
                    .error(R.drawable.ic_tribe_profile_night)
                    .placeholder(R.drawable.ic_tribe_profile_night)
                    .into(holder.userImage);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(searchResponse.getTribeImage())
                    .error(R.drawable.ic_tribe_profile_light)
                    .placeholder(R.drawable.ic_tribe_profile_light)
                    .into(holder.userImage);
        }

        // Only "1" shows the badge; any other value, or an exception such as a null value, hides
        // it. Both paths set the visibility because recycled holders keep it.
        try {
            if (searchResponse.getIsAdmin().equals("1")) {
                holder.iv_tribeAdmin.setVisibility(View.VISIBLE);
            } else {
                holder.iv_tribeAdmin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.iv_tribeAdmin.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // For example, a tribe listed as "not joined" whose join reply was "pending" now shows the
        // requested button, because the stored reply wins.
        String memberStatus = joinStatusByTribe.containsKey(searchResponse.getTribeId())
                ? joinStatusByTribe.get(searchResponse.getTribeId()) : searchResponse.getIsTribeMember();
        switch (memberStatus) {
            case "pending":
                holder.btn_requested.setVisibility(View.VISIBLE);
                holder.btn_view_tribe.setVisibility(View.GONE);
                holder.btn_join.setVisibility(View.GONE);
                break;
            case "joined":
                holder.btn_view_tribe.setVisibility(View.VISIBLE);
                holder.btn_join.setVisibility(View.GONE);
                holder.btn_requested.setVisibility(View.GONE);
                break;
            case "not joined":
                holder.btn_join.setVisibility(View.VISIBLE);
                holder.btn_view_tribe.setVisibility(View.GONE);
                holder.btn_requested.setVisibility(View.GONE);
                break;
            // Any other status hides all three buttons.
            default:
                holder.btn_requested.setVisibility(View.GONE);
                holder.btn_view_tribe.setVisibility(View.GONE);
                holder.btn_join.setVisibility(View.GONE);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, DetailsTribeActivity.class);
                i.putExtra("tribeID", searchResponse.getTribeId());
                context.startActivity(i);
            }
        });
        holder.btn_view_tribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, DetailsTribeActivity.class);
                i.putExtra("tribeID", searchResponse.getTribeId());
                context.startActivity(i);

            }
        });

        // A new layout manager and TribeCategoryAdapter are built on every bind, so a recycled row
        // always shows this tribe's interests.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.rvTribeInterestData.setLayoutManager(layoutManager);
        holder.rvTribeInterestData.setHasFixedSize(false);
        holder.rvTribeInterestData.setItemAnimator(new DefaultItemAnimator());
        TribeCategoryAdapter tribeCategoryAdapter = new TribeCategoryAdapter(context, searchResponse.getInterests());
        holder.rvTribeInterestData.setAdapter(tribeCategoryAdapter);

        holder.btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row does not change on tap; it is redrawn only after a successful reply
                // updates the status map.
                joinMember(searchResponse.getTribeId(), holder);
            }
        });

    }


    @Override
    public int getItemCount() {
        return searchResponseList.size();
    }

    private void joinMember(String tribeID, ReTribeHolder holder) {
        // The call carries the API environment, the stored access token and the tribe id, and runs
        // asynchronously through enqueue.
        Call<JoinTribeModel> call = callApi.joinTribe(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), tribeID);
        call.enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(Call<JoinTribeModel> call, Response<JoinTribeModel> response) {

                // A 500 reply gets the generic alert without reading its error body; every branch
                // cancels the loading dialog.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        JoinTribeModel appContent = response.body();
                        // A status other than 1 leaves the row unchanged and shows nothing.
                        if (appContent.getStatus() == 1) {

                            // The map update and the redraw are posted to the UI thread with
                            // runOnUiThread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String status = appContent.getData().getStatus();
                                    // Only the three statuses the binder knows are stored; any
                                    // other value is ignored, so the row keeps its previous
                                    // buttons. notifyDataSetChanged redraws all rows, not just
                                    // this tribe's.
                                    switch (status) {
                                        case "pending":
                                        case "joined":
                                        case "not joined":
                                            joinStatusByTribe.put(tribeID, status);
                                            notifyDataSetChanged();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    // Expects an error body shaped like {"errors": {name: message}}. "token_error"
                    // with "Invalid Access token" logs the user out, and any other token message
                    // is ignored. Other names show their message as a toast. A missing body,
                    // invalid JSON or no "errors" key is logged and shows the generic server alert.
                    try {
                        String json = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject errors = jsonObject.getJSONObject("errors");
                        // JSONObject.names() returns null for an empty errors object, so the loop
                        // throws, and the catch shows the generic alert.
                        JSONArray elements = errors.names();
                        // Only the first reported error is handled
                        for (int i = 0; i < elements.length(); i++) {
                            String errorKey = elements.getString(i);
                            String result = errors.getString(errorKey);
                            if (errorKey.equals("token_error")) {
                                if (result.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(context);
                                }
                            } else
                                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
                Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
            }
        });
    }

    /**
     * Looks up the row views once when the row is inflated; binding then only sets their content,
     * visibility and listeners.
     */
    class ReTribeHolder extends RecyclerView.ViewHolder {

        CircleImageView userImage;
        RecyclerView rvTribeInterestData;
        ImageView iv_tribeAdmin;
        TextView tv_TribeTitle, tv_TribeMember, tv_tribe_description;
        AppCompatButton btn_view_tribe, btn_join, btn_requested;

        public ReTribeHolder(View itemView) {
            super(itemView);
            rvTribeInterestData = itemView.findViewById(R.id.rvTribeInterestData);
            userImage = itemView.findViewById(R.id.userImage);
            iv_tribeAdmin = itemView.findViewById(R.id.iv_tribeAdmin);
            tv_TribeTitle = itemView.findViewById(R.id.tv_TribeTitle);
            tv_TribeMember = itemView.findViewById(R.id.tv_TribeMember);
            tv_tribe_description = itemView.findViewById(R.id.tv_tribe_description);
            btn_join = itemView.findViewById(R.id.btn_join);
            btn_requested = itemView.findViewById(R.id.btn_requested);
            btn_view_tribe = itemView.findViewById(R.id.btn_view_tribe);

        }
    }
}
