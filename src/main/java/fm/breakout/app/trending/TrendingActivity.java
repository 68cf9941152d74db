/*
 * Shows the trending content of one category, whose id and name arrive as the intent extras "cid"
 * and "cname", and lets the user follow or unfollow that category. onCreate loads the category's
 * details once over Retrofit into a list that the RecyclerView adapter shares. onResume sets the
 * follow buttons from the comma-separated interests preference. A click builds a new interest list
 * in setInterestData, and Apicall sends it and saves it only after the server accepts it. A static
 * helper, called by adapters with this activity as context, attaches Firebase listeners that
 * update events in place and redraw the adapter row; onDestroy detaches them, and an "Invalid
 * Access token" error with code 400 logs the user out.
 */
package fm.breakout.app.trending;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.trending.pojo.Datum;
import fm.breakout.app.trending.pojo.TrendingDetailResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingActivity extends AppCompatActivity implements View.OnClickListener{

    TextView tvTName;
    /**
     * tv_nodata is shown in place of rvData when the response has nothing to list or the load
     * fails.
     */
    ImageView iv_back, tv_nodata;
    RecyclerView rvData;
    AppCompatButton btnFollow, btnFollowing;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * strCategoryID is both the category whose details are loaded and the id added to or removed
     * from interests. all_id holds the last comma-separated interest list built by
     * setInterestData.
     */
    String strCategoryID, all_id = null;
    /**
     * The adapter holds this same list instance, so getTrendingDetails only appends to it and
     * notifies the adapter; it never replaces the list.
     */
    List<Datum> trendingDetailResponseList = new ArrayList<>();
    private TrandingDetailAdapter trandingDetailAdapter;
    /**
     * Listeners added by the static helper for this screen, each kept with its reference, so they
     * are removed when the screen is destroyed.
     */
    private final List<Object[]> firebaseRegistrations = new ArrayList<>();
    /**
     * apiService and loadingDialog are built before intiUI and the fetch because
     * getTrendingDetails uses both. The views must be bound before its callback sets their
     * visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);
        Objects.requireNonNull(getSupportActionBar()).hide();

        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(TrendingActivity.this);

        strCategoryID = getIntent().getStringExtra("cid");

        intiUI();

        if (Utils.isInternetAvailable(TrendingActivity.this)) {
            getTrendingDetails(strCategoryID);
        } else {
            Toast.makeText(getApplicationContext(), getResources().
                    getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds the views and attaches the adapter to the shared list. Sets the title from the "cname"
     * extra, or empty text when it is absent, and routes the back, Follow and Following clicks to
     * onClick.
     */
    private void intiUI() {
        tvTName = findViewById(R.id.tvTName);
        iv_back = findViewById(R.id.iv_back);
        btnFollow = findViewById(R.id.btnFollow);
        btnFollowing = findViewById(R.id.btnFollowing);

        tv_nodata = findViewById(R.id.tv_nodata);
        rvData = findViewById(R.id.rvData);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvData.setLayoutManager(mLayoutManager);
        rvData.setHasFixedSize(false);
        rvData.setItemAnimator(new DefaultItemAnimator());
        trandingDetailAdapter = new TrandingDetailAdapter(this,
                trendingDetailResponseList);
        rvData.setAdapter(trandingDetailAdapter);

        if (getIntent().getStringExtra("cname") != null) {
            tvTName.setText(getIntent().getStringExtra("cname"));
        } else {
            tvTName.setText("");
        }

        iv_back.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnFollowing.setOnClickListener(this);
    }

    /**
     * Runs on each return to the foreground, so the follow buttons match the stored interests even
     * after a change made while the screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isInternetAvailable(TrendingActivity.this)) {
            getInterest(Utils.getStringPref(getApplicationContext(), Utils.userId));
        } else {
            Toast.makeText(getApplicationContext(), getResources().
                    getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each registration pairs the reference the listener was added to with the listener, so it is
     * removed from the right node. Otherwise the listeners would keep firing into the adapter of a
     * finished screen.
     */
    @Override
    protected void onDestroy() {
        for (Object[] registration : firebaseRegistrations) {
            ((DatabaseReference) registration[0]).removeEventListener((ValueEventListener) registration[1]);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Follow and Following both send the whole interest list. They differ only in whether this
        // category is added to it or removed from it.
        switch (v.getId()) {

            case R.id.iv_back:

                finish();
                break;

            case R.id.btnFollow:

                if (Utils.isInternetAvailable(TrendingActivity.this)) {
                    setInterestData(strCategoryID, "add");
                } else {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnFollowing:

                if (Utils.isInternetAvailable(TrendingActivity.this)) {
                    setInterestData(strCategoryID, "remove");
                } else {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Shows the loading dialog, then enqueues the request with the environment, the stored access
     * token and the category id. Retrofit delivers the callbacks on Android's main thread, so they
     * may update views directly.
     */
    private void getTrendingDetails(String strCategoryId) {

        loadingDialog.showLoadingDialog();

        final Call<TrendingDetailResponse> responseCall = apiService.getTrendingDetail(ApiClient.API_ENV,
                Utils.getStringPref(TrendingActivity.this, Utils.access_token), strCategoryId);
        responseCall.enqueue(new Callback<TrendingDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<TrendingDetailResponse> call,
                                   @NonNull Response<TrendingDetailResponse> response) {

                if (response.isSuccessful()) {

                    // A null body or a status other than 1 only closes the dialog, so the views
                    // keep the visibility they had before.
                    if (response.body() != null && response.body().getStatus() == 1) {

                        try {

                            // The data must hold at least four entries in a fixed order: exclusive
                            // content, live events, recorded events and tribes. The no-data view
                            // shows only when all four lists are empty; sizes 0, 2, 0, 0 show the
                            // list. Fewer entries or a null list throw, and the catch below shows
                            // the no-data view.
                            if (response.body().getData().get(0).getCategoryexclusivecontentList().size() == 0
                                    && response.body().getData().get(1).getLiveEvent().size() == 0
                                    && response.body().getData().get(2).getRecordedEventList().size() == 0
                                    && response.body().getData().get(3).getTribeList().size() == 0) {

                                loadingDialog.cancelLoading();
                                rvData.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            } else {
                                loadingDialog.cancelLoading();
                                rvData.setVisibility(View.VISIBLE);
                                tv_nodata.setVisibility(View.GONE);
                                // The list is empty at this point, since getTrendingDetails runs
                                // only from onCreate. All four sections become adapter items.
                                trendingDetailResponseList.addAll(response.body().getData());
                                trandingDetailAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception ex) {
                            loadingDialog.cancelLoading();
                            rvData.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                            ex.printStackTrace();
                        }
                    } else {
                        loadingDialog.cancelLoading();
                    }
                } else {
                    loadingDialog.cancelLoading();

                    try {
                        // Any failure while reading or parsing the error body, or a missing field,
                        // is caught and printed. Logout happens only for error_code 400 together
                        // with the exact token_error text.
                        String json = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(json);
                        long error_code = jsonObject.getLong("error_code");
                        if (error_code == 400) {

                            if (jsonObject.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(TrendingActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<TrendingDetailResponse> call,
                                  @NonNull Throwable t) {
                // A network failure shows the no-data view, just as a response that cannot be read
                // does.
                call.cancel();
                loadingDialog.cancelLoading();
                tv_nodata.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static so that adapters can call it; context is the TrendingActivity whose adapter calls it,
     * and that adapter is the one notified. Position is the adapter row that holds this event list,
     * and each change refreshes that whole row.
     */
    public static void getAllEventsTotalUsersCount1(List<Event> eventRoomList, Context context, int position) {
        // The context must be a TrendingActivity, or this cast throws. The helper reads the
        // activity's adapter and its registration list directly.
        final TrendingActivity activity = (TrendingActivity) context;
        final TrandingDetailAdapter adapter = activity.trandingDetailAdapter;
        // Each event gets two listeners, one on its detail node and one on its room node, so n
        // events add 2n registrations.
        for (int i1 = 0; i1 < eventRoomList.size(); i1++) {

            // Each pass overwrites these App fields, so after the loop they refer only to the last
            // event. Each listener is also kept with its reference in firebaseRegistrations.
            App.Home_mDatabase = FirebaseDatabase.getInstance()
                    .getReference(Utils.firebaseRootEN).child(eventRoomList.get(i1).getEventId());
            App.Home_mDatabase_details = FirebaseDatabase.getInstance()
                    .getReference(Utils.firebaseRootEvDetail).child(eventRoomList.get(i1).getEventId());

            App.Home_DetailsListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Matches by event id rather than by the loop index i1, because the room
                    // listener below can remove entries and shift the indices. Only the first
                    // matching event is updated.
                    if (dataSnapshot.exists()) {
                        try {
                            EventDetailFb post = dataSnapshot.getValue(EventDetailFb.class);

                            for (int i = 0; i < eventRoomList.size(); i++) {
                                Event event = eventRoomList.get(i);
                                if (post.getEventId().equals(event.getEventId())) {
                                    eventRoomList.get(i).setEventName(post.getEventName());
                                    eventRoomList.get(i).setDescription(post.getDescription());
                                    adapter.notifyItemChanged(position);
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };

            App.Home_mDatabase_details.addValueEventListener(App.Home_DetailsListener);
            activity.firebaseRegistrations.add(new Object[]{App.Home_mDatabase_details, App.Home_DetailsListener});

            App.Home_EventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The room reference is the child named by the event id, so the snapshot key
                    // is that id and selects the matching entry.
                    for (int i = 0; i < eventRoomList.size(); i++) {
                        Event eventRoom = eventRoomList.get(i);
                        if (dataSnapshot.getKey().equals(eventRoom.getEventId())) {
                            // A non-null value means the room node still exists, and each of its
                            // children is one user in the room.
                            if (dataSnapshot.getValue() != null) {
                                try {

                                    // Hosts are every non-guest user; the total also counts guests
                                    List<HostedBy> hostedByList = new ArrayList<>();
                                    // Example: three children, one of them a guest, give
                                    // totalHostCount 2 and totalEventUserCount 3. A child whose
                                    // value is null still adds to the total, while a child whose
                                    // conversion throws adds nothing.
                                    int totalEventUserCount = 0;
                                    long totalHostCount = 0;

                                    try {
                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                            try {
                                                RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);

                                                if (roomEventFb != null) {
                                                    if (!roomEventFb.userType.equals(context.getResources().
                                                            getString(R.string.room_key_guest))) {
                                                        hostedByList.add(new HostedBy(roomEventFb.userID,
                                                                roomEventFb.firstName, roomEventFb.lastName,
                                                                "", roomEventFb.userProfile,
                                                                ""));
                                                        totalHostCount++;
                                                    }
                                                }

                                                totalEventUserCount++;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Stored values change only when the count including guests
                                    // differs from the stored one. A change that keeps that total,
                                    // such as a guest turning into a host, leaves the event
                                    // unchanged.
                                    if (!eventRoomList.get(i).getTotalUser_withGuest().equals(totalEventUserCount)) {
                                        eventRoomList.get(i).setTotalUser(totalHostCount + "");
                                        eventRoomList.get(i).setTotalUser_withGuest(totalEventUserCount);
                                        eventRoomList.get(i).setHostedByLive(hostedByList);
                                        adapter.notifyItemChanged(position);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                try {
                                    // The room node was deleted, so the event leaves the list. The
                                    // whole adapter is refreshed because the row contents changed.
                                    eventRoomList.remove(i);

                                    adapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };

            App.Home_mDatabase.addValueEventListener(App.Home_EventListener);
            activity.firebaseRegistrations.add(new Object[]{App.Home_mDatabase, App.Home_EventListener});
        }
    }

    /**
     * The interests preference is a comma-separated list of category ids. Following shows if any
     * entry equals strCategoryID, and Follow shows otherwise. Example: with "3,7,9" and id 7, the
     * first pass shows Follow, the second shows Following and stops, so Following stays. A value
     * that fails Utils.IsNotNull shows Follow.
     */
    public void getInterest(String id) {
        String interests = Utils.getStringPref(getApplicationContext(), Utils.interests);
        if (Utils.IsNotNull(interests)) {

            String[] split = interests.split(",");

            for (int i = 0; i < split.length; i++) {
                if (strCategoryID.equals(split[i])) {
                    btnFollowing.setVisibility(View.VISIBLE);
                    btnFollow.setVisibility(View.GONE);
                    break;
                } else {
                    btnFollowing.setVisibility(View.GONE);
                    btnFollow.setVisibility(View.VISIBLE);
                }
            }

        } else {
            btnFollowing.setVisibility(View.GONE);
            btnFollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the complete new interest list and passes it to Apicall; the preference itself is not
     * changed here.
     */
    public void setInterestData(String all_id_new, String status) {
        String interests;
        interests = Utils.getStringPref(getApplicationContext(), Utils.interests);

        if (Utils.IsNotNull(interests)) {

            if (status.equalsIgnoreCase("add")) {
                // Splitting and rejoining drops trailing empty entries, so "3,7," becomes "3,7",
                // and adding 9 then sends "3,7,9".
                String joined = TextUtils.join(",", interests.split(","));
                if (Utils.IsNotNull(joined)) {
                    all_id = joined + "," + all_id_new;
                    Apicall(all_id, getApplicationContext());
                } else {
                    all_id = all_id_new;
                    Apicall(all_id, getApplicationContext());
                }

            } else if (status.equalsIgnoreCase("remove")) {

                String[] split = interests.split(",");
                // The ArrayList copy keeps the same indices as split, so remove(i) drops the
                // matching entry. Because i is an int, the index overload is used.
                final List<String> interest = new ArrayList<>(Arrays.asList(split));

                // Only the first match is removed; "3,7,9" with id 7 sends "3,9". An id that is
                // not present resends the list unchanged, and removing the only entry sends an
                // empty string.
                for (int i = 0; i < split.length; i++) {
                    if (split[i].equals(all_id_new)) {
                        interest.remove(i);
                        break;
                    }
                }
                all_id = TextUtils.join(",", interest.toArray(new String[0]));
                Apicall(all_id, getApplicationContext());
            }
        } else {
            // With no stored interests, the given id alone becomes the whole list.
            all_id = all_id_new;
            Apicall(all_id, getApplicationContext());
        }
    }

    /**
     * Sends the whole comma-separated list as the user's interests, with the stored access token.
     */
    public void Apicall(String all_id, Context context) {

        final Call<AppContent> interest = apiService.setInterestCategory(
                ApiClient.API_ENV, Utils.getStringPref(TrendingActivity.this, Utils.access_token),
                all_id);

        interest.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    if (appContent != null) {
                        if (appContent.getStatus() == 1) {
                            Toast.makeText(getApplicationContext(), "Your Interest Updated.",
                                    Toast.LENGTH_SHORT).show();
                            // The preference is written only after the server returns status 1, so
                            // the buttons redrawn just below show the list the server accepted.
                            // Within this callback, all_id is the method parameter, which hides
                            // the field.
                            Utils.setStringPref(getApplicationContext(), Utils.interests, "" + all_id);

                            getInterest(Utils.getStringPref(getApplicationContext(), Utils.userId));
                        }
                    }
                } else {
                    // The error body is handled as in getTrendingDetails: the user is logged out
                    // only for code 400 with the exact token text, and the stored interests stay
                    // unchanged.
                    try {
                        String json = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(json);
                        long error_code = jsonObject.getLong("error_code");
                        if (error_code == 400) {
                            if (jsonObject.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(TrendingActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure shows no message and leaves the stored interests and buttons
                // as they were.
                call.cancel();
            }
        });
    }
}
