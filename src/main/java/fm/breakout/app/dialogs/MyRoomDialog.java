/*
 * Shows a bottom sheet listing the user's rooms so one can be attached to a post. flagType
 * "myRoom" loads upcoming events and any other value loads recorded completed events, one page per
 * request, into userMyUpEventList with a full copy kept in userMyUpEventList_BackUp. The search
 * box filters the shown list from that copy, and scrolling to the end asks for the next page,
 * guarded by isLoading and isLastPage. A row choice arrives through the static event_selection,
 * and Done passes the stored values to the host activity's event_choose, picked by processType and
 * strTribeFeed.
 */
package fm.breakout.app.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.PostProfileActivity;
import fm.breakout.app.PostTribeFeedActivity;
import fm.breakout.app.R;
import fm.breakout.app.UpdateWallPostActivity;
import fm.breakout.app.adapters.UpRoomPostAdapter;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.UpEvents;
import fm.breakout.app.models.UserEvents;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRoomDialog extends BottomSheetDialogFragment {
    LinearLayoutManager manager;
    int type = 0;
    UpRoomPostAdapter upRoomPostAdapter;
    /**
     * Static, so a selection is shared by all instances and outlives the sheet until Done clears
     * part of it.
     */
    static String date, time, eventName, eventDesc, roomType;
    static String brandUrlFile, brandNameData, eventID;
    boolean search_first = true;
    /**
     * The list the adapter shows; filtering and paging both change it in place.
     */
    List<Event> userMyUpEventList = new ArrayList<>();
    /**
     * Every row loaded so far, unfiltered, which the search filter copies back from.
     */
    List<Event> userMyUpEventList_BackUp = new ArrayList<>();
    /**
     * When true, the next non-empty page replaces the list instead of appending, then it resets to
     * false.
     */
    boolean flag = false;
    /**
     * Starts at 1 and is raised before each further page request.
     */
    int eventPage = 1;
    /**
     * A page shorter than this marks the last page, and paging only starts once at least this many
     * rows are loaded.
     */
    int PAGE_SIZE = 20;
    private boolean isLastPage;
    private boolean isLoading;
    RecyclerView rv_upcomingList;
    ProgressBar progress_bar;
    TextView tv_NoRoom;
    EditText search_edt;
    SwipeRefreshLayout swipeRefresh;
    int imageView;
    boolean Homescreen;
    CallApi apiService;
    /**
     * Kept in instance state because constructor arguments are lost when the framework recreates
     * the fragment.
     */
    String flagType,processType,strTribeFeed;

    public MyRoomDialog(){

    }

    public MyRoomDialog(int viewImage, boolean handleClick) {
        this.imageView = viewImage;
        this.Homescreen = handleClick;
    }

    /**
     * The only constructor that sets flagType, processType and strTribeFeed, which onCreateView
     * and Done need to be non-null.
     */
    public MyRoomDialog(int viewImage, boolean handleClick, String flagType,String processType,String strTribeFeed) {
        this.imageView = viewImage;
        this.Homescreen = handleClick;
        this.flagType=flagType;
        this.processType=processType;
        this.strTribeFeed=strTribeFeed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CoffeeDialog);
        // After recreation the framework uses the no-argument constructor, so the three strings
        // come back from the saved bundle instead.
        if (savedInstanceState != null) {
            flagType = savedInstanceState.getString("flagType");
            processType = savedInstanceState.getString("processType");
            strTribeFeed = savedInstanceState.getString("strTribeFeed");
        }
        if (getActivity()!=null){
            apiService= ApiClient.getClient().create(CallApi.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("flagType", flagType);
        outState.putString("processType", processType);
        outState.putString("strTribeFeed", strTribeFeed);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myroom_layout, container, false);
        TextView tvDone = view.findViewById(R.id.tv_done);
        search_edt = view.findViewById(R.id.search_event_up);
        // Read once and reused for recorded-room pages; upcoming-event paging reads the preference
        // again.
        String roomlisttoken = Utils.getStringPref(getActivity(), Utils.access_token);
        rv_upcomingList = view.findViewById(R.id.rv_upcomingList1);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh is disabled; the layout is only made visible once rows arrive.
        swipeRefresh.setEnabled(false);
        progress_bar = view.findViewById(R.id.progress_bar1);
        // Stays visible until the first reply or failure hides it.
        progress_bar.setVisibility(View.VISIBLE);
        tv_NoRoom = view.findViewById(R.id.tv_NoRoom);
        manager = new LinearLayoutManager(getActivity());
        rv_upcomingList.setHasFixedSize(true);
        rv_upcomingList.setItemAnimator(new DefaultItemAnimator());
        rv_upcomingList.setLayoutManager(manager);
        if (getActivity()!=null){
            // Both branches build the same adapter over userMyUpEventList.
            if (flagType.equalsIgnoreCase("myRoom")){
                upRoomPostAdapter = new UpRoomPostAdapter(getActivity(), userMyUpEventList);
                rv_upcomingList.setAdapter(upRoomPostAdapter);
            }else {
                upRoomPostAdapter = new UpRoomPostAdapter(getActivity(), userMyUpEventList);
                rv_upcomingList.setAdapter(upRoomPostAdapter);
            }
        }
        if (getActivity()!=null){
            if (flagType.equalsIgnoreCase("myRoom")){
                // Loads page 1; later pages come from the scroll listener.
                getUpComingEvents(roomlisttoken, eventPage);
            }else {
                getRecordedRoomData(roomlisttoken, eventPage);
            }
        }

        tvDone.setOnClickListener(view1 -> {
            if (getActivity() != null) {
                // With no row chosen (eventID null) or no connection, Done just closes the sheet.
                if (Utils.isInternetAvailable(getActivity().getApplicationContext()) && eventID != null) {
                    // "post" goes to PostProfileActivity when strTribeFeed is "false", otherwise
                    // to PostTribeFeedActivity; "update" goes to UpdateWallPostActivity, and each
                    // cast needs the host to be that activity.
                    if (processType.equals("post")) {
                        PostProfileActivity.strCheckImage = "event";
                        UpdateWallPostActivity.strCheckImagePro = "event";
                        if (strTribeFeed.equalsIgnoreCase("false")) {
                            ((PostProfileActivity) getActivity()).event_choose(date, time, eventName, eventDesc, eventID, brandNameData, brandUrlFile, roomType);
                        } else {
                            ((PostTribeFeedActivity) getActivity()).event_choose(date, time, eventName, eventDesc, eventID, brandNameData, brandUrlFile, roomType);
                        }
                    } else if (processType.equals("update")) {
                        PostProfileActivity.strCheckImage = "event";
                        UpdateWallPostActivity.strCheckImagePro = "event";
                        ((UpdateWallPostActivity) getActivity()).event_choose(date, time, eventName, eventDesc, eventID, brandNameData, brandUrlFile, roomType);
                    }
                    // Cleared so the next sheet starts unselected; roomType, brandUrlFile and
                    // brandNameData keep the last values.
                    date = null;
                    time = null;
                    eventName = null;
                    eventDesc = null;
                    eventID = null;
                }
                dismiss();
            }
        });
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        try {
                            // Rebuilds the shown list from the full copy by case-insensitive
                            // substring match on the event name, with Locale.ROOT so casing does
                            // not change by device language. Example: "jam" keeps "Friday Jam
                            // Session"; empty text keeps every row. Offline, a message is shown
                            // and the list is left unchanged.
                            userMyUpEventList.clear();
                            for (int index = 0; index < userMyUpEventList_BackUp.size(); index++) {
                                if (userMyUpEventList_BackUp.get(index).getEventName().toLowerCase(Locale.ROOT).contains(s.toString().toLowerCase(Locale.ROOT))) {
                                    userMyUpEventList.add(userMyUpEventList_BackUp.get(index));
                                }
                            }
                            upRoomPostAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.getInternetMessage(getActivity());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rv_upcomingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Example: 6 visible from position 15 with 20 loaded gives 21 ≥ 20, so page 2
                    // is requested; with only 12 loaded nothing is requested.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        eventPage = eventPage + 1;
                        // Set before the request so that further scroll events do not request the
                        // same page again. It is cleared when the response or failure arrives.
                        isLoading = true;
                        // Uses the same flagType choice as the first load, so paging stays on one
                        // source.
                        if (flagType.equalsIgnoreCase("myRoom")){
                            getUpComingEvents(Utils.getStringPref(getActivity(), Utils.access_token), eventPage);
                        }else {
                            getRecordedRoomData(roomlisttoken, eventPage);
                        }

                    }
                }
            }
        });
        return view;
    }

    /**
     * Fetches one page of recorded completed rooms; both callbacks clear isLoading and hide the
     * spinner.
     */
    private void getRecordedRoomData(String roomlisttoken, int eventPage) {
        apiService.getrecordedcompletedevents(ApiClient.API_ENV,roomlisttoken,eventPage).enqueue(new Callback<UserEvents>() {
            @Override
            public void onResponse(@NonNull Call<UserEvents> call, @NonNull Response<UserEvents> response) {
                isLoading = false;
                progress_bar.setVisibility(View.GONE);
                // A 500 shows the server alert and leaves the list as it is.
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    isLoading = false;
                    // Shown first and hidden again only when the page has rows; a status other
                    // than 1 leaves it visible.
                    tv_NoRoom.setVisibility(View.VISIBLE);
                    UserEvents userUpcomingEventList = response.body();
                    if (userUpcomingEventList != null && userUpcomingEventList.getStatus() == 1) {
                        if (userUpcomingEventList.getEvents().size() != 0) {
                            if (flag) {
                                userMyUpEventList.clear();
                                userMyUpEventList.addAll(userUpcomingEventList.getEvents());
                                flag = false;
                            } else {
                                userMyUpEventList.addAll(userUpcomingEventList.getEvents());
                            }
                            upRoomPostAdapter.notifyDataSetChanged();
                            tv_NoRoom.setVisibility(View.GONE);
                            rv_upcomingList.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.VISIBLE);
                            // Appended so search covers every page loaded, not just the first.
                            userMyUpEventList_BackUp.addAll(userUpcomingEventList.getEvents());
                            // Example: 20 rows keeps paging on; 7 rows marks the last page.
                            isLastPage = userUpcomingEventList.getEvents().size() < PAGE_SIZE;
                        } else {
                            // The empty message only appears when nothing was loaded; an empty
                            // later page keeps the existing rows.
                            tv_NoRoom.setVisibility(userMyUpEventList.isEmpty() ? View.VISIBLE : View.GONE);
                            tv_NoRoom.setText("Host your own conversations,learn and collaborate with others,and let your voice be heard. \ud83d\ude80" + "\n\n");
                            isLastPage = true;
                        }
                    }
                } else {
                    // Logs out only when the error body has error_code 400 and token_error exactly
                    // "Invalid Access token"; other errors or an unparsable body are just printed.
                    try {
                        String st = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(st);
                        if (jsonObject.getLong("error_code") == 400 && jsonObject.getString("token_error").equals("Invalid Access token")) {
                            if (getActivity() != null) {
                                UserToken.logoutFromApp(getActivity());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserEvents> call, @NonNull Throwable t) {
                // Clears isLoading so a later scroll can retry the same page number, which was
                // already raised.
                call.cancel();
                isLoading = false;
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the chosen row in the static fields Done reads; url comes before brandsName here,
     * while event_choose receives brandNameData before brandUrlFile.
     */
    public static void event_selection(String date1, String time1, String eventName1, String eventDecs, String event_id, String url, String brandsName, String roomType1) {
        date = date1;
        time = time1;
        eventName = eventName1;
        eventDesc = eventDecs;
        eventID = event_id;
        brandUrlFile = url;
        brandNameData = brandsName;
        roomType = roomType1;
    }

    public void getUpComingEvents(String token, int eventPage) {
        // The constant 1 is sent as it stands, ahead of the page number.
        apiService.getUpcomingEvents(ApiClient.API_ENV,token, 1, eventPage).enqueue(new Callback<UpEvents>() {
            @Override
            public void onResponse(@NonNull Call<UpEvents> call, @NonNull Response<UpEvents> response) {
                isLoading = false;
                progress_bar.setVisibility(View.GONE);
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        // The spinner is hidden on every response and in onFailure.
                        progress_bar.setVisibility(View.GONE);
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    isLoading = false;
                    tv_NoRoom.setVisibility(View.VISIBLE);
                    UpEvents userUpcomingEventList = response.body();
                    if (userUpcomingEventList != null) {
                        if (userUpcomingEventList.getStatus() == 1) {
                            // Rows come from getData().getMyupcomingEvents(), unlike the recorded
                            // endpoint's getEvents().
                            if (userUpcomingEventList.getData().getMyupcomingEvents().size() > 0) {
                                if (flag) {
                                    progress_bar.setVisibility(View.GONE);
                                    userMyUpEventList.clear();

                                    userMyUpEventList.addAll(userUpcomingEventList.getData().getMyupcomingEvents());
                                    flag = false;
                                } else {
                                    userMyUpEventList.addAll(userUpcomingEventList.getData().getMyupcomingEvents());
                                }
                                // Kept in the full copy before notifying, so a search after this
                                // page includes it.
                                userMyUpEventList_BackUp.addAll(userUpcomingEventList.getData().getMyupcomingEvents());
                                // Same rule as recorded rooms: fewer than 20 rows ends paging.
                                isLastPage = userUpcomingEventList.getData().getMyupcomingEvents().size() < PAGE_SIZE;
                                upRoomPostAdapter.notifyDataSetChanged();
                                tv_NoRoom.setVisibility(View.GONE);
                                rv_upcomingList.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.VISIBLE);
                            } else {
                                // Keeps earlier rows on screen when a later page comes back empty.
                                tv_NoRoom.setVisibility(userMyUpEventList.isEmpty() ? View.VISIBLE : View.GONE);
                                tv_NoRoom.setText("Host your own conversations,learn and collaborate with others,and let your voice be heard. \ud83d\ude80" + "\n\n");
                                isLastPage = true;
                            }
                        }
                    }
                } else {
                    try {
                        String st = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(st);
                        // Same invalid-token check as for recorded rooms, leading to logout.
                        if (jsonObject.getLong("error_code") == 400 && jsonObject.getString("token_error").equals("Invalid Access token")) {
                            if (getActivity() != null) {
                                UserToken.logoutFromApp(getActivity());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpEvents> call, @NonNull Throwable t) {
                // Clears isLoading and hides the spinner so the sheet does not stay in a loading
                // state after a network error.
                call.cancel();
                isLoading = false;
                progress_bar.setVisibility(View.GONE);
            }
        });
    }


}
