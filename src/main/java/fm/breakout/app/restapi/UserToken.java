package fm.breakout.app.restapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import fm.breakout.app.BuildConfig;
import fm.breakout.app.LoginActivity;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Login;

import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the access token (Utils.setUserToken) usable: renews it through authorize when it has
 * expired, registers the device's FCM token with it, and ends the session when the server
 * answers "Invalid Access token".
 */
public class UserToken {

    /**
     * Signs the user out: the session's preferences are cleared and LoginActivity becomes the
     * only screen. The FCM token and the theme choice belong to the device and stay.
     */
    public static void logoutFromApp(Activity activity) {
        logout(activity);
        activity.finish();
    }

    static void logout(Context context) {
        SharedPreferences pref = Utils.getPref(context);
        String fcmToken = pref.getString(Utils.fcmToken, "");
        String themeSet = pref.getString(Utils.themeSet, "");
        int themeChange = pref.getInt(Utils.theme_change, 0);
        pref.edit().clear()
                .putString(Utils.fcmToken, fcmToken)
                .putString(Utils.themeSet, themeSet)
                .putInt(Utils.theme_change, themeChange)
                .apply();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the device's FCM token with the stored access token to validatefcmtoken. An expired
     * access token is renewed first, with the stored phone number. Signed out (LoginActivity asks
     * on every start) there is no token to validate.
     */
    public static void validateFcmToken(Context context, String fcmToken) {
        if (Utils.getStringPref(context, Utils.access_token).equals("")) {
            return;
        }
        if (isTokenExpired(context)) {
            authorize(context, Utils.getUserPhone(context), fcmToken, true);
        } else {
            sendFcmToken(context, fcmToken);
        }
    }

    /**
     * Gets a new access token for the phone number and the stored FCM token.
     */
    public static void UpdateAuthorizeToken(String phoneNumber, Context context) {
        authorize(context, phoneNumber, Utils.getFcmToken(context), false);
    }

    /**
     * expiresAt is stored as the text of epoch milliseconds; text that is no number is left to
     * the server to judge.
     */
    private static boolean isTokenExpired(Context context) {
        try {
            return Long.parseLong(Utils.getTokenExpiry(context).trim()) <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void authorize(Context context, String phoneNumber, String fcmToken, boolean thenSendFcmToken) {
        CallApi apiService = ApiClient.getClient().create(CallApi.class);
        apiService.authorize(ApiClient.API_ENV, phoneNumber, fcmToken).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                Login login = response.body();
                if (response.isSuccessful() && login != null && login.getStatus() == 1) {
                    Utils.setUserToken(context, login.getData().getAccessToken(), "" + login.getData().getExpiresAt());
                    if (thenSendFcmToken) {
                        sendFcmToken(context, fcmToken);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    private static void sendFcmToken(Context context, String fcmToken) {
        CallApi apiService = ApiClient.getClient().create(CallApi.class);
        String accessToken = Utils.getStringPref(context, Utils.access_token);
        apiService.validateFcmToken(ApiClient.API_ENV, accessToken, fcmToken, BuildConfig.VERSION_NAME, "android",
                TimeZone.getDefault().getID(), Build.MODEL, Build.VERSION.RELEASE).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (!response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        if (object.optString("token_error").equals("Invalid Access token")) {
                            logout(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }
}
