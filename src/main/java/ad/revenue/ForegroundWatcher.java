/*
 * Watches network connectivity broadcasts and reports connected or disconnected state to a
 * listener. registerListener wraps the listener in a NetworkChangeReceiver and registers it for
 * connectivity-change broadcasts on the stored context. The receiver forwards the first event and
 * afterwards only real changes.
 */
package ad.revenue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ForegroundWatcher {

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * Holds the last EXTRA_NO_CONNECTIVITY value seen, not the connected state; firstEvent
         * makes the first broadcast always pass.
         */
        public boolean lastConnectivity = false;
        public boolean firstEvent = true;
        public ConnectivityListener listener;

        public NetworkChangeReceiver(ConnectivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (firstEvent) {
                firstEvent = false;
                lastConnectivity = noConnectivity;
            } else {
                // Repeats are dropped: no-connectivity values false, false, true report connected,
                // nothing, then disconnected; a missing extra reads as false, that is connected.
                if (lastConnectivity == noConnectivity) {
                    return;
                }
                lastConnectivity = noConnectivity;
            }
            listener.onConnectivityChanged(!noConnectivity);
        }
    }

    public NetworkChangeReceiver activeReceiver;
    public final Context context;

    public ForegroundWatcher(Context context) {
        this.context = context;
    }

    public void registerListener(ConnectivityListener listener) {
        // Each call builds a new receiver, and the field keeps only the newest one.
        activeReceiver = new NetworkChangeReceiver(listener);
        context.registerReceiver(activeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
