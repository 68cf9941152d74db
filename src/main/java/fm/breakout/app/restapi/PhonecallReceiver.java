package fm.breakout.app.restapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import fm.breakout.app.App;

/**
 * Follows the phone state broadcasts and reports each call step to App.callReceiverCheck as
 * "IncomingCallReceived", "IncomingCallAnswered", "IncomingCallEnded" or "OutgoingCallEnded".
 */
public class PhonecallReceiver extends BroadcastReceiver {

    // Kept across receivers, so a screen created during a call still knows how it started.
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static boolean isIncoming;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The same state can arrive more than once (the receiver may be registered twice).
        if (state == null || state.equals(lastState)) {
            return;
        }
        String status = null;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            isIncoming = true;
            status = "IncomingCallReceived";
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Off the hook straight from idle is a call the user dials.
            isIncoming = TelephonyManager.EXTRA_STATE_RINGING.equals(lastState);
            if (isIncoming) {
                status = "IncomingCallAnswered";
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            status = isIncoming ? "IncomingCallEnded" : "OutgoingCallEnded";
        }
        lastState = state;
        if (status != null) {
            App.callReceiverCheck.callReceived(status);
        }
    }
}
