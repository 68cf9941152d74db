/*
 * Feeds a ViewPager with one page per exclusive-content item, each page being an inflated row
 * whose ImageView is filled by Glide from the item's image URL. The pager calls instantiateItem to
 * build and attach a page, then isViewFromObject to match the returned key to its view, and
 * destroyItem to detach it. The page view itself serves as that key throughout.
 */
package fm.breakout.app.trending;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import fm.breakout.app.R;
import fm.breakout.app.trending.pojo.Categoryexclusivecontent;

import java.util.List;

public class ExclusiveAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    List<Categoryexclusivecontent> categoryexclusivecontentList;


    public ExclusiveAdapter(Context context, List<Categoryexclusivecontent> categoryexclusivecontentList) {
        this.context = context;
        this.categoryexclusivecontentList = categoryexclusivecontentList;


    }

    @Override
    public int getCount() {
        // The list must be non-null; its current size is the page count.
        return categoryexclusivecontentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.re_row_tranding,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.ivTrendingImage);

        Categoryexclusivecontent categoryexclusivecontent = categoryexclusivecontentList.get(position);

        // Binding Glide to the application context keeps the load from being tied to the lifecycle
        // of the screen hosting the pager.
        Glide.with(context.getApplicationContext()).load(categoryexclusivecontent.getImageUrl())
                .into(imageView);

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

}
