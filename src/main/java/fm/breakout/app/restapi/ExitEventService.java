/*
 * Sends presence changes over App.ioSocket as the service is created, destroyed and removed from
 * recents. The taskRemoved flag links the two exit paths: after onTaskRemoved has sent offline, a
 * later onDestroy does not also send away. Both exit paths store the current hour token under
 * app_last_time. When a room is open, task removal also tears down the room state.
 */
package fm.breakout.app.restapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pubnub.api.PubNub;

import fm.breakout.app.App;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.RtcEngine;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Tracks app lifetime through status events: creation emits online, destruction emits away unless
 * the task was removed, and removal from recents emits offline. Removal also leaves the current room. Every status goes
 * through App.ioSocket as "ChangeMyStatus".
 */
public class ExitEventService extends Service {

    PubNub pubNub;

    /**
     * Set only in onTaskRemoved and read in onDestroy; it starts false, so an ordinary destroy
     * sends away.
     */
    private boolean taskRemoved;

    public static DatabaseReference mDatabase;
    public static Socket ioSocket;


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        user_Online_socketConnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.setStringPref(getApplicationContext(),Utils.app_last_time, String.valueOf(Utils.getCurrentHourToken()));
        if (!taskRemoved) {
            user_away_socketConnect();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        taskRemoved = true;
        user_Offline_socketConnect();
        Utils.setStringPref(getApplicationContext(),Utils.app_last_time, String.valueOf(Utils.getCurrentHourToken()));
        // A non-empty event_name preference marks an open room. The user leaves it through
        // LiveRoomActivity's static method, their own entry is removed from the event's Firebase
        // node, and the preference is cleared so a later removal skips this block.
        if(!Utils.getStringPref(getApplicationContext(),Utils.event_name).equals("")) {
            new LiveRoomActivity();
            LiveRoomActivity.left_Room_Call_Clicked_button();
            try {
                mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(LiveRoomActivity.eventData.getEventId());
                mDatabase.child(App.room_selfUserId).removeValue();
                Utils.setStringPref(getApplicationContext(),Utils.event_name,"");

                // stopSelf leads on to onDestroy, where taskRemoved, already true, stops the away
                // status. The stop action is sent to ForegroundService, and then the Agora engine
                // is destroyed.
                stopSelf();
                Intent stopIntent = new Intent(getApplicationContext(), ForegroundService.class);
                stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                startService(stopIntent);

                RtcEngine.destroy();
                if (App.room_selfUserType.equals("Guest")){
                }
            } catch (Exception e) {
                // If any step above throws, for example when LiveRoomActivity.eventData is null,
                // the engine and both services are still stopped. In that case the Firebase entry
                // and the event_name preference may stay as they were.
                RtcEngine.destroy();
                stopSelf();

                Intent stopIntent = new Intent(getApplicationContext(), ForegroundService.class);
                stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                startService(stopIntent);

                if (App.room_selfUserType.equals("Guest")){
                }
                e.printStackTrace();
            }
        }

    }



    /**
     * Static, so it can be called without an instance. All three emitters send {"userId",
     * "status"} under "ChangeMyStatus" and differ only in the App status constant. Any exception,
     * such as a missing socket, is only logged.
     */
    public static void user_Offline_socketConnect()
    {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", App.user_Current_ID);
            object.put("status", App.user_Offline);
            App.ioSocket.emit("ChangeMyStatus", object);


        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from onDestroy only when the task was not removed.
     */
    private void user_away_socketConnect()
    {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", App.user_Current_ID);
            object.put("status", App.user_Away);
            App.ioSocket.emit("ChangeMyStatus", object);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent once from onCreate each time the service starts.
     */
    public void user_Online_socketConnect()
    {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", App.user_Current_ID);
            object.put("status", App.user_Online);
            App.ioSocket.emit("ChangeMyStatus", object);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
