/*
 * Lists tribes in a RecyclerView and lets the user join one from its row. Binding fills the row
 * from a Tribe, shows one membership button chosen by its status, tags the join button with that
 * Tribe, and wires the row and the view button to the tribe details screen. The join button calls
 * joinMember, which posts a join request. On acceptance it writes the returned status into the
 * Tribe and, if the holder still shows that Tribe, updates the buttons. The shared loading dialog
 * is cancelled on every callback outcome.
 */
package fm.breakout.app.trending;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.trending.pojo.Tribe;
import fm.breakout.app.tribe.DetailsTribeActivity;
import fm.breakout.app.tribe.JoinTribeModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReTribeAdapter extends RecyclerView.Adapter<ReTribeAdapter.ReTribeHolder> {

    Activity context;
    List<Tribe> tribeList;
    /**
     * One dialog per adapter, built from the activity and shared by every join request from any
     * row.
     */
    LoadingDialog loadingDialog;
    CallApi callApi;


    public ReTribeAdapter(Activity context, List<Tribe> tribeList) {
        this.context = context;
        // The Retrofit service is built once here and reused for each join request.
        this.callApi = ApiClient.getClient().create(CallApi.class);
        this.tribeList = tribeList;
        this.loadingDialog = new LoadingDialog(context);
    }


    @Override
    public ReTribeAdapter.ReTribeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_tribe_follow_search_cat_item, parent, false);
        return new ReTribeAdapter.ReTribeHolder(view);
    }

    @Override
    public void onBindViewHolder(ReTribeAdapter.ReTribeHolder holder, int position) {

        Tribe tribe = tribeList.get(position);
        holder.tv_title.setText(tribe.getTribeName());
        // The member count gets a fixed English suffix, so 12 is shown as "12 Members".
        holder.tv_tribe_member.setText(tribe.getTotalTribeMembers()+" Members");
        holder.tv_tribe_desc.setText(tribe.getDescription());
        // Selecting the description is what lets a marquee-ellipsized TextView scroll; without it
        // a marquee stays still.
        holder.tv_tribe_desc.setSelected(true);
        // The error drawable matches the theme that App.ThemeCheck reports and is shown when the
        // image load fails.
        if (App.ThemeCheck(context)) {
            Glide.with(context.getApplicationContext()).load(tribe.getTribeImage())
                    .error(R.drawable.ic_tribe_profile_night).into(holder.iv_profile);
        }else {
            Glide.with(context.getApplicationContext()).load(tribe.getTribeImage())
                    .error(R.drawable.ic_tribe_profile_light).into(holder.iv_profile);
        }
        // The live icon shows only when the admin flag is the string "1"; a null flag throws here.
        if (tribe.getIsAdmin().equals("1")) {
            holder.iv_live.setVisibility(View.VISIBLE);
        } else {
            holder.iv_live.setVisibility(View.GONE);
        }

        // The tag records which Tribe this holder currently shows; joinMember's callback compares
        // against it so it does not update a holder that has since been rebound to another row.
        holder.tv_join.setTag(tribe);
        // Exactly one of join, view and request is shown for "joined", "not joined" or "pending";
        // any other status hides all three.
        if (tribe.getIsTribeMember().equals("joined")) {
            holder.tv_view_tribe.setVisibility(View.VISIBLE);
            holder.tv_join.setVisibility(View.GONE);
            holder.tv_request_tribe.setVisibility(View.GONE);
        } else if (tribe.getIsTribeMember().equals("not joined")) {
            holder.tv_join.setVisibility(View.VISIBLE);
            holder.tv_view_tribe.setVisibility(View.GONE);
            holder.tv_request_tribe.setVisibility(View.GONE);
        } else if (tribe.getIsTribeMember().equals("pending")) {
            holder.tv_request_tribe.setVisibility(View.VISIBLE);
            holder.tv_view_tribe.setVisibility(View.GONE);
            holder.tv_join.setVisibility(View.GONE);
        } else {
            holder.tv_request_tribe.setVisibility(View.GONE);
            holder.tv_view_tribe.setVisibility(View.GONE);
            holder.tv_join.setVisibility(View.GONE);
        }

        // Tapping the row and tapping the view button both open DetailsTribeActivity with the
        // tribe ID under the key "tribeID".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsTribeActivity.class);
                intent.putExtra("tribeID", tribe.getTribeId());
                context.startActivity(intent);
            }
        });

        holder.tv_view_tribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsTribeActivity.class);
                intent.putExtra("tribeID", tribe.getTribeId());
                context.startActivity(intent);
            }
        });

        holder.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The listener captures this bind's tribe and holder, so the request targets the tribe
            // shown when the row was bound.
            joinMember(tribe.getTribeId(), holder);
            }
        });


    }

    @Override
    public int getItemCount() {
        return tribeList.size();
    }

    class ReTribeHolder extends RecyclerView.ViewHolder {
        ImageView iv_live;
        TextView tv_title, tv_tribe_member, tv_tribe_desc, tv_join, tv_request_tribe, tv_view_tribe;
        CircleImageView iv_profile;

        public ReTribeHolder(View view) {
            super(view);

            iv_live = (ImageView) view.findViewById(R.id.iv_live);
            iv_profile = (CircleImageView) view.findViewById(R.id.iv_profile);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_tribe_member = (TextView) view.findViewById(R.id.tv_tribe_member);
            tv_tribe_desc = (TextView) view.findViewById(R.id.tv_tribe_desc);
            tv_join = (TextView) view.findViewById(R.id.tv_join);
            tv_view_tribe = (TextView) view.findViewById(R.id.tv_view_tribe);
            tv_request_tribe = (TextView) view.findViewById(R.id.tv_request_tribe);
        }
    }

    /**
     * The tribeId argument and the tagged row come from the same Tribe at click time. The row is
     * captured so the callback can update that model even after the holder is recycled.
     */
    private void joinMember(String tribeId, ReTribeHolder holder) {
        final Tribe row = (Tribe) holder.tv_join.getTag();
        loadingDialog.showLoadingDialog();
        // The request carries the API environment, the stored access token and the tribe ID; the
        // dialog stays up until a callback cancels it.
        callApi.joinTribe(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), tribeId).enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(Call<JoinTribeModel> call, Response<JoinTribeModel> response) {
                // A 500 is handled before isSuccessful, so it gets the generic server message
                // rather than the error-body parsing below.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else {
                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        if (response.body() != null) {
                            JoinTribeModel appContent = response.body();
                            // Only status 1 changes anything; any other status just closes the
                            // dialog and leaves the row as it was.
                            if (appContent.getStatus() == 1) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The model is updated first and unconditionally, so a
                                        // recycled row shows the new status at its next bind.
                                        row.setIsTribeMember(appContent.getData().getStatus());
                                        // This is a reference comparison: if the holder's tag is
                                        // now another Tribe, the holder belongs to a different row
                                        // and its buttons are left alone.
                                        if (holder.tv_join.getTag() != row) return;
                                        // An unknown status leaves the buttons as they were,
                                        // though the model already holds it.
                                        switch (appContent.getData().getStatus()) {
                                            case "joined":
                                                holder.tv_view_tribe.setVisibility(View.VISIBLE);
                                                holder.tv_join.setVisibility(View.GONE);
                                                holder.tv_request_tribe.setVisibility(View.GONE);
                                                break;

                                            case "not joined":
                                                holder.tv_join.setVisibility(View.VISIBLE);
                                                holder.tv_view_tribe.setVisibility(View.GONE);
                                                holder.tv_request_tribe.setVisibility(View.GONE);
                                                break;

                                            case "pending":
                                                holder.tv_request_tribe.setVisibility(View.VISIBLE);
                                                holder.tv_view_tribe.setVisibility(View.GONE);
                                                holder.tv_join.setVisibility(View.GONE);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        try {
                            String errorString = response.errorBody().string();
                            // The error body is read as an "errors" object whose first key is the
                            // error type and whose value is the message. For example,
                            // {"errors":{"token_error":"Invalid Access token"}} gives type
                            // token_error and logs the user out.
                            JSONObject jsonObject = new JSONObject(errorString).getJSONObject("errors");
                            // names() returns null for an empty "errors" object; the exception
                            // that follows lands in the catch below, which shows the generic
                            // message.
                            JSONArray jaErrors = jsonObject.names();
                            if (jaErrors.length() > 0) {
                                String errorType = jaErrors.getString(0);
                                String messageError = jsonObject.getString(errorType);

                                // A token_error with any other message shows nothing; every other
                                // error type is shown as a toast.
                                if (errorType.equals("token_error")) {
                                    if (messageError.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(context);
                                    }
                                } else {
                                    Toast.makeText(context, messageError, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // An unreadable or non-JSON error body is caught here, logged and
                            // reported with the generic server message.
                            e.printStackTrace();
                            Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                // Network or conversion failures arrive here; the dialog is closed, the call
                // cancelled and the generic server message shown.
                loadingDialog.cancelLoading();
                call.cancel();
                Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
            }
        });
    }


}
