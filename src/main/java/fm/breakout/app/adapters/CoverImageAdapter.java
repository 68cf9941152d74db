/*
 * Lets the user pick a cover image that ships in the app's "coverimages" asset folder and makes it
 * the profile cover. A tap decodes the chosen asset into a bitmap and writes it as a PNG in the
 * public Downloads folder. That file is uploaded to an S3 bucket through TransferUtility, and when
 * the upload completes, the profile-update API is called with the new cover URL plus the other
 * profile fields read from preferences. A successful response stores the returned profile in
 * preferences and finishes the host activity with RESULT_OK. The loading dialog, the S3 client and
 * the API service are created once in the constructor and shared by all these steps.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.Profile;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoverImageAdapter extends RecyclerView.Adapter<CoverImageAdapter.CoverAdapterHolder> {
    Activity activity;
    /**
     * Asset file names inside coverimages, indexed by adapter position. The array is replaced with
     * a fresh asset listing on each tap.
     */
    String[] strImages;
    LoadingDialog loadingDialog;
    CallApi apiService;

    /**
     * Amazon aws
     */
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    /**
     * Social links copied from preferences when an upload completes. setJsonData turns them into
     * the JSON array sent with the profile update.
     */
    List<Profile.Data.SocialLink> addLinkModelList = new ArrayList<>();

    public CoverImageAdapter(Activity mContext, String[] strImages) {
        this.activity = mContext;
        this.strImages = strImages;
        /**
         * Loading dialog
         */
        loadingDialog = new LoadingDialog(mContext);

        /**
         * Api call
         */
        apiService = ApiClient.getClient().create(CallApi.class);

        /**
         * Cognito credentials
         */
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                mContext, ApiClient.identityPoolID, Regions.US_EAST_2);
        // Credentials from the Cognito identity pool sign the S3 requests. The provider and the
        // client both use the US_EAST_2 region.
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        /**
         * transfer utility of amazon site
         */
        transferUtility = new TransferUtility(s3Client, mContext);

    }

    @NonNull
    @Override
    public CoverAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_image_item, parent, false);
        return new CoverAdapterHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverAdapterHolder holder, int position) {
        String imageUrl = "file:///android_asset/coverimages/" + strImages[position];
         Profile_size_corner.User_Profile_corner_size_10(activity, String.valueOf(Uri.parse(imageUrl)), holder.cover_imageview_item);

        holder.cover_imageview_item.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                try {
                    // Lists the asset folder again before opening the file. If the listing throws,
                    // the previous array stays in place and the exception is only logged. The
                    // position must point to the same name in both listings.
                    strImages = activity.getAssets().list("coverimages");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Try-with-resources closes the asset stream even when decoding or saving throws.
                // Any failure is only logged, so the tap then has no visible effect.
                try (InputStream in = activity.getAssets().open("coverimages/" + strImages[position])) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    saveBitmapToStorage(activity, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return strImages.length;
    }

    public static class CoverAdapterHolder extends RecyclerView.ViewHolder {
        ImageView cover_imageview_item;

        public CoverAdapterHolder(@NonNull View itemView) {
            super(itemView);
            cover_imageview_item = itemView.findViewById(R.id.cover_imageview_item);
        }
    }

    /**
     * Saves the bitmap in Downloads under a name made from the current time in milliseconds, such
     * as "1234.png". If online, it then starts the S3 upload; otherwise it shows the no-internet
     * message.
     */
    private void saveBitmapToStorage(Activity activity, Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/", System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100. The output
                // stream is closed before the path is used, so the upload reads a complete file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String strpath = file.getPath();
            if (!strpath.equalsIgnoreCase("")) {
                if (Utils.isInternetAvailable(activity.getApplicationContext())){
                    uploadcoverFileToS3(activity, strpath);
                }else {
                    Utils.getInternetMessage(activity);
                }
            } else {
                Toast.makeText(activity, "image not uploaded", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the loading dialog here. The profileUpdate response or failure callbacks, or an S3
     * upload error, cancel it.
     */
    public void uploadcoverFileToS3(Activity mcontext, String savecoverpathfile ) {
        loadingDialog.showLoadingDialog();
        File coverfile = new File(savecoverpathfile);

        /**
         * get selected file image name
         */
        String[] imgArray = savecoverpathfile.split("/");
        // For "/storage/emulated/0/Download/1234.png", splitting on "/" leaves "1234.png" as the
        // last element.
        int slashcount = imgArray.length;
        String strLastImageName = imgArray[slashcount - 1];

        /**
         * get user id from preference
         */
        String user_id = Utils.getStringPref(mcontext, Utils.userId);

        /**
         * remove space
         */
        String strlastImage = strLastImageName.replaceAll("\\s", "_");
        /**
         * full S3 URL of the uploaded cover
         */
        String coverS3URL = ApiClient.awsS3BucketFullURL + "userCover/" + user_id + "_" + strlastImage;
        TransferObserver coverObserver = transferUtility.upload(
                ApiClient.awsS3Bucket, /* The bucket to upload to */
                "userCover/" + user_id + "_" + strlastImage,/* The key for the uploaded object */
                coverfile/* The file where the data to upload exists */
                , CannedAccessControlList.PublicRead);
        // The listener is attached right after the upload is queued; TransferUtility reports the
        // upload's state changes and progress to it.
        coverTransferObserverListener(mcontext, coverObserver, coverS3URL, savecoverpathfile);
    }


    /**
     * listens on the S3 transfer of the cover image; when it completes,
     * the profile is updated with the new cover URL and the local file is deleted
     */
    public void coverTransferObserverListener(Activity mcontext, TransferObserver transferObserver, String s3URL, String savecoverpathfile) {
        // Only COMPLETED triggers the profile update. Other states just return; onError cancels
        // the loader and shows a message.
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // On completion, the other profile fields are read again from preferences, so the
                // update call resends their current values together with the new cover URL.
                if (state == TransferState.COMPLETED) {
                    String first_Name = Utils.getStringPref(mcontext, Utils.firstName);
                    String last_Name = Utils.getStringPref(mcontext, Utils.lastName);
                    String profile_bio = Utils.getStringPref(mcontext, Utils.updateBio);
                    String audioUrl = Utils.getStringPref(mcontext, Utils.audioURL);
                    String profilePicture = Utils.getStringPref(mcontext, Utils.profilePicture);
                    // Assigns the stored link list to addLinkModelList, once for each stored
                    // entry. If no links are stored, the loop does not run and the field keeps its
                    // earlier value, which starts as an empty list.
                    for (int i = 0; i < Utils.getAddLinkList(mcontext).size(); i++) {
                        CoverImageAdapter.this.addLinkModelList = Utils.getAddLinkList(mcontext);
                    }
                    try {
                        // The request and its callbacks use the adapter's own activity field, not
                        // the mcontext parameter.
                        profileUpdate(activity, first_Name, last_Name, profile_bio, profilePicture, setJsonData(), audioUrl, s3URL);
                        File file = new File(savecoverpathfile);
                        if (file.exists()) {
                            // The temporary PNG is deleted right after the update request is
                            // queued with enqueue, before the server answers; by this point S3
                            // already holds the uploaded copy.
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                int done = 0;
                try {
                    // Multiplying by 100L before dividing keeps small ratios from becoming 0; for
                    // example, 512 of 2048 bytes gives 25. A total of 0 throws
                    // ArithmeticException, which is caught, so done stays 0.
                    done = (int) (current * 100L / total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("onProgressChanged: ", "Progress in %" + done);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                loadingDialog.cancelLoading();
                Toast.makeText(mcontext, "image not uploaded", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Produces one object per link, with the keys "sociallink" and "Description", in list order.
     * An empty list gives [].
     */
    private JSONArray setJsonData() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Profile.Data.SocialLink p : addLinkModelList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sociallink", p.getSocialLink());
            jsonObject.put("Description", p.getDescription());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Sends the full profile with the stored access token and email: names, bio, picture URL,
     * social links, audio URL, and the new cover URL through uptoProfileURL. Retrofit's enqueue
     * makes the call asynchronous, and the result is handled in the callbacks below.
     */
    public void profileUpdate(Activity activity, String strFirstName, String strLastName, String strbio, String profileImageURL, JSONArray socialURL, String audioUrl, String uptoProfileURL) {
        String access_tocken = Utils.getStringPref(activity, Utils.access_token);
        String email = Utils.getStringPref(activity, Utils.emails);
        Call<Profile> call = apiService.newprofileupdate(ApiClient.API_ENV,
                access_tocken,
                strFirstName,
                strLastName,
                strbio,
                profileImageURL,
                socialURL,
                audioUrl,
                uptoProfileURL,
                email);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {

                try {
                    // A 500 status is checked before isSuccessful. It cancels the loader and shows
                    // the server-error alert.
                    if (response.code() == 500) {
                        /**
                         *Cancel Dialog loader
                         */
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(activity, activity.getResources().getString(R.string.server_response));
                    } else {

                        if (response.isSuccessful()) {
                            /**
                             *Cancel Dialog loader
                             */
                            loadingDialog.cancelLoading();
                            Profile body = response.body();
                            // If the body is null, the loader is closed, but no toast is shown and
                            // the activity stays open.
                            if (null != body) {
                                /**
                                 * set profile information in preference
                                 */
                                Utils.setStringPref(activity, Utils.emails, body.getData().getEmail());
                                Utils.setStringPref(activity, Utils.updateBio, body.getData().getBioData());
                                Utils.setStringPref(activity, Utils.firstName, body.getData().getFirstName());
                                Utils.setStringPref(activity, Utils.lastName, body.getData().getLastName());
                                Utils.setStringPref(activity, Utils.userName, body.getData().getUserName());
                                Utils.setAddLinkList(activity, body.getData().getSocialLink());
                                Utils.setStringPref(activity, Utils.audioURL, body.getData().getAudioUrl());
                                Utils.setStringPref(activity, Utils.coverprofilePicture, body.getData().getUserCover());
                                Utils.setStringPref(activity, Utils.profilePicture, body.getData().getProfilePicture());

                                Toast.makeText(CoverImageAdapter.this.activity, "Image successfully Uploaded", Toast.LENGTH_SHORT).show();
                                Intent resultIntent = new Intent();
                                // RESULT_OK with an empty intent tells the screen that launched
                                // this activity that the cover changed, and then the activity
                                // closes.
                                activity.setResult(Activity.RESULT_OK, resultIntent);
                                activity.finish();
                            }

                        } else {
                            loadingDialog.cancelLoading();
                            try {
                                // Parses the error body as JSON. An error_code of 400 with the
                                // token_error "Invalid Access token" logs the user out. Any
                                // parsing failure is only logged.
                                String strContent = "" + response.errorBody().string();
                                JSONObject jsonObj = new JSONObject(strContent);
                                Long statuscode = jsonObj.getLong("error_code");
                                if (statuscode == 400) {
                                    String token_error = jsonObj.getString("token_error");
                                    if (token_error.equals("Invalid Access token")) {
                                       UserToken.logoutFromApp(activity);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {

                /**
                 *Cancel Dialog loader
                 */
                loadingDialog.cancelLoading();

            }
        });
    }

}
