package fm.breakout.app.room_activity_adapter;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.RecordingshowDialog;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.HostedByFb;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;
import java.util.List;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {

    /**
     * Compared against each incoming details snapshot; event_Detail_Fb is overwritten on every
     * update.
     */
    public static String event_Id = "";
    public static EventDetailFb event_Detail_Fb = new EventDetailFb();
    public static TextView tv_title, tv_desc;
    public static TextView tv_room_type;
    public static ImageView ivRooType;
    public LinearLayout ll_normal;
    private TextView tvPremium;
    private TextView txt_no_audience;
    private TextView tv_roomName;
    private LinearLayout lay_premium;
    private ImageView iv_MoreView;
    private RelativeLayout ll_bottom_leave_mike_button;
    View divider_line_details;
    /**
     * The listeners read resources and role keys through this static reference, so it must be set
     * before they fire.
     */
    public static LiveRoomActivity roomActivity;
    public static LoadingDialog loadingDialog;
    private RecyclerView rv_item_recycler_Guest;
    private ImageView ivRecording;
    private LinearLayout brand_layout;
    private TextView tv_brandName;
    private TextView tv_brand_tag_line_txt;
    private ImageView brand_LogoIv;
    private String ChatChannelName;
    private String shareableLink;

    /**
     * One list per role. Each user ID appears at most once per list, found through the
     * alreadyExist lookups.
     */
    private JoinedUserAdapter joinedUserAdapter;
    private SpeakerUserAdapter speakerUserAdapter;
    private HostedUserAdapter hostedUserAdapter;
    private List<RoomEventFb> roomHostUserList;
    private List<RoomEventFb> roomSpeakerUserList;
    private List<RoomEventFb> roomGuestUserList;

    /**
     * Registers the details listener and the member child listener and keeps both in App fields.
     * The loading dialog is cancelled once both are attached, not when data first arrives, since
     * Firebase delivers callbacks asynchronously.
     */
    private void event_User_Chnage_DataAll(){

        App.room_DetailsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                   try {
                       event_Detail_Fb = snapshot.getValue(EventDetailFb.class);
                       // Snapshots for another event are ignored, so event_Id must be set before
                       // this listener fires.
                       if (event_Detail_Fb.getEventId().equals(event_Id)) {
                           Utils.setStringPref(getApplicationContext(),Utils.event_name, event_Detail_Fb.getEventName());
                           tv_title.setText(event_Detail_Fb.getEventName());
                           tv_desc.setText(event_Detail_Fb.getDescription());
                           tv_roomName.setText(event_Detail_Fb.getEventName());
                           ChatChannelName = event_Detail_Fb.getEventName();
                           shareableLink =  event_Detail_Fb.getShareableLink();

                           // Any value other than "0" counts as recording. The dialog is offered
                           // only while App.room_start_Recording_dialog_show is false. A null
                           // getIsRecording throws here, and the outer catch then skips every UI
                           // update below.
                           if(event_Detail_Fb.getIsRecording().equals("0")){
                               ivRecording.setVisibility(View.GONE);

                           }else {
                               ivRecording.setVisibility(View.VISIBLE);
                               if (!App.room_start_Recording_dialog_show) {
                                   try {
                                       RecordingshowDialog dialogs = new RecordingshowDialog(LiveRoomActivity.this, "");
                                       dialogs.show();
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }

                           setUserTheme(roomActivity,event_Detail_Fb.getThemeName());

                           // A snackbar appears only for a non-empty tag that differs from
                           // App.room_TrandingTag.
                           if (!event_Detail_Fb.getRoomTag().equals("")) {
                               if (!App.room_TrandingTag.equals(event_Detail_Fb.getRoomTag())) {
                                   setSnakebar(event_Detail_Fb.getRoomTag());
                               }
                           }


                           // Room type "0" gives the normal layout and "1" to "5" the premium one;
                           // any other value leaves the layout as it was. A null room type falls
                           // back to normal and hides the recording icon, and a null event type
                           // skips this block.
                           if (event_Detail_Fb.getEventType() != null) {


                               if (event_Detail_Fb.getRoomType()!=null){

                                   if (event_Detail_Fb.getRoomType().equals("0")) {
                                       ll_normal.setVisibility(View.VISIBLE);

                                       App.CheckRoomType(LiveRoomActivity.this, event_Detail_Fb.getEventType(), tv_room_type, ivRooType);
                                       lay_premium.setVisibility(View.GONE);

                                       divider_line_details.setBackgroundColor(getResources().getColor(R.color.room_divider));
                                       ll_bottom_leave_mike_button.setBackground(getResources().getDrawable(R.drawable.userask_nottomsheet_dialog_non_premum));

                                   } else if (event_Detail_Fb.getRoomType().equals("1") ||
                                           event_Detail_Fb.getRoomType().equals("2")
                                           || event_Detail_Fb.getRoomType().equals("3")
                                           || event_Detail_Fb.getRoomType().equals("4")
                                           || event_Detail_Fb.getRoomType().equals("5")
                                   ) {

                                       divider_line_details.setBackgroundColor(getResources().getColor(R.color.premum));

                                       lay_premium.setVisibility(View.VISIBLE);
                                       ll_normal.setVisibility(View.GONE);

                                       // Event types are compared ignoring case; a type other than
                                       // public, social or private leaves the premium label
                                       // unchanged.
                                       if (event_Detail_Fb.getEventType().equalsIgnoreCase("public")) {
                                           tvPremium.setText(getApplicationContext().getResources().getString(R.string.global_room_pre));
                                       } else if (event_Detail_Fb.getEventType().equalsIgnoreCase("social")) {
                                           tvPremium.setText(getApplicationContext().getResources().getString(R.string.social_room_pre));
                                       } else if (event_Detail_Fb.getEventType().equalsIgnoreCase("private")) {
                                           tvPremium.setText(getApplicationContext().getResources().getString(R.string.private_room_pre));
                                       }

                                       ll_bottom_leave_mike_button.setBackground(getResources().getDrawable(R.drawable.userask_bottomsheet_dialog__premumbg));
                                   }
                               }else {
                                   ivRecording.setVisibility(View.GONE);
                                   lay_premium.setVisibility(View.GONE);
                                   ll_normal.setVisibility(View.VISIBLE);

                                   divider_line_details.setBackgroundColor(getResources().getColor(R.color.room_divider));
                                   ll_bottom_leave_mike_button.setBackground(getResources().getDrawable(R.drawable.userask_nottomsheet_dialog_non_premum));

                               }
                           }

                           // Only a guest refreshes the raise-hand image.
                           if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                               setImageUserAsk();
                           }
                           App.room_mDatabase_details.child("hostedBy").addValueEventListener(new ValueEventListener() {
                               @Override
                               public void onDataChange(DataSnapshot snapshot) {
                                   // The break on a true isHostedByme is what keeps the more
                                   // button visible; without it, a later entry for another user
                                   // would hide it again. When the own entry has a null flag, the
                                   // button keeps whatever state earlier entries gave it.
                                   for (DataSnapshot item_snapshot : snapshot.getChildren()) {
                                       HostedByFb fb = item_snapshot.getValue(HostedByFb.class);
                                       if (fb.getUserId().equals(App.room_selfUserId)) {

                                           if (fb.isHostedByme == null) {

                                           } else {

                                               if (fb.isHostedByme) {
                                                   iv_MoreView.setVisibility(View.VISIBLE);
                                                   break;

                                               } else {
                                                   iv_MoreView.setVisibility(View.GONE);
                                               }
                                           }
                                       } else {
                                           iv_MoreView.setVisibility(View.GONE);
                                       }
                                   }

                               }

                               @Override
                               public void onCancelled(DatabaseError error) {
                               }
                           });


                           // A null or empty brand id hides the brand block.
                           if (event_Detail_Fb.getBrandId() != null) {
                               if (event_Detail_Fb.getBrandId().equals("")) {
                                   brand_layout.setVisibility(View.GONE);
                               } else {
                                   brand_layout.setVisibility(View.VISIBLE);
                                   tv_brandName.setText(event_Detail_Fb.getBrandName());
                                   tv_brand_tag_line_txt.setText(event_Detail_Fb.getTagline());

                                   if (App.IsNotNull(roomActivity)) {
                                       Profile_size_corner.User_Profile_corner_size_10(roomActivity, event_Detail_Fb.getLogo(), brand_LogoIv);
                                   }
                               }
                           } else {
                               brand_layout.setVisibility(View.GONE);
                           }


                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };

        // The listener is stored in App before it is attached, so the same instance is reachable
        // for removal.
        App.room_mDatabase_details.addValueEventListener(App.room_DetailsListener);

        App.room_EventChildListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                try {
                RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);
                // Entries with an empty userID are skipped. A null userID, userType or list throws
                // and is swallowed by the catch below.
                if (!roomEventFb.getUserID().equals("")){
                    if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))){
                        // -1 means the user is not listed yet; then it is counted and appended.
                        // Otherwise the stored entry is replaced in place so only that row is
                        // refreshed.
                        int index_user = alreadyExistGuest(roomEventFb);
                        if (index_user==-1){
                            already_user_count_(roomEventFb);
                            roomGuestUserList.add(roomEventFb);
                            joinedUserAdapter.notifyDataSetChanged();
                        }else {
                            roomGuestUserList.set(index_user, roomEventFb);
                            adapter_Notify(index_user, roomActivity.getString(R.string.room_key_guest));
                        }
                        // Showing any guest hides the empty-audience text.
                        rv_item_recycler_Guest.setVisibility(View.VISIBLE);
                        txt_no_audience.setVisibility(View.GONE);

                    }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))){
                        int index_user = alreadyExistSpeaker(roomEventFb);
                        if (index_user==-1){
                            already_user_count_(roomEventFb);
                            roomSpeakerUserList.add(roomEventFb);
                            speakerUserAdapter.notifyDataSetChanged();
                        }else {
                            roomSpeakerUserList.set(index_user, roomEventFb);
                            adapter_Notify(index_user, roomActivity.getString(R.string.room_key_speaker));
                        }
                    }else {
                        int index_user = alreadyExistHost(roomEventFb);
                        if (index_user==-1){
                            already_user_count_(roomEventFb);
                            roomHostUserList.add(roomEventFb);
                            hostedUserAdapter.notifyDataSetChanged();
                        }else {
                            roomHostUserList.set(index_user, roomEventFb);
                            adapter_Notify(index_user, roomActivity.getString(R.string.room_key_host));
                        }
                    }
                    updateUserAudioUI(roomEventFb);
                    setCount_Member();
                    setChatMember(roomEventFb);
                }
                }catch (Exception e){
                    e.printStackTrace();

                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
             try {
                 RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);
                 if (!roomEventFb.getUserID().equals("")){
                     if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))){
                         int index_user = alreadyExistGuest(roomEventFb);
                         if (index_user==-1){
                             already_user_count_(roomEventFb);
                             roomGuestUserList.add(roomEventFb);
                             joinedUserAdapter.notifyDataSetChanged();
                             // The for-each loop may remove from the list it walks only because
                             // break follows right away; going on after remove would throw
                             // ConcurrentModificationException. The same holds for the loops
                             // below.
                             for (RoomEventFb fb: roomSpeakerUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomSpeakerUserList.remove(fb);
                                     speakerUserAdapter.notifyDataSetChanged();
                                     // When the own user drops to guest, the self type is stored
                                     // first and the socket left, so updateUserAudioUI sees the
                                     // new role.
                                     if (roomEventFb.getUserID().equals(App.room_selfUserId)){
                                         App.room_selfUserType = roomEventFb.getUserType();
                                         leaveSocket(roomEventFb.getUserID());
                                         updateUserAudioUI(roomEventFb);
                                     }
                                     break;
                                 }
                             }
                             for (RoomEventFb fb: roomHostUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomHostUserList.remove(fb);
                                     hostedUserAdapter.notifyDataSetChanged();
                                     if (roomEventFb.getUserID().equals(App.room_selfUserId)){
                                         App.room_selfUserType = roomEventFb.getUserType();
                                         leaveSocket(roomEventFb.getUserID());
                                         updateUserAudioUI(roomEventFb);
                                     }
                                     break;
                                 }
                             }

                         }else {
                             roomGuestUserList.set(index_user,roomEventFb);
                             adapter_Notify(index_user, roomActivity.getString(R.string.room_key_guest));
                         }
                     }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))){
                         int index_user = alreadyExistSpeaker(roomEventFb);
                         if (index_user==-1){
                             already_user_count_(roomEventFb);
                             roomSpeakerUserList.add(roomEventFb);
                             speakerUserAdapter.notifyDataSetChanged();
                             // Becoming a speaker stores the self type and joins the socket. The
                             // vibration below fires only when the own user came from the guest
                             // list.
                             if (roomEventFb.getUserID().equals(App.room_selfUserId)){
                                 App.room_selfUserType = roomEventFb.getUserType();
                                 joinSocket(roomEventFb.getUserID());
                             }

                             for (RoomEventFb fb: roomGuestUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomGuestUserList.remove(fb);
                                     joinedUserAdapter.notifyDataSetChanged();
                                     if (roomEventFb.getUserType().equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {
                                         if (roomEventFb.getUserID().equals(App.room_selfUserId)) {
                                             Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                             v.vibrate(300); // vibrate for 0.3 seconds
                                         }
                                     }
                                     break;
                                 }
                             }
                             for (RoomEventFb fb: roomHostUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomHostUserList.remove(fb);
                                     hostedUserAdapter.notifyDataSetChanged();
                                     break;
                                 }
                             }

                         }else {
                             roomSpeakerUserList.set(index_user,roomEventFb);
                             adapter_Notify(index_user, roomActivity.getString(R.string.room_key_speaker));
                         }
                         updateUserAudioUI(roomEventFb);
                         speakerUserAdapter.notifyDataSetChanged();

                     }else {
                         int index_user = alreadyExistHost(roomEventFb);
                         if (index_user ==-1){
                             already_user_count_(roomEventFb);
                             roomHostUserList.add(roomEventFb);
                             hostedUserAdapter.notifyDataSetChanged();
                             for (RoomEventFb fb: roomSpeakerUserList){
                                 if (fb.getUserID().equals(roomEventFb.userID)){
                                     roomSpeakerUserList.remove(fb);
                                     speakerUserAdapter.notifyDataSetChanged();
                                     break;
                                 }
                             }

                         }else {
                             roomHostUserList.set(index_user,roomEventFb);
                             adapter_Notify(index_user, roomActivity.getString(R.string.room_key_host));
                         }

                         updateUserAudioUI(roomEventFb);
                     }
                     count_Show();

                     // Only a host counts raised hands. The device vibrates when at least one
                     // guest asks, the changed entry itself has ask "Yes", and the own user is in
                     // the host list.
                     if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {
                         long ask_yes_size = 0;
                         for (int i = 0; i < roomGuestUserList.size(); i++) {
                             RoomEventFb fb = roomGuestUserList.get(i);
                             // The match is exact and case-sensitive; a null ask throws and the
                             // catch below skips the rest of this update.
                             if (fb.getAsk().equals("Yes")) {
                                 ask_yes_size++;
                             }
                         }

                         if (ask_yes_size > 0) {
                             if (App.getInstance().room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_host))) {

                                 for (int i = 0; i < roomHostUserList.size(); i++) {
                                     RoomEventFb local_fb = roomHostUserList.get(i);
                                     if (local_fb.getUserID().equals(App.room_selfUserId)) {

                                         if (!App.getInstance().room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))) {

                                             if (roomEventFb.getAsk().equals("Yes")) {
                                                 Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                                 v.vibrate(300); // vibrate for 0.3 seconds
                                             }
                                             break;
                                         }
                                     }
                                 }
                             }
                         }

                     }
                     setCount_Member();
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                try {
                    RoomEventFb roomEventFb = snapshot.getValue(RoomEventFb.class);
                    // Unlike onChildAdded, which files any other userType as host, this removes
                    // only entries whose type matches one of the three keys.
                    if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_guest))){
                        for (int i=0;i<roomGuestUserList.size();i++){
                            RoomEventFb fb = roomGuestUserList.get(i);
                            if (fb.getUserID().equals(roomEventFb.userID)){
                                roomGuestUserList.remove(fb);
                                joinedUserAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_speaker))){
                        for (int i=0;i<roomSpeakerUserList.size();i++){
                            RoomEventFb fb = roomSpeakerUserList.get(i);
                            if (fb.getUserID().equals(roomEventFb.userID)){
                                roomSpeakerUserList.remove(fb);
                                speakerUserAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }else if (roomEventFb.userType.equals(roomActivity.getResources().getString(R.string.room_key_host))){
                        for (int i=0;i<roomHostUserList.size();i++){
                            RoomEventFb fb = roomHostUserList.get(i);
                            if (fb.getUserID().equals(roomEventFb.userID)){
                                roomHostUserList.remove(fb);
                                hostedUserAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    removeChatMember(roomEventFb);
                    count_Show();

                    // The session ends for the own user only when the removed entry carries the
                    // current self type and that type is guest. Removing an entry of an older role
                    // does not end it.
                    if (roomEventFb.getUserID().equals(App.room_selfUserId) && roomEventFb.getUserType().equals(App.room_selfUserType)){
                        if (App.room_selfUserType.equals(roomActivity.getResources().getString(R.string.room_key_guest))) {
                            removeUser();
                        }
                    }

                    // With all three lists empty no member is left, and the user is removed as
                    // well.
                    if (roomHostUserList.size()==0 && roomSpeakerUserList.size()==0 && roomGuestUserList.size()==0){
                        removeUser();
                    }
                    setCount_Member();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // raise_Hand and count_Show run right after attaching, before any member data has arrived.
        App.room_mDatabase.addChildEventListener(App.room_EventChildListener);
        raise_Hand();
        count_Show();

        loadingDialog.cancelLoading();

    }



}
