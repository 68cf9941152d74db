package fm.breakout.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localhost.api.ApiServer;
import localhost.pubnub.PubNubServer;
import localhost.socketio.SocketServer;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests. The local servers (REST API, PubNub, socket.io) start once for the
 * whole run, before the app reads its settings, and each test begins with them empty. Helpers give
 * a test a user on the server, a signed-in session as LoginActivity leaves one, and a way to wait
 * for network answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithLocalServers {

    /** This device's registration token, as LoginActivity stores it. */
    protected static final String DEVICE = FirebaseMessaging.getInstance().getToken().getResult();
    protected static ApiServer api;
    protected static PubNubServer pubnub;
    protected static SocketServer socket;
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        if (api == null) {
            // On a device Retrofit and OkHttp take their Android platform, which answers on the
            // main looper; they tell a device by this property.
            System.setProperty("java.vm.name", "Dalvik");
            api = ApiServer.start();
            pubnub = PubNubServer.start();
            socket = SocketServer.start(api);
        }
    }

    @Before
    public void emptyServers() throws Exception {
        api.reset();
        socket.reset();
        pubnub.reset();
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    /** Ends the screens the test opened, as leaving the app would, so that none acts in the next test. */
    @After
    public void closeScreens() {
        // Answers still on their way reach the screens that asked for them, not the next test.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        for (ActivityController<?> controller : OPENED) {
            controller.close();
        }
        OPENED.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as network answers arrive; fails after 30 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a form to the API as the app would, and returns the answer's JSON. */
    protected static JsonObject post(String path, String token, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(api.url() + "api/" + path).post(form.build());
        if (token != null) {
            request.header("x-access-token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A 200 answer that refuses in its body (error_code 400), naming the field at fault in errors. */
    protected static JsonObject refusedInBody(String field, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("error_code", 400);
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        body.add("errors", errors);
        return body;
    }

    /** Registers a user on the server, as the sign-up screen does, and returns their record. */
    protected static JsonObject newUser(String userName, String firstName, String lastName) throws IOException {
        String phone = "+1555" + String.format("%07d", Math.abs(userName.hashCode()) % 10_000_000);
        String userId = post("1/register", null, "phoneNumber", phone, "userName", userName,
                "firstName", firstName, "lastName", lastName, "email", userName + "@example.com")
                .getAsJsonObject("data").get("userId").getAsString();
        return api.store.users.get(userId);
    }

    /** An access token of the user, as v3/authorize hands it out. */
    protected static String tokenOf(JsonObject user) throws IOException {
        return post("v3/authorize", null, "phoneNumber", user.get("phoneNumber").getAsString(), "fcmToken", "")
                .getAsJsonObject("data").get("accessToken").getAsString();
    }

    /** Leaves the app signed in as the user, with what LoginActivity stores after signing in. */
    protected static String signIn(JsonObject user) throws IOException {
        JsonObject data = post("v3/authorize", null, "phoneNumber", user.get("phoneNumber").getAsString(),
                "fcmToken", DEVICE).getAsJsonObject("data");
        Context c = context();
        Utils.setUserPhone(c, user.get("phoneNumber").getAsString());
        Utils.setUserToken(c, data.get("accessToken").getAsString(), data.get("expiresAt").getAsString());
        Utils.setFcmToken(c, DEVICE);
        Utils.setStringPref(c, Utils.userId, user.get("userId").getAsString());
        Utils.setStringPref(c, Utils.userName, user.get("userName").getAsString());
        Utils.setStringPref(c, Utils.firstName, user.get("firstName").getAsString());
        Utils.setStringPref(c, Utils.lastName, user.get("lastName").getAsString());
        Utils.setStringPref(c, Utils.phoneNumber, user.get("phoneNumber").getAsString());
        return data.get("accessToken").getAsString();
    }

    /** Starts the activity as Android would, with the intent, and lets it settle. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = start(type, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the activity as Android would, with the intent, and hands back its lifecycle. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup();
    }
}
