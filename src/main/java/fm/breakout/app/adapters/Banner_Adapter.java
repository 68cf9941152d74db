/*
 * Fills a ViewPager with one banner page per feed entry, and turns a tap on a banner into an
 * action chosen by the entry's action string. instantiateItem inflates a page, loads its image
 * with Glide, attaches the tap handler, adds the page to the pager and returns the page view
 * itself as its key. destroyItem removes that view again, and isViewFromObject depends on this key
 * being the view. The actions open a web page, share a link through the system chooser, or open
 * the room, profile or tribe screens; without a connection, an alert is shown instead.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import fm.breakout.app.NewEventActivity;
import fm.breakout.app.R;
import fm.breakout.app.WebActivity;
import fm.breakout.app.models.BreakoutFeedList;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.tribe.TribeActivity;

import java.util.List;

public class Banner_Adapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    List<BreakoutFeedList.Datum> datumList;

    public Banner_Adapter(Context context, List<BreakoutFeedList.Datum> datumList) {
        this.context = context;
        this.datumList = datumList;

    }

    @Override
    public int getCount() {
        return datumList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page View itself as its key object, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull  ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the layout params of its root element are
        // not applied. The view is attached to the pager further down.
        View view = layoutInflater.inflate(R.layout.banner_layout, null);
        ImageView imageView = view.findViewById(R.id.imageView);

        final BreakoutFeedList.Datum datum = datumList.get(position);
        // An exception while loading the image is caught and logged, so the page is still added
        // and clickable, only without its image.
        try {
            if (datum.getImage() != null){
                Glide.with(context.getApplicationContext()).load(datum.getImage()).into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        imageView.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(context)) {
                String action = datum.getAction();
                // Action strings are matched exactly, including letter case. A value that matches
                // no case does nothing.
                switch (action){
                    case "webview":
                        // The "webview" and "shareprofile" actions need a link. When
                        // Utils.IsNotNull rejects the link, a short toast is shown and nothing is
                        // launched.
                        if (Utils.IsNotNull(datum.getLink())){
                            Intent i = new Intent(context, WebActivity.class);
                            i.putExtra("WebUrl", datum.getLink());
                            context.startActivity(i);
                        }else {
                            Toast.makeText(context,"Provide link is blank",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "shareprofile":
                        if (Utils.IsNotNull(datum.getLink())){

                            // Builds a plain-text ACTION_SEND intent that carries the link inside
                            // a message. The chooser lets the user pick which app receives it.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,datum.getLink());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "I found this amazing application Breakout : Audio Networking Platform, its the premier Audio Social Network for users to create rooms and drop-in on audio conversations. Use my referral link : "+datum.getLink()+" to get Breakout Tokens. Lets Breakout. \uD83D\uDE80");
                            sendIntent.setType("text/plain");
                            context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                        }else {
                            Toast.makeText(context,"Provide link is blank",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "room":
                        // The room, profile and tribe actions ignore the entry's link and open
                        // their screens without extras.
                        Intent roomIntent = new Intent(context, NewEventActivity.class);
                        context.startActivity(roomIntent);
                        break;
                    case "profile":
                        Intent profileIntent = new Intent(context, ProfileActivity.class);
                        context.startActivity(profileIntent);
                        break;
                    case "tribe":
                        Intent tribeIntent = new Intent(context, TribeActivity.class);
                        context.startActivity(tribeIntent);
                        break;
                }
            } else {
                // The context is cast to Activity to show the alert, so this adapter must be built
                // with an Activity context.
                Utils.AlertMessage((Activity) context, context.getResources().getString(R.string.no_internet));
            }
        });

        ViewPager vp = (ViewPager) container;
        // The page is attached to the pager before it is returned. destroyItem later removes this
        // same view.
        vp.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull  ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }
}
