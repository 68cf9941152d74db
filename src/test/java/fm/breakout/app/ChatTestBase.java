package fm.breakout.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.models.consumer.objects_api.membership.PNChannelMembership;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * What the chat and link tests share: Ann signed in, Bob beside her with a PubNub client of his
 * own, the conversations they have, and ways to read and swipe the rows of a list.
 */
abstract class ChatTestBase extends WithLocalServers {

    protected JsonObject ann, bob;
    /** Bob's side of the chat, as his phone would talk to PubNub. */
    protected PubNub bobChat;
    private final List<PubNub> clients = new ArrayList<>();

    @Before
    public void annAndBob() throws Exception {
        bob = newUser("bob", "Bob", "Ray");
        ann = newUser("ann", "Ann", "Lee");
        signIn(ann);
        bobChat = chatOf(bob);
    }

    @After
    public void closeClients() {
        for (PubNub client : clients) {
            client.forceDestroy();
        }
    }

    static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** A PubNub client of another user, on the stand-in. */
    protected PubNub chatOf(JsonObject user) {
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey(App.pubnubSubscribeKey);
        config.setPublishKey(App.pubnubPublishKey);
        config.setOrigin(System.getProperty("breakout.pubnub.origin"));
        config.setSecure(false);
        config.setUuid(id(user));
        PubNub client = new PubNub(config);
        clients.add(client);
        return client;
    }

    /** The one-to-one channel of two users, as both of them name it: the larger id first. */
    static String channelOf(JsonObject a, JsonObject b) {
        long x = Long.parseLong(id(a));
        long y = Long.parseLong(id(b));
        return Math.max(x, y) + "_" + Math.min(x, y);
    }

    /**
     * A conversation on the service as the apps leave it: the channel described as "direct" or
     * "group" and each member holding a membership of it.
     */
    protected void conversation(String channel, String name, String kind, JsonObject... members) throws PubNubException {
        bobChat.setChannelMetadata().channel(channel).name(name).description(kind).sync();
        for (JsonObject member : members) {
            bobChat.setMemberships().channelMemberships(Collections.singletonList(PNChannelMembership.channel(channel)))
                    .uuid(id(member)).sync();
        }
    }

    /** A text message as the chat screens publish it. */
    protected static void say(PubNub client, JsonObject from, String channel, String text) throws PubNubException {
        Map<String, Object> message = new HashMap<>();
        message.put("type", "text");
        message.put("message", text);
        message.put("sender", from.get("firstName").getAsString() + " " + from.get("lastName").getAsString());
        message.put("uuid", id(from));
        message.put("profile_url", "");
        message.put("pn_channelId", channel);
        client.publish().channel(channel).message(message).sync();
    }

    /** As waitFor, with the app's clock running too, for its timers. */
    protected static void waitRunning(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Lets the app's clock run on, as time passes on a phone between two taps. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lays the list out tall enough for all its rows and gives the row at the position, if any. */
    protected static View row(RecyclerView list, int position) {
        int width = list.getWidth() > 0 ? list.getWidth() : 480;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of a view of a row, or null while the row isn't there. */
    protected static String text(View row, int id) {
        if (row == null) {
            return null;
        }
        View view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Swipes the row to the left as a finger does, and draws the list, which shows its buttons. */
    protected static void swipeOpen(RecyclerView list, int position) {
        View item = row(list, position);
        float y = item.getTop() + item.getHeight() / 2f;
        float x = item.getRight() - 10;
        float to = x - item.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, down + 20, MotionEvent.ACTION_MOVE, x - 60, y);
        touch(list, down, down + 40, MotionEvent.ACTION_MOVE, to, y);
        touch(list, down, down + 300, MotionEvent.ACTION_UP, to, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the first button of a row that swipeOpen opened: the one at its right end. */
    protected static void tapSwipeButton(RecyclerView list, int position) {
        View item = row(list, position);
        float y = item.getTop() + item.getHeight() / 2f;
        float x = item.getRight() - 20;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, down + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the row until the press counts as long, then lifts it. */
    protected static void longPress(RecyclerView list, int position) {
        View item = row(list, position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(list, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
