package fm.breakout.app.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a tribe's rules, passed in as a JSON array string, and lets the user accept or decline a
 * join request or invite from here. Admins get an edit link instead.
 */
public class Tribe_Rules_Activity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBack;
    RecyclerView rvRules;
    List<RequestModel> requestModelList = new ArrayList<>();
    CallApi callApi;
    LoadingDialog loadingDialog;
    String strJsonData,SAdmin;
    String userID,tribeId,token;
    TextView userfullname;
    TextView tv_no_list,tv_title;
    AppCompatButton btnAccept,btnCancel;
    TextView tvEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_rules2);
        // Throws NullPointerException if the theme gives this activity no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        callApi = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(Tribe_Rules_Activity.this);


        initUI();
        strJsonData = getIntent().getStringExtra("tribeRules");
        userID = getIntent().getStringExtra("userID");
        tribeId = getIntent().getStringExtra("tribeID");
        token = Utils.getStringPref(Tribe_Rules_Activity.this, Utils.access_token);
        SAdmin = getIntent().getStringExtra("SAdmin");


        if(getIntent().getStringExtra("tribeName")!=null){
            userfullname.setText(getIntent().getStringExtra("tribeName"));
        }else{
            userfullname.setText("");
        }


        // When "fromNow" is present but not "true", the buttons keep the visibility set in the
        // layout.
        if(getIntent().getStringExtra("fromNow")!=null) {
            if (getIntent().getStringExtra("fromNow").equals("true")) {
                btnAccept.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            }
        }else{
            btnAccept.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }

        // The edit link is shown only when "SAdmin" is exactly "true". A missing or any other
        // value hides it.
        if(getIntent().getStringExtra("SAdmin")!=null) {
            if (getIntent().getStringExtra("SAdmin").equals("true")) {
                tvEdit.setVisibility(View.VISIBLE);
            } else {
                tvEdit.setVisibility(View.GONE);
            }
        }else{
            tvEdit.setVisibility(View.GONE);
        }


        // Each array element must have RuleId, Title and Description. A missing key throws
        // JSONException, which skips the adapter and visibility setup below. Any rules parsed
        // before the failure stay in the list but are never shown.
        if (strJsonData != null) {
            try {
                JSONArray jsonArray = new JSONArray(strJsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RequestModel modelTribe = new RequestModel();
                    modelTribe.setRuleId(jsonObject.getString("RuleId"));
                    modelTribe.setTitle(jsonObject.getString("Title"));
                    modelTribe.setDescription(jsonObject.getString("Description"));
                    requestModelList.add(modelTribe);
                }

                rvRules.setHasFixedSize(false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Tribe_Rules_Activity.this);
                rvRules.setLayoutManager(linearLayoutManager);
                rvRules.setItemAnimator(new DefaultItemAnimator());
                tv_no_list.setVisibility(View.GONE);
                userfullname.setVisibility(View.VISIBLE);
                rvRules.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);

                // hasCompleteRule returns true when at least one rule is filled in, so true shows
                // the list and false shows the empty message. This overrides the visibility set
                // just above. An empty array gives false.
                if(hasCompleteRule(requestModelList)){
                    tv_no_list.setVisibility(View.GONE);
                    userfullname.setVisibility(View.VISIBLE);
                    rvRules.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                }else{
                    tv_no_list.setVisibility(View.VISIBLE);
                    userfullname.setVisibility(View.GONE);
                    rvRules.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                }

                // The adapter gets this activity's list itself, so later changes to
                // requestModelList show up after a notify call.
                TribeAdapter tribeAdapter = new TribeAdapter(Tribe_Rules_Activity.this, requestModelList);
                rvRules.setAdapter(tribeAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            tv_no_list.setVisibility(View.VISIBLE);
            userfullname.setVisibility(View.GONE);
            rvRules.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            // With no rules at all, an admin is sent straight to the editing screen. strJsonData
            // is null at this point, so the editor receives no rules. finish() removes this empty
            // screen from the back stack.
            if(SAdmin!=null && SAdmin.equals("true")) {
                Intent intent = new Intent(getApplicationContext(), TribeRulesActivity.class);
                intent.putExtra("fromEdit", "true");
                intent.putExtra("tribeID", tribeId);
                intent.putExtra("tribeRules", strJsonData);
                intent.putExtra("tribeName", getIntent().getStringExtra("tribeName"));
                startActivity(intent);
                finish();
            }
        }
    }

    private void initUI() {
        ivBack = findViewById(R.id.iv_back);
        rvRules = findViewById(R.id.rvRules);
        userfullname = findViewById(R.id.userfullname);
        btnAccept = findViewById(R.id.btnAccept);
        btnCancel = findViewById(R.id.btnCancel);
        tvEdit = findViewById(R.id.tvEdit);
        tv_no_list = findViewById(R.id.tv_no_list);
        tv_title = findViewById(R.id.tv_title);
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAccept:
                // If this returns false the click does nothing here, and no call or message
                // follows.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (tribeId != null) {
                        // "common" picks the action: "join" answers a join request, "request"
                        // joins the tribe directly, and anything else answers an invite. Callers
                        // that pass "tribeID" must also pass "common", because calling equals on a
                        // null extra throws.
                        if(getIntent().getStringExtra("common").equals("join")){
                            manageJoinRequest(tribeId, "approved", userID, "Accepted");
                        }else if(getIntent().getStringExtra("common").equals("request")){
                            joinMember(tribeId);

                        }else {
                            manageInvite(tribeId,"approved",userID,"Accepted");

                        }
                    }else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case R.id.btnCancel:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (tribeId != null) {

                        if(getIntent().getStringExtra("common").equals("join")){
                            manageJoinRequest(tribeId, "rejected", userID, "Decline");
                        }else if(getIntent().getStringExtra("common").equals("request")){
                          // Declining a "request" only closes the screen; no API call is made.
                          finish();
                        } else {
                            manageInvite(tribeId, "rejected", userID, "Decline");

                        }

                    }else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tribe_blank_message), Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvEdit:

                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (tribeId != null) {
                        Intent intent = new Intent(getApplicationContext(), TribeRulesActivity.class);
                        intent.putExtra("fromEdit", "true");
                        intent.putExtra("tribeID", tribeId);
                        intent.putExtra("tribeRules", strJsonData);
                        intent.putExtra("tribeName", getIntent().getStringExtra("tribeName"));
                        startActivity(intent);
                        // Closing here means returning from the editor does not land on this
                        // now-stale rules list.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Tribe id not found", Toast.LENGTH_SHORT).show();

                    }
                }


                break;

        }
    }

    @Override
    public void onBackPressed() {
        // finish() comes first, so the activity is already finishing when the default back
        // handling runs.
        finish();
        super.onBackPressed();
    }

    /**
     * One row per rule, binding the title, the description and an icon.
     */
    private class TribeAdapter extends RecyclerView.Adapter<TribeAdapter.TribeRules> {
        Context context;

        List<RequestModel> arrayList;

        public TribeAdapter(Context context, List<RequestModel> requestModelList) {
            this.context = context;
            this.arrayList = requestModelList;
        }

        @Override
        public TribeRules onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tribe_rules, parent, false);
            return new TribeRules(view);
        }

        @Override
        public void onBindViewHolder(TribeRules holder, int position) {
            RequestModel tribeModel = arrayList.get(position);
            holder.tvRules.setText(tribeModel.getTitle());
            holder.tvDescription.setText(tribeModel.getDescription());
            // Makes links in the description clickable. It is called on every bind because holders
            // are recycled.
            App.linkClickTextView(Tribe_Rules_Activity.this, holder.tvDescription, "getLinkProfile");

            // A rule with an empty title hides its whole row, including the description and icon.
            // Both branches set all three views, because a recycled holder may carry the other
            // state.
            if (!tribeModel.getTitle().equals("")) {
                holder.tvRules.setVisibility(View.VISIBLE);
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.ivIcon.setVisibility(View.VISIBLE);


            }else{
                holder.tvRules.setVisibility(View.GONE);
                holder.tvDescription.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class TribeRules extends RecyclerView.ViewHolder {
            TextView tvRules;
            TextView tvDescription;
            ImageView ivIcon;

            public TribeRules(View itemView) {
                super(itemView);
                tvRules = itemView.findViewById(R.id.tvRules);
                tvDescription = itemView.findViewById(R.id.tvDescription);
                ivIcon = itemView.findViewById(R.id.ivIcon);

            }
        }
    }

    /**
     * Sends "approved" or "rejected" for an invite and closes the screen on success. text is the
     * toast shown when the server returns status 1.
     */
    private void manageInvite(String tribeID, String status, String userID, String text) {
        loadingDialog.showLoadingDialog();

        Call<AppContent> call = callApi.manageInviteRequest(ApiClient.API_ENV,
                Utils.getStringPref(Tribe_Rules_Activity.this, Utils.access_token),
                tribeID, status, userID);

        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is checked before isSuccessful, so it always shows the generic server
                // alert.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(Tribe_Rules_Activity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        // Only status 1 closes the screen. Any other status just hides the loader
                        // and leaves the user here to try again.
                        if (response.body().getStatus() == 1) {
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show());

                            finish();
                        }

                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // Only the first key under "errors" is used. For token_error, only the
                        // exact message "Invalid Access token" logs the user out, and other token
                        // messages are dropped silently. Any other key's message is shown as a
                        // toast. A body that is not this JSON shape is swallowed by the catch.
                        String reString = "" + response.errorBody().string();
                        JSONObject jsonObj = new JSONObject(reString);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("errors");
                        JSONArray names = jsonObj1.names();
                        if (names.length() > 0) {
                            String key = names.getString(0);
                            String message = jsonObj1.getString(key);
                            if (key.equals("token_error")) {
                                if (message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(Tribe_Rules_Activity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                // Network failures show no message; the loader is closed and the user stays on
                // this screen.
                call.cancel();
            }
        });
    }

    /**
     * Same flow as manageInvite, but it answers a join request instead of an invite.
     */
    private void manageJoinRequest(String tribeID, String status, String userID, String text) {
        loadingDialog.showLoadingDialog();

        Call<AppContent> call = callApi.manageJoinRequest(ApiClient.API_ENV,
                Utils.getStringPref(Tribe_Rules_Activity.this, Utils.access_token),
                tribeID, status, userID);

        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(Tribe_Rules_Activity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show());
                            finish();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String reString = "" + response.errorBody().string();
                        JSONObject jsonObj = new JSONObject(reString);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("errors");
                        JSONArray names = jsonObj1.names();
                        if (names.length() > 0) {
                            String key = names.getString(0);
                            String message = jsonObj1.getString(key);
                            if (key.equals("token_error")) {
                                if (message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(Tribe_Rules_Activity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    // Returns true if at least one rule has both a title and a description.
    public boolean hasCompleteRule(List<RequestModel> requestModelList) {
        boolean found = false;
        try {
            // The result only moves from false to true, so one complete rule is enough. For
            // example, rules ("", "x") and ("A", "B") give true.
            for (int i = 0; i < requestModelList.size(); i++) {
                if (Utils.IsNotNull(requestModelList.get(i).getDescription()) && Utils.IsNotNull(requestModelList.get(i).getTitle())) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Joins the tribe with the current access token. On status 1 it opens the tribe's details and
     * closes this screen.
     */
    private void joinMember(String tribeID) {
        loadingDialog.showLoadingDialog();

        Call<JoinTribeModel> call = callApi.joinTribe(ApiClient.API_ENV,
                Utils.getStringPref(getApplicationContext(), Utils.access_token),
                tribeID);

        call.enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(Call<JoinTribeModel> call, Response<JoinTribeModel> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(Tribe_Rules_Activity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        JoinTribeModel joinTribeModel = response.body();
                        if (joinTribeModel.getStatus() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The toast shows the data status as text. It reads "null"
                                    // when that status is absent, in which case no navigation
                                    // happens.
                                    Toast.makeText(Tribe_Rules_Activity.this, "" +
                                            joinTribeModel.getData().getStatus(), Toast.LENGTH_SHORT).show();
                                    if (joinTribeModel.getData().getStatus() != null) {




                                        Intent intent = new Intent(getApplicationContext(), DetailsTribeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("tribeID", tribeID);
                                        startActivity(intent);
                                        finish();


                                    }
                                }
                            });
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String reString = "" + response.errorBody().string();
                        JSONObject jsonObj = new JSONObject(reString);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("errors");
                        JSONArray names = jsonObj1.names();
                        if (names.length() > 0) {
                            String key = names.getString(0);
                            String message = jsonObj1.getString(key);

                            if (key.equals("token_error")) {
                                if (message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(Tribe_Rules_Activity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.AlertMessage(Tribe_Rules_Activity.this, getResources().getString(R.string.server_response));
                    }
                }
            }

            @Override
            public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
                Utils.AlertMessage(Tribe_Rules_Activity.this, getResources().getString(R.string.server_response));
            }
        });
    }

}
