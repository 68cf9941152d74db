/*
 * Tears down a live room when a broadcast arrives and the stored event name is non-empty: runs the
 * room's leave routine, removes the current user's entry under the event in Firebase, clears the
 * event name, stops ForegroundService, destroys the Agora RTC engine and resets
 * App.room_selfUserType.
 */
package fm.breakout.app.restapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fm.breakout.app.App;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.RtcEngine;

public class CleanReceiver extends BroadcastReceiver {

    public static DatabaseReference mDatabase;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the event name pref is empty, the broadcast does nothing.
        if(!Utils.getStringPref(context, Utils.event_name).equals("")) {

            new LiveRoomActivity().left_Room_Call_Clicked_button();

            try {
                // The removed node is firebaseRootEN / event id / App.room_selfUserId. If
                // eventData is null, the catch still destroys the engine, stops the service and
                // resets the user type, but leaves the event name pref set.
                mDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).
                        child(LiveRoomActivity.eventData.getEventId());
                mDatabase. child(App.room_selfUserId).removeValue();
                Utils.setStringPref(context, Utils.event_name, "");
                context.stopService (new Intent(context, ForegroundService.class));
                RtcEngine.destroy();

                App.room_selfUserType = "";
            } catch (Exception e) {
                RtcEngine.destroy();
                context.stopService(new Intent(context, ForegroundService.class));
                App.room_selfUserType = "";
                e.printStackTrace();
            }

        }
    }

}
