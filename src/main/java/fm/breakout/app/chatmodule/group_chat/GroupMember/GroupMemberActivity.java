/*
 * Shows the members of one chat channel, with a shimmer placeholder until data arrives. onCreate
 * reads the channel name from the intent, builds the views and starts MyAsync_list, which asks
 * PubNub for the channel's member ids. Ids not yet in groupDetailsList are joined into one
 * comma-separated string and sent to the REST user-status endpoint; its users become GroupDetails
 * rows, which are cached through Utils and shown by setAdepter. onResume shows the cached list at
 * once when it is non-empty. A connectivity receiver lives from onCreate to onDestroy and raises a
 * no-internet snackbar when the connection drops.
 */
package fm.breakout.app.chatmodule.group_chat.GroupMember;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.endpoints.objects_api.members.GetChannelMembers;
import com.pubnub.api.endpoints.objects_api.utils.Include;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.member.PNGetChannelMembersResult;
import com.pubnub.api.models.consumer.objects_api.member.PNMembers;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMemberActivity extends AppCompatActivity implements ConnectivityReceiverListener {

    /**
     * PubNub channel whose members are listed; onCreate overwrites it from the "CHANNELNAME"
     * extra, which is null when the extra is absent.
     */
    String theChannel = "";
    /**
     * Comma-separated ids built in getChannelMembers and sent to getstatus; nothing in this class
     * resets it, so ids gathered earlier stay in it.
     */
    String groupMemberID = "";

    GroupMemberAdapter groupMemberAdapter;

    RecyclerView rvpeople_to_follow;
    EditText find_people_club;
    TextView no_search_result;
    TextView profile_name_text;
    ImageView iv_back;
    LinearLayout ll_list;
    CoordinatorLayout mainLayout;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Rows on screen. The adapter holds this same list object, so its filter and this class both
     * change it; onResume replaces it with the cached list and hands that list to the adapter.
     */
    List<GroupDetails> groupDetailsList = new ArrayList<>();
    BroadcastReceiver mNetworkReceiver;
    CallApi apiService;
    LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmemner);

        // requireNonNull throws if the theme gives no action bar; the header is drawn by the
        // layout's own views instead.
        Objects.requireNonNull(getSupportActionBar()).hide();

        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);
        App.getInstance();
        // Sets the shared PubNub client that getChannelMembers reads through App.pubNub, so it has
        // to be set before MyAsync_list runs.
        App.pubNub = App.getPubNub(this);

        theChannel = getIntent().getStringExtra("CHANNELNAME");
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Registered here and unregistered in onDestroy; the receiver reports changes back through
        // onNetworkConnectionChanged.
        registerNetworkBroadcastForNougat();

        initUI();

        // Started only after initUI has built the adapter, because the getstatus callback hands
        // rows to groupMemberAdapter and calls setAdepter.
        new MyAsync_list().execute();

    }


    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        ll_list = findViewById(R.id.ll_list);
        iv_back = findViewById(R.id.iv_back);
        find_people_club = findViewById(R.id.find_people_club);
        no_search_result = findViewById(R.id.no_search_result);
        profile_name_text = findViewById(R.id.profile_name_text);
        rvpeople_to_follow = findViewById(R.id.rvpeople_to_follow);


        // The title is set and shown only when the "CHATUNAME" extra is present; otherwise the
        // view keeps its layout visibility.
        if (getIntent().getStringExtra("CHATUNAME")!=null) {
            profile_name_text.setText(getIntent().getStringExtra("CHATUNAME"));
            profile_name_text.setVisibility(View.VISIBLE);

        }



        // The search box is hidden, but the watcher below still forwards any text it receives to
        // the adapter's filter.
        find_people_club.setVisibility(View.GONE);

        find_people_club.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                try {
                    // filter clears and refills the adapter's list, which is this activity's
                    // groupDetailsList object; any exception is only printed.
                    groupMemberAdapter.filter(cs.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        iv_back.setOnClickListener(view -> finish());

        groupMemberAdapter = new GroupMemberAdapter(this, groupDetailsList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        rvpeople_to_follow.setLayoutManager(mLayoutManager);
        rvpeople_to_follow.setAdapter(groupMemberAdapter);
        // The shimmer runs and the list stays hidden until setAdepter swaps them once rows exist.
        shimmerLayout.startShimmerAnimation();
        shimmerLayout.setVisibility(View.VISIBLE);
        ll_list.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the list cached by an earlier getstatus run. When it is non-empty it is shown
        // before the network answers, and because it replaces the field, later network rows are
        // merged into it by id.
        groupDetailsList = Utils.getGroupMemberList(this);
        if (groupDetailsList.size() != 0) {
            groupMemberAdapter.getAdd(groupDetailsList);
            setAdepter();
        }
    }

    /**
     * doInBackground only starts the PubNub request, whose result comes back through its own
     * callback; the returned "" and the empty onPostExecute carry nothing.
     */
    public class MyAsync_list extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getChannelMembers(theChannel);

            return "";
        }

        @Override
        protected void onPostExecute(String res) {
        }
    }


    private void getChannelMembers(String channel) {
        // Asks for the channel's members with custom data, at the UUID detail level, so each
        // member carries its uuid id.
        GetChannelMembers channelMembersRequest = App.pubNub.getChannelMembers()
                .channel(channel)
                .includeCustom(true)
                .includeUUID(Include.PNUUIDDetailsLevel.UUID);

        // Listen for asynchronous task
        channelMembersRequest.async(new PNCallback<PNGetChannelMembersResult>() {
            @Override
            public void onResponse(PNGetChannelMembersResult result, PNStatus status) {
                // Check whether request successfully completed or not
                if (!status.isError()) {

                    List<PNMembers> pnMembersList;
                    pnMembersList = result != null ? result.getData() : null;
                    if (result != null) {
                        boolean isExist;
                        // Members already in groupDetailsList are skipped by id, and the rest are
                        // appended to groupMemberID. Example: the list holds u1, PubNub returns
                        // u1, u2 and u3, and groupMemberID is empty, so it becomes "u2,u3".
                        for (PNMembers item : pnMembersList) {
                            isExist = false;
                            try {
                                // If the comparison throws, the exception is swallowed and isExist
                                // stays false, so that member's id is appended.
                                isExist = groupDetailsList.stream()
                                        .anyMatch(itemvalue -> itemvalue.getId().equals(item.getUuid().getId()));
                            } catch (Exception e) {
                            }
                            if (isExist) {
                                continue;
                            } else {
                                if (!groupMemberID.equals("")) {
                                    groupMemberID = groupMemberID + "," + item.getUuid().getId();
                                } else {
                                    groupMemberID = String.valueOf(item.getUuid().getId());
                                }
                            }


                        }
                    }
                    // Called even when groupMemberID is empty, for example when every member is
                    // already in the list.
                    getstatus(groupMemberID);
                }
            }

        });

    }


    private void setAdepter() {
        // Move the current user to the end of the list
        if (groupDetailsList.size() != 1 && groupDetailsList.size() != 0) {
            for (int i = 0; i < groupDetailsList.size(); i++) {
                if (groupDetailsList.get(i).getId().equals(Utils.getStringPref(this, Utils.userId))) {
                    // The row is appended before index i is removed, so i still points at the
                    // original entry. Example: [A, me, B] becomes [A, me, B, me] after the add,
                    // then [A, B, me] after remove(1).
                    groupDetailsList.add(groupDetailsList.size(), groupDetailsList.get(i));
                    groupDetailsList.remove(i);
                    break;
                }
            }
        }
        rvpeople_to_follow.setVisibility(View.VISIBLE);
        no_search_result.setVisibility(View.GONE);

        // The list was changed in place, so the adapter is told to redraw everything; then the
        // shimmer stops and the list is revealed.
        groupMemberAdapter.notifyDataSetChanged();
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
        ll_list.setVisibility(View.VISIBLE);
    }

    /**
     * Linear scan comparing ids with equals; getstatus uses it to keep a user from being added
     * twice.
     */
    boolean contains(List<GroupDetails> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id))
                return true;
        }
        return false;
    }

    private void getstatus(String userid) {
        // The token is read from preferences on each call; userid is the comma-separated id string
        // built from the PubNub members.
        String acc_token = Utils.getStringPref(this, Utils.access_token);

        Call<GetUsers> call = apiService.otheruserstatus(ApiClient.API_ENV, acc_token, userid);

        call.enqueue(new Callback<GetUsers>() {
            @Override
            public void onResponse(Call<GetUsers> call, Response<GetUsers> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // Rows are built only when status is 1. Other values, unsuccessful HTTP
                        // responses and onFailure leave the screen unchanged, with the shimmer
                        // still on if no cached rows were shown.
                        if (response.body().getStatus() == 1) {
                            List<GetUsers.Data> dataArrayList = response.body().getData();


                            for (int i = 0; i < dataArrayList.size(); i++) {

                                GroupDetails groupDetails = new GroupDetails();
                                groupDetails.setId(dataArrayList.get(i).getId());
                                // Id and UserId both get the server id. The adapter uses getId for
                                // follow calls and for opening profiles, and getUserId to
                                // recognise the signed-in user.
                                groupDetails.setUserId(dataArrayList.get(i).getId());
                                groupDetails.setUserName(dataArrayList.get(i).getUserName());
                                groupDetails.setProfileURL(dataArrayList.get(i).getProfilePicture());
                                groupDetails.setIsverified(dataArrayList.get(i).getIsverified());
                                groupDetails.setBadgeImageName(dataArrayList.get(i).getBadgeImageName());
                                groupDetails.setStatus(dataArrayList.get(i).getStatus());
                                // First and last name joined with one space, e.g. "Ann" and "Lee"
                                // give "Ann Lee"; the adapter's filter searches this value.
                                groupDetails.setName(dataArrayList.get(i).getFirstName() + " " + dataArrayList.get(i).getLastName());

                                if (!contains(groupDetailsList, groupDetails.getId())) {
                                    groupDetailsList.add(groupDetails);
                                }
                                // The cache is rewritten after each user, so it holds the full
                                // merged list once the loop ends; onResume reads it back.
                                Utils.setGroupMemberList(GroupMemberActivity.this, groupDetailsList);
                            }

                            // getAdd points the adapter at this list and refreshes its search
                            // copy, then setAdepter moves the signed-in user last and reveals the
                            // list.
                            groupMemberAdapter.getAdd(groupDetailsList);
                            setAdepter();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<GetUsers> call, Throwable t) {
            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        // Runtime registration for the CONNECTIVITY_ACTION broadcast.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is only printed.
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only losing the connection is reported; regaining it does nothing here.
        if (!isConnected) {

            showSnack();
        }
    }

    private void showSnack() {
        // The snackbar stays up until its action is used. "Try again" dismisses it when a
        // connection is available and otherwise shows a new one.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }


}
