/*
 * Shows the home list of live rooms: pages of events come from the REST API, are appended to one
 * shared static list that is also cached in preferences, and Firebase value listeners keep each
 * room's name, description and member counts current. A load starts from onResume when the cache
 * is empty, from pull-to-refresh, or from the adapter's callback asking for the next page.
 * getAllHostedEvents moves eventPage forward after each successful response and then reattaches
 * the listeners through getAllEventsTotalUsersCount. The api_call flag marks a request in flight,
 * so a pull during it does not start a second one. getHostEvent creates a new room through the API
 * and opens LiveRoomActivity with it, and onPause and onDestroy release the adapter's media and
 * the Firebase listeners.
 */
package fm.breakout.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.RoomRvListAdapter;
import fm.breakout.app.models.CreateEvent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.GetEvents;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.HostedByFb;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most view and list fields are static so that the static methods and the Firebase listeners they
 * create can reach them without an instance; they hold whatever views the most recently created
 * fragment view bound.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    static String Speakup_Yes = "";
    /**
     * The list the adapter shows. Each loaded page is appended, pull-to-refresh clears it, and
     * onResume replaces it with the copy saved in preferences.
     */
    static List<Event> eventRoomList = new ArrayList();
    static RelativeLayout layout_no_liveRoom;
    static RecyclerView rv_roomList;
    static RoomRvListAdapter roomRvListAdapter;
    static TextView tv_no_room_show;
    /**
     * Next page number to request. It is reset to 1 on refresh, on a resume reload and when the
     * list becomes empty, and incremented after each successful response, so loading page 1 leaves
     * it at 2.
     */
    public static int eventPage = 1;
    /**
     * Host activity stored in onCreate; the static listeners use it for string resources and
     * onCreateView casts it to onExploreCallBack.
     */
    static Context mcontext;
    static List<HostedBy> hostedByLive = new ArrayList<>();
    /**
     * The listeners getAllEventsTotalUsersCount attached, each kept with its reference, so that its
     * next call and onDestroy remove them.
     */
    private static final List<Object[]> firebaseRegistrations = new ArrayList<>();
    CallApi apiService;
    LinearLayout resumeEventllId;
    TextView tv_spaker_name;
    ShimmerFrameLayout shimmerLayout;
    boolean isDoubleTap = true;
    SwipeRefreshLayout swipeRefresh;
    String token;
    TextView tvExploreMore;
    /**
     * True while a page request started by pull-to-refresh or callMethodResume is outstanding;
     * every response path and onFailure clear it again.
     */
    public boolean api_call = false;
    onExploreCallBack myCallBack;
    String getUserID;

    public HomeFragment() {
    }

    public interface onExploreCallBack {
        void callExplore();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apiService is created only when a host activity exists; getAllHostedEvents calls it
        // without a check, so loads rely on onCreate having run with a host.
        if (getActivity() != null) {
            mcontext = getActivity();
            apiService = ApiClient.getClient().create(CallApi.class);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        intiUI(view);
        // The host must implement onExploreCallBack; if it does not, the cast fails and the
        // rethrown exception names the host, so the view is never returned.
        try {
            myCallBack = (onExploreCallBack) mcontext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mcontext + " must implement myCallBack");
        }
        return view;
    }

    private void intiUI(View view) {
        tvExploreMore = view.findViewById(R.id.tvExploreMore);
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        swipeRefresh= view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_primary);
        rv_roomList = view.findViewById(R.id.rv_roomList);
        tv_no_room_show = view.findViewById(R.id.tv_no_room_show);
        layout_no_liveRoom = view.findViewById(R.id.layout_no_liveRoom);
        resumeEventllId = view.findViewById(R.id.resumeEventllId);
        tv_spaker_name = view.findViewById(R.id.tv_spaker_name);
        if (getActivity() != null) {

            // The token is read once here and used by callMethodResume and the refresh listener,
            // while the adapter's next-page callback reads it fresh from preferences on each call.
            getUserID = Utils.getStringPref(mcontext, Utils.userId);
            token = Utils.getStringPref(mcontext, Utils.access_token);

            // Pull-to-refresh rebuilds the list from page 1. When offline nothing happens; with a
            // request already outstanding only the spinner is stopped.
            swipeRefresh.setOnRefreshListener(() -> {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if(!api_call) {
                        try {
                            eventPage = 1;
                            swipeRefresh.setRefreshing(true);
                            // The shared list is emptied in place and a new adapter is built over
                            // it, so old rows vanish before the first page arrives.
                            eventRoomList.clear();
                            rv_roomList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            rv_roomList.setHasFixedSize(true);
                            // The adapter calls doSomething to ask for more rows; it requests
                            // eventPage, which after each successful load already holds the
                            // following page number.
                            roomRvListAdapter = new RoomRvListAdapter(getActivity(), eventRoomList, new FragmentCallback() {
                                @Override
                                public void doSomething(int size) {
                                    getAllHostedEvents(Utils.getStringPref(getActivity(), Utils.access_token), eventPage);
                                }
                            });
                            rv_roomList.setAdapter(roomRvListAdapter);
                            // The flag is set before the request, so a second pull while it runs
                            // takes the else branch instead of firing another load.
                            api_call = true;
                            getAllHostedEvents(token, eventPage);
                            // Stories in the parent fragment are reloaded alongside the room list.
                            MainHomeFragment.getAllStoriesEvents();
                            roomRvListAdapter.releaseMediaPlayer();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                    else {
                        swipeRefresh.setRefreshing(false);
                    }


                }
            });

        }

        tvExploreMore.setOnClickListener(this);

    }


    /**
     * Attaches two persistent Firebase listeners to every event in eventRoomList. One, under
     * firebaseRootEvDetail, refreshes the name and description. The other, under firebaseRootEN,
     * recounts the users in the room. The listeners of the previous call are removed first. After
     * the loop, the App.Home_* fields hold only the references and listeners of the last event.
     */
    public static void getAllEventsTotalUsersCount() {
        removeRoomListeners();
        for (int i = 0; i < eventRoomList.size(); i++) {
            // Each pass overwrites the App.Home_* fields; both references are keyed by the event
            // id, one under the count root and one under the details root.
            App.Home_mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(eventRoomList.get(i).getEventId());
            App.Home_mDatabase_details = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventRoomList.get(i).getEventId());

            App.Home_DetailsListener = new ValueEventListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        try {
                            EventDetailFb eventDetailFb = dataSnapshot.getValue(EventDetailFb.class);
                            // The event is found by the id carried inside the payload, not by the
                            // snapshot key, and only the first match is updated; a payload whose
                            // id matches no event changes nothing, and a payload that fails to
                            // parse is caught and logged.
                            for (int j = 0; j < eventRoomList.size(); j++) {
                                Event eventss = eventRoomList.get(j);
                                if (eventDetailFb.getEventId().equals(eventss.getEventId())) {
                                    eventRoomList.get(j).setEventName(eventDetailFb.getEventName());
                                    eventRoomList.get(j).setDescription(eventDetailFb.getDescription());
                                    roomRvListAdapter.notifyItemChanged(j);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            App.Home_mDatabase_details.addValueEventListener(App.Home_DetailsListener);
            // The pair is recorded here because the App.Home_* fields are overwritten on the next
            // pass, and removeRoomListeners needs every reference with its own listener.
            firebaseRegistrations.add(new Object[]{App.Home_mDatabase_details, App.Home_DetailsListener});


            App.Home_EventListener = new ValueEventListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (int j = 0; j < eventRoomList.size(); j++) {
                        Event eventss = eventRoomList.get(j);
                        // This listener matches by the snapshot key, which is the event id the
                        // reference was built from, so each snapshot updates only its own event's
                        // row.
                        if (dataSnapshot.getKey().equals(eventss.getEventId())) {
                            if (dataSnapshot.getValue() != null) {
                                try {
                                    List<HostedBy> hostedByLive=new ArrayList<>();
                                    long totalSize = 0;
                                    int totalUser_withGuest = 0;
                                    try {
                                        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                                        // Each child is one user in the room. Every parsed child
                                        // adds to totalUser_withGuest; only non-guests also add to
                                        // totalSize and become a HostedBy with empty user name and
                                        // date. Example: three children, one a guest, give
                                        // totalSize 2 and totalUser_withGuest 3. A child that
                                        // throws while parsing is skipped and counted in neither.
                                        for (DataSnapshot child : children) {
                                            try {
                                                RoomEventFb userItem = child.getValue(RoomEventFb.class);
                                                if (userItem != null && !userItem.userType.equals(mcontext.getResources().getString(R.string.room_key_guest))) {
                                                    HostedBy  hostedBy=new HostedBy(userItem.userID,userItem.firstName,userItem.lastName,"",userItem.userProfile,"");
                                                    hostedByLive.add(hostedBy);
                                                    totalSize = totalSize + 1;

                                                }
                                                // A child whose value parses to null still counts
                                                // toward the guest-inclusive total, though it adds
                                                // no host.
                                                totalUser_withGuest = totalUser_withGuest + 1;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                    // The row is updated only when the guest-inclusive total
                                    // differs from the stored one; with stored 3 and a new count
                                    // of 3, the non-guest count and host list are left as they
                                    // were.
                                    if (!eventRoomList.get(j).getTotalUser_withGuest().equals(totalUser_withGuest)) {
                                        // The non-guest count is stored as text, so 2 users
                                        // becomes "2".
                                        eventRoomList.get(j).setTotalUser(totalSize + "");
                                        eventRoomList.get(j).setTotalUser_withGuest(totalUser_withGuest);
                                        eventRoomList.get(j).setHostedByLive(hostedByLive);
                                        roomRvListAdapter.update(eventRoomList);
                                        roomRvListAdapter.notifyItemChanged(j);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                // A null value means the room node no longer exists, so the event
                                // is dropped, the whole list redrawn and the empty-state check
                                // rerun.
                                eventRoomList.remove(j);
                                roomRvListAdapter.notifyDataSetChanged();
                                No_Event_Item();
                            }
                        }

                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            App.Home_mDatabase.addValueEventListener(App.Home_EventListener);
            firebaseRegistrations.add(new Object[]{App.Home_mDatabase, App.Home_EventListener});
        }


    }

    private static void removeRoomListeners() {
        // Entries hold the reference at index 0 and its listener at index 1, in the order
        // getAllEventsTotalUsersCount adds them; the list is emptied so the next round starts
        // fresh.
        for (Object[] registration : firebaseRegistrations) {
            ((DatabaseReference) registration[0]).removeEventListener((ValueEventListener) registration[1]);
        }
        firebaseRegistrations.clear();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void getAllHostedEvents(String access_token, int pageNo) {
        // The shimmer placeholder is shown only on the first load while App.isFirstTime is set;
        // the flag is cleared only when a live activity is present, so a call without one leaves
        // it for the next load.
        if (App.isFirstTime) {

            try {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    shimmerLayout.startShimmerAnimation();
                    shimmerLayout.setVisibility(View.VISIBLE);
                    App.isFirstTime = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        apiService.getAllEvents(ApiClient.API_ENV, access_token,pageNo).enqueue(new Callback<GetEvents>() {
            @Override
            public void onResponse(@NotNull Call<GetEvents> call, @NotNull Response<GetEvents> response) {
                // A 500 response shows the server alert, but views are touched only while the
                // fragment still has an activity.
                if (response.code() == 500) {
                    api_call = false;
                    if (getActivity() != null) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    api_call = false;
                    if (response.isSuccessful()) {

                        try {

                            // The page advances before the body is checked, so a successful
                            // response with a null body or a status other than 1 still moves
                            // eventPage on, for example from 1 to 2.
                            eventPage++;
                            GetEvents getEvents = response.body();
                            if (getEvents != null) {
                                if (getEvents.getStatus() == 1) {
                                    // The cached list is cleared and then written with the whole
                                    // accumulated list, so preferences hold every page loaded so
                                    // far, which onResume reads back.
                                    Utils.setLiveEventList(getActivity(),new ArrayList<>());
                                    eventRoomList.addAll(getEvents.getDataEvents().getEvents());
                                    Utils.setLiveEventList(getActivity(), eventRoomList);

                                    rv_roomList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rv_roomList.setHasFixedSize(true);
                                    // A new adapter is built over the same growing list after
                                    // every page, with the same next-page callback as in the
                                    // refresh listener.
                                    roomRvListAdapter = new RoomRvListAdapter(getActivity(), eventRoomList, new FragmentCallback() {
                                        @Override
                                        public void doSomething(int size) {
                                            getAllHostedEvents(Utils.getStringPref(getActivity(), Utils.access_token), eventPage);
                                        }
                                    });
                                    rv_roomList.setAdapter(roomRvListAdapter);

                                    // Toggles between the list and the empty-state message now
                                    // that the page is appended.
                                    No_Event_Item();

                                    // Any touch on the list while the adapter reports a
                                    // long-pressed speak button makes it leave the channel;
                                    // returning false leaves the touch to the RecyclerView so
                                    // scrolling still works.
                                    rv_roomList.setOnTouchListener((v, event) -> {
                                        if (roomRvListAdapter.isSpeakButtonLongPressed) {
                                            roomRvListAdapter.leaveChannel();
                                        }
                                        return false;
                                    });
                                    try {
                                        // Listeners are attached for the whole list, replacing
                                        // those of the previous page through removeRoomListeners.
                                        getAllEventsTotalUsersCount();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    } else {
                        try {
                            // The error body is parsed as JSON; only error_code 400 with
                            // token_error exactly "Invalid Access token" logs the user out, and
                            // any other error or unparseable body is only logged.
                            String strJson = response.errorBody().string() + "";
                            JSONObject jsonObject = new JSONObject(strJson);
                            if (jsonObject.getInt("error_code") == 400) {
                                String Message = jsonObject.getString("token_error");
                                if (Message.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Spinner and shimmer are stopped for every response other than 500,
                    // successful or not.
                    try {
                        swipeRefresh.setRefreshing(false);
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetEvents> call, Throwable t) {
                try {
                    api_call = false;
                    shimmerLayout.stopShimmerAnimation();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // Called on a failed call to end it before the flag and loading views are
                    // reset above.
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    private static void No_Event_Item() {
        // An empty list resets the page to 1, so the next load starts from the beginning, and
        // shows the fixed message in place of the list.
        if (eventRoomList.size() == 0) {
            eventPage = 1;
            layout_no_liveRoom.setVisibility(View.VISIBLE);
            tv_no_room_show.setText("There are no rooms available for your selected interests. Please add more interest areas and follow more people to get relevant room recommendations.");
            rv_roomList.setVisibility(View.GONE);
        } else {
            layout_no_liveRoom.setVisibility(View.GONE);
            rv_roomList.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Creates a room through the API and opens it. Being static, it builds its own CallApi and
     * reads the token from the given activity. Interests are joined with commas, so
     * ["music","tech"] becomes "music,tech" and an empty list gives an empty string.
     */
    public static void getHostEvent(Activity activity, String eventName, String eventType, List<String> myItems, String desc, String roomType, String roomPrice) {
        String interestss = TextUtils.join(",", myItems);
        String strAccessToken = Utils.getStringPref(activity, Utils.access_token);
        CallApi apiService = ApiClient.getClient().create(CallApi.class);
        Call<CreateEvent> call = apiService.createnewevent(ApiClient.API_ENV, strAccessToken, eventName, eventType, interestss, desc,roomType,roomPrice);
        call.enqueue(new Callback<CreateEvent>() {
            @Override
            public void onResponse(@NotNull Call<CreateEvent> call, @NotNull Response<CreateEvent> response) {
                try {
                    // A 500 response and a network failure both end without any message to the
                    // user.
                    if (response.code() != 500) {
                        if (response.isSuccessful()) {
                            try {
                                CreateEvent createEvent = response.body();
                                // The created event's data is copied field by field into an Event
                                // that LiveRoomActivity receives as "EventData"; a null body or
                                // data throws and is caught, so no activity starts.
                                Event event = new Event();
                                event.setEventId(createEvent.getData().getEventId());
                                event.setEventName(createEvent.getData().getEventName());
                                event.setEventType(createEvent.getData().getEventType());
                                event.setHostedBy(createEvent.getData().getHostedBy());
                                event.setDescription(createEvent.getData().getDescription());
                                event.setChannelName(createEvent.getData().getChannelName());
                                event.setChannelAccessToken(createEvent.getData().getChannelAccessToken());
                                event.setAudioDescriptionUrl(createEvent.getData().getAudioDescriptionUrl());
                                event.setShareableLink(createEvent.getData().getShareableLink());
                                event.setRoomType(createEvent.getData().getRoomType());
                                event.setRoomPrice(createEvent.getData().getRoomPrice());
                                event.setBreakoutTokens(createEvent.getData().getBreakoutTokens());
                                event.setHostedByme(createEvent.getData().isHostedByme());
                                event.setBrandId(createEvent.getData().getBrandId());
                                event.setBrandName(createEvent.getData().getBrandName());
                                event.setTagline(createEvent.getData().getTagline());
                                event.setBrandlogo(createEvent.getData().getBrandlogo());

                                Intent intent = new Intent(activity, LiveRoomActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("EventData", event);
                                // "StartNow" is set to "yes" here, which the rejoin path below
                                // does not send.
                                intent.putExtra("StartNow", "yes");
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } else {
                            try {
                                String strJson = response.errorBody().string() + "";
                                JSONObject jsonObject = new JSONObject(strJson);
                                // Same logout rule as in getAllHostedEvents: error code 400 with
                                // the exact token message.
                                if (jsonObject.getLong("error_code") == 400) {
                                    String Message = jsonObject.getString("token_error");
                                    if (Message.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(activity);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<CreateEvent> call, Throwable t) {
                call.cancel();

            }
        });
    }


    /**
     * Shows a non-cancelable dialog with a transparent window background; the cancel button only
     * dismisses it.
     */
    private void rejoinChannelDialog(String title, String message) {
        if (getActivity() != null) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_comman_aleart);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            tv_title.setText(title);

            TextView tv_messages = dialog.findViewById(R.id.tv_message);
            tv_messages.setText(message);

            TextView cancelButton = dialog.findViewById(R.id.tv_cancel);
            TextView okButton = dialog.findViewById(R.id.tv_ok);


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the title "Rejoin Channel!" leads to rejoining; any other title just
                    // closes the dialog.
                    if (title.equals("Rejoin Channel!")) {
                        dialog.dismiss();
                        // The event saved in preferences supplies the id, and one read of its
                        // details node rebuilds an Event with name, description, channel and the
                        // hosts under its "hostedBy" child.
                        Event event1 = Utils.getEventModel(mcontext);

                        String eventId = event1.getEventId();
                        DatabaseReference evRef = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail);
                        evRef.child(eventId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                try {
                                    if (dataSnapshot.exists()) {
                                        EventDetailFb eventDetailFb = dataSnapshot.getValue(EventDetailFb.class);
                                        List<HostedBy> hostedByList = new ArrayList<>();
                                        try {
                                            Iterable<DataSnapshot> children = dataSnapshot.child("hostedBy").getChildren();
                                            for (DataSnapshot child : children) {
                                                // A host child that fails to parse stops the loop,
                                                // and the event is still built with the hosts read
                                                // before it.
                                                HostedByFb hostedByFb = child.getValue(HostedByFb.class);

                                                HostedBy hostedBy=new HostedBy(hostedByFb.userId,hostedByFb.firstName,hostedByFb.lastName,hostedByFb.userName,hostedByFb.profilePicture,hostedByFb.createdDate);
                                                hostedByList.add(hostedBy);
                                            }

                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                        Event event = new Event();
                                        event.setEventId(eventDetailFb.getEventId());
                                        event.setEventName(eventDetailFb.getEventName());
                                        event.setHostedBy(hostedByList);
                                        event.setDescription(eventDetailFb.getDescription());
                                        event.setChannelName(eventDetailFb.getChannelName());
                                        event.setChannelAccessToken(eventDetailFb.getChannelAccessToken());


                                        // Without a channel access token the room is treated as
                                        // not started and an alert is shown instead of opening
                                        // LiveRoomActivity.
                                        if (event.getChannelAccessToken() != null) {
                                            Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("EventData", event);
                                            startActivity(intent);
                                        } else {
                                            Utils.AlertMessage(getActivity(), getString(R.string.event_not_start));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    } else {
                        dialog.dismiss();
                    }
                    // Runs on every click of OK, after either branch has already dismissed the
                    // dialog.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Nothing is reloaded when offline or detached.
        if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
            try {
                MainHomeFragment.getAllStoriesEvents();
                // The list is replaced from the cache; an empty cache triggers a full reload from
                // page 1, otherwise only the listeners are reattached to the cached events.
                eventRoomList = Utils.getLiveEventList(getActivity());
                if (eventRoomList.size() == 0) {
                    callMethodResume();
                } else {
                    try {
                        getAllEventsTotalUsersCount();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reloads from page 1 with the token read in intiUI; api_call is set first, so a
     * pull-to-refresh during the load only stops its spinner.
     */
    public void callMethodResume() {
        isDoubleTap = true;
        try {
            api_call = true;
            eventPage=1;
            getAllHostedEvents(token, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The profile screen opens only when a network connection is available.
        if (id == R.id.iv_profile) {
            if (getActivity() != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                }


            }

        } else if (id == R.id.tvExploreMore) {
            if (getActivity() != null) {
                // Explores_Flag is stored as "profile" before the host's callback runs.
                Utils.setStringPref(getActivity(),Utils.Explores_Flag,"profile");
                myCallBack.callExplore();
            }
        }
    }

    @Override
    public void onPause() {
        // Media is released and a long-pressed speak channel is left before the fragment pauses.
        roomRvListAdapter.releaseMediaPlayer();
    if(roomRvListAdapter.isSpeakButtonLongPressed) {
        roomRvListAdapter.leaveChannel();
    }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches every Firebase listener recorded by getAllEventsTotalUsersCount, so none keep
        // updating the static list after this fragment is gone.
        removeRoomListeners();
    }
}
