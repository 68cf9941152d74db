/*
 * Shows recorded events as pages of a ViewPager, each page inflated from the replay card layout
 * and filled from the RecordedEvent at its position. A tap on a page first checks a stored event
 * name, and if it is non-empty only a toast is shown. Otherwise the tap reports a view to the
 * server over the app socket, copies the event's fields into an Event and opens
 * RecordingPlayActivity with it. The view fields are shared by every page and are reassigned on
 * each instantiateItem call, while the click handler works only from the list entry it captured.
 */
package fm.breakout.app.adapters.Home_Adapter;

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
import androidx.viewpager.widget.PagerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.mediaModule.RecordingPlayActivity;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.MData;
import fm.breakout.app.restapi.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_ReplayAdapter extends PagerAdapter {

    /**
     * Reassigned for every page built, so after instantiateItem returns these point at the last
     * page the pager created, not at the page being tapped.
     */
    TextView tv_date, tvSeenCount, tv_min, tvCount, tv_spaker_name, tvDesctiption;
    CircleImageView groupidiv1, groupidiv2, groupidiv3,
            imageCircleImageView;

    RelativeLayout relative;

    LayoutInflater layoutInflater;
    Activity context;
    /**
     * Refreshed from preferences on each page tap; a non-empty value makes the tap show an alert
     * instead of opening playback.
     */
    public String roomName = "";
    List<MData.RecordedEvent> replayList;

    public Home_ReplayAdapter(Activity context, List<MData.RecordedEvent> replayList) {
        this.context = context;
        this.replayList = replayList;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return replayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are keyed by their own root view, because instantiateItem returns the view it
        // adds, so an identity comparison is enough.
        return view == obj;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because the key object handed back by instantiateItem is the page view
        // itself.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.re_popular_replays, container, false);
        tv_date = view.findViewById(R.id.tv_date);
        tvSeenCount = view.findViewById(R.id.tvSeenCount);
        tv_min = view.findViewById(R.id.tv_min);
        tvDesctiption = view.findViewById(R.id.tvDesctiption);

        groupidiv1 = view.findViewById(R.id.groupidiv1);
        groupidiv2 = view.findViewById(R.id.groupidiv2);
        groupidiv3 = view.findViewById(R.id.groupidiv3);
        imageCircleImageView = view.findViewById(R.id.imageCircleImageView);
        relative = view.findViewById(R.id.relative);
        tvCount = view.findViewById(R.id.tvCount);
        tv_spaker_name = view.findViewById(R.id.tv_spaker_name);


        final MData.RecordedEvent datum = replayList.get(position);

        tvDesctiption.setText(datum.getEventName());
        tv_min.setText(datum.getEngagedEventTime());

        // getEventDate must be in yyyy-MM-dd form. If it is missing or parsing fails, the date
        // is left blank.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Renders an abbreviated month name, a two-digit day, a comma and a two-digit year, using
        // the device's default locale.
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd,yy");

        Date dateF = null;
        try {
            // String.valueOf turns a null date into the text "null", which does not parse and so
            // lands in the catch branch.
            dateF = inputFormat.parse(String.valueOf(datum.getEventDate())); // Parse the input date
            String outputDate = outputFormat.format(dateF);
            tv_date.setText(outputDate);
        } catch (ParseException e) {
            tv_date.setText("");
        }


        // Without a counter the layout's own text stays, since each page is freshly inflated.
        if (datum.getSeenCounters() != null) {
            tvSeenCount.setText(datum.getSeenCounters());
        }

        // Hands the host data, the three avatar views, their container, the count view and the
        // name view to the shared App helper, with 0 as the last argument.
        App.speakerLiveList_withoutNameReplay(datum.getHostedBy(), context, groupidiv1, groupidiv2, groupidiv3, relative, tvCount, tv_spaker_name, 0);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at tap time, so a value stored after the page was built still blocks
                // playback.
                roomName = Utils.getStringPref(context, Utils.event_name);

                if (!roomName.equalsIgnoreCase("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.room_alert_message), Toast.LENGTH_SHORT).show();
                } else {

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", Utils.getStringPref(context, Utils.access_token));
                        obj.put("eventId", datum.getEventId());
                        obj.put("userId", Utils.getStringPref(context, Utils.userId));

                        // The view counter is emitted before the activity starts; a JSONException
                        // is rethrown unchecked, so in that case playback is never launched.
                        App.ioSocket.emit("ViewEventcounter", obj);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    Event event=new Event();
                    event.setEventId( datum.getEventId() );
                    event.setAudioDescriptionUrl( datum.getAudioDescriptionUrl());
                    event.setEventType( datum.getEventType());
                    event.setEventName( datum.getEventName());
                    event.setEventDate(datum.getEventDate());
                    event.setEventTime( datum.getEventTime());
                    event.setDescription( datum.getDescription());
                    event.setRoomType( datum.getRoomType());
                    event.setRoomPrice( datum.getRoomPrice());
                    // Concatenating with an empty string turns the tag into text; a null tag
                    // becomes the string "null", and the same holds for the notification flag
                    // below.
                    event.setRoomTag( datum.getRoomTag()+"");
                    event.setBreakoutTokens( datum.getBreakoutTokens());
                    event.setIsRecording( datum.getIsRecording());
                    event.setBrandId( datum.getBrandId());
                    event.setBrandName( datum.getBrandName());
                    event.setTagline( datum.getTagline());
                    event.setBrandlogo( datum.getLogo());
                    event.setThemeId( datum.getThemeId());
                    event.setThemeName( datum.getThemeName());
                    event.setUpcomingNotificationFlag( datum.getUpcomingNotificationFlag()+"");
                    event.setUpcomingNotificationCount( datum.getUpcomingNotificationCount());
                    event.setShareableLink( datum.getShareableLink());
                    event.setRecordingUrl( datum.getRecordingUrl());
                    event.setHostedBy( datum.getHostedBy());

                    Intent intent = new Intent(context, RecordingPlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The Event travels under the key PastEventData, so it must be Serializable or
                    // Parcelable for this putExtra call to compile.
                    intent.putExtra("PastEventData",event);
                    context.startActivity(intent);
                }
            }
        });

        // PagerAdapter expects instantiateItem to attach the page itself; the returned view is
        // then the key checked by isViewFromObject and removed by destroyItem.
        container.addView(view);
        return view;
    }

}
