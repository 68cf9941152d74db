/*
 * Loads profile images into ImageViews with Glide, either center-cropped with rounded corners of
 * 10 or 20 dp, or circle-cropped. When a URL contains Utils.Cloude_Image_Prifix, everything from
 * its last '/' on is replaced with Utils.Cloude_Image_Variant_profile before loading, and a
 * missing URL loads a fallback image instead. Corner radii come from image_corner_size and
 * image_corner_size_Explore, which convert dp to pixels for the screen's density.
 */
package fm.breakout.app.profile_UserProfile;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.restapi.Utils;

public class Profile_size_corner {
    /**
     * A null or empty URL loads R.drawable.profile_df directly; otherwise the URL or its cloud
     * variant loads with profile_df shown on error. Requests are bound to the application context,
     * so Glide ties them to the app's lifecycle rather than this Activity's, and any exception
     * thrown while building them is caught and printed.
     */
    public static void User_Profile_corner_size_10(final Activity context, String imgurl, final ImageView holder) {
        try {
            if (imgurl != null && !imgurl.equals(""))
            {
                if (!imgurl.contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(context.getApplicationContext())
                            .load(imgurl)


                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(image_corner_size(context.getApplicationContext()))))
                            .error(R.drawable.profile_df)
                            .into(holder);
                } else {
                    // Example: a URL ending in ".../id/orig" becomes ".../id" followed by
                    // Utils.Cloude_Image_Variant_profile; a URL with no '/' makes lastIndexOf
                    // return -1, substring throws, and the catch below prints it.
                    String url = imgurl.substring(0, imgurl.lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile;
                    Glide.with(context.getApplicationContext())
                            .load(url)


                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(image_corner_size(context.getApplicationContext()))))
                            .error(R.drawable.profile_df)
                            .into(holder);
                }
            } else {
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.profile_df)


                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(image_corner_size(context.getApplicationContext()))))
                        .into(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the 10 dp loader but with a 20 dp radius and with random images from
     * App.placeholder_images for the placeholder, the error image and the no-URL case. Each
     * nextInt call draws separately, so placeholder and error image can differ; an empty
     * placeholder array makes nextInt(0) throw, which the catch prints.
     */
    public static void User_Profile_corner_size_20(final Activity context, String imgurl, final ImageView holder) {
        try {

            if (imgurl != null && !imgurl.equals(""))
            {
                if (!imgurl.contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(context.getApplicationContext())
                            .load(imgurl)


                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(image_corner_size_Explore(context))))
                            .placeholder(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                            .error(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                            .into(holder);
                } else {
                    String url = imgurl.substring(0, imgurl.lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile;
                    Glide.with(context.getApplicationContext())
                            .load(url)


                            .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(image_corner_size_Explore(context))))
                            .placeholder(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                            .error(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                            .into(holder);
                }
            } else {
                Glide.with(context.getApplicationContext())
                        .load(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])


                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(image_corner_size_Explore(context))))
                        .placeholder(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                        .error(App.placeholder_images[App.placeholder_rand.nextInt(App.placeholder_images.length)])
                        .into(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts 20 dp to pixels with the display metrics and truncates to int; at density 2.0 this
     * gives 40.
     */
    public static int image_corner_size_Explore(Context context) {
        int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        return dpAsPixels;
    }

    /**
     * Converts 10 dp to pixels the same way; at density 1.5 this gives 15.
     */
    public static int image_corner_size(Context context) {
        int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        return dpAsPixels;
    }

    /**
     * Loads a circle-cropped image, with profile_df as the fallback for a null URL and for load
     * errors.
     */
    public static void Speakers_corner(final Activity context, String imgurl, final ImageView imageView) {

        // When Utils.IsNotNull(context) fails or the activity is already destroyed, nothing is
        // loaded at all.
        if (Utils.IsNotNull(context) && !context.isDestroyed()) {
            // Only null counts as missing here; an empty string goes down the URL path.
            if (imgurl != null)
            {
                if (!imgurl.contains(Utils.Cloude_Image_Prifix)) {
                    Glide.with(context.getApplicationContext())
                            .load(imgurl)


                            .circleCrop()
                            .error(R.drawable.profile_df)
                            .into(imageView);
                } else {
                    // Same rewrite as the rounded loaders, but there is no try block in this
                    // method, so a URL without '/' lets substring's exception reach the caller.
                    String url = imgurl.substring(0, imgurl.lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile;
                    Glide.with(context.getApplicationContext())
                            .load(url)


                            .circleCrop()
                            .error(R.drawable.profile_df)
                            .into(imageView);
                }
            } else {
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.profile_df)


                        .circleCrop()
                        .error(R.drawable.profile_df)
                        .into(imageView);
            }
        }
    }

}
