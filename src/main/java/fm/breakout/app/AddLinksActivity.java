/*
 * Lets the user edit up to three title-and-URL link pairs and saves them by resending the whole
 * stored profile to the server. onCreate fills the three slots from the locally stored link list,
 * and a TextWatcher on each URL field shows or hides that slot's remove button. Tapping done
 * rebuilds addLinkModelList from the fields, turns it into a JSON array and calls profileUpdate,
 * which writes the returned profile back into preferences and closes the screen. A connectivity
 * receiver lives from onCreate to onDestroy and shows a retry snackbar when the connection drops.
 */
package fm.breakout.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Profile;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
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
 * The activity is the single click listener, text watcher and connectivity listener for its own
 * views, so each callback must work out which view or field triggered it.
 */
public class AddLinksActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ConnectivityReceiverListener {
    LinearLayout done_ll_id;
    Context mcontext;
    String userToken;
    ImageView iv_back;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * Rebuilt from the fields on every done tap; it is cleared first so links from an earlier tap
     * are never sent twice.
     */
    List<Profile.Data.SocialLink> addLinkModelList = new ArrayList<>();
    /**
     * The three models are reused across taps and changed in place, and the list holds these same
     * objects rather than copies.
     */
    Profile.Data.SocialLink addLinkModel1 = new Profile.Data.SocialLink();
    Profile.Data.SocialLink addLinkModel2 = new Profile.Data.SocialLink();
    Profile.Data.SocialLink addLinkModel3 = new Profile.Data.SocialLink();
    EditText edtAddTitleLink1;
    EditText edtAddTitleLink2;
    EditText edtAddTitleLink3;
    EditText edtAddLinkURL1;
    EditText edtAddLinkURL2;
    EditText edtAddLinkURL3;
    TextView doneTxt;
    /**
     * Set on each path through the done-tap validation; profileUpdate runs only when it ends up
     * true.
     */
    boolean flag = false;
    TextView removeLink1;
    TextView removeLink2;
    TextView removeLink3;
    /**
     * Time of the last accepted done tap in elapsedRealtime milliseconds, used to ignore repeat
     * taps.
     */
    private long mLastClickTime = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_links);
        // requireNonNull throws if the theme gives no action bar, so this screen depends on one
        // existing.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mcontext = AddLinksActivity.this;
        // The token is read once here, so a token stored later while this screen is open is not
        // used by profileUpdate.
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(AddLinksActivity.this);
        userToken = Utils.getStringPref(mcontext, Utils.access_token);
        // The receiver is built with this activity as its listener, which ties it to
        // onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);

        registerNetworkBroadcastForNougat();

        // Views must be bound before getInitialLinkData, which writes into them.
        initUI();
        getInitialLinkData();
    }

    private void initUI() {
        edtAddTitleLink1 = findViewById(R.id.edtAddTitleLink1);
        edtAddTitleLink2 = findViewById(R.id.edtAddTitleLink2);
        edtAddTitleLink3 = findViewById(R.id.edtAddTitleLink3);
        edtAddLinkURL1 = findViewById(R.id.edtAddLinkURL1);
        edtAddLinkURL2 = findViewById(R.id.edtAddLinkURL2);
        edtAddLinkURL3 = findViewById(R.id.edtAddLinkURL3);
        doneTxt = findViewById(R.id.doneTxt);
        removeLink1 = findViewById(R.id.removeLink1);
        removeLink2 = findViewById(R.id.removeLink2);
        removeLink3 = findViewById(R.id.removeLink3);
        // All remove buttons start hidden; getInitialLinkData shows only those whose slot gets
        // stored data.
        removeLink1.setVisibility(View.INVISIBLE);
        removeLink2.setVisibility(View.INVISIBLE);
        removeLink3.setVisibility(View.INVISIBLE);
        Tvg.change(doneTxt, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        iv_back = findViewById(R.id.iv_back);
        done_ll_id = findViewById(R.id.done_ll_id);
        done_ll_id.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        removeLink1.setOnClickListener(this);
        removeLink2.setOnClickListener(this);
        removeLink3.setOnClickListener(this);
    }


    /**
     * Fills the slots from the stored list by position: entry 0 goes to slot 1 and so on, with
     * getSocialLink shown as the title and getDescription as the URL.
     */
    private void getInitialLinkData() {
        if (Utils.getAddLinkList(mcontext).size() != 0) {
            // With four or more stored entries only the first three are shown, and the rest are
            // not in the list sent on done.
            if (Utils.getAddLinkList(mcontext).size() >= 3) {
                edtAddTitleLink1.setText(Utils.getAddLinkList(mcontext).get(0).getSocialLink());
                edtAddLinkURL1.setText(Utils.getAddLinkList(mcontext).get(0).getDescription());

                edtAddTitleLink2.setText(Utils.getAddLinkList(mcontext).get(1).getSocialLink());
                edtAddLinkURL2.setText(Utils.getAddLinkList(mcontext).get(1).getDescription());

                edtAddTitleLink3.setText(Utils.getAddLinkList(mcontext).get(2).getSocialLink());
                edtAddLinkURL3.setText(Utils.getAddLinkList(mcontext).get(2).getDescription());

                removeLink1.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink2.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink3.setTextColor(getColor(R.color.re_remove_link_available));

                removeLink1.setVisibility(View.VISIBLE);
                removeLink2.setVisibility(View.VISIBLE);
                removeLink3.setVisibility(View.VISIBLE);

            } else if (Utils.getAddLinkList(mcontext).size() == 2) {
                edtAddTitleLink1.setText(Utils.getAddLinkList(mcontext).get(0).getSocialLink());
                edtAddLinkURL1.setText(Utils.getAddLinkList(mcontext).get(0).getDescription());

                edtAddTitleLink2.setText(Utils.getAddLinkList(mcontext).get(1).getSocialLink());
                edtAddLinkURL2.setText(Utils.getAddLinkList(mcontext).get(1).getDescription());

                removeLink1.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink2.setTextColor(getColor(R.color.re_remove_link_available));

                removeLink1.setVisibility(View.VISIBLE);
                removeLink2.setVisibility(View.VISIBLE);
                removeLink3.setVisibility(View.INVISIBLE);

            } else if (Utils.getAddLinkList(mcontext).size() == 1) {
                edtAddTitleLink1.setText(Utils.getAddLinkList(mcontext).get(0).getSocialLink());
                edtAddLinkURL1.setText(Utils.getAddLinkList(mcontext).get(0).getDescription());

                removeLink1.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink1.setVisibility(View.VISIBLE);
                removeLink2.setVisibility(View.INVISIBLE);
                removeLink3.setVisibility(View.INVISIBLE);

            }
        }
        // Watchers are attached only after the initial setText calls, so loading stored data does
        // not run afterTextChanged; that is why the visibility is set by hand above.
        edtAddLinkURL1.addTextChangedListener(this);
        edtAddLinkURL2.addTextChangedListener(this);
        edtAddLinkURL3.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case handles one of the views that initUI registers with this listener.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.removeLink1:
                // Clearing the URL field also runs afterTextChanged, which hides and disables this
                // slot's remove button.
                edtAddTitleLink1.setText("");
                edtAddLinkURL1.setText("");
                break;
            case R.id.removeLink2:
                edtAddTitleLink2.setText("");
                edtAddLinkURL2.setText("");
                break;
            case R.id.removeLink3:
                edtAddTitleLink3.setText("");
                edtAddLinkURL3.setText("");
                break;
            case R.id.done_ll_id:
                // Debounce: a tap at 5600 ms after one accepted at 5000 ms gives 600, which is
                // below 1000, so it is dropped without resetting the timer.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Re-enables the done row 1500 ms later on the main thread's looper.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    done_ll_id.setEnabled(true);
                }, 1500);

                // The endpoint takes the whole profile, so every other profile field is read from
                // preferences and sent back unchanged with the new links.
                String firstName = Utils.getStringPref(mcontext, Utils.firstName);
                String lastName = Utils.getStringPref(mcontext, Utils.lastName);
                String bio = Utils.getStringPref(mcontext, Utils.updateBio);
                String profile = Utils.getStringPref(mcontext, Utils.profilePicture);
                String coverProfilePicture = Utils.getStringPref(mcontext, Utils.coverprofilePicture);
                String audioUrl = Utils.getStringPref(mcontext, Utils.audioURL);
                addLinkModelList.clear();
                // Links are filled in order: link 1 is required, links 2 and 3 may be left empty from the end.
                if (!Utils.IsNotNull(edtAddTitleLink1.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL1.getText().toString()) && Utils.isValidURL(edtAddLinkURL1.getText().toString()) &&
                        !Utils.IsNotNull(edtAddTitleLink2.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL2.getText().toString()) && Utils.isValidURL(edtAddLinkURL2.getText().toString()) &&
                        !Utils.IsNotNull(edtAddTitleLink3.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL3.getText().toString()) && Utils.isValidURL(edtAddLinkURL3.getText().toString())) {
                    // This path clears the list, so setJsonData produces an empty array.
                    flag = true;
                    addLinkModelList.clear();
                } else if (!Utils.IsNotNull(edtAddTitleLink1.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL1.getText().toString()) ||
                        !Utils.IsNotNull(edtAddTitleLink1.getText().toString()) || !Utils.IsNotNull(edtAddLinkURL1.getText().toString()) || !Utils.isValidURL(edtAddLinkURL1.getText().toString())) {
                    Toast.makeText(mcontext, "Enter Details", Toast.LENGTH_SHORT).show();
                    flag = false;
                } else if (!Utils.IsNotNull(edtAddTitleLink2.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL2.getText().toString()) && !Utils.isValidURL(edtAddLinkURL2.getText().toString()) ||
                        !Utils.IsNotNull(edtAddTitleLink2.getText().toString()) || !Utils.IsNotNull(edtAddLinkURL2.getText().toString()) || !Utils.isValidURL(edtAddLinkURL2.getText().toString())) {
                    // All three slot-2 checks hold at once: the save then goes ahead only if slot
                    // 3 matches the same three checks, and only link 1 is sent.
                    if (!Utils.IsNotNull(edtAddTitleLink2.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL2.getText().toString()) && !Utils.isValidURL(edtAddLinkURL2.getText().toString())) {
                        if (!Utils.IsNotNull(edtAddTitleLink3.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL3.getText().toString()) && !Utils.isValidURL(edtAddLinkURL3.getText().toString())) {
                            addLinkModel1.setSocialLink(edtAddTitleLink1.getText().toString());
                            addLinkModel1.setDescription(edtAddLinkURL1.getText().toString());
                            addLinkModelList.add(0, addLinkModel1);
                            flag = true;
                        } else {
                            Toast.makeText(mcontext, "Enter Details", Toast.LENGTH_SHORT).show();
                            flag = false;
                        }
                    } else if (!Utils.IsNotNull(edtAddTitleLink2.getText().toString()) || !Utils.IsNotNull(edtAddLinkURL2.getText().toString()) || !Utils.isValidURL(edtAddLinkURL2.getText().toString())) {
                        Toast.makeText(mcontext, "Enter Details", Toast.LENGTH_SHORT).show();
                        flag = false;
                    }
                } else if (!Utils.IsNotNull(edtAddTitleLink3.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL3.getText().toString()) && !Utils.isValidURL(edtAddLinkURL3.getText().toString()) ||
                        !Utils.IsNotNull(edtAddTitleLink3.getText().toString()) || !Utils.IsNotNull(edtAddLinkURL3.getText().toString()) || !Utils.isValidURL(edtAddLinkURL3.getText().toString())) {
                    // Slot 3 matches all three checks, so links 1 and 2 are sent and slot 3 is
                    // left out.
                    if (!Utils.IsNotNull(edtAddTitleLink3.getText().toString()) && !Utils.IsNotNull(edtAddLinkURL3.getText().toString()) && !Utils.isValidURL(edtAddLinkURL3.getText().toString())) {
                        addLinkModel1.setSocialLink(edtAddTitleLink1.getText().toString());
                        addLinkModel1.setDescription(edtAddLinkURL1.getText().toString());
                        addLinkModelList.add(0, addLinkModel1);
                        addLinkModel2.setSocialLink(edtAddTitleLink2.getText().toString());
                        addLinkModel2.setDescription(edtAddLinkURL2.getText().toString());
                        addLinkModelList.add(1, addLinkModel2);
                        flag = true;
                    } else if (!Utils.IsNotNull(edtAddTitleLink3.getText().toString()) || !Utils.IsNotNull(edtAddLinkURL3.getText().toString()) || !Utils.isValidURL(edtAddLinkURL3.getText().toString())) {
                        Toast.makeText(mcontext, "Enter Details", Toast.LENGTH_SHORT).show();
                        flag = false;
                    }
                } else {
                    // All three slots passed, so all three pairs are sent in slot order.
                    addLinkModel1.setSocialLink(edtAddTitleLink1.getText().toString());
                    addLinkModel1.setDescription(edtAddLinkURL1.getText().toString());
                    addLinkModelList.add(0, addLinkModel1);
                    addLinkModel2.setSocialLink(edtAddTitleLink2.getText().toString());
                    addLinkModel2.setDescription(edtAddLinkURL2.getText().toString());
                    addLinkModelList.add(1, addLinkModel2);
                    addLinkModel3.setSocialLink(edtAddTitleLink3.getText().toString());
                    addLinkModel3.setDescription(edtAddLinkURL3.getText().toString());
                    addLinkModelList.add(2, addLinkModel3);
                    flag = true;
                }
                // setJsonData is evaluated as an argument before profileUpdate runs, so a
                // JSONException there means no request is sent.
                try {
                    if (flag) {
                        profileUpdate(firstName, lastName, bio, profile, setJsonData(), audioUrl, coverProfilePicture);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and sends the update asynchronously; each outcome the callback
     * handles (500, success, other error, network failure) cancels the dialog.
     */
    public void profileUpdate(String first_name, String last_name, String my_bio_update, String imgFile, JSONArray json_arr, String audioURL, String coverprofilePicture) {
        loadingDialog.showLoadingDialog();
        // Arguments are passed positionally, so their order must match the CallApi method's
        // parameters. The stored email is read from preferences at call time.
        Call<Profile> call = apiService.newprofileupdate(ApiClient.API_ENV, userToken, first_name, last_name,
                my_bio_update, imgFile, json_arr, audioURL, coverprofilePicture, Utils.getStringPref(mcontext, Utils.emails));
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    // A 500 is checked before isSuccessful and shows the server-response alert;
                    // the screen stays open.
                    if (response.code() == 500) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(AddLinksActivity.this, getResources().getString(R.string.server_response));

                    } else {
                        if (response.isSuccessful()) {
                            loadingDialog.cancelLoading();
                            Profile profile = response.body();
                            // With a null body the dialog is already cancelled but nothing is
                            // saved and the screen stays open.
                            if (null != profile) {
                                Utils.setStringPref(mcontext, Utils.updateBio, profile.getData().getBioData());
                                Utils.setStringPref(mcontext, Utils.firstName, profile.getData().getFirstName());
                                Utils.setStringPref(mcontext, Utils.lastName, profile.getData().getLastName());
                                Utils.setStringPref(mcontext, Utils.userName, profile.getData().getUserName());
                                // The server's link list replaces the stored one, so the next
                                // visit shows what the server returned, not what was typed.
                                Utils.setAddLinkList(mcontext, profile.getData().getSocialLink());
                                Utils.setStringPref(mcontext, Utils.audioURL, profile.getData().getAudioUrl());
                                Utils.setStringPref(mcontext, Utils.coverprofilePicture, profile.getData().getUserCover());
                                Utils.setStringPref(mcontext, Utils.profilePicture, profile.getData().getProfilePicture());
                                Utils.setStringPref(mcontext, Utils.emails, profile.getData().getEmail());
                                // The screen closes only after every returned field is stored.
                                finish();
                            }
                        } else {
                            loadingDialog.cancelLoading();
                            try {
                                // Non-500 errors are read as JSON. A missing body, invalid JSON or
                                // a missing token_error key throws and is only logged.
                                String errorBody = "" + response.errorBody().string();
                                JSONObject jsonErrorObj = new JSONObject(errorBody);
                                String error = jsonErrorObj.getString("token_error");
                                // Only this exact message logs the user out; any other error text
                                // leaves the screen as it is.
                                if (error.equals("Invalid Access token")) {
                                    // The cast works because mcontext is this activity.
                                    UserToken.logoutFromApp((Activity) mcontext);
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
            public void onFailure(Call<Profile> call, Throwable t) {
                loadingDialog.cancelLoading();
                // The call has already failed here, so cancel only marks it as cancelled.
                call.cancel();
            }
        });
    }

    /**
     * Builds one JSON object per list entry in list order, with the title under sociallink and the
     * URL under Description. For example, two saved slots give a two-element array whose first
     * object holds slot 1's pair.
     */
    private JSONArray setJsonData() throws JSONException {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < addLinkModelList.size(); i++) {
            JSONObject jo = new JSONObject();
            jo.put("sociallink", addLinkModelList.get(i).getSocialLink());
            jo.put("Description", addLinkModelList.get(i).getDescription());
            ja.put(jo);
        }
        return ja;
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Finds the source field by comparing the Editable by reference with each URL field's own
        // Editable, since one watcher serves all three fields.
        if (s == edtAddLinkURL1.getEditableText()) {
            // Only URL fields are watched, so clearing a title alone never hides its remove
            // button.
            if (edtAddLinkURL1.getText().length() == 0) {
                removeLink1.setVisibility(View.INVISIBLE);
                removeLink1.setTextColor(getColor(R.color.re_remove_link_not_available));
                // Hiding, recoloring and disabling are done together, so an empty slot's button
                // can neither be seen nor tapped.
                removeLink1.setEnabled(false);
                removeLink1.setClickable(false);
            } else {
                removeLink1.setVisibility(View.VISIBLE);
                removeLink1.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink1.setEnabled(true);
                removeLink1.setClickable(true);
            }
        } else if (s == edtAddLinkURL2.getEditableText()) {
            if (edtAddLinkURL2.getText().length() == 0) {
                removeLink2.setVisibility(View.INVISIBLE);
                removeLink2.setTextColor(getColor(R.color.re_remove_link_not_available));
                removeLink2.setEnabled(false);
                removeLink2.setClickable(false);
            } else {
                removeLink2.setVisibility(View.VISIBLE);
                removeLink2.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink2.setEnabled(true);
                removeLink2.setClickable(true);
            }
        } else if (s == edtAddLinkURL3.getEditableText()) {
            if (edtAddLinkURL3.getText().length() == 0) {
                removeLink3.setVisibility(View.INVISIBLE);
                removeLink3.setTextColor(getColor(R.color.re_remove_link_not_available));
                removeLink3.setEnabled(false);
                removeLink3.setClickable(false);
            } else {
                removeLink3.setVisibility(View.VISIBLE);
                removeLink3.setTextColor(getColor(R.color.re_remove_link_available));
                removeLink3.setEnabled(true);
                removeLink3.setClickable(true);
            }
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Uses the CONNECTIVITY_ACTION broadcast, registered at runtime with this activity's
        // context.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; this is caught and logged so onDestroy can go on.
            unregisterReceiver(mNetworkReceiver);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver does not outlive the activity.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * The snackbar stays until dismissed. Its retry action checks the connection again and either
     * dismisses it or shows a new one.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));

        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasInternet = Utils.isInternetAvailable(getApplicationContext());
                if (hasInternet) {
                    snackbar.dismiss();
                } else {
                    // Still offline: a new indefinite snackbar is built by calling showSnack
                    // again.
                    showSnack();
                }
            }
        });

        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a loss of connection shows the snackbar; getting it back does nothing here, and the
        // snackbar is dismissed only through its retry action.
        if (!isConnected) {
            showSnack();
        }
    }
}
