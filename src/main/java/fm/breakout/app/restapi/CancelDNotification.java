/*
 * On a "Dismiss" broadcast, cancels the notification whose id came as an extra (0 if absent) and
 * stops DealsNotification and its countdown timer, without opening any screen.
 */
package fm.breakout.app.restapi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelDNotification extends BroadcastReceiver {
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("Dismiss")) {
            int Id = intent.getIntExtra("notificationId", 0);
            this.context=context;

            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Id);
            // DealsNotification.countDownTimer is static and must already be set here, or this
            // call throws.
            DealsNotification.countDownTimer.cancel();
            context.stopService (new Intent(context, DealsNotification.class));
        }

    }

}
