/*
 * Binds a list of Event rows and lets the user pick one row through its radio button. Each row
 * shows the name, description, date and time, brand name, and a room-type label and icon. The
 * adapter keeps a single selected position. A tap stores that position, rebinds every row so only
 * that row stays checked, and passes the event's reformatted date and time with its other fields
 * to MyRoomDialog.event_selection. The context, event list, API service, player and play state sit
 * in static fields, so every instance shares them and each new adapter replaces them.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.MyRoomDialog;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpRoomPostAdapter extends RecyclerView.Adapter<UpRoomPostAdapter.MyUserListDataClass> {

    /**
     * Static, so the context given to the newest constructor is the one every row and holder uses.
     */
    public static Activity mCtx;

    /**
     * Refreshed from preferences on each bind; a non-empty value makes a pause in the holder's
     * click also turn the speaker off through LiveRoomActivity.
     */
    public static String roomName = "";
    public static MediaPlayer player;

    public static List<Event> myeventsList;
    public static CallApi apiService;
    LoadingDialog loadingDialog;
    public static String playfile, playaudiofile;
    /**
     * Adapter position of the row that controls the player; the constructor sets it to -1, which
     * matches no row, so holder clicks do nothing until something changes it.
     */
    public static int playingPosition;
    public static MyUserListDataClass playingHolder;
    /**
     * -1 means no row is checked; otherwise it is the position of the one row whose radio button
     * is on.
     */
    private int selectedPosition = -1;
    public FragmentActivity fragment;


    public UpRoomPostAdapter(Activity ctx, List<Event> myUserList) {
        mCtx = ctx;
        myeventsList = myUserList;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(ctx);
        // The cast requires the given Activity to be a FragmentActivity, otherwise construction
        // throws ClassCastException.
        fragment = (FragmentActivity) ctx;
        playingPosition = -1;

    }

    @NonNull
    @Override
    public MyUserListDataClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myroom_adapter_list_item, parent, false);
        return new MyUserListDataClass(v);
    }


    /**
     * Reads the position stored as the radio button's tag at bind time and rebinds all rows, so
     * the previous row unchecks and the tapped one checks; tapping row 2 sets selectedPosition to
     * 2 and leaves only row 2 checked.
     */
    private void itemCheckChanged(View v) {
        selectedPosition = (Integer) v.getTag();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyUserListDataClass holder, int position) {

        final Event event = myeventsList.get(position);

        roomName = Utils.getStringPref(mCtx, Utils.event_name);
        // f1 reads the server's 24-hour time and f2 writes it as 12-hour with the marker. With an
        // English default locale, "09:30:00" becomes "09:30 AM" after toUpperCase.
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        DateFormat f2 = new SimpleDateFormat("hh:mm a");

        // Visibility and full-width, wrap-height layout params are set on every bind, so a
        // recycled row always shows at full width.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        // A null name or description clears the text from the row's previous use.
        if (event.getEventName() != null) {
            holder.grouptitle.setText(event.getEventName());
        } else {
            holder.grouptitle.setText("");
        }
        if (event.getDescription() != null) {
            holder.eventDesc.setText(event.getDescription());
        } else {
            holder.eventDesc.setText("");
        }

        if (!event.isHostedByme()) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // App.dateTimeFormat writes the row's displayed date and time into the two views,
        // separately from the conversion done on a tap.
        if (mCtx != null) {
            App.dateTimeFormat(event.getEventDate(), holder.tv_date, event.getEventTime(), holder.tv_time, mCtx);
        }

        // With no event type the label and icon keep whatever the recycled row showed before.
        if (event.getEventType() != null) {
            getMiddleWallType(event.getEventType(), holder.tv_roomgls, holder.ivRooType, event.getRoomType());
        }

        // The brand name is hidden with GONE, taking no space, whenever Utils.IsNotNull rejects
        // it.
        if (Utils.IsNotNull(event.getBrandName())) {
            holder.tv_brandName.setText(event.getBrandName());
            holder.tv_brandName.setVisibility(View.VISIBLE);
        } else {
            holder.tv_brandName.setVisibility(View.GONE);
        }


        // Every bind recomputes the checked state from selectedPosition, so a recycled radio
        // button never carries an old check, and the tag gives the click its row position.
        holder.radioButton.setChecked(position == selectedPosition);
        holder.radioButton.setTag(position);
        holder.radioButton.setOnClickListener(v -> {
            itemCheckChanged(v);

            // A null or mismatched date or time is logged and passed on as it came, so the dialog
            // still gets the checked row's event.
            String formattedDate = event.getEventDate();
            String startTime = event.getEventTime();
            try {

                Date initDate;
                // Parses the yyyy-MM-dd date and rewrites it as a short month, day and two-digit
                // year; if this parse fails, the time conversion after it in the same try is
                // skipped too, and both values stay raw.
                initDate = new SimpleDateFormat("yyyy-MM-dd").parse(event.getEventDate());
                formattedDate = new SimpleDateFormat("MMM dd, yy").format(initDate);

                Date S1 = f1.parse(event.getEventTime());
                startTime = f2.format(S1).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog gets the date and time from this tap's conversion, not the text
            // App.dateTimeFormat put in the row.
            MyRoomDialog.event_selection(formattedDate, startTime, event.getEventName(), event.getEventType(), event.getEventId(), event.getBrandlogo(), event.getBrandName(), event.getRoomType());
        });
    }

    // For middle wall display name of rooms and color
    private void getMiddleWallType(String eventtype, TextView tv_roomgls, ImageView ivRoomType, String room_Type) {
        // Each of social, public and private picks a label and icon. Room type "0" gives the
        // standard label, the footer text colour and a dark or light icon chosen by
        // App.ThemeCheck. Any other room type gives the premium label, premium colour and premium
        // icon. An event type matching no case leaves the views as they were.
        switch (eventtype) {
            case "social":
                if (room_Type.equals("0")) {

                    tv_roomgls.setText(mCtx.getApplicationContext().getResources().getString(R.string.social_room));
                    tv_roomgls.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));

                    if (App.ThemeCheck(mCtx)) {
                        ivRoomType.setImageResource(R.drawable.ic_social_dark);
                    } else {
                        ivRoomType.setImageResource(R.drawable.ic_social_light);
                    }


                } else {

                    tv_roomgls.setText(mCtx.getApplicationContext().getResources().getString(R.string.social_room_pre));

                    tv_roomgls.setTextColor(mCtx.getResources().getColor(R.color.premum_text));

                    // For social and public premium rooms the icon loads through Glide, while the
                    // private premium case sets the resource directly.
                    Glide.with(mCtx.getApplicationContext()).load(mCtx.getResources().getDrawable(R.drawable.ic_premum)).into(ivRoomType);

                }
                break;
            case "public":
                if (room_Type.equals("0")) {

                    tv_roomgls.setText(mCtx.getApplicationContext().getResources().getString(R.string.global_room));

                    tv_roomgls.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(mCtx)) {
                        ivRoomType.setImageResource(R.drawable.ic_globe_dark);
                    } else {
                        ivRoomType.setImageResource(R.drawable.ic_globe_light);
                    }

                } else {
                    tv_roomgls.setText(mCtx.getApplicationContext().getResources().getString(R.string.global_room_pre));

                    tv_roomgls.setTextColor(mCtx.getResources().getColor(R.color.premum_text));

                    Glide.with(mCtx.getApplicationContext()).load(mCtx.getResources().getDrawable(R.drawable.ic_premum)).into(ivRoomType);


                }

                break;
            case "private":
                if (room_Type.equals("0")) {

                    tv_roomgls.setText(mCtx.getApplicationContext().getResources().getString(R.string.private_room));

                    tv_roomgls.setTextColor(mCtx.getResources().getColor(R.color.row_footer_text_color));
                    if (App.ThemeCheck(mCtx)) {
                        ivRoomType.setImageResource(R.drawable.ic_private_dark);
                    } else {
                        ivRoomType.setImageResource(R.drawable.ic_private_light);
                    }
                } else {
                    tv_roomgls.setText(mCtx.getApplicationContext().getResources().getString(R.string.private_room_pre));

                    tv_roomgls.setTextColor(mCtx.getResources().getColor(R.color.premum_text));
                    ivRoomType.setImageResource(R.drawable.ic_premum);
                }

                break;
        }
    }


    @Override
    public int getItemCount() {
        // Reads the static list, so the count follows whichever list the newest adapter was given.
        return myeventsList.size();
    }


    /**
     * Caches the row's views and implements View.OnClickListener for play and pause of the shared
     * player.
     */
    public class MyUserListDataClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout cv_Room;
        public TextView grouptitle;
        public TextView eventDesc;
        public TextView tv_date;
        public TextView tv_time;
        public TextView tv_roomgls, tv_brandName;
        public ImageView room_deeplink_db;
        public ImageView ivRooType;
        public RadioButton radioButton;
        public LinearLayout bradedViewll;

        public MyUserListDataClass(@NonNull View itemView) {
            super(itemView);

            cv_Room = itemView.findViewById(R.id.cv_Room);
            tv_roomgls = itemView.findViewById(R.id.tv_room_type);
            ivRooType = itemView.findViewById(R.id.ivRooType);
            grouptitle = itemView.findViewById(R.id.groupnameid);
            eventDesc = itemView.findViewById(R.id.eventDesc);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_date = itemView.findViewById(R.id.tv_date);
            radioButton = itemView.findViewById(R.id.radioButton_myroom);
            bradedViewll = itemView.findViewById(R.id.bradedViewll);
            tv_brandName = itemView.findViewById(R.id.tv_brandName);
            room_deeplink_db = itemView.findViewById(R.id.room_deeplink_db);
            // The deep-link icon is hidden once at creation, and binding never shows it again.
            room_deeplink_db.setVisibility(View.GONE);

        }

        // Media Player Play and Pause
        @Override
        public void onClick(View v) {
            // Acts only for the row whose position equals playingPosition; with no connection it
            // shows the internet message instead of touching the player.
            if (getAbsoluteAdapterPosition() == playingPosition) {
                //check internet is available or not
                if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                    //check is playing status
                    if (UpRoomPostAdapter.player.isPlaying()) {
                        // Pausing also turns the speaker off when a room name is stored; resuming
                        // leaves the speaker as it is.
                        UpRoomPostAdapter.player.pause();
                        //set speaker off
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setSpeaker(mCtx, false);
                        }

                    } else {
                        //media player will start playing
                        UpRoomPostAdapter.player.start();
                    }
                } else {
                    Utils.getInternetMessage(mCtx.getApplicationContext());
                }
            }


        }
    }
}
