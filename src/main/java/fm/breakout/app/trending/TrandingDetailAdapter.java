/*
 * Renders the trending screen as a vertical list with one row per Datum, choosing the row's look
 * from the Datum's type string: a paged exclusive-content carousel with dot indicators, a vertical
 * list of replays, a pager of live rooms, a horizontal strip of tribes, or an almost empty row.
 * Each bind reuses the same holder views, so every branch sets the visibility of the pager, inner
 * list, dots and links it uses. The live-room branch shares the static eventRoomList and the
 * static MAX_LAYOUTS with its page listener. The view-all links store a section name in a
 * preference and then finish the hosting Activity.
 */
package fm.breakout.app.trending;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fm.breakout.app.R;
import fm.breakout.app.WrapContentViewPager;
import fm.breakout.app.adapters.Home_Adapter.Live_Room_List_Adapter;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.trending.pojo.Datum;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter for the trending screen; the fields below are shared by every row it binds, not
 * held per row.
 */
public class TrandingDetailAdapter extends RecyclerView.Adapter<TrandingDetailAdapter.TrandingHolder> {
    Activity context;
    List<Datum> datumList;
    /**
     * Page count of the exclusive carousel bound most recently; read by that carousel's page
     * listener.
     */
    private int dotscount;
    Live_Room_List_Adapter trendingLiveRoomAdapter;
    /**
     * Starts true and is cleared on the first live-room bind, so the users-count request below
     * runs at most once per adapter instance.
     */
    boolean flag_for_room_update = true;
    /**
     * Dot indicator views for the exclusive carousel, indexed by page position.
     */
    private ImageView[] dots;
    /**
     * Static working list for the live-room pager; cleared and refilled on every live-room bind.
     */
    public static List<Event> eventRoomList = new ArrayList<>();
    /**
     * Page count of the live-room pager; the page listener treats index MAX_LAYOUTS - 1 as the
     * blank trailing page.
     */
    private static int MAX_LAYOUTS = 3;

    /**
     * Keeps the given Activity and list as passed; rows are bound by index straight into
     * datumList.
     */
    public TrandingDetailAdapter(Activity context, List<Datum> datumList) {
        this.context = context;
        this.datumList = datumList;
    }

    @Override
    public TrandingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tranding_main, parent, false);
        return new TrandingHolder(v);
    }

    @Override
    public void onBindViewHolder(TrandingHolder holder, int position) {
        // Every branch below decides on the type string, so a Datum with a null type would fail
        // here on equals.
        Datum datum = datumList.get(position);
        String type = datum.getType();
        // The same colour is passed as both arguments, so the link text is drawn in one flat
        // colour.
        Tvg.change(holder.review_all, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        holder.reTvLiveRoom.setVisibility(View.VISIBLE);
        // Holders are recycled, so the listener attached by an earlier bind is detached first;
        // otherwise it could keep firing for a pager that now shows other content.
        holder.info_viewpagger.removeOnPageChangeListener(holder.pageListener);

        if (type.equals("categoryexclusivecontents")) {
            // With no exclusive items, the else branch hides the whole row, including its title.
            if (datum.getCategoryexclusivecontentList().size() > 0) {
                holder.info_viewpagger.setVisibility(View.VISIBLE);
                holder.category_list.setVisibility(View.GONE);
                holder.review_all.setVisibility(View.GONE);
                holder.SliderDots.setVisibility(View.VISIBLE);
                holder.reTvLiveRoom.setText("Exclusive Content");
                ExclusiveAdapter exclusiveAdapter = new ExclusiveAdapter(context, datum.getCategoryexclusivecontentList());
                holder.info_viewpagger.setAdapter(exclusiveAdapter);
                // One dot per carousel page; for example, 3 pages give 3 dots, and each bind
                // rebuilds them from scratch after removeAllViews.
                dotscount = exclusiveAdapter.getCount();
                holder.SliderDots.removeAllViews();
                dots = new ImageView[dotscount];

                for (int i = 0; i < dotscount; i++) {
                    dots[i] = new ImageView(context);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    holder.SliderDots.addView(dots[i], params);
                    // The first page starts as current, so dot 0 begins active.
                    dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
                    holder.info_viewpagger.removeOnPageChangeListener(holder.pageListener);
                    // The listener reads the adapter fields dots and dotscount when a page is
                    // selected, not a copy taken at bind time.
                    holder.info_viewpagger.addOnPageChangeListener(holder.pageListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Resets every dot and then highlights the selected one; selecting
                            // page 2 of 3 leaves dots 0 and 1 inactive and dot 2 active.
                            for (int i = 0; i < dotscount; i++) {
                                dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.non_active_dot));
                            }
                            dots[position].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                }
            } else {
                // An empty exclusive list collapses every part of the row.
                holder.info_viewpagger.setVisibility(View.GONE);
                holder.category_list.setVisibility(View.GONE);
                holder.review_all.setVisibility(View.GONE);
                holder.SliderDots.setVisibility(View.GONE);
                holder.reTvLiveRoom.setVisibility(View.GONE);

            }


        } else if (type.equals("recordedEvents")) {
            holder.info_viewpagger.setVisibility(View.GONE);
            holder.category_list.setVisibility(View.VISIBLE);
            holder.SliderDots.setVisibility(View.GONE);
            holder.reTvLiveRoom.setText("Top Replays");
            holder.review_all.setVisibility(View.VISIBLE);
            // Replays use the default vertical orientation, unlike the horizontal tribes strip.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            holder.category_list.setLayoutManager(layoutManager);
            holder.category_list.setHasFixedSize(false);
            holder.category_list.setItemAnimator(new DefaultItemAnimator());
            // The view-all area is shown only when there is at least one replay.
            if (datum.getRecordedEventList().size() != 0) {
                holder.lv_viewall.setVisibility(View.VISIBLE);
            } else {
                holder.lv_viewall.setVisibility(View.GONE);
            }
            TopReplayAdapter topRecordingEventAdapter = new TopReplayAdapter(context, datum.getRecordedEventList());
            holder.category_list.setAdapter(topRecordingEventAdapter);
            holder.review_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the section name under Explores_Flag and then closes this Activity.
                    Utils.setStringPref(context, Utils.Explores_Flag, "replay");
                    context.finish();
                }
            });


        } else if (type.equals("liveEvent")) {
            // Cleared first because the list is static and would otherwise keep rooms from an
            // earlier bind.
            eventRoomList.clear();
            holder.SliderDots.setVisibility(View.GONE);
            holder.info_viewpagger.setVisibility(View.VISIBLE);
            holder.category_list.setVisibility(View.GONE);
            if (Utils.IsNotNull(datum.getLiveEvent())) {
                eventRoomList.addAll(datum.getLiveEvent());
            }
            holder.reTvLiveRoom.setText("Live Rooms");
            if (Utils.IsNotNull(datum.getLiveEvent())) {
                if (datum.getLiveEvent().size() != 0) {
                    holder.lv_viewall.setVisibility(View.VISIBLE);
                    holder.info_viewpagger.setVisibility(View.VISIBLE);
                    // Removes rooms whose event name fails IsNotNull and tags the rest with a
                    // position flag. After a removal, i is stepped back so the element that slid
                    // into slot i is checked too, and the loop stops once i passes the end. For A,
                    // unnamed, B, C, the unnamed room is removed, A gets "1" and C gets "2". B
                    // keeps its existing flag.
                    for (int i = 0; i < eventRoomList.size(); i++) {
                        if (!Utils.IsNotNull(eventRoomList.get(i).getEventName())) {
                            eventRoomList.remove(i);
                            if (i >= eventRoomList.size()) {
                                break;
                            }
                            i--;
                            continue;
                        }
                        // A lone room is flagged "3"; this checks the list size at the time, while
                        // later unnamed rooms may still be waiting to be removed.
                        if (eventRoomList.size() == 1) {
                            eventRoomList.get(i).setFlag_data("3");
                        } else if (i == 0) {
                            eventRoomList.get(i).setFlag_data("1");
                        } else if (i == eventRoomList.size() - 1) {
                            eventRoomList.get(i).setFlag_data("2");
                        }
                    }

                    // trailing empty page; scrolling onto it snaps back to the previous one
                    if (!eventRoomList.isEmpty()) {
                        // This page is added whenever at least one named room remains, so the last
                        // room can still be reached before the snap-back.
                        eventRoomList.add(new Event());
                    }
                    trendingLiveRoomAdapter = new Live_Room_List_Adapter(context, eventRoomList, holder.info_viewpagger);
                    holder.info_viewpagger.setAdapter(trendingLiveRoomAdapter);
                    holder.info_viewpagger.setCurrentItem(0);
                    // Counts the blank trailing page; 3 named rooms give 4 pages, so MAX_LAYOUTS
                    // is 4.
                    MAX_LAYOUTS = trendingLiveRoomAdapter.getCount();
                    holder.info_viewpagger.addOnPageChangeListener(holder.pageListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            try {
                                // Any scroll movement releases the shared media player, so
                                // playback from the room being left stops.
                                Live_Room_List_Adapter.releaseMediaPlayer();
                                // Landing on the blank trailing page, index 3 in the example
                                // above, moves the pager back to index 2.
                                if (position == MAX_LAYOUTS - 1) {
                                    holder.info_viewpagger.setCurrentItem(position - 1);

                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            try {
                                // Selection runs the same release and snap-back as scrolling, so a
                                // programmatic jump is handled as well.
                                Live_Room_List_Adapter.releaseMediaPlayer();
                                if (position == MAX_LAYOUTS - 1) {
                                    holder.info_viewpagger.setCurrentItem(position - 1);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    try {
                        // The flag is cleared before the request, so even a failed call is not
                        // retried on later binds.
                        if (flag_for_room_update) {
                            flag_for_room_update = false;
                            if (Utils.IsNotNull(context) && Utils.IsNotNull(datum.getLiveEvent())) {
                                // The adapter position of this row is passed along with the raw
                                // live-event list, not the filtered eventRoomList.
                                if (datum.getLiveEvent().size() != 0)
                                    TrendingActivity.getAllEventsTotalUsersCount1(datum.getLiveEvent(), context,position);
                                }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.review_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same pattern as the other view-all links, with the live-room section
                            // name.
                            Utils.setStringPref(context, Utils.Explores_Flag, "liveroom");
                            context.finish();
                        }
                    });
                } else {
                    // An empty live-event list hides both the pager and the view-all area.
                    holder.lv_viewall.setVisibility(View.GONE);
                    holder.info_viewpagger.setVisibility(View.GONE);
                }
            } else {
                // A missing live-event list is handled the same way as an empty one.
                holder.lv_viewall.setVisibility(View.GONE);
                holder.info_viewpagger.setVisibility(View.GONE);
            }



        } else if (type.equals("tribes")) {
            // With clipToPadding off, tribe cards scroll through the 10-pixel side padding instead
            // of being cut at it.
            holder.category_list.setClipToPadding(false);
            holder.category_list.setPadding(10,0,10,0);
            holder.reTvLiveRoom.setText("Tribes To Follow");
            holder.SliderDots.setVisibility(View.GONE);
            holder.info_viewpagger.setVisibility(View.GONE);
            holder.category_list.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.category_list.setItemAnimator(new DefaultItemAnimator());
            holder.category_list.setHasFixedSize(false);
            holder.category_list.setLayoutManager(layoutManager);
            // The view-all area is shown only when the tribe list exists and has at least one
            // entry.
            if (Utils.IsNotNull(datum.getTribeList())) {
                if (datum.getTribeList().size() != 0) {
                    holder.lv_viewall.setVisibility(View.VISIBLE);
                } else {
                    holder.lv_viewall.setVisibility(View.GONE);
                }
            } else {
                holder.lv_viewall.setVisibility(View.GONE);
            }
            // The tribe list goes to the inner adapter even when it is null.
            ReTribeAdapter reTribeAdapter = new ReTribeAdapter(context, datum.getTribeList());
            holder.category_list.setAdapter(reTribeAdapter);
            holder.review_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tribe section name, then closes this Activity.
                    Utils.setStringPref(context, Utils.Explores_Flag, "tribe");
                    context.finish();
                }
            });


        } else {
            // An unrecognised type hides the pager, the list, the dots and the title, leaving only
            // the view-all link visible.
            holder.SliderDots.setVisibility(View.GONE);
            holder.info_viewpagger.setVisibility(View.GONE);
            holder.category_list.setVisibility(View.GONE);
            holder.reTvLiveRoom.setText("Exclusive Content");
            holder.reTvLiveRoom.setVisibility(View.GONE);
            holder.review_all.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        // One row per Datum, in list order.
        return datumList.size();
    }

    /**
     * Caches the row's views once per inflated row so that rebinding skips the lookups.
     */
    static class TrandingHolder extends RecyclerView.ViewHolder {
        RecyclerView category_list;
        LinearLayout lv_viewall, SliderDots;
        TextView reTvLiveRoom, review_all;
        WrapContentViewPager info_viewpagger;
        /**
         * The listener this holder's pager received on its last bind, kept so the next bind can
         * detach it; it is null until a carousel or live-room bind sets it.
         */
        ViewPager.OnPageChangeListener pageListener;

        public TrandingHolder(View itemView) {
            super(itemView);
            lv_viewall = (LinearLayout) itemView.findViewById(R.id.lv_viewall);
            SliderDots = (LinearLayout) itemView.findViewById(R.id.SliderDots);
            reTvLiveRoom = (TextView) itemView.findViewById(R.id.reTvLiveRoom);
            review_all = (TextView) itemView.findViewById(R.id.review_all);
            info_viewpagger = (WrapContentViewPager) itemView.findViewById(R.id.info_viewpagger);
            category_list = (RecyclerView) itemView.findViewById(R.id.category_list);


        }
    }

}
