/*
 * Reacts to connectivity broadcasts by working out whether an active network is connected or
 * connecting. When it is, and App.ioSocket exists but is disconnected, it reconnects through
 * SocketConnection.socketConnect with the stored user id and access token. It then reports the
 * result, true or false, to the listener passed to the constructor, if there is one.
 */
package fm.breakout.app.restapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fm.breakout.app.App;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;

public class ConnectivityReceiver  extends BroadcastReceiver {

    private ConnectivityReceiverListener connectivityReceiverListener;
    /**
     * Leaves the listener null; onReceive then skips the listener callback.
     */
    public ConnectivityReceiver(){

    }

    /**
     * The listener receives every connection state this receiver computes, including losses.
     */
    public ConnectivityReceiver(ConnectivityReceiverListener connectivityReceiverListener) {
        this.connectivityReceiverListener = connectivityReceiverListener;
    }

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (Utils.IsNotNull(isConnected)) {
            // Reconnection is only attempted when connected; a loss still reaches the listener
            // below.
            if(isConnected) {
                if (Utils.IsNotNull(App.ioSocket)) {
                    // Skipped when the socket is already connected, so repeated broadcasts don't
                    // call socketConnect again.
                    if (!App.ioSocket.connected()) {
                        SocketConnection.socketConnect(Utils.getStringPref(context.getApplicationContext(), Utils.userId), Utils.getStringPref(context.getApplicationContext(), Utils.access_token));
                    }
                }
            }
            if (connectivityReceiverListener != null) {
                connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
            }
        }
    }
}
