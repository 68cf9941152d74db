/*
 * Handles the "Breakout" notification action: opens SplashActivity with the event id, cancels the
 * notification by its id, and stops DealsNotification along with its static countdown timer.
 */
package fm.breakout.app.restapi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.breakout.app.SplashActivity;

public class BreakoutDReceiver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so breakoutEvent, which receives only the event id, can start the activity.
        this.context=context;
        if(intent.getAction().equals("Breakout")){
            // A missing extra gives 0, and cancel then targets notification id 0.
            int Id = intent.getIntExtra("notificationId", 0);
            String  fEventID = intent.getStringExtra("feventID");

            breakoutEvent(fEventID);

            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Id);

            DealsNotification.countDownTimer.cancel();
            context.stopService (new Intent(context, DealsNotification.class));
        }

    }


    public void breakoutEvent(String eventID) {

        Intent entry = new Intent(context,SplashActivity.class);
        // NEW_TASK is required because a receiver's context is not an Activity.
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        entry.putExtra("feventID", eventID);
        context.startActivity(entry);
    }
}
