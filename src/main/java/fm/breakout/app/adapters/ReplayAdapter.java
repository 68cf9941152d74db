/*
 * Binds a list of replay search results to rows showing name, engaged time, seen count, a
 * reformatted date and host avatars drawn by App.speakerLiveList_withoutNameReplay. Tapping a row
 * reads the stored event name from preferences. If it is non-empty, a toast is shown. Otherwise a
 * "ViewEventcounter" socket message is emitted, the result's fields are copied into an Event, and
 * RecordingPlayActivity is started with it. The adapter holds the caller's list itself, so clear()
 * also empties that list.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.SearchResponse;
import fm.breakout.app.restapi.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayAdapter extends RecyclerView.Adapter<ReplayAdapter.ReplayHolder> {
    Context context;
    /**
     * Must be non-null whenever the adapter is attached, since getItemCount and clear use it
     * directly; the no-argument constructor leaves it and context null.
     */
    List<SearchResponse.Event> replayList;

    public ReplayAdapter() {

    }

    /**
     * Reassigned from preferences on every row click; a non-empty value blocks playback and shows
     * the alert toast instead.
     */
    public String roomName = "";

    public ReplayAdapter(Context context, List<SearchResponse.Event> replayList) {
        this.context = context;

        this.replayList = replayList;

    }

    /**
     * Empties the shared list and redraws every row, so the caller sees an empty list afterwards.
     */
    public void clear() {
        replayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ReplayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem = inflater.inflate(R.layout.re_popular_replays, parent, false);
        return new ReplayHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplayHolder holder, int position) {
        SearchResponse.Event replayData = replayList.get(position);
        holder.tvDesctiption.setText(replayData.getEventName());
        holder.tv_min.setText(replayData.getEngagedEventTime());
        holder.tvSeenCount.setText(replayData.getSeenCounters());
        // The yyyy-MM-dd input is rewritten as a short month name, two-digit day, a comma and a
        // two-digit year, both in the default locale.
        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
        String newDate = "";
        SimpleDateFormat spF = new SimpleDateFormat("MMM dd,yy");
        // A ParseException is only logged. Any other failure, such as
        // a null date, is only logged. In that case tv_date is not set and keeps the text from the
        // row this holder showed before.
        try {
            Date date = sp.parse(replayData.getEventDate());
            newDate = spF.format(date);
            holder.tv_date.setText(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<HostedBy> speakerArrayList = replayData.getHostedBy();
        // The host views are filled only when Utils.IsNotNull accepts the list; otherwise they are
        // left as the recycled row had them.
        if (Utils.IsNotNull(speakerArrayList)){
            // The context is cast to Activity here, so the adapter must be built with an Activity;
            // the three avatar views, their container, the count and the name view are all handed
            // to the helper.
            App.speakerLiveList_withoutNameReplay(speakerArrayList, (Activity) context, holder.groupidiv1, holder.groupidiv2, holder.groupidiv3, holder.relative, holder.tvCount, holder.tv_spaker_name,0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than bind time, so the check uses the current stored
                // value.
                roomName = Utils.getStringPref(context, Utils.event_name);
                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    // Every click that passes the check sends one counter message before the
                    // player opens, carrying the stored token and user id with this event's id.
                    JSONObject eventCounter = new JSONObject();
                    try {
                        eventCounter.put("token", Utils.getStringPref(context, Utils.access_token));
                        eventCounter.put("eventId", replayData.getEventId());
                        eventCounter.put("userId", Utils.getStringPref(context, Utils.userId));
                        App.ioSocket.emit("ViewEventcounter", eventCounter);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Only the fields copied here reach the player through the extra. The
                    // upcoming-notification flag is turned into a String with String.valueOf.
                    Event eventData = new Event();
                    eventData.setEventId(replayData.getEventId());
                    eventData.setAudioDescriptionUrl(replayData.getAudioDescriptionUrl());
                    eventData.setEventType(replayData.getEventType());
                    eventData.setEventName(replayData.getEventName());
                    eventData.setEventDate(replayData.getEventDate());
                    eventData.setEventTime(replayData.getEventTime());
                    eventData.setDescription(replayData.getDescription());
                    eventData.setRoomType(replayData.getRoomType());
                    eventData.setRoomPrice(replayData.getRoomPrice());
                    eventData.setRoomTag(replayData.getRoomTag());
                    eventData.setBreakoutTokens(replayData.getBreakoutTokens());
                    eventData.setIsRecording(replayData.getIsRecording());
                    eventData.setBrandId(replayData.getBrandId());
                    eventData.setBrandName(replayData.getBrandName());
                    eventData.setTagline(replayData.getTagline());
                    eventData.setBrandlogo(replayData.getLogo());
                    eventData.setThemeId(replayData.getThemeId());
                    eventData.setThemeName(replayData.getThemeName());
                    eventData.setUpcomingNotificationFlag(String.valueOf(replayData.getUpcomingNotificationFlag()));
                    eventData.setUpcomingNotificationCount(replayData.getUpcomingNotificationCount());
                    eventData.setShareableLink(replayData.getShareableLink());
                    eventData.setRecordingUrl(replayData.getRecordingUrl());
                    eventData.setHostedBy(replayData.getHostedBy());
                    Intent i = new Intent(context, RecordingPlayActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("PastEventData", eventData);
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return replayList.size();
    }

    /**
     * Looks up each row view once, when the row is inflated, so binding reuses the references
     * instead of searching the layout.
     */
    class ReplayHolder extends RecyclerView.ViewHolder {
        TextView tvSeenCount, tv_min, tv_date, tvCount, tv_spaker_name;

        CircleImageView groupidiv1, groupidiv2, groupidiv3;

        RelativeLayout relative;
        CircleImageView imageCircleImageView;

        TextView tvDesctiption;

        public ReplayHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_min = itemView.findViewById(R.id.tv_min);
            tvDesctiption = itemView.findViewById(R.id.tvDesctiption);
            tvSeenCount = itemView.findViewById(R.id.tvSeenCount);
            groupidiv1 = itemView.findViewById(R.id.groupidiv1);
            groupidiv2 = itemView.findViewById(R.id.groupidiv2);
            groupidiv3 = itemView.findViewById(R.id.groupidiv3);
            imageCircleImageView = itemView.findViewById(R.id.imageCircleImageView);
            relative = itemView.findViewById(R.id.relative);
            tvCount = itemView.findViewById(R.id.tvCount);
            tv_spaker_name = itemView.findViewById(R.id.tv_spaker_name);
        }
    }
}
