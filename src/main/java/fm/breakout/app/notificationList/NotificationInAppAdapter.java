/*
 * Binds a list of notification records to RecyclerView rows. Each record's type decides its
 * message text, avatar or icon, day header and optional action buttons. onBindViewHolder formats
 * the row and hands the image to setDataWithImage. The inner view holder's onClick routes a tap
 * either to another screen or to one of the server calls followcall, manageInvite or
 * manageJoinRequest. The list belongs to the caller and is changed in place: addLoading appends a
 * blank placeholder that getItemViewType draws as a shimmer row, and it is only recognised while
 * it is the last entry, so removeLoading has to run before more records are appended. Day headers
 * depend on binding order, because each bound record stores its day label for the record after it.
 */
package fm.breakout.app.notificationList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.endpoints.objects_api.memberships.SetMemberships;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;
import com.pubnub.api.models.consumer.objects_api.membership.PNSetMembershipResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.AllNewCommentActivity;
import fm.breakout.app.AllNewLikeActivity;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.ShareWallPostActivity;
import fm.breakout.app.TokenHistoryActivity;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.NotificationClick;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.DeepLinkDatas;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.DetailsTribeActivity;
import fm.breakout.app.tribe.RequestModel;
import fm.breakout.app.tribe.Tribe_Rules_Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationInAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's own list, assigned directly in the constructor. addLoading and removeLoading
     * change it in place, and every position the adapter reports indexes into it, the placeholder
     * included.
     */
    List<NotificationModel.Datum> notiDatumList;
    /**
     * An Activity rather than a plain Context, because onClick starts screens from it and the
     * invite and join callbacks call runOnUiThread on it.
     */
    Activity context;
    /**
     * A single dialog is shared by followcall, manageInvite and manageJoinRequest. Each shows it
     * before its request, and every callback path of that request dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * Retrofit interface built once in the constructor. All three request methods call it with
     * ApiClient.API_ENV and the access token read from preferences.
     */
    CallApi callApi;
    /**
     * View type of the trailing placeholder row that addLoading appends.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * View type of every real notification row.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * Receives doSomething() after a tribe invite or join request has been accepted or declined
     * with status 1 in the response body.
     */
    NotificationClick notificationClick;
    /**
     * Scratch values rewritten on every bind of a normal row. displayDate ends up as the header
     * label: "Today", "Yesterday" or a weekday-day-month string. today and yesterday are day keys
     * in the pattern of simpleDateFormat1.
     */
    String checkDate, displayDate, strDateCheck, today, yesterday;
    /**
     * Recreated with the current time on each bind, then moved back one day to build the yesterday
     * key.
     */
    Calendar cal;
    /**
     * Day key format in the default time zone. Two timestamps fall on the same calendar day
     * exactly when their formatted keys are equal, and that equality is how the Today and
     * Yesterday labels are chosen.
     */
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
    boolean displayDateOrNot = false;

    /**
     * Leaves the list, context, dialog and API client unset. Only FetchJson and hasCompleteRule
     * work on an instance made this way.
     */
    public NotificationInAppAdapter() {
    }

    /**
     * Builds the shared loading dialog and the CallApi client once per adapter, so follow, invite
     * and join calls from any row reuse them.
     */
    public NotificationInAppAdapter(Activity context, List<NotificationModel.Datum> notiDatumList, NotificationClick notificationClick) {
        this.context = context;
        this.notiDatumList = notiDatumList;
        loadingDialog = new LoadingDialog(context);
        callApi = ApiClient.getClient().create(CallApi.class);
        this.notificationClick = notificationClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, and getItemViewType
        // returns nothing else.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            // Full notification row holding the message, avatar, badge, day header and the groups
            // of action buttons.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_raw, parent, false);
            viewHolder = new NotificationInAppClass(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            // Placeholder layout with a shimmer container; LoadingViewHolder looks up its parts.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_people_to_follow_list_single, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so both row kinds index the list. For the placeholder this is
        // the blank datum from addLoading, and nothing else uses it.
        NotificationModel.Datum data = notiDatumList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                NotificationInAppClass viewHolder = (NotificationInAppClass) holder;
                // A record without a timestamp gets empty time text and a hidden header. This also
                // clears whatever a recycled holder showed before.
                if (data.getCreatedAt() != null) {
                    // The relative time goes next to the name. The raw timestamp placed in the
                    // header here is replaced by the day label further down when parsing succeeds;
                    // if parsing fails, the header keeps showing the raw text.
                    viewHolder.profile_time_tv.setText(Utils.covertTimeToText(data.getCreatedAt()));
                    viewHolder.heading_datetime_tv.setText(data.getCreatedAt());

                    String outputPattern = "yyyy-MM-dd";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(outputPattern);
                    Date currentdate = null;
                    String createdDay;
                    try {
                        // parse reads only the leading year-month-day and ignores the trailing
                        // time, so a value in the full pattern of sdf2 still yields its calendar
                        // day. A value that does not start with a date jumps to the ParseException
                        // handler and skips all header work below.
                        currentdate = inputFormat.parse(data.getCreatedAt());
                        createdDay = simpleDateFormat1.format(currentdate);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        cal = Calendar.getInstance();

                        // for today date
                        today = simpleDateFormat1.format(new Date());

                        //for yesterday date
                        cal.add(Calendar.DATE, -1);
                        // The key is recomputed from a fresh Calendar on every bind, so the Today
                        // and Yesterday labels follow the clock even if the list stays open across
                        // midnight.
                        yesterday = simpleDateFormat1.format(cal.getTime());

                        // Whenever position 0 is bound, the first record's full timestamp is
                        // converted to epoch milliseconds and handed to
                        // Utils.setgetNotification_Timetoken.
                        if (position == 0) {
                            // This needs the time part, so it uses sdf2. A timestamp holding only
                            // a date throws here and leaves the header at the raw text.
                            Date date = sdf2.parse(data.getCreatedAt());
                            Utils.setgetNotification_Timetoken(context, String.valueOf(date.getTime()));
                        }

                        // Example: for a row bound on a given day, a record created that same day
                        // gets Today, one created the day before gets Yesterday, and anything
                        // older falls to the weekday format below.
                        if (createdDay.equals(today)) {
                            displayDate = "Today";
                        } else if (createdDay.equals(yesterday)) {
                            displayDate = "Yesterday";
                        } else {
                            Date date = sdf2.parse(data.getCreatedAt());
                            // Full weekday name, two-digit day and short month name in the default
                            // locale, with no year.
                            SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMM");
                            displayDate = formatter.format(date);
                        }

                        if (position > 0) {
                            checkDate = notiDatumList.get(position - 1).getCreatedAt();
                        }

                        String datestr = data.getCreatedAt();

                        if (position == 0) {
                            displayDateOrNot = true;
                        } else {
                            if (checkDate == null) {
                                displayDateOrNot = true;
                            } else if (checkDate.equals(datestr)) {
                                displayDateOrNot = false;
                            } else {
                                displayDateOrNot = true;
                            }
                        }

                        strDateCheck = "" + displayDate;

                        viewHolder.heading_datetime_tv.setVisibility(View.VISIBLE);

                        // Only Today gets its own header colour; Yesterday and older labels share
                        // a second colour.
                        if (strDateCheck.equals("Today")) {
                            viewHolder.heading_datetime_tv.setTextColor(Color.parseColor("#059FF5"));
                        } else if (strDateCheck.equals("Yesterday")) {
                            viewHolder.heading_datetime_tv.setTextColor(Color.parseColor("#91A3B8"));
                        } else {
                            viewHolder.heading_datetime_tv.setTextColor(Color.parseColor("#91A3B8"));
                        }
                        try {
                            // The header is hidden when the previous record's stored label equals
                            // this one. Trace: labels Today, Today, Yesterday give visible,
                            // hidden, visible. The previous label exists only once that record has
                            // been bound, which holds when scrolling down from the top.
                            if (position != 0) {
                                if (displayDate.equals(notiDatumList.get(position - 1).getNotification_datetime_status())) {
                                    viewHolder.heading_datetime_tv.setVisibility(View.GONE);
                                } else {
                                    viewHolder.heading_datetime_tv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                viewHolder.heading_datetime_tv.setVisibility(View.VISIBLE);
                            }
                            // Stores the label on the datum itself, so the bind of the following
                            // position can compare against it.
                            data.setNotification_datetime_status(displayDate);
                            viewHolder.heading_datetime_tv.setText(displayDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.profile_time_tv.setText("");
                    viewHolder.heading_datetime_tv.setText("");
                    viewHolder.heading_datetime_tv.setVisibility(View.GONE);
                }

                // For the listed types, a message containing the [verified] marker is shown with
                // inline badge images in its place. Every other type shows the message text as
                // sent.
                if (data.getNotificationType() != null) {
                    switch (data.getNotificationType()) {
                        case "invite":
                        case "inviterequest":
                        case "wallPostCommentLike":
                        case "wallPostLike":
                        case "wallPostShare":
                        case "wallPostComment":
                        case "joinrequest":
                        case "joinrequestapproved":
                        case "inviterequestapproved":
                        case "setwallpostcommentlike":
                        case "Follow":
                        case "User Rewards":
                        case "sendcreatedeventnotification":
                        case "sendsuggestionnotification":
                            if (data.getMessageContent().contains("[verified]")) {
                                viewHolder.profileName_tv.setText(getVerified(data.getMessageContent()));
                            } else {
                                viewHolder.profileName_tv.setText(data.getMessageContent());
                            }
                            break;
                        default:
                            viewHolder.profileName_tv.setText(data.getMessageContent());
                            break;
                    }
                } else viewHolder.profileName_tv.setText("");

                // The invite accept and decline group appears only for inviterequest, compared
                // ignoring case. Every branch sets visibility explicitly because holders are
                // recycled between types.
                if (Utils.IsNotNull(data.getNotificationType())) {
                    if (data.getNotificationType().equalsIgnoreCase("inviterequest")) {
                        viewHolder.llTribeEnd.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.llTribeEnd.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llTribeEnd.setVisibility(View.GONE);
                }

                // The join-request accept and decline group appears only for joinrequest rows. Its
                // buttons act on the request of the reference user.
                if (Utils.IsNotNull(data.getNotificationType())) {
                    if (data.getNotificationType().equalsIgnoreCase("joinrequest")) {
                        viewHolder.llAcceptShow.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.llAcceptShow.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llAcceptShow.setVisibility(View.GONE);
                }

                // The follow button appears only on Follow rows whose reference status equals
                // "Unfollow", ignoring case. After a successful follow, followcall sets that
                // status to "Follow", so the next bind hides the button.
                if (Utils.IsNotNull(data.getNotificationType())) {
                    if (data.getNotificationType().equalsIgnoreCase("Follow")) {
                        if (Utils.IsNotNull(data.getReference().getStatus())) {
                            if (data.getReference().getStatus().equalsIgnoreCase("Unfollow")) {
                                viewHolder.llEnd.setVisibility(View.VISIBLE);
                                viewHolder.followtext.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.llEnd.setVisibility(View.GONE);
                                viewHolder.followtext.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.llEnd.setVisibility(View.GONE);
                            viewHolder.followtext.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.llEnd.setVisibility(View.GONE);
                        viewHolder.followtext.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llEnd.setVisibility(View.GONE);
                    viewHolder.followtext.setVisibility(View.GONE);
                }
                // Avatar and badge are set last, per type, by setDataWithImage.
                setDataWithImage(data, viewHolder);
                break;
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // Makes the placeholder visible and starts its shimmer animation each time it is
                // bound.
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder entry while one is present.
        return notiDatumList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the placeholder, and only while isLoaderVisible is set. A
        // blank datum anywhere else is drawn as a normal row.
        return (isLoaderVisible && position == notiDatumList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    /**
     * Holder for the placeholder row. It registers no click listeners.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout m_loading;

        private final ShimmerFrameLayout shimerLayout;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);
        }
    }

    /**
     * Set by addLoading and cleared by removeLoading. getItemViewType reads it to decide whether
     * the last entry is the placeholder.
     */
    private boolean isLoaderVisible = false;

    /**
     * Appends a blank datum and raises the flag. Calling it twice appends two blanks, but only the
     * last is drawn as the placeholder, and removeLoading takes away just one.
     */
    public void addLoading() {
        isLoaderVisible = true;
        // This changes the caller's list, so the caller also sees the blank entry until
        // removeLoading runs.
        notiDatumList.add(new NotificationModel.Datum());
        notifyItemInserted(notiDatumList.size() - 1);
    }

    /**
     * Does nothing unless the flag is set. Otherwise it clears the flag, removes the last entry on
     * the assumption that it is the placeholder, and notifies that single removal.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = notiDatumList.size() - 1;
            NotificationModel.Datum item = getItem(position);
            if (item != null) {
                notiDatumList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Package-private accessor over the shared list, with no bounds handling of its own.
     */
    NotificationModel.Datum getItem(int position) {
        return notiDatumList.get(position);
    }

    /**
     * Holder for a real notification row. One listener serves the row body and five action views,
     * and onClick tells them apart by view id.
     */
    public class NotificationInAppClass extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout lay_notification, llEnd, llTribeEnd, llAcceptShow;
        CircleImageView userImage;
        ImageView verifyBadge_Image, cancel_request_iv, ivCancelAccept;
        TextView profileName_tv, profile_time_tv, other_time_tv, heading_datetime_tv, joinTribeTv, tvAccept;
        Button followtext;

        public NotificationInAppClass(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
            profileName_tv = itemView.findViewById(R.id.profileName_tv);
            profile_time_tv = itemView.findViewById(R.id.profile_time_tv);
            followtext = itemView.findViewById(R.id.followtext);
            other_time_tv = itemView.findViewById(R.id.other_time_tv);
            heading_datetime_tv = itemView.findViewById(R.id.heading_datetime_tv);
            llEnd = itemView.findViewById(R.id.llEnd);
            llTribeEnd = itemView.findViewById(R.id.llTribeEnd);
            cancel_request_iv = itemView.findViewById(R.id.cancel_request_iv);
            joinTribeTv = itemView.findViewById(R.id.joinTribeTv);

            ivCancelAccept = itemView.findViewById(R.id.ivCancelAccept);
            tvAccept = itemView.findViewById(R.id.tvAccept);
            llAcceptShow = itemView.findViewById(R.id.llAcceptShow);

            lay_notification = itemView.findViewById(R.id.lay_notification);
            // Listeners are attached once per holder. Each tap looks up its record at click time
            // rather than keeping the record bound when the holder was created.
            lay_notification.setOnClickListener(this);
            followtext.setOnClickListener(this);
            cancel_request_iv.setOnClickListener(this);
            joinTribeTv.setOnClickListener(this);
            ivCancelAccept.setOnClickListener(this);
            tvAccept.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The layout position is read at click time, so the tap acts on whichever record the
            // holder currently shows.
            NotificationModel.Datum model_ = notiDatumList.get(getLayoutPosition());
            switch (v.getId()) {
                // A tap on the row body needs a connection and a non-null type, and each listed
                // type opens its own screen. Types not listed here do nothing.
                case R.id.lay_notification:
                    if ((Utils.isInternetAvailable(context.getApplicationContext())) && model_.getNotificationType() != null){
                        switch (model_.getNotificationType()){
                            // Opens the profile of the user id held in the reference.
                            case "Follow":
                                if (model_.getReference().getUserId()!=null) {
                                    Intent intent=new Intent(context, UserProfileActivity.class);
                                    intent.putExtra("uid",model_.getReference().getUserId());
                                    context.startActivity(intent);
                                }
                                break;

                            // All four tribe request types open the tribe detail screen for the
                            // referenced tribe.
                            case "joinrequestapproved":
                            case "joinrequest":
                            case "inviterequest":
                            case "inviterequestapproved":
                                if (model_.getReference().getTribeId()!=null) {
                                    Intent intent=new Intent(context, DetailsTribeActivity.class);
                                    intent.putExtra("tribeID",model_.getReference().getTribeId());
                                    context.startActivity(intent);
                                }
                                break;
                            // Event-related types pass the event id to
                            // DeepLinkDatas.breakoutEvent. An exception there is printed, and the
                            // tap has no further effect.
                            case "invite":
                            case "sendnotificationtobeforestartroom":
                            case "sendupcomingnotification":
                            case "sendsuggestionnotification":
                            case "sendcreatedeventnotification":
                            case "sendcreatedeventnotificationscoreabove50":
                            case "sendnotificationtocohost":
                                try {
                                    if (Utils.IsNotNull(model_.getReference().getEventId())) {
                                        new DeepLinkDatas(context).breakoutEvent(model_.getReference().getEventId());
                                    }
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Requires both a wall post id and a user id, and both are passed to
                            // the comments screen.
                            case "wallPostComment":
                                if (model_.getReference().getWallpostId()!=null) {
                                    if (model_.getReference().getUserId()!=null) {
                                        Intent intent=new Intent(context, AllNewCommentActivity.class);
                                        intent.putExtra("wallpid",model_.getReference().getWallpostId());
                                        intent.putExtra("userID",model_.getReference().getUserId());
                                        context.startActivity(intent);
                                    }
                                }
                                break;
                            // A like with a non-empty tribe id opens that tribe. A like with an
                            // empty tribe id opens the list of likes for the post.
                            case "wallPostLike":
                                if (model_.getReference().getWallpostId()!=null) {
                                    if (!model_.getTribeId().equalsIgnoreCase("")) {
                                        Intent intent=new Intent(context, DetailsTribeActivity.class);
                                        intent.putExtra("tribeID",model_.getTribeId());
                                        context.startActivity(intent);
                                    }
                                    else {
                                        Intent intent = new Intent(context, AllNewLikeActivity.class);
                                        intent.putExtra("wallPostIdData", model_.getReference().getWallpostId());
                                        context.startActivity(intent);
                                    }
                                }
                                break;
                            // A null or empty tribe id opens the share screen, which receives that
                            // tribe id along with the wall post id.
                            case "wallPostShare":
                                if (model_.getReference().getWallpostId()!=null) {
                                    // For shares a non-empty tribe id opens the tribe.
                                    if (model_.getTribeId()!=null && !model_.getTribeId().isEmpty()) {
                                        Intent intent=new Intent(context, DetailsTribeActivity.class);
                                        intent.putExtra("tribeID",model_.getTribeId());
                                        context.startActivity(intent);
                                    }
                                    else {
                                        Intent intent=new Intent(context, ShareWallPostActivity.class);
                                        intent.putExtra("ShareWallTribe",model_.getTribeId());
                                        intent.putExtra("ShareWallPostId",model_.getReference().getWallpostId());
                                        context.startActivity(intent);
                                    }
                                }
                                break;
                            // Goes through only when a comment id is present, and opens the post
                            // screen with the wall post id alone.
                            case "wallPostCommentLike":
                                if (model_.getReference().getCommentsId()!=null) {
                                    Intent intent=new Intent(context, ShareWallPostActivity.class);
                                    intent.putExtra("ShareWallPostId",model_.getReference().getWallpostId());
                                    context.startActivity(intent);
                                }
                                break;
                            // Reward notifications always open the token history screen, with no
                            // extras.
                            case "User Rewards":
                                Intent intent = new Intent(context, TokenHistoryActivity.class);
                                context.startActivity(intent);
                                break;
                        }
                    }
                    break;
                // Follow-back needs a connection and a reference user id. followcall receives this
                // row's button so it can hide it on success.
                case R.id.followtext:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (model_.getReference().getUserId() != null) {
                            followcall(model_.getReference().getUserId(), followtext, getLayoutPosition(), model_);
                        }
                    }
                    break;
                // Declines an invite. If the tribe's rules JSON holds at least one rule with a
                // title and a description, the rules screen opens instead, with "invite" in
                // common. Otherwise the decline goes straight to manageInvite with the logged-in
                // user's id. A missing tribe id shows a toast, and a missing reference does
                // nothing.
                case R.id.cancel_request_iv:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (model_.getReference() != null) {
                            if (model_.getReference().getTribeId() != null) {
                                if (model_.getReference().getTribeRules() != null) {
                                    if (FetchJson(model_.getReference().getTribeRules())) {
                                        Intent intent = new Intent(context, Tribe_Rules_Activity.class);
                                        intent.putExtra("userID", Utils.getStringPref(context, Utils.userId));
                                        intent.putExtra("tribeID", model_.getReference().getTribeId());
                                        intent.putExtra("tribeRules", model_.getReference().getTribeRules());
                                        intent.putExtra("tribeName", model_.getReference().getTribeName());
                                        intent.putExtra("common", "invite");
                                        context.startActivity(intent);
                                    } else {
                                        manageInvite(model_.getReference().getTribeId(), "rejected",
                                                Utils.getStringPref(context, Utils.userId), "Decline");
                                    }
                                } else {
                                    manageInvite(model_.getReference().getTribeId(), "rejected",
                                            Utils.getStringPref(context, Utils.userId), "Decline");
                                }
                            } else
                                Toast.makeText(context, context.getResources().getString(R.string.tribe_message_not), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Accepts an invite with the same rules gate as the decline button. Complete rules
                // open the rules screen; otherwise manageInvite sends "approved" for the logged-in
                // user.
                case R.id.joinTribeTv:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (model_.getReference() != null) {
                            if (model_.getReference().getTribeId() != null) {
                                if (model_.getReference().getTribeRules() != null) {
                                    if (FetchJson(model_.getReference().getTribeRules())) {
                                        Intent intent = new Intent(context, Tribe_Rules_Activity.class);
                                        intent.putExtra("userID", Utils.getStringPref(context, Utils.userId));
                                        intent.putExtra("tribeID", model_.getReference().getTribeId());
                                        intent.putExtra("tribeRules", model_.getReference().getTribeRules());
                                        intent.putExtra("tribeName", model_.getReference().getTribeName());
                                        intent.putExtra("common", "invite");
                                        context.startActivity(intent);
                                    } else {
                                        manageInvite(model_.getReference().getTribeId(), "approved",
                                                Utils.getStringPref(context, Utils.userId), "Accepted");
                                    }
                                } else {
                                    manageInvite(model_.getReference().getTribeId(), "approved",
                                            Utils.getStringPref(context, Utils.userId), "Accepted");
                                }
                            } else
                                Toast.makeText(context, context.getResources().getString(R.string.tribe_message_not), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Declines a join request. Unlike the invite buttons, the user id sent is the
                // requester's, taken from the reference user, and there is no rules gate.
                case R.id.ivCancelAccept:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (model_.getReference() != null) {
                            if (model_.getReference().getTribeId() != null) {
                                manageJoinRequest(model_.getReference().getTribeId(), "rejected", model_.getReferenceUser().getUserId(), "Decline");
                            } else
                                Toast.makeText(context, context.getResources().getString(R.string.tribe_message_not), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Accepts a join request for the reference user. It mirrors the decline button but
                // sends "approved".
                case R.id.tvAccept:
                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                        if (model_.getReference() != null) {
                            if (model_.getReference().getTribeId() != null) {
                                manageJoinRequest(model_.getReference().getTribeId(), "approved", model_.getReferenceUser().getUserId(), "Accepted");
                            } else
                                Toast.makeText(context, context.getResources().getString(R.string.tribe_message_not), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Replaces each [verified] marker with an inline verified image. Every marker first becomes
     * the two-character token ":D", matching the two-character range of an image span. Each loop
     * pass finds the first remaining token, spans those two characters in ss, and blanks them in
     * the working copy so the next search finds the next token. Example: "Ann [verified] liked"
     * becomes "Ann :D liked"; the first pass spans 4 to 6, and later passes find no token.
     */
    private SpannableString getVerified(String txt) {
        String newString = txt.replace("[verified]", ":D");
        SpannableString ss = new SpannableString(newString);
        Drawable d;
        // An empty string skips the loop and yields an empty spannable. Otherwise the loop runs
        // once per character, which is more passes than the number of tokens the text can hold.
        if (newString.length() != 0) {
            for (int i = 0; i < newString.length(); i++) {
                if (newString.contains(":D")) {
                    int pos = newString.indexOf(":D");
                    d = context.getResources().getDrawable(R.drawable.ic_verified_true_iv);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan image = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    // Span positions stay valid because ss keeps its own text and the working copy
                    // only swaps two characters for two spaces.
                    ss.setSpan(image, pos, pos + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    newString = newString.replaceFirst(":D", "  ");
                }
            }
        }
        return ss;
    }

    /**
     * Turns a badge name into a resource-style name by replacing spaces with underscores and
     * lowering the case, so "Gold Star" becomes "gold_star" for App.myBadge. A null name makes the
     * badge invisible while it keeps its space in the layout.
     */
    public void getBadgeImage(String Imagename, NotificationInAppClass notificationInAppClass) {
        if (Imagename != null) {
            App.myBadge(context, notificationInAppClass.verifyBadge_Image, Imagename.replace(" ", "_").toLowerCase());
        } else {
            notificationInAppClass.verifyBadge_Image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the avatar per type: fixed drawables for event and system types, theme variants for
     * two types, the tribe image for invites, the acting user's picture and badge for social
     * types, and a reward icon looked up by name. A null type becomes the string "null" through
     * String.valueOf and matches no case, as do unlisted types, so the image is left unchanged.
     */
    private void setDataWithImage(NotificationModel.Datum data, NotificationInAppClass viewHolder) {
        switch (String.valueOf(data.getNotificationType())) {
            case "invite":
            case "sendsuggestionnotification":
            case "sendcreatedeventnotification":
            case "sendcreatedeventnotificationscoreabove50":
            case "sendupcomingnotification":
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.z_bitcoin_admin_credit)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                        .error(R.drawable.z_bitcoin_admin_credit)
                        .into(viewHolder.userImage);
                viewHolder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                break;
            case "sendnotificationtobeforestartroom":
                // When App.ThemeCheck returns true the _dark drawable is used, otherwise the
                // _light one; each request falls back to the same drawable on error.
                if (App.ThemeCheck(context)){
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_noti7_dark)
                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                            .error(R.drawable.ic_noti7_dark)
                            .into(viewHolder.userImage);
                }else {
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_noti7_light)
                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                            .error(R.drawable.ic_noti7_light)
                            .into(viewHolder.userImage);
                }
                viewHolder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                break;
            case "inviterequest":
                if (data.getReference()!=null){
                    if (data.getReference().getTribeImage()!=null){
                        // Image URLs containing Utils.Cloude_Image_Prifix are resized by swapping
                        // their last path segment. Everything after the final slash is dropped and
                        // Utils.Cloude_Image_Variant_profile is appended, so "a/b/c" becomes "a/b"
                        // plus that suffix. Other URLs load as given.
                        if (data.getReference().getTribeImage().contains(Utils.Cloude_Image_Prifix)){
                            String imageUrl=data.getReference().getTribeImage();
                            imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
                            String path= imageUrl+ Utils.Cloude_Image_Variant_profile;

                            Glide.with(context.getApplicationContext())
                                    .load(path)
                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                                    .error(R.drawable.ic_tribe_user)
                                    .into(viewHolder.userImage);
                        }else {
                            Glide.with(context.getApplicationContext())
                                    .load(data.getReference().getTribeImage())
                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                                    .error(R.drawable.ic_tribe_user)
                                    .into(viewHolder.userImage);
                        }
                    } else {
                        // Without a tribe image, a random entry from App.placeholder_images is
                        // shown, so the same row can get a different placeholder on each bind.
                        Glide.with(context.getApplicationContext())
                                .load(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                                .error(R.drawable.ic_tribe_user)
                                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                                .into(viewHolder.userImage);
                    }
                    // Tribe avatars are shown without a user badge.
                    viewHolder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                }
                break;
            case "sendnotificationtocohost":
                if (App.ThemeCheck(context)){
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_noti9_dark)
                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                            .error(R.drawable.ic_noti9_dark)
                            .into(viewHolder.userImage);
                }else {
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.ic_noti9_light)
                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                            .error(R.drawable.ic_noti9_light)
                            .into(viewHolder.userImage);
                }
                viewHolder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                break;
            case "wallPostCommentLike":
            case "wallPostLike":
            case "wallPostShare":
            case "wallPostComment":
            case "joinrequest":
            case "joinrequestapproved":
            case "inviterequestapproved":
                // Social types show the acting user, from the reference user, together with that
                // user's badge, through Profile_size_corner.
                if (data.getReferenceUser() != null) {
                    Profile_size_corner.User_Profile_corner_size_20(context, data.getReferenceUser().getProfilePicture(), viewHolder.userImage);
                    getBadgeImage(data.getReferenceUser().getBadgeImageName(), viewHolder);
                }
                break;
            case "directjoinedtribe":
                if (data.getReferenceUser() != null) {
                    Profile_size_corner.User_Profile_corner_size_20(context, data.getReferenceUser().getProfilePicture(), viewHolder.userImage);
                    getBadgeImage(data.getReferenceUser().getBadgeImageName(), viewHolder);
                }
                break;
            // Follow rows take the picture and badge from the reference rather than the reference
            // user.
            case "Follow":
                if (data.getReference() != null) {
                    Profile_size_corner.User_Profile_corner_size_20(context, data.getReference().getProfilePicture(), viewHolder.userImage);
                    getBadgeImage(data.getReference().getBadgeImageName(), viewHolder);
                }
                break;
            case "User Rewards":
                // getIdentifier returns 0 when no drawable has the name "z_bitcoin_" plus the
                // image name, and then the previous image stays in place. Otherwise the reward
                // icon loads with z_bitcoin_admin_credit as its error fallback.
                int imageReward = context.getResources().getIdentifier("z_bitcoin_" + data.getReference().getImageName(), "drawable", context.getPackageName());
                if (imageReward != 0) {
                    Glide.with(context.getApplicationContext())
                            .load(imageReward)
                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size_Explore(context.getApplicationContext()))))
                            .error(R.drawable.z_bitcoin_admin_credit)
                            .into(viewHolder.userImage);
                }
                viewHolder.verifyBadge_Image.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // follow a user
    public void followcall(String uid, Button follow, int index, NotificationModel.Datum notification) {
        // The dialog is shown before the request, and every callback path below dismisses it.
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(context, Utils.access_token);

        // Retrofit enqueue runs the request in the background and, on Android, delivers these
        // callbacks on the main thread.
        callApi.followCall(ApiClient.API_ENV, accessToken, uid).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // An HTTP 500 gets a generic server alert. Other unsuccessful codes fall through
                // to the error-body branch.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent data = response.body();
                    if (data != null) {
                        // Status 1 in the body marks success. Every Follow record about the same
                        // user is updated, not only the tapped one, so repeated notifications from
                        // one user all lose the button. SetMemberChat runs once per matching
                        // record.
                        if (data.getStatus() == 1) {
                            for (int i = 0; i < notiDatumList.size(); i++) {
                                if ("Follow".equals(notiDatumList.get(i).getNotificationType())) {
                                    if (notiDatumList.get(i).getReference().getUserId() != null)
                                        if (notiDatumList.get(i).getReference().getUserId().equals(notification.getReference().getUserId())) {
                                            SetMemberChat(notification.getReference().getUserId());
                                            // Hides the tapped button at once. Other matching rows
                                            // lose theirs when notifyDataSetChanged rebinds them
                                            // with status Follow.
                                            follow.setVisibility(View.GONE);
                                            notiDatumList.get(i).getReference().setStatus("Follow");
                                            notifyDataSetChanged();
                                        }
                                }
                            }
                        }
                    }
                } else {
                    // Other failures read the error body as JSON. Only a token_error equal to
                    // "Invalid Access token" logs the user out; anything else, including an
                    // unparsable body, is printed and dropped.
                    loadingDialog.cancelLoading();
                    try {
                        String jsonString = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String Token_error = jsonObject.getString("token_error");
                        if (Token_error.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure only dismisses the dialog and shows no message.
                try {
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a one-to-one PubNub chat channel between the logged-in user and the followed user
     * and registers this device for push on it. Example: ids 42 and 7, in either role, give
     * "42_7", so both users map to the same channel name. A non-numeric id throws from parseInt,
     * and the catch then skips all of it.
     */
    private void SetMemberChat(String Userid) {
        try {
            int logInUserId = Integer.parseInt(Utils.getStringPref(context, Utils.userId));
            int FollowUserid = Integer.parseInt(Userid);

            String channelName;
            if (logInUserId > FollowUserid) {
                channelName = logInUserId + "_" + FollowUserid;
            } else {
                channelName = FollowUserid + "_" + logInUserId;
            }

            App.getInstance();
            // Reassigns the shared client from App.getPubNub before the channel calls below use
            // it.
            App.pubNub = App.getPubNub(context);

            // add the logged-in user to the chat channel
            String user_id = String.valueOf(logInUserId);
            // Memberships are set separately for each user's uuid, first the logged-in user and
            // then the followed one.
            SetMemberships setMembershipBuilder = App.pubNub.setMemberships().channelMemberships(Arrays.asList(PNChannelMembership.channel(channelName))).uuid(user_id);
            setMembershipBuilder.async(new PNCallback<PNSetMembershipResult>() {
                @Override
                public void onResponse(PNSetMembershipResult result, PNStatus status) {
                    status.isError();
                }
            });

            // add the followed user to the same channel
            String us_id = String.valueOf(FollowUserid);
            SetMemberships setMembershipBuilder1 = App.pubNub.setMemberships().channelMemberships(Arrays.asList(PNChannelMembership.channel(channelName))).uuid(us_id);
            setMembershipBuilder1.async(new PNCallback<PNSetMembershipResult>() {
                @Override
                public void onResponse(PNSetMembershipResult result, PNStatus status) {
                    status.isError();
                }
            });

            String FcmToken = Utils.getFcmToken(context);
            // Registers this device's FCM token for push notifications on the new channel.
            App.pubNub.addPushNotificationsOnChannels().pushType(PNPushType.FCM).deviceId(FcmToken).channels(Arrays.asList(channelName)).async(new PNCallback<PNPushAddChannelResult>() {
                @Override
                public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Accept or decline a tribe invite
    private void manageInvite(String tribeId, String request, String userId, String Action) {
        // The dialog is shown here and dismissed on every callback path.
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(context, Utils.access_token);
        // request carries "approved" or "rejected", and userId is the invited user. Action is only
        // the toast text shown on success.
        callApi.manageInviteRequest(ApiClient.API_ENV, accessToken, tribeId, request, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        // On status 1 the toast shows Action, such as "Accepted", and doSomething
                        // lets the caller react. Nothing in the list changes here.
                        if (response.body().getStatus() == 1) {
                            context.runOnUiThread(() -> Toast.makeText(context, Action, Toast.LENGTH_SHORT).show());
                            notificationClick.doSomething();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // The error body is expected to hold an "errors" object, and only its
                        // first key is used. Example: {"errors":{"token_error":"Invalid Access
                        // token"}} logs out, while {"errors":{"tribe":"Not found"}} toasts "Not
                        // found". Missing or malformed bodies are printed and dropped.
                        String jsonString = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("errors");
                        JSONArray jsonArray = jsonObject1.names();
                        if (jsonArray.length() > 0) {
                            String key = jsonArray.getString(0);
                            String value = jsonObject1.getString(key);
                            if (key.equals("token_error")) {
                                if (value.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(context);
                                }
                            } else {
                                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // Besides dismissing the dialog, a failure also cancels the call.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Follows the same flow as manageInvite but against the join-request endpoint. Here userId is
     * the user who asked to join, and success is reported through the same toast and doSomething
     * callback.
     */
    private void manageJoinRequest(String tribeId, String request, String userId, String Action) {
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(context, Utils.access_token);
        callApi.manageJoinRequest(ApiClient.API_ENV, accessToken, tribeId, request, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            context.runOnUiThread(() -> Toast.makeText(context, Action, Toast.LENGTH_SHORT).show());
                            notificationClick.doSomething();
                        }
                    }

                } else {
                    loadingDialog.cancelLoading();
                    try {
                        String jsonString = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("errors");
                        JSONArray jsonArray = jsonObject1.names();
                        if (jsonArray.length() > 0) {
                            String key = jsonArray.getString(0);
                            String value = jsonObject1.getString(key);
                            if (key.equals("token_error")) {
                                if (value.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(context);
                                }
                            } else {
                                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Returns true when at least one rule has both a description and a title that pass
     * Utils.IsNotNull. An empty list gives false, and a null list throws inside the try and also
     * gives false.
     */
    public boolean hasCompleteRule(List<RequestModel> mData) {
        boolean flag = false;
        try {
            for (int j = 0; j < mData.size(); j++) {
                if (Utils.IsNotNull(mData.get(j).getDescription()) && Utils.IsNotNull(mData.get(j).getTitle())) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Parses a JSON array of rule objects with RuleId, Title and Description keys, then applies
     * the same test as hasCompleteRule. Parsing stops at the first malformed entry but keeps the
     * entries before it, so a complete rule followed by one missing "Title" still gives true. Text
     * that is not a JSON array yields an empty list and false.
     */
    public boolean FetchJson(String JSONDATA) {
        boolean hasRules = false;
        List<RequestModel> requestModelList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JSONDATA);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RequestModel requestModel = new RequestModel();
                requestModel.setRuleId(jsonObject.getString("RuleId"));
                requestModel.setTitle(jsonObject.getString("Title"));
                requestModel.setDescription(jsonObject.getString("Description"));
                requestModelList.add(requestModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The scan continues after a match; the result only says whether any rule qualified.
            for (int j = 0; j < requestModelList.size(); j++) {
                if (Utils.IsNotNull(requestModelList.get(j).getDescription()) && Utils.IsNotNull(requestModelList.get(j).getTitle())) {
                    hasRules = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasRules;
    }
}
