/*
 * Shows a three-page intro slider, each page with a background shape, a title, a subtitle and an
 * animated image chosen for the current night mode, and opens LoginActivity when the next button
 * is tapped. onCreate first builds the pager and its two dot indicators in initUI, then fills the
 * shared model list in setList_data, blanks the stored user id and wires the button. The pager
 * adapter inflates one page per position from the model list, while the page count comes from the
 * layouts array.
 */
package fm.breakout.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import fm.breakout.app.models.App_intro_model;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

public class AppIntroActivity extends AppCompatActivity {

    int[] layouts;
    ViewPager viewPager;
    MyViewPagerAdapter myViewPagerAdapter;
    CircleIndicator circleInd;
    DotsIndicator dotsIndicator;
    TextView slider_Text, btn_next;
    App_intro_model app_intro_model;
    /**
     * Shared by reference with MyViewPagerAdapter, so entries added after setAdapter are there
     * when the pages are inflated.
     */
    List<App_intro_model> app_intro_models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        Objects.requireNonNull(getSupportActionBar()).hide();

        initUI();
        setList_data();

        // Stores an empty user id each time the intro is shown.
        Utils.setStringPref(getApplicationContext(), Utils.userId, "");
        btn_next.setOnClickListener(view -> {

            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            // finish removes the intro from the back stack, so Back from the login screen does not
            // return here.
            finish();
        });
    }

    /**
     * Adds three entries in slide order; index i feeds page i.
     */
    private void setList_data() {
        app_intro_model = new App_intro_model();
        app_intro_model.setBack_shape(R.drawable.intro_screen1);
        app_intro_model.setDark_gif(R.drawable.d1_on);
        app_intro_model.setLight_gif(R.drawable.l1_on);
        app_intro_model.setTitle(getString(R.string.app_intro_title1));
        app_intro_model.setSub_title(getString(R.string.app_intro_subtitle1));
        app_intro_models.add(app_intro_model);

        App_intro_model introModel2 = new App_intro_model();
        introModel2.setBack_shape(R.drawable.intro_screen2);
        introModel2.setDark_gif(R.drawable.d2_on);
        introModel2.setLight_gif(R.drawable.l2_on);
        introModel2.setTitle(getString(R.string.app_intro_title2));
        introModel2.setSub_title(getString(R.string.app_intro_subtitle2));
        app_intro_models.add(introModel2);


        App_intro_model introModel3 = new App_intro_model();
        introModel3.setBack_shape(R.drawable.intro_screen3);
        introModel3.setDark_gif(R.drawable.d3_on);
        introModel3.setLight_gif(R.drawable.l3_on);
        introModel3.setTitle(getString(R.string.app_intro_title3));
        introModel3.setSub_title(getString(R.string.app_intro_subtitle3));
        app_intro_models.add(introModel3);
    }


    private void initUI() {
        // These slide layouts are used only for their count in getCount; every page inflates
        // app_intro_screen instead.
        layouts = new int[]{
                R.layout.welcome_slide_1,
                R.layout.welcome_slide_2,
                R.layout.welcome_slide_3};

        dotsIndicator = (DotsIndicator) findViewById(R.id.dots_indicator);
        slider_Text = findViewById(R.id.slider_Text);
        btn_next = findViewById(R.id.btn_next);
        circleInd = findViewById(R.id.circleInd);
        viewPager = findViewById(R.id.viewPager);
        myViewPagerAdapter = new MyViewPagerAdapter(app_intro_models);
        viewPager.setAdapter(myViewPagerAdapter);


        // Both indicators track the same pager.
        circleInd.setViewPager(viewPager);
        dotsIndicator.setViewPager(viewPager);

    }

    class MyViewPagerAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        List<App_intro_model> app_intro_models;

        public MyViewPagerAdapter(List<App_intro_model> app_intro_models) {
            this.app_intro_models = app_intro_models;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds the page for a position from the model at that index.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.app_intro_screen, container, false);
            ImageView iv_top_toolbar = view.findViewById(R.id.iv_top_toolbar);
            ImageView iv_gif = view.findViewById(R.id.iv_gif);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
            tv_title.setText(app_intro_models.get(position).getTitle());
            tv_subtitle.setText(app_intro_models.get(position).getSub_title());
            iv_top_toolbar.setBackgroundDrawable(getDrawable(app_intro_models.get(position).getBack_shape()));
            // Masks uiMode down to its night bits to pick the light or dark animation; a value
            // matching none of the cases leaves iv_gif empty.
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    // Night mode is not active, we're using the light theme
                    Glide.with(getApplicationContext()).load(app_intro_models.get(position).getLight_gif()).into(iv_gif);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    // Night mode is active, we're using dark theme
                    Glide.with(getApplicationContext()).load(app_intro_models.get(position).getDark_gif()).placeholder(app_intro_models.get(position).getDark_gif()).into(iv_gif);
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The count comes from layouts, not from the model list, so both must hold the same
            // number of entries or app_intro_models.get(position) throws.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added once the pager drops that page.
            container.removeView(view);
        }
    }
}
