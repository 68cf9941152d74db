/*
 * Shows one tribe per swipeable page and lets the user open the tribe or send a join request from
 * it. instantiateItem inflates a page, fills its title, member count, description, image and
 * interest chips from the Tribe at that position, then picks the visible action button from the
 * tribe's membership string. The join button calls joinMember, which posts the request and, on a
 * status of 1, writes the returned membership into the same Tribe object and swaps that page's
 * buttons. The view fields are shared and reassigned by every page built, so the click handlers
 * keep their own final copies of the buttons.
 */
package fm.breakout.app.adapters.Home_Adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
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
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.ReInterestRoomAdapter;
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

public class HomeTribeAdapter extends PagerAdapter

{
    /**
     * Held as an Activity because joinMember posts its button changes through runOnUiThread, and
     * the click handlers start activities from it.
     */
    Activity context;
    List<Tribe> tribeList;
    /**
     * These view fields only ever point at the views of the page most recently built by
     * instantiateItem.
     */
    RecyclerView rvTribeInterestData;
    CircleImageView userImage;
    TextView tv_TribeTitle,tv_TribeMember,tv_tribe_description;
    ImageView iv_tribeAdmin;
    AppCompatButton btn_join,btn_requested, btn_view_tribe;


    /**
     * Created once in the constructor and used by every join request from any page.
     */
    CallApi callApi;
    /**
     * Every branch of the join callback cancels this dialog, including the network failure path.
     */
    LoadingDialog loadingDialog;


    LayoutInflater layoutInflater;


    public HomeTribeAdapter(Activity context, List<Tribe> tribeList) {
        this.context = context;
        this.tribeList = tribeList;
        callApi = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // One page per tribe, so an empty list gives a pager with no pages.
        return tribeList.size();
    }



    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page's root view as its key object, so the key and the view
        // must be the same instance.
        return view== o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {

        // Inflated with attachToRoot false because the view is added to the container by hand
        // before returning.
        View view = layoutInflater.inflate(R.layout.re_search_tribe_row_hor,container,false);
        rvTribeInterestData = view.findViewById(R.id.rvTribeInterestData);
        userImage = view.findViewById(R.id.userImage);
        iv_tribeAdmin=view.findViewById(R.id.iv_tribeAdmin);
        tv_TribeTitle=view.findViewById(R.id.tv_TribeTitle);
        tv_TribeMember=view.findViewById(R.id.tv_TribeMember);
        tv_tribe_description=view.findViewById(R.id.tv_tribe_description);
        btn_join    =   view.findViewById(R.id.btn_join);
        btn_requested    =   view.findViewById(R.id.btn_requested);
        btn_view_tribe    =   view.findViewById(R.id.btn_view_tribe);

        Tribe tribe =tribeList.get(position);

        tv_TribeTitle.setText(tribe.getTribeName());
        // The count is shown with a fixed suffix, so a count of 12 reads "12 Members".
        tv_TribeMember.setText(tribe.getTotalTribeMembers()+ " Members");
        tv_tribe_description.setText(tribe.getDescription());
        tv_tribe_description.setLines(2);
        //Image
        if (App.ThemeCheck(context)) {
            // When App.ThemeCheck returns true the _night drawable is used as placeholder and
            // error image, otherwise the _light one, so a failed or missing image URL still shows
            // a themed default.
            Glide.with(context.getApplicationContext()).load(tribe.getTribeImage()).error(R.drawable.ic_tribe_profile_night)
                    .placeholder(R.drawable.ic_tribe_profile_night).into(userImage);
        }
        else{
            Glide.with(context.getApplicationContext()).load(tribe.getTribeImage()).error(R.drawable.ic_tribe_profile_light)
                    .placeholder(R.drawable.ic_tribe_profile_light).into(userImage);
        }


        // Only the exact string "1" shows the admin badge; any other value hides it.
        if(tribe.getIsAdmin().equals("1"))
        {iv_tribeAdmin.setVisibility(VISIBLE);}
        else{iv_tribeAdmin.setVisibility(GONE);}

        // At most one of the three buttons stays visible: "joined" shows view, "not joined" shows
        // join, "pending" shows requested, and any other status hides all three.
        if(tribe.getIsTribeMember().equals("joined"))
        {btn_view_tribe.setVisibility(VISIBLE);
            btn_join.setVisibility(GONE);btn_requested.setVisibility(GONE);}
        else if(tribe.getIsTribeMember().equals("not joined"))
        {btn_join.setVisibility(VISIBLE);
            btn_view_tribe.setVisibility(GONE);btn_requested.setVisibility(GONE);}
        else if(tribe.getIsTribeMember().equals("pending"))
        {btn_requested.setVisibility(VISIBLE);
            btn_view_tribe.setVisibility(GONE);btn_join.setVisibility(GONE);}
        else
        {btn_requested.setVisibility(GONE);
            btn_view_tribe.setVisibility(GONE);btn_join.setVisibility(GONE);}


      // Tapping anywhere on the page opens the same details screen as the view button, passing the
      // tribe id under "tribeID".
      view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              if (Utils.IsNotNull(context)) {
                  Intent intent = new Intent(context, DetailsTribeActivity.class);
                  intent.putExtra("tribeID",tribe.getTribeId());
                  context.startActivity(intent);
              }
          }
      });


        btn_view_tribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.IsNotNull(context)) {
                    Intent intent = new Intent(context, DetailsTribeActivity.class);
                    intent.putExtra("tribeID",tribe.getTribeId());
                    context.startActivity(intent);
                }
            }
        });


        // Each page gets its own horizontal list and adapter for the tribe's interests, built
        // fresh every time the page is instantiated.
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvTribeInterestData.setLayoutManager(lm);
        rvTribeInterestData.setHasFixedSize(false);
        rvTribeInterestData.setItemAnimator(new DefaultItemAnimator());
        ReInterestRoomAdapter reInterestRoomAdapter=new ReInterestRoomAdapter(context,tribe.getInterests());
        rvTribeInterestData.setAdapter(reInterestRoomAdapter);

        // The button fields are overwritten by every page, so keep this page's buttons
        final AppCompatButton joinButton = btn_join;
        final AppCompatButton requestedButton = btn_requested;
        final AppCompatButton viewTribeButton = btn_view_tribe;
        // The listener passes the captured final buttons, not the fields, so a tap still updates
        // this page after other pages have been built.
        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.IsNotNull(context)) {
                    joinMember(tribe,requestedButton,viewTribeButton,joinButton);
                }
            }
        });
        // Adding the view here is what makes the page appear; destroyItem removes it again when
        // the pager drops the page.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    /**
     * Updates only the buttons passed in, which belong to the page that was tapped. The Tribe in
     * tribeList takes the new status too, so a page built again later shows it.
     */
    private void joinMember(Tribe tribe, AppCompatButton btn_requested, AppCompatButton btn_view_tribe, AppCompatButton btn_join)
    {
        // The parameters shadow the fields of the same names, so inside the callback btn_join and
        // the other button names refer to the tapped page's buttons.
        callApi.joinTribe(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token),tribe.getTribeId()).enqueue(new Callback<JoinTribeModel>() {
            @Override
            public void onResponse(Call<JoinTribeModel> call, Response<JoinTribeModel> response) {
                // A 500 is checked before isSuccessful so the server alert is shown instead of
                // trying to parse an error body.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                }
                else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {

                        JoinTribeModel appContent = response.body();
                        // Only a body status of 1 changes anything; other statuses or a null body
                        // just close the dialog.
                        if (appContent.getStatus() == 1) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The tribe is updated before the switch, so a status outside
                                    // the three cases is still stored but leaves the buttons as
                                    // they were.
                                    tribe.setIsTribeMember(appContent.getData().getStatus());
                                    switch (appContent.getData().getStatus()) {
                                        case "joined":
                                            btn_view_tribe.setVisibility(VISIBLE);
                                            btn_join.setVisibility(GONE);
                                            btn_requested.setVisibility(GONE);
                                            break;

                                        case "not joined":
                                            btn_join.setVisibility(VISIBLE);
                                            btn_view_tribe.setVisibility(GONE);
                                            btn_requested.setVisibility(GONE);

                                            break;

                                        case "pending":
                                            btn_requested.setVisibility(VISIBLE);
                                            btn_view_tribe.setVisibility(GONE);
                                            btn_join.setVisibility(GONE);
                                            break;
                                    }

                                }
                            });

                        }

                    }
                }
                else {
                    loadingDialog.cancelLoading();
                    try {
                        // The error body is expected as a JSON object with an "errors" object, and
                        // only its first key and value are used.
                        String errorBody = "" + response.errorBody().string();
                        JSONObject errorObject = new JSONObject(errorBody);
                        JSONObject jsonObject = errorObject.getJSONObject("errors");
                        JSONArray jsonArray = jsonObject.names();
                        // An empty "errors" object makes names() return null. That case, like any
                        // parse failure, ends up in the catch below, which shows the server alert.
                        if (jsonArray.length() > 0) {
                            String error_response_type = jsonArray.getString(0);
                            String error_value = jsonObject.getString(error_response_type);
                            // A token_error logs the user out only for the exact value "Invalid
                            // Access token"; other token errors show nothing.
                            if (error_response_type.equals("token_error")) {
                                if (error_value.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(context);
                                }
                            } else {
                                // Any other first error key shows its value as a short toast.
                                Toast.makeText(context, error_value, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                    }
                }

            }




            @Override
            public void onFailure(Call<JoinTribeModel> call, Throwable t) {
                // A network failure shows the same server alert as a 500.
                loadingDialog.cancelLoading();
                Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                call.cancel();
            }
        });

    }
}
