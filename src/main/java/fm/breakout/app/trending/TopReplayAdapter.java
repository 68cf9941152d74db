/*
 * Shows recorded events as replay rows in a RecyclerView, capped at three, and opens a replay when
 * a row is tapped. Binding fills the name, engaged time, reformatted date and seen count, then
 * hands the host list and the avatar, count and name views to an App helper. A tap first checks
 * the stored event_name preference. Only when it is empty does the code emit a view-count event on
 * the shared socket, copy the RecordedEvent into an Event and start RecordingPlayActivity with it.
 */
package fm.breakout.app.trending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.trending.pojo.RecordedEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopReplayAdapter extends RecyclerView.Adapter<TopReplayAdapter.TopReplayHolder> {

    Context context;
    List<RecordedEvent> recordedEventList;
    /**
     * Holds the event_name preference read at the latest tap; other classes can read it, and it
     * starts empty.
     */
    public String roomName = "";

    public TopReplayAdapter(Context context, List<RecordedEvent> recordedEventList) {
        this.context = context;
        this.recordedEventList = recordedEventList;
    }


    @Override
    public TopReplayAdapter.TopReplayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_tranding_repays, parent, false);
        return new TopReplayAdapter.TopReplayHolder(view);
    }

    @Override
    public void onBindViewHolder(TopReplayAdapter.TopReplayHolder holder, int position) {

        // Because getItemCount caps the count, the position here is at most 2.
        RecordedEvent recordedEvent = recordedEventList.get(position);

        holder.tvMDesc.setText(recordedEvent.getEventName());
        holder.tvMinutes.setText(recordedEvent.getEngagedEventTime());

        // New formatters are built per bind. The date must arrive as year-month-day and is shown
        // as abbreviated month, two-digit day, a comma and a two-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd,yy");
        Date date = null;
        try {
            date = sdf.parse(recordedEvent.getEventDate());
            holder.tv_date.setText(outputFormat.format(date));
        } catch (ParseException e) {
            // A date that does not parse is rethrown unchecked, so a malformed event date crashes
            // the bind instead of leaving the field blank.
            throw new RuntimeException(e);
        }

        // When the seen counter is null, the text view is cleared.
        if (recordedEvent.getSeenCounters() != null) {
            holder.tvSeenCount.setText(recordedEvent.getSeenCounters());

        } else {
            holder.tvSeenCount.setText("");
        }
        // The context is cast to Activity, so an adapter built with a non-Activity context throws
        // ClassCastException here.
        App.speakerLiveList_withoutNameReplay(recordedEvent.getHostedBy(), ((Activity) context),
                holder.groupidiv1, holder.groupidiv2, holder.groupidiv3,
                holder.relative, holder.tvCount, holder.tv_spaker_name,0);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is re-read on every tap, so entering or leaving a room after
                // binding is taken into account.
                roomName = Utils.getStringPref(context, Utils.event_name);
                // A replay cannot be opened while the user is in a room
                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    // The socket event carries the access token, event ID and user ID, and is
                    // emitted before the player is started.
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("token", Utils.getStringPref(context, Utils.access_token));
                        jsonObject1.put("eventId", recordedEvent.getEventId());
                        jsonObject1.put("userId", Utils.getStringPref(context, Utils.userId));
                        App.ioSocket.emit("ViewEventcounter", jsonObject1);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // The player takes an Event, so the recorded event's fields are copied one by
                    // one. The logo goes into brandlogo, and the notification flag is converted
                    // with String.valueOf.
                    Event event = new Event();
                    event.setEventId(recordedEvent.getEventId());
                    event.setAudioDescriptionUrl(recordedEvent.getAudioDescriptionUrl());
                    event.setEventType(recordedEvent.getEventType());
                    event.setEventName(recordedEvent.getEventName());
                    event.setEventDate(recordedEvent.getEventDate());
                    event.setEventTime(recordedEvent.getEventTime());
                    event.setDescription(recordedEvent.getDescription());
                    event.setRoomType(recordedEvent.getRoomType());
                    event.setRoomPrice(recordedEvent.getRoomPrice());
                    event.setRoomTag(recordedEvent.getRoomTag());
                    event.setBreakoutTokens(recordedEvent.getBreakoutTokens());
                    event.setIsRecording(recordedEvent.getIsRecording());
                    event.setBrandId(recordedEvent.getBrandId());
                    event.setBrandName(recordedEvent.getBrandName());
                    event.setTagline(recordedEvent.getTagline());
                    event.setBrandlogo(recordedEvent.getLogo());
                    event.setThemeId(recordedEvent.getThemeId());
                    event.setThemeName(recordedEvent.getThemeName());
                    event.setUpcomingNotificationFlag(String.valueOf(recordedEvent.getUpcomingNotificationFlag()));
                    event.setUpcomingNotificationCount(recordedEvent.getUpcomingNotificationCount());
                    event.setShareableLink(recordedEvent.getShareableLink());
                    event.setRecordingUrl(recordedEvent.getRecordingUrl());
                    event.setHostedBy(recordedEvent.getHostedBy());

                    Intent intent = new Intent(context, RecordingPlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole Event is passed under the key "PastEventData" for
                    // RecordingPlayActivity to read.
                    intent.putExtra("PastEventData", event);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Shows at most three replays
        if (recordedEventList.size() > 3) {
            // With five events only positions 0 to 2 are bound; with two events both are.
            return 3;
        } else
            return recordedEventList.size();
    }

    /**
     * Caches the date, duration, seen-count, description, host avatar and host name views.
     * ivPlayAudio and imageCircleImageView are looked up but not set by this adapter.
     */
    class TopReplayHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tvMinutes, tvSeenCount, tvMDesc,tv_spaker_name,tvCount;
        ImageView ivPlayAudio;
        CircleImageView imageCircleImageView,groupidiv1,groupidiv2,groupidiv3;
        RelativeLayout relative;

        public TopReplayHolder(View view) {
            super(view);

            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tvMinutes = (TextView) view.findViewById(R.id.tvMinutes);
            tvSeenCount = (TextView) view.findViewById(R.id.tvSeenCount);
            tvMDesc = (TextView) view.findViewById(R.id.tvMDesc);
            tv_spaker_name = (TextView) view.findViewById(R.id.tv_spaker_name);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            ivPlayAudio = (ImageView) view.findViewById(R.id.ivPlayAudio);
            relative = (RelativeLayout) view.findViewById(R.id.relative);
            imageCircleImageView = (CircleImageView) view.findViewById(R.id.imageCircleImageView);
            groupidiv1 = (CircleImageView) view.findViewById(R.id.groupidiv1);
            groupidiv2 = (CircleImageView) view.findViewById(R.id.groupidiv2);
            groupidiv3 = (CircleImageView) view.findViewById(R.id.groupidiv3);

        }
    }

}
