/*
 * Shows an invite screen that lists the device's contacts and lets the user send, share or copy a
 * referral link. The stored short link is put into tvLinkGen when the views are set up. That text
 * is then used by the share button, the copy button and every per-contact invite request. Once
 * READ_CONTACTS is granted, a background task reads the contacts. It flattens them into one row
 * per phone number in new_inviteListData, which the inner adapter both shows and filters in place
 * as the search text changes. A network receiver registered in onCreate and removed in onDestroy
 * shows a retry snackbar whenever the connection drops.
 */
package fm.breakout.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.Contect.Contact;
import fm.breakout.app.Contect.ContactFetcher;
import fm.breakout.app.Invite.InviteListData;
import fm.breakout.app.Invite.InviteUserDetails;
import fm.breakout.app.Invite.InviteUserListAdapter;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the share view, the text watcher for the search field and the
 * connectivity callback for the receiver created in onCreate.
 */
public class InviteActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ConnectivityReceiverListener {

    ImageView iv_back, copy_room_deeplink_db;
    public static final int RequestPermissionCode = 1;
    String imageURL1 = "https://static-media-prod-cdn.itsre-sumo.mozilla.net/static/sumo/img/default-FFA-avatar.png";
    /**
     * Holds the referral link, which shareLink, clipboard and inviteCall all read from the view's
     * current text.
     */
    public TextView tvLinkGen;
    Context mCtx;
    RecyclerView rvinvteruser, rvinviteuserdetails;
    /**
     * Replaced as a whole by each background fetch and then handed to getAll_Contect.
     */
    ArrayList<Contact> listContacts = new ArrayList<>();
    EditText find_people;
    Cursor cursor;
    ImageView room_deeplink_db;
    String userName, user_phone_number;
    InviteUserListAdapter inviteUserListAdapter;
    ArrayList<InviteListData> inviteListData;
    ArrayList<InviteUserDetails> userDetails;
    /**
     * This same list object is the adapter's userDetails, so the adapter's filter clears and
     * refills it.
     */
    ArrayList<InviteListData> new_inviteListData;
    /**
     * Null until the first contact load finishes. Any exception from filtering before then is
     * caught in onTextChanged.
     */
    UserListDataAdapter userListDataAdapter;
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Created before the permission flow starts, because the fetch task's onPreExecute shows
        // this dialog.
        loadingDialog = new LoadingDialog(this);
        // Must be set before initUI, since createNewInviteShortLink reads preferences through this
        // context.
        mCtx = this;
        // The receiver gets this activity as its listener, so connectivity changes arrive in
        // onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // Must exist before the permission check, because a granted permission leads to
        // onPostExecute clearing this list.
        new_inviteListData = new ArrayList<>();
        // Looks up every view used by the listener setup below. Calling anything below before this
        // would hit null views.
        initUI();

        room_deeplink_db.setOnClickListener(this);
        find_people.addTextChangedListener(this);

        // Runs after the views are ready, because a grant can fill the contact list right away.
        EnableRuntimePermission();

        // Only the layout manager is set here; the contact adapter is attached later in
        // getAll_Contect.
        rvinviteuserdetails.setLayoutManager(new LinearLayoutManager(mCtx, RecyclerView.VERTICAL, false));
        rvinviteuserdetails.setHasFixedSize(true);
        inviteUserListAdapter = new InviteUserListAdapter(mCtx, userDetails);
        rvinvteruser.setAdapter(inviteUserListAdapter);
        inviteListData = new ArrayList<>();
        iv_back.setOnClickListener(view -> onBackPressed());

        copy_room_deeplink_db.setOnClickListener(view -> {
            clipboard();
        });
    }

    /**
     * Called only from the permission listener once READ_CONTACTS is granted.
     */
    public void get_all_contect_indevise() {
        new MyAsyncTasks_sync1().execute();
    }


    /**
     * Shows the loading dialog, reads contacts off the UI thread, then rebuilds the rows on the UI
     * thread. The dialog is closed at the end of getAll_Contect, not in this task.
     */
    public class MyAsyncTasks_sync1 extends AsyncTask<String, String, String> {
        ContactFetcher contactFetcher;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showLoadingDialog();
            // Built on the UI thread, as its CursorLoaders need a thread with a Looper
            contactFetcher = new ContactFetcher(getApplicationContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Contacts are read here and bound on the UI thread in onPostExecute
            listContacts = contactFetcher.fetchAll();
            // The result string is not used by onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            new_inviteListData.clear();
            getAll_Contect(listContacts);
        }
    }

    /**
     * Adds one row per non-null number, so a contact with two numbers gives two rows with the same
     * name. The name is first and last joined by a space: "Ann" and "Lee" give "Ann Lee". Rows are
     * appended to new_inviteListData, which is created once in onCreate and never cleared here;
     * onPostExecute clears it before each call.
     */
    public void getAll_Contect(ArrayList<Contact> listContacts) {

        for (int i = 0; i < listContacts.size(); i++) {
            if (Utils.IsNotNull(listContacts.get(i).numbers)) {
                if (!listContacts.get(i).numbers.equals("null")) {
                    for (int j = 0; j < listContacts.get(i).getNumbers().size(); j++) {
                        if (Utils.IsNotNull(listContacts.get(i).numbers.get(j).number)) {
                            new_inviteListData.add(new InviteListData("", listContacts.get(i).getName() + " " + listContacts.get(i).getLast_name(), listContacts.get(i).numbers.get(j).number));
                        }
                    }
                }
            }
        }

        // With zero rows, for example when no contact has a number, the search field is hidden.
        if (new_inviteListData.size() > 0) {
            find_people.setVisibility(View.VISIBLE);
        } else {
            find_people.setVisibility(View.GONE);
        }

        // A new adapter is built on each load and copies the rows at this moment into its full
        // list. Searches therefore cover the latest load only.
        userListDataAdapter = new UserListDataAdapter(InviteActivity.this, mCtx, new_inviteListData);
        rvinviteuserdetails.setAdapter(userListDataAdapter);
        userListDataAdapter.notifyDataSetChanged();
        // Closes the dialog opened in the task's onPreExecute.
        loadingDialog.cancelLoading();
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        room_deeplink_db = findViewById(R.id.room_deeplink_db);
        tvLinkGen = findViewById(R.id.tvLinkGen);
        rvinvteruser = findViewById(R.id.rvinviteuser);
        rvinviteuserdetails = findViewById(R.id.rvinviteuserdetails);
        find_people = findViewById(R.id.find_people);
        // Gives the keyboard a Done action instead of a newline or next-field action.
        find_people.setImeOptions(EditorInfo.IME_ACTION_DONE);

        iv_back = findViewById(R.id.iv_back);
        copy_room_deeplink_db = findViewById(R.id.copy_room_deeplink_db);

        // Fills tvLinkGen from stored preferences as soon as the view reference exists.
        createNewInviteShortLink();
    }

    /**
     * Requests READ_CONTACTS through Dexter. A grant starts the contact fetch, and a permanent
     * denial opens the settings dialog. Both checks run independently on the same report. When a
     * rationale is due, the request simply continues without showing one. A Dexter error shows a
     * toast, and onSameThread delivers the callbacks on the calling thread.
     */
    public void EnableRuntimePermission() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            get_all_contect_indevise();
                        }

                        // The isFinishing check keeps the settings dialog from being shown on an
                        // activity that is closing.
                        if (report.isAnyPermissionPermanentlyDenied() && !isFinishing()) {
                            Utils.showSettingsDialog(InviteActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }


    /**
     * Only reacts to request code 1. An empty or denied result shows a toast, and a grant does
     * nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int RC, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(RC, permissions, grantResults);
        switch (RC) {
            case RequestPermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(InviteActivity.this, "Permission Canceled, Now your application cannot access CONTACTS.", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }


    /**
     * Only the share view is registered with this listener. The link text is trimmed and parsed to
     * a Uri before sharing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.room_deeplink_db) {
            shareLink(Uri.parse(tvLinkGen.getText().toString().trim()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every non-null change is sent to the filter. The filter treats an empty constraint as "show
     * all rows", so clearing the field restores the full list.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            if (Utils.IsNotNull(charSequence)) {
                userListDataAdapter.getFilter().filter(charSequence);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Declared as an inner class so it can read tvLinkGen and use InviteActivity.this. userDetails
     * is the list on screen, and userDetailsfull is the fixed snapshot that searches run against.
     */
    public class UserListDataAdapter extends RecyclerView.Adapter<UserListDataAdapter.InviteListDataclass> implements Filterable {
        private final Context mcntx;
        Activity mCtx;
        /**
         * Assigned in each view holder's constructor, so it is set once the first row is created.
         * inviteCall is only reached from a row's button, after that.
         */
        CallApi apiService;

        public class InviteListDataclass extends RecyclerView.ViewHolder {
            TextView userName, userNumber;
            CircleImageView userImage;

            AppCompatButton inviteText;

            public InviteListDataclass(View view) {
                super(view);
                userName = view.findViewById(R.id.username);
                userImage = view.findViewById(R.id.user_iv);
                userNumber = view.findViewById(R.id.user_number);
                inviteText = view.findViewById(R.id.inviteText);

                // Each new holder replaces the shared service instance with a fresh one from
                // ApiClient.
                apiService = ApiClient.getClient().create(CallApi.class);
            }
        }

        private final List<InviteListData> userDetails;
        private final List<InviteListData> userDetailsfull;

        public UserListDataAdapter(Activity mCtx, Context mcntx, ArrayList<InviteListData> userDetails) {

            this.mcntx = mcntx;
            this.mCtx = mCtx;
            this.userDetails = userDetails;
            // Copies the rows once, at construction, so later filtering of userDetails never
            // shrinks the searchable set.
            this.userDetailsfull = new ArrayList<>(userDetails);
        }

        @NonNull
        @Override
        public InviteListDataclass onCreateViewHolder(ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") final View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_user_details, parent, false);
            return new InviteListDataclass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final InviteListDataclass holder, @SuppressLint("RecyclerView") final int position) {
            final InviteListData myListData = userDetails.get(position);
            holder.userName.setText(myListData.getUserName());
            // Every row loads the same default drawable, center-cropped and rounded by a radius
            // from Profile_size_corner.
            Glide.with(mcntx).load(R.drawable.profile_df)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(InviteActivity.this))))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userImage);
            holder.userNumber.setText(myListData.getUserPhoneNumber());
            holder.inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the number from the shown list at click time, trims it, and sends it
                    // with the current link text as inviteVia.
                    String userid = userDetails.get(position).getUserPhoneNumber();
                    inviteCall(userid.trim(), tvLinkGen.getText().toString());
                }
            });


        }

        @Override
        public int getItemCount() {
            return userDetails.size();
        }

        @Override
        public Filter getFilter() {
            try {
                return exampleFilter;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Following Android's Filter contract, performFiltering runs on a worker thread and
         * publishResults on the UI thread.
         */
        private final Filter exampleFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<InviteListData> filteredList = new ArrayList<>();

                // A null or empty constraint returns every row from the snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(userDetailsfull);
                } else {
                    // Only the name pattern is lowercased. For example, " Ann " becomes "ann" and
                    // matches "Ann Lee", while "555" is compared against numbers as typed after
                    // trimming.
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    String filterPhone = constraint.toString().trim();

                    // Match by name first, otherwise by phone number
                    for (InviteListData item : userDetailsfull) {

                        // A name match adds the row directly. The number is only checked in the
                        // else branch, so a row is never added twice.
                        if (item.getUserName().toLowerCase().trim().contains(filterPattern)) {
                            filteredList.add(item);
                        } else if (Utils.IsNotNull(item.getUserName())) {
                            if (item.getUserPhoneNumber().trim().toLowerCase().contains(filterPhone)) {
                                filteredList.add(item);
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {

                    // Clearing userDetails also empties the activity's new_inviteListData, since
                    // both names point to one list. The full set survives only in userDetailsfull.
                    userDetails.clear();
                    userDetails.addAll((List) results.values);
                    notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        /**
         * Sends the invite asynchronously with the access token stored in preferences. Retrofit on
         * Android delivers the callbacks on the main thread, so toasts can be shown directly.
         */
        public void inviteCall(String userid, String inviteVia) {

            String token_ = Utils.getStringPref(mCtx, Utils.access_token);
            Call<AppContent> inviteApiCall = apiService.userInvite(ApiClient.API_ENV, token_, userid, inviteVia);
            inviteApiCall.enqueue(new Callback<AppContent>() {
                @Override
                public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                    if (response.isSuccessful()) {
                        AppContent joinResponse1 = response.body();
                        // Only status 1 gives feedback. A successful response with any other
                        // status shows nothing.
                        if (joinResponse1.getStatus() == 1) {
                            Log.i("TAG", "onResponse: " + joinResponse1.getStatus());
                            Toast.makeText(mCtx, "User invited successfully.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        try {
                            // The error body is expected to be JSON whose "errors" field is itself
                            // a JSON string. That inner object's "userId" text becomes the toast.
                            // Any parse failure at either level is caught and only logged.
                            String errors = "" + response.errorBody().string();
                            JSONObject jObjError = new JSONObject(errors);
                            String messgae = jObjError.getString("errors");

                            try {
                                JSONObject newJsonObject = new JSONObject(messgae);
                                Toast.makeText(mCtx, newJsonObject.getString("userId"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                    // A network failure tells the user the invite was not sent.
                    call.cancel();
                    Toast.makeText(mCtx, "Could not send the invite. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Makes no network call; it only copies the short link saved under Utils.shortLink into
     * tvLinkGen.
     */
    public void createNewInviteShortLink() {
        String shortUrl = Utils.getStringPref(mCtx, Utils.shortLink);
        tvLinkGen.setText(shortUrl);
    }

    /**
     * Sends a plain-text ACTION_SEND with a fixed promotional message around the link. The chooser
     * makes the user pick the target app each time.
     */
    public void shareLink(Uri shareLink) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "I found this amazing application Breakout : Audio Networking Platform, its the premier Audio Social Network for users to create rooms and drop-in on audio conversations. Use my referral link : " + shareLink + " to get Breakout Tokens. Lets Breakout. \uD83D\uDE80");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Refer Your Friend"));
    }

    /**
     * The "Text Copied" toast is shown only when the clipboard service was obtained and the clip
     * was set.
     */
    public void clipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", tvLinkGen.getText().toString());
        if (clipboardManager != null && clipData != null) {
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers at runtime for the connectivity broadcast. The matching unregister runs in
     * onDestroy.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver,
                new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // An IllegalArgumentException from a receiver that is not registered is caught and
            // logged, so onDestroy still reaches super.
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
        // Only a lost connection reacts here; regaining it does nothing.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the message up until the user taps the action or it is dismissed
        // in code.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isInternetAvailable(getApplicationContext())) {
                            snackbar.dismiss();
                            // Retrying re-runs the permission flow. When permission is granted
                            // this fetches contacts again and replaces the existing rows.
                            EnableRuntimePermission();
                        } else {
                            // When the network is still down, a fresh snackbar is shown in place
                            // of the one the tap closed.
                            showSnack();
                        }
                    }
                });
        snackbar.show();
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass call; the link and contacts are not reloaded on
        // resume.
        super.onResume();
    }

}
