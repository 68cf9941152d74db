package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import fm.breakout.app.restapi.Utils;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

public class SplashActivityTest extends WithLocalServers {

    @Test
    public void aFirstLaunchGoesFromTheSplashToTheIntro() {
        SplashActivity splash = start(SplashActivity.class, null).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A push that names a room's hosts but no room opens the dashboard. */
    @Test
    public void aPushWithHostsButNoRoomOpensTheDashboard() throws Exception {
        signIn(newUser("ann", "Ann", "Lee"));
        SplashActivity splash = open(SplashActivity.class, new Intent(context(), SplashActivity.class).putExtra("fhostedBY", "[]"));
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Login tapped while the splash waits: sign-in opens, and the splash's own route follows none. */
    @Test
    public void aLoginTappedDuringTheSplashIsNotCoveredByTheIntro() {
        SplashActivity splash = start(SplashActivity.class, null).get();
        ArrayList<View> login = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(login, "Login", View.FIND_VIEWS_WITH_TEXT);
        login.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Signed in before, with the device's token stored: straight on, and the token is checked in. */
    @Test
    public void aReturningUserGoesStraightToTheDashboard() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        launch();
        AccountTest.waitForScreen(DashboardActivity.class);
        waitFor(() -> ann.has("devicePlatform"));
        assertEquals(DEVICE, ann.get("fcmToken").getAsString());
    }

    /**
     * Signed in before but with no device token stored: the device's token is fetched and sent to
     * authorize, whose new access token opens the dashboard; a number the server no longer knows
     * goes to sign-in.
     */
    @Test
    public void withoutADeviceTokenTheUserIsAuthorizedAgain() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String old = signIn(ann);
        Utils.removeStringPref(context(), Utils.fcmToken);
        launch();
        AccountTest.waitForScreen(DashboardActivity.class);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), ann.get("fcmToken").getAsString());
        assertNotEquals(old, Utils.getStringPref(context(), Utils.access_token));

        Utils.setUserPhone(context(), "+15559990000");
        Utils.removeStringPref(context(), Utils.fcmToken);
        launch();
        AccountTest.waitForScreen(LoginActivity.class);
    }

    /** A token past its stored expiry is renewed before the device's token is sent with it. */
    @Test
    public void anExpiredTokenIsRenewedBeforeTheDeviceTokenIsSent() throws Exception {
        JsonObject ann = newUser("ann", "Ann", "Lee");
        String old = signIn(ann);
        Utils.setUserToken(context(), old, String.valueOf(System.currentTimeMillis() - 1000));
        post("1/logouttime", old);
        launch();
        AccountTest.waitForScreen(DashboardActivity.class);
        waitFor(() -> ann.has("devicePlatform"));
        assertNotEquals(old, Utils.getStringPref(context(), Utils.access_token));
        assertEquals(ann.get("phoneNumber").getAsString(), Utils.getUserPhone(context()));
    }

    private static void launch() {
        start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }
}
