/*
 * Hosts two tabs, AllRoomFragments and MyRoomFragments, in a ViewPager with a TabLayout bound to
 * it, and shows the stored profile picture and an add-schedule button. Clicking the button clears
 * the stored interest list and opens NewEventActivity. Clicking the picture opens ProfileActivity.
 * Both open only with network. Pausing stops the players in the two upcoming-list adapters.
 */
package fm.breakout.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fm.breakout.app.NewEventActivity;
import fm.breakout.app.R;
import fm.breakout.app.adapters.MyUpEventListAdapter;
import fm.breakout.app.adapters.SectionPageAdapter;
import fm.breakout.app.adapters.UpEventListAdapter;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class UpcomingFragment extends Fragment implements View.OnClickListener {
    TabLayout tabLayout;
    ViewPager mViewPager;
    ImageView iv_profile;
    LinearLayout lay_AddSchedule;

    TextView tv_new_event;

    public UpcomingFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upcoming, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.container);
        // The pager gets its adapter before setupWithViewPager below, because the tabs are built
        // from whatever adapter the pager already has.
        setupViewPager(mViewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Creates one tab per adapter page, in the order the pages were added, and keeps tab
        // selection and swipes in step.
        tabLayout.setupWithViewPager(mViewPager);

        lay_AddSchedule = (LinearLayout) view.findViewById(R.id.lay_AddSchedule);
        tv_new_event = (TextView) view.findViewById(R.id.tv_new_event);

        iv_profile = view.findViewById(R.id.iv_profile);
        if (getActivity() != null)
            Profile_size_corner.User_Profile_corner_size_10(getActivity(), Utils.getStringPref(getActivity(), Utils.profilePicture), iv_profile);

        lay_AddSchedule.setOnClickListener(this);
        iv_profile.setOnClickListener(this);

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages are nested inside this fragment. Their
        // lifecycle then follows this fragment rather than the activity.
        SectionPageAdapter adapter = new SectionPageAdapter(getChildFragmentManager());
        // The order of the addFragment calls sets the tab order: the upcoming list first, then the
        // user's own rooms.
        adapter.addFragment(new AllRoomFragments(), getString(R.string.upcoming_rooms));
        adapter.addFragment(new MyRoomFragments(), getString(R.string.my_rooms));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // Both players are stopped before super.onPause, so playback from either tab ends when
        // this screen leaves the foreground.
        UpEventListAdapter.stopPlayer();
        MyUpEventListAdapter.stopPlayer();
        super.onPause();


    }

    @Override
    public void onClick(View v) {
        // Only the two views given this listener in onCreateView reach here. Any other id falls
        // through the switch and does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.lay_AddSchedule:
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Stores an empty interest list before opening the new-event screen, so it
                        // starts with no interests chosen.
                        Utils.set_InterestList(getActivity(),new ArrayList<>());
                        Intent myIntent = new Intent(getActivity(), NewEventActivity.class);
                        startActivity(myIntent);
                    }
                }

                break;

            case R.id.iv_profile:
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Opens the signed-in user's own profile screen. Nothing is added to the
                        // Intent.
                        Intent i = new Intent(getActivity(), ProfileActivity.class);
                        startActivity(i);
                    }
                }

                break;
        }
    }
}
