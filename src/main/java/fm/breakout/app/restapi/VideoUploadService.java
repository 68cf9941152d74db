/*
 * Uploads a post's thumbnail and then its video to S3 from a foreground service, and then creates
 * a wall post that points at both. Each start reads the file paths and post text from the intent
 * and uploads the thumbnail first. In the shown code, the video upload starts only when the
 * thumbnail upload completes. When the video completes, the post API is called, the shared URL
 * fields are cleared and two download folders are emptied. The fields hold per-start state that
 * the callbacks share, so a second start before the first finishes overwrites them. Notification
 * id 1 serves as the foreground notice and takes every progress update.
 */
package fm.breakout.app.restapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import fm.breakout.app.models.CreateWallPostResponse;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoUploadService extends Service {

    /**
     * Retrofit interface built once in onCreate from ApiClient and used only by createWallPost.
     */
    CallApi apiService;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    /**
     * Public URL of the video object, built just before the video upload starts, sent as media
     * when posting, and nulled after completion.
     */
    String S3URL;
    /**
     * Both are assigned before any upload starts, and every later progress or status update
     * mutates this same builder.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Downloads/BreakoutVideo, created in onCreate and emptied after the video upload completes.
     */
    File myNewFolder;
    String newFolder;

    /**
     * Per-start values copied from the videoPath, EType, EDesc, AudioPath and thumbPath extras;
     * s3ThumbnailURL is the thumbnail's public URL, set when its upload starts and nulled on
     * thumbnail error or after completion.
     */
    String videoURL, strDesc, strEType, audioPath, s3ThumbnailURL, thumbnailURL;

    @Override
    public void onCreate() {
        super.onCreate();

        apiService = ApiClient.getClient().create(CallApi.class);

        // Cognito identity pool credentials sign the S3 requests; the provider and the client
        // region both use US_EAST_2, so they have to change together.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID,
                Regions.US_EAST_2 // Region
        );
        s3Client = new AmazonS3Client(credentialsProvider);

        // Region of AWS S3 Bucket used.
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        // TransferUtility runs the uploads and reports state and progress through the
        // TransferObserver listeners attached in this class.
        transferUtility = new TransferUtility(s3Client, getApplicationContext());

        /*Create folder for the video files*/
        newFolder = "BreakoutVideo";
        File extStorageDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String extStorageDirectoryPath = extStorageDirectory.toString();
        myNewFolder = new File(extStorageDirectoryPath + "/" + newFolder);
        // mkdir creates only the last path segment and returns false if the folder already exists;
        // the result is not checked.
        myNewFolder.mkdir();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sets up a silent channel, posts notification 1, promotes the service with it, then reads
        // the extras and starts the thumbnail upload; START_NOT_STICKY means a killed service is
        // not recreated to resume.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "id";
        String channelName = "breakout";

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_LOW);
        String description = "no sound";
        notificationChannel.setDescription(description);
        // No sound plus IMPORTANCE_LOW keeps the frequent progress updates quiet; creating a
        // channel whose id already exists does not add a second channel.
        notificationChannel.setSound(null,null);
        notificationChannel.enableLights(false);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);

        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("Compress")
                .setContentText("Compress Start")
                .setDefaults(0)
                .setColor(Color.parseColor("#3D67D3"))
                .setAutoCancel(false);

        notificationManager.notify(1, notificationBuilder.build());

        // Reusing id 1 makes every later notify(1, ...) update this foreground notification
        // instead of posting a new one.
        startForeground(1, notificationBuilder.build());

        videoURL = intent.getStringExtra("videoPath");
        strEType = intent.getStringExtra("EType");
        strDesc = intent.getStringExtra("EDesc");
        audioPath = intent.getStringExtra("AudioPath");

        thumbnailURL = intent.getStringExtra("thumbPath");
        uploadImageFileToS3(thumbnailURL, "thumbnailImages");

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Repeats the onStartCommand setup and upload chain but without startForeground, and
        // returns null, so a bound client gets no interface.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "id";
        String channelName = "breakout";

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_LOW);
        String description = "no sound";
        notificationChannel.setDescription(description);
        notificationChannel.setSound(null,null);
        notificationChannel.enableLights(false);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);

        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("Compress")
                .setContentText("Compress Start")
                .setDefaults(0)
                .setColor(Color.parseColor("#3D67D3"))
                .setAutoCancel(false);

        notificationManager.notify(1, notificationBuilder.build());

        videoURL = intent.getStringExtra("videoPath");
        strEType = intent.getStringExtra("EType");
        strDesc = intent.getStringExtra("EDesc");
        audioPath = intent.getStringExtra("AudioPath");

        thumbnailURL = intent.getStringExtra("thumbPath");
        uploadImageFileToS3(thumbnailURL, "thumbnailImages");

        return null;
    }

    /**
     * Shows a determinate bar out of 100 with text such as "Upload: 25%", so progress is expected
     * to lie in 0..100.
     */
    private void updateNotification(int progress, String statusType) {
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(statusType+": " + progress + "%");

        notificationManager.notify(1, notificationBuilder.build());
    }

    /*--------------Upload file to S3-------------*/
    private void uploadImageFileToS3(String originalPath, String folderName) {
        // Non-thumbnail uploads switch the bar to indeterminate until the first progress callback
        // supplies a percentage.
        if (!folderName.equals("thumbnailImages")) {
            notificationBuilder.setProgress(100, 0, true);
            notificationManager.notify(1, notificationBuilder.build());

        }

        // originalPath must be non-null, since both new File and split dereference it.
        File file = new File(originalPath);
        // The object key is folderName/userId_fileName, where fileName is the last path segment
        // with each whitespace character replaced by an underscore; for example /sdcard/my
        // clip.mp4 for user 42 in folder UsrWallActivityVideo gives
        // UsrWallActivityVideo/42_my_clip.mp4.
        String[] separated = originalPath.split("/");

        String UserId = Utils.getStringPref(getApplicationContext(), Utils.userId);
        String fname = separated[separated.length - 1];
        fname = fname.replaceAll("\\s", "_");

        if (folderName.equals("thumbnailImages")) {
            // The public URL is assembled from the key before the upload starts, so it is set even
            // if the upload later fails; the thumbnail error handler clears it.
            s3ThumbnailURL = ApiClient.awsS3BucketFullURL + folderName + "/" + UserId + "_" + fname;

            // PublicRead grants anonymous read access, so the assembled URL can be fetched without
            // credentials.
            TransferObserver transferObserver = transferUtility.upload(
                    ApiClient.awsS3Bucket, /* The bucket to upload to */
                    folderName + "/" + UserId + "_" + fname, /* The key for the uploaded object */
                    file, /* The file where the data to upload exists */
                    CannedAccessControlList.PublicRead   /* The file will be public.*/
            );

            transferObserverThumbListener(transferObserver);
        } else {
            // Built the same way as the thumbnail URL; this is the value the wall post sends as
            // media.
            S3URL = ApiClient.awsS3BucketFullURL + folderName + "/" + UserId + "_" + fname;

            TransferObserver transferObserver = transferUtility.upload(
                    ApiClient.awsS3Bucket, /* The bucket to upload to */
                    folderName + "/" + UserId + "_" + fname, /* The key for the uploaded object */
                    file, /* The file where the data to upload exists */
                    CannedAccessControlList.PublicRead   /* The file will be public.*/
            );

            transferObserverListener(transferObserver);
        }

    }

    /**
     * A thumbnail upload error stops the service. Completion starts the video's upload; progress is
     * ignored.
     */
    private void transferObserverThumbListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    uploadImageFileToS3(videoURL, "UsrWallActivityVideo");
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                s3ThumbnailURL = null;
                notificationManager.cancel(1);
                Toast.makeText(getApplicationContext(), "Upload failed", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        });
    }

    /**
     * Completion posts and cleans up, each progress callback updates the notification, and any
     * error ends the run.
     */
    private void transferObserverListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only the COMPLETED state is handled here; a failure is handled in onError.
                if (state == TransferState.COMPLETED) {
                    try {
                        // Nothing runs after completion unless the thumbPath extra was given. The
                        // post is created only when videoURL is non-empty and the thumbnail URL is set.
                        if (thumbnailURL != null) {

                            if (videoURL != null && !videoURL.equals("") && s3ThumbnailURL != null) {
                                createWallPost(audioPath, "4", "", S3URL, strDesc, strEType, s3ThumbnailURL);
                            }
                            // Both URLs are cleared whether or not a post was created, so they do
                            // not carry over to a later start.
                            S3URL = null;
                            s3ThumbnailURL = null;

                            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                            notificationBuilder.setContentText("Uploaded...");
                            notificationManager.notify(1, notificationBuilder.build());
                            // The done text is posted and then cancelled at once, so notification
                            // 1 disappears when the upload completes.
                            notificationManager.cancel(1);

                            String extStorageDirectory =
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

                            /*Delete Thumbnail*/
                            File targetFile = new File(extStorageDirectory + "/" + "Thumbnail");
                            // Only top-level entries are deleted: File.delete fails on a non-empty
                            // subdirectory, and list returns null when the directory cannot be
                            // read.
                            if (targetFile.isDirectory()) {
                                String[] fileNames = targetFile.list();
                                if (fileNames != null) {
                                    for (String fName : fileNames) {
                                        File file = new File(targetFile, fName);
                                        file.delete();
                                    }
                                }
                            }


                            // Empties the folder created in onCreate once the video is on S3.
                            File targetBreakoutFile = new File(extStorageDirectory + "/" + "BreakoutVideo");
                            if (targetBreakoutFile.isDirectory()) {
                                String[] breakoutVideo = targetBreakoutFile.list();
                                if (breakoutVideo != null) {
                                    for (String fileOld : breakoutVideo) {
                                        File file = new File(targetBreakoutFile, fileOld);
                                        file.delete();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Float division before the cast keeps the fraction: 512 of 2048 bytes gives 0.25
                // * 100 = 25. With bytesTotal and bytesCurrent both 0 the result is NaN, which
                // casts to 0.
                int percentage = (int) ((float) bytesCurrent / bytesTotal * 100);

                // Exceptions from building or posting the notification are printed and ignored.
                try {
                    updateNotification(percentage, "Upload");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An error removes notification 1, shows a toast and stops the service.
            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                notificationManager.cancel(1);
                Toast.makeText(getApplicationContext(), "Upload failed", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        });
    }

    /*-----------Create Wall Post----------*/
    private void createWallPost(String text, String mediaType, String mediaORG, String media, String description, String type, String thumb) {
        // Sends the post with the stored access token and user id; the caller passes audioPath as
        // text, mediaType "4", an empty mediaORG, the video URL as media and the thumbnail URL as
        // thumb.
        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        Call<CreateWallPostResponse> call = apiService.setWallPost(ApiClient.API_ENV, access_token, text, description,
                type, Utils.getStringPref(getApplicationContext(), Utils.userId), mediaType, mediaORG, media, thumb);
        call.enqueue(new Callback<CreateWallPostResponse>() {
            @Override
            public void onResponse(Call<CreateWallPostResponse> call, Response<CreateWallPostResponse> response) {
                // Success needs both an HTTP 2xx response and status 1 in the body; any other
                // successful body is ignored.
                if (response.isSuccessful()) {
                    CreateWallPostResponse postResponse = response.body();
                    if (postResponse != null && postResponse.getStatus() == 1) {

                        Toast.makeText(getApplicationContext(), "Post Updated", Toast.LENGTH_SHORT).show();
                        // Clears the two stored audio post URLs once the post is accepted.
                        Utils.setStringPref(getApplicationContext(), Utils.audioPostUrl, "");
                        Utils.setStringPref(getApplicationContext(), Utils.audioPost3Url, "");

                        // The broadcast below still runs after stopSelf because this callback
                        // keeps executing.
                        stopSelf();

                        // Broadcasts the fm.breakout.app.receiver action with no extras.
                        Intent intent = new Intent();
                        intent.setAction("fm.breakout.app.receiver");
                        sendBroadcast(intent);
                    }
                } else {
                    try {
                        // The error body is parsed as JSON with an error_code field; a null body,
                        // non-JSON text or a missing field throws and ends in the catch.
                        String jsonError = response.errorBody().string();

                        JSONObject jsonObject_ = new JSONObject(jsonError);
                        long error_code = jsonObject_.getLong("error_code");

                        // Only error_code 400 with token_error exactly "Invalid Access token" logs
                        // the user out; other error codes do nothing.
                        if (error_code == 400) {
                            String token_error = jsonObject_.getString("token_error");
                            if (token_error.equals("Invalid Access token")) {
                                UserToken.logout(getApplicationContext());
                                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateWallPostResponse> call, Throwable t) {
                try {
                    // A network failure removes the notification and stops the service.
                    call.cancel();
                    notificationManager.cancel(1);
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
