/*
 * Collects up to three tribe rules, each a title and a description, and sends them to the server
 * as a JSON array through CallApi.updateTribeRules. requestModelList holds one slot per rule:
 * showHideData seeds the three slots, and the text watchers rewrite a slot whenever either of its
 * two fields changes. On Done, ProfanityTest sets the six flag fields and rebuilds the word lists,
 * then onClick reads them together with the field texts to reject the input or to serialize the
 * list with setJsonData and call updateTribe. When that call succeeds, DetailsTribeActivity opens
 * for the same tribe, and a connectivity receiver registered in onCreate and unregistered in
 * onDestroy shows a snackbar when the network drops.
 */
package fm.breakout.app.tribe;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the Done button, the Skip text and the back arrow through onClick. It also
 * gets connectivity callbacks from the ConnectivityReceiver created in onCreate.
 */
public class TribeRulesActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    /**
     * Description fields for rules 1 to 3. Their watchers count remaining characters against 150.
     */
    EditText edt_rule1, edt_rule2, edt_rule3;
    AppCompatButton done_btn;
    TextView skip_tv, join_member_tv, r1_remaining_tv, r2_remaining_tv, r3_remaining_tv;
    ImageView iv_back;
    /**
     * Title fields for rules 1 to 3. Their watchers count remaining characters against 40.
     */
    EditText edtRTitle1, edtRTitle2, edtRTitle3;
    CallApi callApi;
    LoadingDialog loadingDialog;
    /**
     * Read from the launching intent in onCreate. Skip does nothing when it is null, and
     * updateTribe sends it as the tribe to change.
     */
    String tribeID;
    String tribeName;
    /**
     * Edit mode is chosen only when this extra equals the string "true". Any other value takes the
     * create path, which shows Skip.
     */
    String fromEdit;
    /**
     * Slot 0, 1 and 2 hold rules 1, 2 and 3. The text watchers replace entries by position, so
     * those three positions must exist before any field changes. showHideData puts them there.
     */
    List<RequestModel> requestModelList = new ArrayList<>();
    CoordinatorLayout mainLayout;
    /**
     * Built with this activity as its listener and registered in onCreate. onDestroy unregisters
     * it.
     */
    BroadcastReceiver mNetworkReceiver;

    //Check Profanity Words
    ArrayList<String> profanityListsName = new ArrayList<>();
    /**
     * Whitespace-split words of each title and description. ProfanityTest rebuilds them on every
     * Done click, and a rejected Done clears them.
     */
    List<String> stringListTribeRules1, stringListTribeRules2, stringListTribeRules3;
    List<String> stringListTribeDesc1, stringListTribeDesc2, stringListTribeDesc3;
    /**
     * Each flag is true when at least one word of its field equals a profanity entry, ignoring
     * case. onClick checks them in a fixed order: titles 1 to 3, then descriptions 1 to 3. Only
     * the first flag that is set produces a message.
     */
    boolean flagTribeRule1, flagTribeRule2, flagTribeRule3, flagTribeDesc1, flagTribeDesc2, flagTribeDesc3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_rules);
        // requireNonNull throws if the theme supplies no action bar, so this layout expects one to
        // exist.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Retrofit service that updateTribe uses for the rules request.
        callApi = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        mNetworkReceiver = new ConnectivityReceiver(TribeRulesActivity.this);
        // Registered before any views are bound, so a connectivity broadcast can reach
        // onNetworkConnectionChanged as soon as onCreate runs.
        registerNetworkBroadcastForNougat();

        tribeID = getIntent().getStringExtra("tribeID");
        tribeName = getIntent().getStringExtra("tribeName");
        fromEdit = getIntent().getStringExtra("fromEdit");
        // Binds views and attaches the watchers. This must run before any setText below, because
        // the watchers are what keep requestModelList in sync with the fields.
        initUI();
        // Edit mode pre-fills fields from the "tribeRules" extra when it is present. Both modes
        // seed the three slots exactly once.
        if (fromEdit.equals("true")) {
            if (getIntent().getStringExtra("tribeRules") != null) {
                // Seeding has to come before parsing, because every case below uses set(index),
                // and set throws on a list that has no slot at that index.
                showHideData();
                try {
                    // Expects an array of objects with RuleId, Title and Description keys, the
                    // same shape setJsonData produces. A missing key throws JSONException and
                    // stops the loop. Rules parsed before that point stay in their fields and
                    // slots.
                    JSONArray json = new JSONArray(getIntent().getStringExtra("tribeRules"));
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        RequestModel model = new RequestModel();
                        model.setRuleId(jsonObject.getString("RuleId"));
                        model.setTitle(jsonObject.getString("Title"));
                        model.setDescription(jsonObject.getString("Description"));
                        // Three empty slots are seeded first. The parsed rule is then written to
                        // its fixed slot with the trimmed text read back from the fields, so the
                        // slot matches what the watchers would store.
                        switch (model.getRuleId()) {
                            case "1":
                                // Each setText fires that field's watcher, which already rewrites
                                // slot 0 and the counter. The description is set first, so the
                                // title watcher that runs next sees both values.
                                edt_rule1.setText(model.getDescription());
                                edtRTitle1.setText(model.getTitle());
                                model = new RequestModel();
                                model.setRuleId("1");
                                model.setTitle(edtRTitle1.getText().toString().trim());
                                model.setDescription(edt_rule1.getText().toString().trim());
                                requestModelList.set(0, model);
                                break;
                            case "2":
                                edt_rule2.setText(model.getDescription());
                                edtRTitle2.setText(model.getTitle());
                                model = new RequestModel();
                                model.setRuleId("2");
                                model.setTitle(edtRTitle2.getText().toString().trim());
                                model.setDescription(edt_rule2.getText().toString().trim());
                                requestModelList.set(1, model);
                                break;
                            case "3":
                                edt_rule3.setText(model.getDescription());
                                edtRTitle3.setText(model.getTitle());
                                model = new RequestModel();
                                model.setRuleId("3");
                                model.setTitle(edtRTitle3.getText().toString().trim());
                                model.setDescription(edt_rule3.getText().toString().trim());
                                requestModelList.set(2, model);
                                break;

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showHideData();
            }
            // Skip is hidden when editing, so an edit can end only through Done or back.
            skip_tv.setVisibility(View.GONE);
        } else {
            // Create mode starts with three empty slots and shows Skip.
            showHideData();
            skip_tv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds every view, writes the join prompt, attaches the click listeners and the six watchers,
     * and sets Done's initial enabled state from the current field texts.
     */
    private void initUI() {
        iv_back = findViewById(R.id.iv_back);
        mainLayout = findViewById(R.id.mainLayout);
        join_member_tv = findViewById(R.id.join_member_tv);
        edt_rule1 = findViewById(R.id.edt_rule1);
        edt_rule2 = findViewById(R.id.edt_rule2);
        edt_rule3 = findViewById(R.id.edt_rule3);
        r1_remaining_tv = findViewById(R.id.r1_remaining_tv);
        r2_remaining_tv = findViewById(R.id.r2_remaining_tv);
        r3_remaining_tv = findViewById(R.id.r3_remaining_tv);
        edtRTitle1 = findViewById(R.id.edtRTitle1);
        edtRTitle2 = findViewById(R.id.edtRTitle2);
        edtRTitle3 = findViewById(R.id.edtRTitle3);
        skip_tv = findViewById(R.id.skip_tv);
        done_btn = findViewById(R.id.done_btn);

        // A missing tribeName leaves the prompt without a name rather than appending "null".
        if (tribeName != null) {
            join_member_tv.setText("Members will need to accept these rules to join " + tribeName);
        } else {
            join_member_tv.setText("Members will need to accept these rules to join ");
        }

        // All three views share the activity as their listener, and onClick tells them apart by
        // view id.
        done_btn.setOnClickListener(this);
        skip_tv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Keeps slot 0 and the rule 1 counter in step with the rule 1 title.
        edtRTitle1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A fresh model is built from both fields each time, so the slot always holds the
                // current trimmed title and description together, whichever field changed.
                RequestModel model = new RequestModel();
                model.setRuleId("1");
                model.setTitle(edtRTitle1.getText().toString().trim());
                model.setDescription(edt_rule1.getText().toString().trim());
                requestModelList.set(0, model);
                // Locale.ENGLISH keeps the digits ASCII on any device. For example, a 12-character
                // title gives "28 characters remaining". The count uses the untrimmed text, while
                // the slot stores trimmed text.
                r1_remaining_tv.setText(String.format(Locale.ENGLISH, "%d characters remaining", 40 - s.length()));
                // Any edit enables Done. Pairing and profanity checks happen only when Done is
                // clicked.
                done_btn.setEnabled(true);
            }
        });
        // Same as the rule 1 title watcher, but for rule 2, slot 1 and the rule 2 counter.
        edtRTitle2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestModel model = new RequestModel();
                model.setRuleId("2");
                model.setTitle(edtRTitle2.getText().toString().trim());
                model.setDescription(edt_rule2.getText().toString().trim());
                requestModelList.set(1, model);
                r2_remaining_tv.setText(String.format(Locale.ENGLISH, "%d characters remaining", 40 - s.length()));
                done_btn.setEnabled(true);
            }
        });
        // Same as the rule 1 title watcher, but for rule 3, slot 2 and the rule 3 counter.
        edtRTitle3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestModel model = new RequestModel();
                model.setRuleId("3");
                model.setTitle(edtRTitle3.getText().toString().trim());
                model.setDescription(edt_rule3.getText().toString().trim());
                requestModelList.set(2, model);
                r3_remaining_tv.setText(String.format(Locale.ENGLISH, "%d characters remaining", 40 - s.length()));
                done_btn.setEnabled(true);
            }
        });
        // Keeps slot 0 in step with the rule 1 description. It shares r1_remaining_tv with the
        // title watcher, so the counter shows the limit of whichever field changed last.
        edt_rule1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestModel model = new RequestModel();
                model.setRuleId("1");
                model.setTitle(edtRTitle1.getText().toString().trim());
                model.setDescription(edt_rule1.getText().toString().trim());
                requestModelList.set(0, model);
                // Counted against 150. For example, a 30-character description gives "120
                // characters remaining".
                r1_remaining_tv.setText(String.format(Locale.ENGLISH, "%d characters remaining", 150 - s.length()));
                done_btn.setEnabled(true);
            }
        });
        // Description watcher for rule 2. It writes slot 1 and shares r2_remaining_tv with the
        // rule 2 title.
        edt_rule2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestModel model = new RequestModel();
                model.setRuleId("2");
                model.setTitle(edtRTitle2.getText().toString().trim());
                model.setDescription(edt_rule2.getText().toString().trim());
                requestModelList.set(1, model);
                r2_remaining_tv.setText(String.format(Locale.ENGLISH, "%d characters remaining", 150 - s.length()));
                done_btn.setEnabled(true);
            }
        });
        // Description watcher for rule 3. It writes slot 2 and shares r3_remaining_tv with the
        // rule 3 title.
        edt_rule3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestModel model = new RequestModel();
                model.setRuleId("3");
                model.setTitle(edtRTitle3.getText().toString().trim());
                model.setDescription(edt_rule3.getText().toString().trim());
                requestModelList.set(2, model);
                r3_remaining_tv.setText(String.format(Locale.ENGLISH, "%d characters remaining", 150 - s.length()));
                done_btn.setEnabled(true);
            }
        });
        // Enabled only when every title/description pair is either both filled or both empty, and at least one is filled
        done_btn.setEnabled((edtRTitle1.getText().toString().trim().equals("") || !edt_rule1.getText().toString().trim().equals("")) &&
                (!edtRTitle1.getText().toString().trim().equals("") || edt_rule1.getText().toString().trim().equals("")) &&
                (edtRTitle2.getText().toString().trim().equals("") || !edt_rule2.getText().toString().trim().equals("")) &&
                (!edtRTitle2.getText().toString().trim().equals("") || edt_rule2.getText().toString().trim().equals("")) &&
                (edtRTitle3.getText().toString().trim().equals("") || !edt_rule3.getText().toString().trim().equals("")) &&
                (!edtRTitle3.getText().toString().trim().equals("") || edt_rule3.getText().toString().trim().equals("")) &&
                (!edtRTitle1.getText().toString().trim().equals("") || !edt_rule1.getText().toString().trim().equals("") ||
                        !edtRTitle2.getText().toString().trim().equals("") || !edt_rule2.getText().toString().trim().equals("") ||
                        !edtRTitle2.getText().toString().trim().equals("") || !edt_rule3.getText().toString().trim().equals("")));
    }

    /**
     * Done runs through a throttle, the profanity scan, the field checks and then the upload. Skip
     * jumps to the tribe details screen, and back just finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_btn:
                // Prevent multiple click
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // elapsedRealtime is monotonic, so clock changes do not affect the throttle. For
                // example, a click at 5000 ms followed by one at 5600 ms gives 600 < 1000, so the
                // second click is ignored.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Must run before the branches below, because they read the flags and lists this
                // call sets.
                ProfanityTest();

                try {
                    if (fromEdit.equals("true")) {
                        // Only edit mode has this all-empty check as its own first branch. Every
                        // title and description trimmed to empty gives a toast.
                        if (edtRTitle1.getText().toString().trim().equals("") && edt_rule1.getText().toString().trim().equals("") && edtRTitle2.getText().toString().trim().equals("") && edt_rule2.getText().toString().trim().equals("") && edtRTitle3.getText().toString().trim().equals("") && edt_rule3.getText().toString().trim().equals("")) {
                            Toast.makeText(getApplicationContext(),"Enter Rule and Description",Toast.LENGTH_SHORT).show();
                        } else if ((!edtRTitle1.getText().toString().trim().equals("") && edt_rule1.getText().toString().trim().equals("")) ||  (edtRTitle1.getText().toString().trim().equals("") && !edt_rule1.getText().toString().trim().equals("")) ||(!edtRTitle2.getText().toString().trim().equals("") && edt_rule2.getText().toString().trim().equals("")) ||
                                (edtRTitle2.getText().toString().trim().equals("") && !edt_rule2.getText().toString().trim().equals("")) ||
                                (!edtRTitle3.getText().toString().trim().equals("") && edt_rule3.getText().toString().trim().equals("")) ||
                                (edtRTitle3.getText().toString().trim().equals("") && !edt_rule3.getText().toString().trim().equals("")) ||
                                (edtRTitle1.getText().toString().trim().equals("") && edt_rule1.getText().toString().trim().equals("") &&
                                        edtRTitle2.getText().toString().trim().equals("") && edt_rule2.getText().toString().trim().equals("") &&
                                        edtRTitle2.getText().toString().trim().equals("") && edt_rule3.getText().toString().trim().equals(""))) {
                            // Reached when a rule has a title without a description, or a
                            // description without a title.
                            Toast.makeText(getApplicationContext(),"Enter Rule and Description",Toast.LENGTH_SHORT).show();
                        }else if (flagTribeRule1) {
                            // Word lists and profanityListsName are cleared on rejection. The next
                            // click's ProfanityTest rebuilds them, so the clearing does not affect
                            // what the next check sees.
                            stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                            stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                            profanityListsName.clear();
                            Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe title", Toast.LENGTH_SHORT).show();
                        } else if (flagTribeRule2) {
                            stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                            stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                            profanityListsName.clear();
                            Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe title", Toast.LENGTH_SHORT).show();
                        } else if (flagTribeRule3) {
                            stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                            stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                            profanityListsName.clear();
                            Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe title", Toast.LENGTH_SHORT).show();
                        } else if (flagTribeDesc1) {
                            stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                            stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                            profanityListsName.clear();
                            Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                        } else if (flagTribeDesc2) {
                            stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                            stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                            profanityListsName.clear();
                            Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                        } else if (flagTribeDesc3) {
                            stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                            stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                            profanityListsName.clear();
                            Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Drops entries whose title is null before serializing. Entries
                            // holding empty strings stay in the list.
                            for (int i = 0; i < requestModelList.size(); i++) {
                                if (requestModelList.get(i).getTitle() == null)
                                    requestModelList.remove(i);
                            }
                            // The refresh flag is stored before the request is sent, so it is set
                            // whether or not the update succeeds.
                            Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                            // setJsonData can throw JSONException, which the catch at the end of
                            // this case handles.
                            updateTribe(tribeID, setJsonData());
                        }
                    }
                    else if ((!edtRTitle1.getText().toString().trim().equals("") && edt_rule1.getText().toString().trim().equals("")) ||  (edtRTitle1.getText().toString().trim().equals("") && !edt_rule1.getText().toString().trim().equals("")) ||(!edtRTitle2.getText().toString().trim().equals("") && edt_rule2.getText().toString().trim().equals("")) ||
                            (edtRTitle2.getText().toString().trim().equals("") && !edt_rule2.getText().toString().trim().equals("")) ||
                            (!edtRTitle3.getText().toString().trim().equals("") && edt_rule3.getText().toString().trim().equals("")) ||
                            (edtRTitle3.getText().toString().trim().equals("") && !edt_rule3.getText().toString().trim().equals("")) ||
                            (edtRTitle1.getText().toString().trim().equals("") && edt_rule1.getText().toString().trim().equals("") &&
                                    edtRTitle2.getText().toString().trim().equals("") && edt_rule2.getText().toString().trim().equals("") &&
                                    edtRTitle2.getText().toString().trim().equals("") && edt_rule3.getText().toString().trim().equals(""))) {
                        // Create mode shows the same toast for an unpaired title or description,
                        // or for all fields empty.
                        Toast.makeText(getApplicationContext(),"Enter Rule and Description",Toast.LENGTH_SHORT).show();

                    }
                    else if (flagTribeRule1) {
                        // Create-mode profanity rejection, checked in the same order as in edit
                        // mode: titles 1 to 3, then descriptions 1 to 3.
                        stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                        stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                        profanityListsName.clear();
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe title", Toast.LENGTH_SHORT).show();
                    } else if (flagTribeRule2) {
                        stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                        stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                        profanityListsName.clear();
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe title", Toast.LENGTH_SHORT).show();
                    } else if (flagTribeRule3) {
                        stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                        stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                        profanityListsName.clear();
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe title", Toast.LENGTH_SHORT).show();
                    } else if (flagTribeDesc1) {
                        stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                        stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                        profanityListsName.clear();
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                    } else if (flagTribeDesc2) {
                        stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                        stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                        profanityListsName.clear();
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                    } else if (flagTribeDesc3) {
                        stringListTribeDesc1.clear();stringListTribeDesc2.clear();stringListTribeDesc3.clear();
                        stringListTribeRules1.clear();stringListTribeRules2.clear();stringListTribeRules3.clear();
                        profanityListsName.clear();
                        Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Same upload path as edit mode: null-title entries removed, refresh flag
                        // set, and the rules sent for tribeID.
                        for (int i = 0; i < requestModelList.size(); i++) {
                            if (requestModelList.get(i).getTitle() == null)
                                requestModelList.remove(i);
                        }
                        Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                        updateTribe(tribeID, setJsonData());
                    }

                } catch (JSONException e) {
                    // Only setJsonData throws JSONException here. If it does, the request is not
                    // sent and no message is shown.
                    e.printStackTrace();
                }
                break;
            case R.id.skip_tv:
                // Without a tribeID, Skip does nothing and the screen stays open.
                if (tribeID != null) {
                    Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                    // Opens the details screen and finishes this one, so back from details does
                    // not return here.
                    Intent intent = new Intent(getApplicationContext(), DetailsTribeActivity.class);
                    intent.putExtra("tribeID", tribeID);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }
    /**
     * Time of the last accepted Done click. It starts at 0, so the first click passes unless it
     * comes within one second of boot.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, while the activity can still release its receiver.
        unregisterNetworkChanges();
        super.onDestroy();
    }
    /**
     * Dynamic registration for the system connectivity-change broadcast. It stays active from
     * onCreate until onDestroy.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. Catching it lets onDestroy go on.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is reported. Regaining it does not dismiss a snackbar that is
        // already showing; the user dismisses it with Try again.
        if (!isConnected) {
            showSnack();
        }
    }

    @Override
    public void onUsbConnect(boolean isConnected) {
        // Defers to the interface's default behaviour, so this screen adds nothing of its own for
        // USB changes.
        ConnectivityReceiverListener.super.onUsbConnect(isConnected);
    }

    /**
     * Shows an indefinite no-internet snackbar. Its Try again action rechecks with
     * Utils.isInternetAvailable. If the check still fails, a new snackbar is built and shown by
     * calling this method again.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isConnected = Utils.isInternetAvailable(getApplicationContext());
                if (isConnected) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });

        snackbar.show();
    }

    /**
     * Writes one object per list entry, in list order, using the RuleId, Title and Description
     * keys that onCreate parses. This lets edit mode read back what it sent. Example:
     * [{"RuleId":"1","Title":"Be kind","Description":"No insults"}].
     */
    private JSONArray setJsonData() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (RequestModel model : requestModelList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RuleId", model.getRuleId());
            jsonObject.put("Title", model.getTitle());
            jsonObject.put("Description", model.getDescription());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Appends three slots with ids "1" to "3" and empty strings. Each onCreate branch calls it
     * once. Calling it again would append three more, while the watchers keep writing only indexes
     * 0 to 2.
     */
    private void showHideData() {
        RequestModel model = new RequestModel();
        model.setRuleId("1");
        model.setTitle("");
        model.setDescription("");
        requestModelList.add(model);

        model = new RequestModel();
        model.setRuleId("2");
        model.setTitle("");
        model.setDescription("");
        requestModelList.add(model);

        model = new RequestModel();
        model.setRuleId("3");
        model.setTitle("");
        model.setDescription("");
        requestModelList.add(model);

    }

    /**
     * Sends the rules for tribeID with the stored access token. A success with status 1 opens
     * DetailsTribeActivity. Other outcomes close the loading dialog and leave the user on this
     * screen.
     */
    private void updateTribe(final String tribeID, JSONArray contributionRules) {
        // Every branch of onResponse and onFailure cancels this dialog, so no path leaves it
        // showing.
        loadingDialog.showLoadingDialog();
        String authorization = Utils.getStringPref(this, Utils.access_token);
        Call<AppContent> call = callApi.updateTribeRules(ApiClient.API_ENV, authorization, tribeID, contributionRules);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // 500 is tested first and gets a generic server message. Its error body is never
                // parsed.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(TribeRulesActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent appContent = response.body();
                    // A null body or a status other than 1 closes the dialog without a message or
                    // navigation.
                    if (appContent != null && appContent.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), DetailsTribeActivity.class);
                                intent.putExtra("tribeID", tribeID);
                                // CLEAR_TOP finishes any activities above an existing
                                // DetailsTribeActivity in the task, so the stack does not gain a
                                // duplicate details screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                // Uses the application context, so the toast still appears after
                                // finish().
                                Toast.makeText(getApplicationContext(), "Tribe Rules Created", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } else {
                    loadingDialog.cancelLoading();
                    String error_response;
                    try {
                        // Error bodies are expected in the form {"errors":{key:message}}, and only
                        // the first key is used. For example, {"errors":{"title":"Too long"}}
                        // toasts "Too long". A null errorBody, or an empty errors object (whose
                        // names() is null), ends in the outer catch with no message.
                        error_response = "" + response.errorBody().string();
                        JSONObject json_error = null;
                        try {
                            json_error = new JSONObject(error_response);
                            JSONObject json_child = json_error.getJSONObject("errors");

                            JSONArray jsonArray = json_child.names();
                            if (jsonArray.length() > 0) {
                                String key_token = jsonArray.getString(0);
                                String message = json_child.getString(key_token);
                                // A token_error with the exact message "Invalid Access token" logs
                                // the user out. Any other token_error message shows nothing.
                                if (key_token.equals("token_error")) {
                                    if (message.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(TribeRulesActivity.this);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure only closes the dialog. The user sees no message and can press
                // Done again.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }

    /**
     * Resets all six flags, loads the profanity list, splits each trimmed field on runs of
     * whitespace, and compares every word to every entry ignoring case. For example, "No SPAM
     * please" becomes ["No","SPAM","please"] and sets the flag if the list holds "spam".
     * Punctuation stays attached to a word, so "spam!" does not match "spam".
     */
    private void ProfanityTest() {
        flagTribeRule1 = false;
        flagTribeRule2 = false;
        flagTribeRule3 = false;
        flagTribeDesc1 = false;
        flagTribeDesc2 = false;
        flagTribeDesc3 = false;
        ProfanityList profanityList = new ProfanityList();

        // Replaces the field with the list getProfanityListAll returns. This restores entries that
        // a rejected click cleared.
        profanityListsName = profanityList.getProfanityListAll();

        // An empty title splits to [""], so the emptiness check below skips the scan rather than
        // comparing the empty string to the list.
        stringListTribeRules1 = new ArrayList<>(Arrays.asList(edtRTitle1.getText().toString().trim().split("\\s+")));
        if (!edtRTitle1.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeRules1.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeRules1.get(j))) {
                        flagTribeRule1 = true;
                    }
                }
            }
        } else {
            flagTribeRule1 = false;
        }

        // Same scan for the rule 2 title, setting flagTribeRule2.
        stringListTribeRules2 = new ArrayList<>(Arrays.asList(edtRTitle2.getText().toString().trim().split("\\s+")));
        if (!edtRTitle2.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeRules2.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeRules2.get(j))) {
                        flagTribeRule2 = true;
                    }
                }
            }
        } else {
            flagTribeRule2 = false;
        }

        // Same scan for the rule 3 title, setting flagTribeRule3.
        stringListTribeRules3 = new ArrayList<>(Arrays.asList(edtRTitle3.getText().toString().trim().split("\\s+")));
        if (!edtRTitle3.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeRules3.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeRules3.get(j))) {
                        flagTribeRule3 = true;
                    }
                }
            }
        } else {
            flagTribeRule3 = false;
        }

        // Same scan for the rule 1 description, setting flagTribeDesc1.
        stringListTribeDesc1 = new ArrayList<>(Arrays.asList(edt_rule1.getText().toString().trim().split("\\s+")));
        if (!edt_rule1.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeDesc1.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeDesc1.get(j))) {
                        flagTribeDesc1 = true;
                    }
                }
            }
        } else {
            flagTribeDesc1 = false;
        }

        // Same scan for the rule 2 description, setting flagTribeDesc2.
        stringListTribeDesc2 = new ArrayList<>(Arrays.asList(edt_rule2.getText().toString().trim().split("\\s+")));
        if (!edt_rule2.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeDesc2.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeDesc2.get(j))) {
                        flagTribeDesc2 = true;
                    }
                }
            }
        } else {
            flagTribeDesc2 = false;
        }

        // Same scan for the rule 3 description, setting flagTribeDesc3. Each field's scan costs
        // list size times word count comparisons.
        stringListTribeDesc3 = new ArrayList<>(Arrays.asList(edt_rule3.getText().toString().trim().split("\\s+")));
        if (!edt_rule3.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeDesc3.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeDesc3.get(j))) {
                        flagTribeDesc3 = true;
                    }
                }
            }
        } else {
            flagTribeDesc3 = false;
        }
    }

}
