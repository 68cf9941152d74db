package fm.breakout.app.inter_face;

public interface ConnectivityReceiverListener {
    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    void onNetworkConnectionChanged(boolean isConnected);

    /**
     * Default does nothing, so implementers that ignore USB state need not override it.
     */
    default void onUsbConnect(boolean connect) {
    }
}
